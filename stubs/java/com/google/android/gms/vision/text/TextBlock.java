/*
 * Stand-in for the vision library's TextBlock (not served by any registry): a recognised
 * paragraph made of lines. The stand-in recogniser finds none, so nothing implements it here.
 */
package com.google.android.gms.vision.text;

public abstract class TextBlock implements Text {
}
