/*
 * An immutable pair of a drawable resource id and a view-type number, both fixed at construction
 * and read only through getters.
 */
package com.evrorex.traditionalwomendressessuit.model;

/**
 * One dress in the suit grid and the editor's dress picker: its drawable and its view type.
 */
public class SareeItem {
    private int drawableId;
    private int type;

    public SareeItem(int drawableId, int type) {
        this.drawableId = drawableId;
        this.type = type;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getType() {
        return type;
    }
}
