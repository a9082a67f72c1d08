package com.talmerex.fastsaveinstaauto.DropShadow.model;

/**
 * Shadow settings: the colour as an int with no range check, an Offset, the blur radius and the
 * opacity, both as fractions. After the no-argument constructor the offset is null and radius and
 * opacity are 0.
 */
public class Shadow {
    private int color;
    private Offset offset;
    private float radius;
    private float opacity;

    public Shadow() {
    }

    public int getColor() {
        return this.color;
    }

    public Offset getOffset() {
        return this.offset;
    }

    public float getOpacity() {
        return this.opacity;
    }

    public float getRadius() {
        return this.radius;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setOffset(Offset offset) {
        this.offset = offset;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public Shadow(int color, Offset offset, float radius, float opacity) {
        this.color = color;
        this.offset = offset;
        this.radius = radius;
        this.opacity = opacity;
    }
}
