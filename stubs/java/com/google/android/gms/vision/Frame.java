/*
 * Stand-in for the vision library's Frame (not served by any registry): the picture handed to a
 * detector. The stand-in recogniser reads nothing from it.
 */
package com.google.android.gms.vision;

import android.graphics.Bitmap;

public class Frame {

    public static class Builder {
        public Builder setBitmap(Bitmap bitmap) {
            return this;
        }

        public Frame build() {
            return new Frame();
        }
    }
}
