/*
 * An immutable width and height pair carried on the event bus.
 */
package com.sydero.ps.crop;

/**
 * A typed crop size, posted by CorpSizePop and handled by BgCropActivity.
 */
public class CropSizeEvent {
    /**
     * No checks: zero or negative sizes are kept as given.
     */
    private final int width;
    private final int height;

    public CropSizeEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
