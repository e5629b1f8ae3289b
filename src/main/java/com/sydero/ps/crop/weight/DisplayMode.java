/*
 * Names the image view's placement modes; only fit-to-screen exists.
 */
package com.sydero.ps.crop.weight;

/**
 * How ImageViewTouch places its bitmap.
 */
public class DisplayMode {
    public enum DisplayType {
        /** Scaled up or down to fit the view, centred. */
        FIT_TO_SCREEN
    }
}
