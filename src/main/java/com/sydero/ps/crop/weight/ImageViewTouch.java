/*
 * Recomputes the image matrix whenever the drawable, the layout or the display type changes, so
 * the picture always sits scaled down or up to fit inside the padded area and centred there.
 * getImageViewMatrix hands out a copy of that matrix, and getBitmapRect maps the drawable's full
 * bounds through it, so both reflect the fit only once a layout has given the view a size.
 */
package com.sydero.ps.crop.weight;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows its bitmap fitted to the view and tells where it lies: getBitmapRect in view coordinates
 * and getImageViewMatrix from bitmap pixels to the view.
 */
public class ImageViewTouch extends AppCompatImageView {

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view draws through the matrix that fitImage sets only under the MATRIX scale type;
        // any other scale type computes its own placement.
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayMode.DisplayType type) {
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after every layout, so the fit follows size changes; before the first layout the
        // width is 0 and fitImage returns without setting a matrix.
        fitImage();
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // There is nothing to fit until there is a drawable and a positive inner size.
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        // The smaller ratio makes the whole image fit: 1000x500 in 400x400 gives min(0.4, 0.8) =
        // 0.4, an image of 400x200.
        float scale = Math.min(width / (float) drawable.getIntrinsicWidth(), height / (float) drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Splits the leftover space evenly; in that example that is (400 - 400) / 2 = 0 across and
        // (400 - 200) / 2 = 100 down.
        matrix.postTranslate((width - drawable.getIntrinsicWidth() * scale) / 2f, (height - drawable.getIntrinsicHeight() * scale) / 2f);
        setImageMatrix(matrix);
    }

    public Matrix getImageViewMatrix() {
        return new Matrix(getImageMatrix());
    }

    public RectF getBitmapRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return new RectF();
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Mapping the drawable's intrinsic bounds through the current image matrix gives the
        // rectangle it covers on the view.
        getImageMatrix().mapRect(rect);
        return rect;
    }
}
