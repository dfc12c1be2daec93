/*
 * Stand-in for the vision library's Text (not served by any registry): a piece of recognised text
 * and the smaller pieces it is made of.
 */
package com.google.android.gms.vision.text;

import java.util.List;

public interface Text {

    String getValue();

    List<? extends Text> getComponents();
}
