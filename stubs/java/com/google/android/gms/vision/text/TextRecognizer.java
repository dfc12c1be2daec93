/*
 * Stand-in for the vision library's TextRecognizer (not served by any registry). Text recognition
 * is an on-device model that cannot be had here: this recogniser runs but finds no text, so the
 * serial-number dialog that follows opens empty for the agent to type the number.
 */
package com.google.android.gms.vision.text;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

public class TextRecognizer {

    private TextRecognizer() {
    }

    public boolean isOperational() {
        return true;
    }

    public SparseArray<TextBlock> detect(Frame frame) {
        return new SparseArray<TextBlock>();
    }

    public void release() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}
