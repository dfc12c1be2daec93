/*
 * Stand-in for the vision library's TextBlock (not served by any registry): a recognised
 * paragraph made of lines.
 */
package com.google.android.gms.vision.text;

import java.util.List;

public class TextBlock implements Text {

    private final String value;
    private final List<? extends Text> components;

    public TextBlock(String value, List<? extends Text> components) {
        this.value = value;
        this.components = components;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public List<? extends Text> getComponents() {
        return components;
    }
}
