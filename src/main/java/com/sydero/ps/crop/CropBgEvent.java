/*
 * Immutable value carrying a width, a height and a path, all fixed in the constructor and exposed
 * through getters, with toString listing all three.
 */
package com.sydero.ps.crop;

public class CropBgEvent {
    private int width;
    private int height;
    private String path;

    public CropBgEvent(int width, int height, String path) {
        this.width = width;
        this.height = height;
        this.path = path;
    }

    public int getHeight() {
        return this.height;
    }

    public String getPath() {
        return this.path;
    }

    public int getWidth() {
        return this.width;
    }

    @Override
    public String toString() {
        return "CropBgEvent{width=" + this.width + ", height=" + this.height + ", path='" + this.path + '\'' + '}';
    }
}
