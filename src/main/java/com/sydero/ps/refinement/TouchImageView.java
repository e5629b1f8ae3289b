/*
 * Keeps the image under one matrix that gestures change in place. setImageBitmap and onSizeChanged
 * both call reset, which does nothing until there is both a drawable and a non-zero view size.
 * Touch handling remembers the last single-finger point and the last two-finger spacing and
 * midpoint. Each pinch move applies only its change since the previous event and then stores the
 * new values. A lastDistance of 0 marks that no pinch baseline exists.
 */
package com.sydero.ps.refinement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The refinement canvas. The image is drawn through one matrix: reset fits it into the view and
 * centres it, two fingers zoom it about their midpoint, and one finger pans it while setPan(true).
 * getTransForm and getCurrentZoom give that matrix's translation and scale, so a view point
 * (x, y) lies on bitmap pixel ((x - trans.x) / zoom, (y - trans.y) / zoom).
 */
@SuppressLint("AppCompatCustomView")
public class TouchImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    /**
     * Scratch array for Matrix.getValues, reused by both getters.
     */
    private final float[] values = new float[9];
    /**
     * False by default, so one finger moves nothing until setPan(true).
     */
    private boolean pan;

    // Last single-finger point, and the finger spacing and midpoint of the last two-finger event.
    private float lastX, lastY;
    private float lastDistance, lastMidX, lastMidY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setPan(boolean pan) {
        this.pan = pan;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    /**
     * Fits the whole image into the view, keeping its aspect, and centres it.
     */
    public void reset() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();
        // The smaller ratio makes both sides fit. A 2000x1000 image in a 1000x1000 view gives
        // min(0.5, 1.0) = 0.5, so it is drawn 1000x500 and shifted by (0, 250).
        float scale = Math.min((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - imageWidth * scale) / 2f, (getHeight() - imageHeight * scale) / 2f);
        setImageMatrix(matrix);
    }

    public PointF getTransForm() {
        matrix.getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    public float getCurrentZoom() {
        matrix.getValues(values);
        // Only the x scale is read; it stands for the zoom because this class only scales the
        // matrix evenly and translates it.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startPinch(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    // With no baseline yet, this event only records one, so the factor is never
                    // divided by 0.
                    if (lastDistance == 0) {
                        startPinch(event);
                        break;
                    }
                    float midX = (event.getX(0) + event.getX(1)) / 2f;
                    float midY = (event.getY(0) + event.getY(1)) / 2f;
                    // The ratio is to the previous event, not to the pinch start. Fingers going
                    // from 100 to 110 px apart scale by 1.1, and the next move compares against
                    // 110.
                    float factor = distance(event) / lastDistance;
                    // Scales about the midpoint and lets the image follow the midpoint's move.
                    matrix.postScale(factor, factor, lastMidX, lastMidY);
                    matrix.postTranslate(midX - lastMidX, midY - lastMidY);
                    // Stores this event's spacing and midpoint as the base for the next move.
                    startPinch(event);
                    setImageMatrix(matrix);
                } else if (pan) {
                    // Moves by the change since the previous event; lastX and lastY come from
                    // ACTION_DOWN, from the previous move, or from the finger left after a lift.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    setImageMatrix(matrix);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen continues a pan from where it is now.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                // Clears the pinch baseline so a later two-finger move starts a fresh one.
                lastDistance = 0;
                break;
        }
        // Claims every event so the view receives the rest of each gesture.
        return true;
    }

    private void startPinch(MotionEvent event) {
        lastDistance = distance(event);
        lastMidX = (event.getX(0) + event.getX(1)) / 2f;
        lastMidY = (event.getY(0) + event.getY(1)) / 2f;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
