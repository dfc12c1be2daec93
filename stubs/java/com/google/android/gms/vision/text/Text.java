/*
 * Stand-in for the vision library's Text (not served by any registry): a piece of recognised text.
 */
package com.google.android.gms.vision.text;

public interface Text {

    String getValue();
}
