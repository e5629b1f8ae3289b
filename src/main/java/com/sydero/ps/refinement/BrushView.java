/*
 * Draws a brush cursor over the image view's own content. Depending on the mode it shows a ring, a
 * plus sign or a traced stroke, with a red dot marking the touch point. Callers pass touch points
 * through startPath and lineToPoint, which store them raised by offsetY so the stroke appears
 * above the finger, and pick the shape with setMode. onDraw reads the mode, the pixel sizes set in
 * the constructor and the path on every redraw.
 */
package com.sydero.ps.refinement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class BrushView extends ImageView {

    /**
     * Mode codes compared against mode in onDraw: 0 hides the cursor, 1 draws the ring, 2 draws
     * the plus at altOffsetY, and 3 draws the stroke with a plus at offsetY.
     */
    private int idleMode = 0;
    private int ringMode = 1;
    private int pathMode = 3;
    private int crossMode = 2;
    /**
     * Alpha (0–255) shared by the ring, stroke and plus colours; the centre dot is drawn opaque
     * regardless.
     */
    int alpha = 200;


    private int mode = ringMode;



    public float offsetY, centerX, centerY, ringRadius, crossHalfLength,  dotRadius;
    public final float altOffsetY; //Y offset of the cross drawn in cross mode


    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

    /**
     * The density is truncated to an int, so a factor of 2.75 scales every size below by 2.
     */
    int density = (int) displayMetrics.density;

    public Path path = new Path();

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With density 2 this gives a centre of (332, 400) pixels, a 200-pixel offset and a
        // 66-pixel ring radius.
        centerX = (166*density);
        centerY = (200*density);
        crossHalfLength = (33*density);
        offsetY =  (100*density);
        dotRadius = (3*density);
        altOffsetY = (66*density);
        ringRadius = (33*density);
    }


    /**
     * Extends the stroke to the touch point raised by offsetY, matching where the ring or plus is
     * drawn; without a prior startPath the first segment starts from the origin.
     */
    public void lineToPoint(float x, float y){

        path.lineTo(x, y-offsetY);
    }

    public void startPath(float x, float y){

        // Resetting drops the previous stroke so each new touch sequence starts from an empty
        // path.
        path.reset();
        path.moveTo(x, y-offsetY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        if(mode!=idleMode)
        {


            // The stroke is drawn before the dot and the plus so they stay visible on top of it.
            if(mode == pathMode)
            {
                Paint pathPaint = new Paint();
                pathPaint.setColor(Color.argb(alpha, 255, 255, 0));
                pathPaint.setStrokeWidth(3*density);
                pathPaint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(path, pathPaint);
            }

            //Draw the center dot
            if(offsetY>0|| mode== crossMode)
            {
                // The dot marks the unshifted point at (centerX, centerY). It is skipped when
                // offsetY is zero, where the ring or plus would sit on it, except in cross mode,
                // which lifts its plus by altOffsetY instead.
                Paint paint = new Paint();
                paint.setColor(Color.argb(255, 255, 0, 0));
                paint.setAntiAlias(true);
                canvas.drawCircle(centerX, centerY, dotRadius, paint);
            }


            if(mode == ringMode)
            {

                //Draw the ring
                Paint ringPaint = new Paint();
                ringPaint.setColor(Color.argb(alpha, 255, 255, 0));
                ringPaint.setAntiAlias(true);
                ringPaint.setStrokeWidth(3*density);
                ringPaint.setStyle(Paint.Style.STROKE);
                // The ring is centred offsetY above the dot, for example 200 pixels higher at
                // density 2.
                canvas.drawCircle(centerX, centerY - offsetY, ringRadius, ringPaint);
            }

            else if(mode == pathMode)
            {

                Paint plusPaint = new Paint();
                plusPaint.setColor(Color.argb(alpha, 255, 0, 0));
                plusPaint.setStyle(Paint.Style.STROKE);
                plusPaint.setStrokeWidth(4*density);

                plusPaint.setAntiAlias(true);

                // This width of one density unit replaces the one set above, so the plus lines are
                // thin.
                plusPaint.setStrokeWidth(density*1);
                canvas.drawLine(centerX-crossHalfLength, centerY-offsetY, centerX+crossHalfLength, centerY-offsetY, plusPaint);
                canvas.drawLine(centerX, centerY-crossHalfLength-offsetY, centerX, centerY+crossHalfLength-offsetY, plusPaint);


            }
            else if(mode == crossMode)
            {

                Paint plusPaint = new Paint();
                plusPaint.setColor(Color.argb(alpha, 255, 0, 0));
                plusPaint.setStyle(Paint.Style.STROKE);
                plusPaint.setStrokeWidth(4*density);

                plusPaint.setAntiAlias(true);

                plusPaint.setStrokeWidth(density*1);
                // Cross mode lifts the plus by altOffsetY rather than offsetY, so it does not move
                // when offsetY changes.
                canvas.drawLine(centerX-crossHalfLength, centerY-altOffsetY, centerX+crossHalfLength, centerY-altOffsetY, plusPaint);
                canvas.drawLine(centerX, centerY-crossHalfLength-altOffsetY, centerX, centerY+crossHalfLength-altOffsetY, plusPaint);

            }
        }

        else
        {
            // Filling with transparent in the default blend mode leaves the image underneath
            // unchanged, so idle mode shows no cursor.
            canvas.drawColor(Color.TRANSPARENT);
        }

    }

    /**
     * Only stores the code; nothing here triggers a redraw, so the caller must invalidate the view
     * for the change to appear.
     */
    public void setMode(int mode)
    {
        this.mode = mode;
    }
}
