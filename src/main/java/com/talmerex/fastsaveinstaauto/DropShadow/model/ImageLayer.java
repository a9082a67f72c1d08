package com.talmerex.fastsaveinstaauto.DropShadow.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Mutable bundle of what one layer needs: source bitmap, background color, shadow settings, scale and
 * two step lists. Every field is stored as given, with no copy and no null check. backgroundColor is a
 * boxed Integer and may be null.
 */
public class ImageLayer {
    private Bitmap bitmap;
    private Scale scale;
    private Integer backgroundColor;
    private Shadow settings;
    private ArrayList<Integer> verticalSteps;
    private ArrayList<Integer> horizontalSteps;

    public Integer getBackgroundColor() {
        return this.backgroundColor;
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

    public Scale getScale() {
        return this.scale;
    }

    public Shadow getSettings() {
        return this.settings;
    }

    public void setBackgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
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

    public void setScale(Scale scale) {
        this.scale = scale;
    }

    public void setSettings(Shadow settings) {
        this.settings = settings;
    }

    public ImageLayer() {
    }

    /**
     * Argument order is bitmap, color, settings, scale, then vertical before horizontal steps.
     * Passing the two lists the other way round still compiles.
     */
    public ImageLayer(Bitmap bitmap, Integer backgroundColor, Shadow settings, Scale scale, ArrayList<Integer> verticalSteps, ArrayList<Integer> horizontalSteps) {
        this.bitmap = bitmap;
        this.backgroundColor = backgroundColor;
        this.settings = settings;
        this.scale = scale;
        this.verticalSteps = verticalSteps;
        this.horizontalSteps = horizontalSteps;
    }
}
