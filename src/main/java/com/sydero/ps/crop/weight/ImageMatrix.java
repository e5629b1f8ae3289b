/*
 * Holds a 3x3 matrix's nine values, copied on the way in and on the way out, so callers never
 * share the array.
 */
package com.sydero.ps.crop.weight;

import android.graphics.Matrix;

/**
 * The nine values of an image view's matrix, which maps bitmap pixels to view coordinates.
 */
public class ImageMatrix {
    private final float[] values;

    public ImageMatrix(float[] values) {
        this.values = values.clone();
    }

    /**
     * The matrix that maps view coordinates back to bitmap pixels, so a frame drawn over the view
     * can be cut from the bitmap.
     */
    public ImageMatrix normalize() {
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        Matrix inverse = new Matrix();
        // When the matrix cannot be inverted, for example with a zero scale, invert leaves inverse
        // as the new identity, so the result is the identity.
        matrix.invert(inverse);
        float[] result = new float[9];
        inverse.getValues(result);
        return new ImageMatrix(result);
    }

    public float[] getValues() {
        return values.clone();
    }
}
