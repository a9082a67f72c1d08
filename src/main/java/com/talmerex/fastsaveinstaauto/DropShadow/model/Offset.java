/*
 * Plain holder of a two-axis shift, dx and dy, as floats; the no-argument constructor leaves both
 * at 0, and neither value is range-checked.
 */
package com.talmerex.fastsaveinstaauto.DropShadow.model;

public class Offset {
    private float dx;
    private float dy;

    public Offset() {
    }

    public float getDx() {
        return this.dx;
    }

    public float getDy() {
        return this.dy;
    }

    public void setDx(float dx) {
        this.dx = dx;
    }

    public void setDy(float dy) {
        this.dy = dy;
    }

    public Offset(float dx, float dy) {
        this.dx = dx;
        this.dy = dy;
    }
}
