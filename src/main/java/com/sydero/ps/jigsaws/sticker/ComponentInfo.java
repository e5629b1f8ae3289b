/*
 * A plain holder filled through setters; StickerView reads the box, the angle, the path and the
 * bitmap from it.
 */
package com.sydero.ps.jigsaws.sticker;

import android.graphics.Bitmap;

/**
 * What a StickerView is built from: its box on the parent (x, y, width, height) and angle, and
 * its picture, either as a bitmap or, when the bitmap is null, as a path or URL to load.
 */
public class ComponentInfo {
    /**
     * Top-left of the box in the parent's coordinates; StickerView builds the box from here using
     * width and height.
     */
    private float x;
    private float y;
    private int width;
    private int height;
    /**
     * In degrees, applied clockwise around the box centre after the picture is fitted.
     */
    private float rotation;
    /**
     * Read only when bitmap is null, and then loaded through Glide.
     */
    private String path;
    /**
     * Takes precedence over path when set.
     */
    private Bitmap bitmap;
    private String name;
    private String text;
    private String type;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }
}
