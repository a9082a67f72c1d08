package com.talmerex.fastsaveinstaauto.DropShadow.model;

/**
 * Shadow settings: opacity as an int with no range check, an Offset, and separate X and Y scale
 * factors. After the no-argument constructor the offset is null and both scales are 0.
 */
public class Shadow {
    private int opacity;
    private Offset offset;
    private float scaleX;
    private float scaleY;

    public Shadow() {
    }

    public int getOpacity() {
        return this.opacity;
    }

    public Offset getOffset() {
        return this.offset;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setOffset(Offset offset) {
        this.offset = offset;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public Shadow(int opacity, Offset offset, float scaleX, float scaleY) {
        this.opacity = opacity;
        this.offset = offset;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}
