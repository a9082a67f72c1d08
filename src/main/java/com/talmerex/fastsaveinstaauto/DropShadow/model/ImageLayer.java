package com.talmerex.fastsaveinstaauto.DropShadow.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Mutable bundle of what one layer needs: source bitmap, shadow color, shadow settings, blur and
 * two step lists. Every field is stored as given, with no copy and no null check. shadowColor is a
 * boxed Integer and may be null.
 */
public class ImageLayer {
    private Bitmap bitmap;
    private Scale blur;
    private Integer shadowColor;
    private Shadow settings;
    private ArrayList<Integer> verticalSteps;
    private ArrayList<Integer> horizontalSteps;

    public Integer getShadowColor() {
        return this.shadowColor;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public ArrayList<Integer> getHorizontalSteps() {
        return this.horizontalSteps;
    }

    public ArrayList<Integer> getVerticalSteps() {
        return this.verticalSteps;
    }

    public Scale getBlur() {
        return this.blur;
    }

    public Shadow getSettings() {
        return this.settings;
    }

    public void setShadowColor(Integer shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setHorizontalSteps(ArrayList<Integer> horizontalSteps) {
        this.horizontalSteps = horizontalSteps;
    }

    public void setVerticalSteps(ArrayList<Integer> verticalSteps) {
        this.verticalSteps = verticalSteps;
    }

    public void setBlur(Scale blur) {
        this.blur = blur;
    }

    public void setSettings(Shadow settings) {
        this.settings = settings;
    }

    public ImageLayer() {
    }

    /**
     * Argument order is bitmap, color, settings, blur, then vertical before horizontal steps.
     * Passing the two lists the other way round still compiles.
     */
    public ImageLayer(Bitmap bitmap, Integer shadowColor, Shadow settings, Scale blur, ArrayList<Integer> verticalSteps, ArrayList<Integer> horizontalSteps) {
        this.bitmap = bitmap;
        this.shadowColor = shadowColor;
        this.settings = settings;
        this.blur = blur;
        this.verticalSteps = verticalSteps;
        this.horizontalSteps = horizontalSteps;
    }
}
