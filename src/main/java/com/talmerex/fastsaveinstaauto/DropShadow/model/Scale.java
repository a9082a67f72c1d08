package com.talmerex.fastsaveinstaauto.DropShadow.model;

/**
 * Holds one scale factor for the picture. The no-argument constructor leaves it at 0.
 */
public class Scale {
    private float factor;

    public Scale() {
    }

    public float getFactor() {
        return this.factor;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public Scale(float factor) {
        this.factor = factor;
    }
}
