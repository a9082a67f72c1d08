package com.talmerex.fastsaveinstaauto.DropShadow.provider;

import com.talmerex.fastsaveinstaauto.DropShadow.model.ImageLayer;

/**
 * Gives access to the current ImageLayer: bitmap, background color, shadow settings, scale and step
 * lists.
 */
public interface PaletteHost {
    ImageLayer getConfig();
}
