/*
 * The colour, width and eraser settings apply to every later stroke, and each stroke is baked into
 * the bitmap as it is drawn, so changing a setting never alters what is already there. onDraw only
 * copies that bitmap to the screen.
 */
package com.sydero.ps.jigsaws.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finger drawing over the canvas. Strokes go into a transparent bitmap the size of the view; in
 * eraser mode they clear the pixels they cross instead.
 */
public class CustomPaintView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Made in onSizeChanged at the view's size; a size change replaces it with a blank bitmap, and
     * everything drawn before is lost.
     */
    private Bitmap drawing;
    private Canvas drawingCanvas;
    private float lastX;
    private float lastY;

    public CustomPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setWidth(float width) {
        paint.setStrokeWidth(width);
    }

    public void setEraser(boolean eraser) {
        // With CLEAR the crossed pixels of the bitmap turn transparent instead of being painted;
        // this works because strokes go to an ARGB bitmap that has alpha to clear. null restores
        // normal drawing.
        paint.setXfermode(eraser ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    /** Removes everything drawn so far. */
    public void clear() {
        if (drawing != null) {
            // eraseColor keeps the same bitmap, so drawingCanvas still draws into it.
            drawing.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        drawing = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawingCanvas = new Canvas(drawing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawing != null) {
            canvas.drawBitmap(drawing, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A tap without movement still leaves a dot as wide as the stroke, made round by
                // the cap.
                drawingCanvas.drawPoint(x, y, paint);
                break;
            case MotionEvent.ACTION_MOVE:
                // Joins the previous event's point to this one, so events that arrive far apart
                // give straight segments.
                drawingCanvas.drawLine(lastX, lastY, x, y, paint);
                break;
            // Up and every other action draw nothing and skip the redraw.
            default:
                return true;
        }
        // Kept as the start of the next segment.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
