/*
 * Base for everything drawn over a StickerView. Subclasses give a size and draw in their own
 * coordinates, and the one shared matrix maps them onto the view. draw wraps drawContent in a
 * save, concat and restore. The helpers map points, the centre and the bounds through the same
 * matrix, and contains maps a view point back through its inverse.
 */
package com.sydero.ps.widget.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Something drawn over a StickerView: its own width and height, placed on the view by a matrix
 * that StickerView changes when the sticker is moved, scaled or rotated.
 */
public abstract class Sticker {

    /**
     * Changed in place through getMatrix, so every holder of the reference sees each move.
     */
    protected final Matrix matrix = new Matrix();

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the sticker with the matrix already applied to the canvas. */
    protected abstract void drawContent(Canvas canvas);

    public void draw(Canvas canvas) {
        // save and restore keep this sticker's matrix out of the drawing that follows.
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /** Where the centre goes when the sticker is added to a view of this size: the middle. */
    public PointF getStartCenter(int viewWidth, int viewHeight) {
        return new PointF(viewWidth / 2f, viewHeight / 2f);
    }

    /** The width as drawn, after scaling. */
    public float getSize() {
        return getWidth() * getScale();
    }

    private float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The length of the matrix's first column is the x scale even after rotation: scale 2
        // turned 90 degrees gives (0, 2), whose length is 2.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    public PointF getMappedCenterPoint() {
        return getMappedPoint(getWidth() / 2f, getHeight() / 2f);
    }

    /** A point of the sticker's own area (0..width, 0..height) in view coordinates. */
    public PointF getMappedPoint(float x, float y) {
        float[] point = {x, y};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /** The view-coordinate rectangle that holds the sticker as drawn. */
    public RectF getMappedBounds() {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        // For a rotated sticker this is the axis-aligned box around the turned corners, so it is
        // larger than the sticker itself.
        matrix.mapRect(bounds);
        return bounds;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // The test runs in the sticker's own coordinates, so a rotated sticker is hit only on its
        // real area, not on its larger mapped bounds.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
