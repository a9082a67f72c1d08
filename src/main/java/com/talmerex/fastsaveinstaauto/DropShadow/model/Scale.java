package com.talmerex.fastsaveinstaauto.DropShadow.model;

/**
 * Holds one blur radius. The no-argument constructor leaves it at 0.
 */
public class Scale {
    private float radius;

    public Scale() {
    }

    public float getRadius() {
        return this.radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public Scale(float radius) {
        this.radius = radius;
    }
}
