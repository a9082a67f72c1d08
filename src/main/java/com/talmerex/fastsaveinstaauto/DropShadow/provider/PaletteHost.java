package com.talmerex.fastsaveinstaauto.DropShadow.provider;

import com.talmerex.fastsaveinstaauto.DropShadow.model.ImageLayer;

/**
 * Gives access to the current ImageLayer: bitmap, shadow color, shadow settings, blur and step
 * lists.
 */
public interface PaletteHost {
    ImageLayer getConfig();
}
