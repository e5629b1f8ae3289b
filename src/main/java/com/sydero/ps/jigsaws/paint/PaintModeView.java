/*
 * A preview swatch: each setter stores its value and invalidates, and onDraw reads both fields, so
 * the dot follows every change; the getters return the stored values unchanged.
 */
package com.sydero.ps.jigsaws.paint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the current stroke: a dot of the stroke colour as wide as the stroke, in the middle of
 * the view. PaintFragment keeps the stroke settings here and copies them to the paint view.
 */
public class PaintModeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int stokenColor;
    /**
     * In pixels and drawn as the dot's diameter, so 20 gives a circle of radius 10.
     */
    private float stokenWidth;

    public PaintModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaintStrokeColor(int color) {
        stokenColor = color;
        invalidate();
    }

    public void setPaintStrokeWidth(float width) {
        stokenWidth = width;
        invalidate();
    }

    public int getStokenColor() {
        return stokenColor;
    }

    public float getStokenWidth() {
        return stokenWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Set on every draw because the colour may have changed; the paint uses the default FILL
        // style, so the dot is solid.
        paint.setColor(stokenColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, stokenWidth / 2, paint);
    }
}
