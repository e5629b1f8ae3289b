/*
 * Touches change currentDegrees in whole ticks, and onDraw places every tick relative to that
 * value, so the ruler seems to scroll although only the drawing changes. setCurrentDegrees clamps
 * against the stored bounds, which start at 0 and 0, so setRange has to come before the first
 * value that is meant to stick.
 */
package com.sydero.ps.editor.filterscolor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.sydero.ps.R;
import com.sydero.ps.util.ScreenUtils;

/**
 * A horizontal degree ruler: one tick per degree of the range, the current degree under the
 * centre mark. Dragging moves the ruler with the finger, so a drag to the left raises the degree
 * by one for every tick passed, clamped to the range. A drag reports onScrollStart, then
 * onScroll with each new degree, then onScrollEnd; setting the degree in code reports nothing.
 */
public class DegreeSeekBar extends View {

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixel distance between ticks (8 dp); a drag must cover this much to change the value by one
     * degree.
     */
    private final float tickSpacing;
    private int minDegrees;
    private int maxDegrees;
    private int currentDegrees;
    /**
     * Finger x at the last whole tick reached, not at the last event, so partial moves add up
     * across events.
     */
    private float lastX;
    private ScrollingListener scrollingListener;

    public DegreeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickSpacing = ScreenUtils.dpToPx(context, 8);
        tickPaint.setColor(Color.WHITE);
        tickPaint.setStrokeWidth(2);
        tickPaint.setTextSize(ScreenUtils.dpToPx(context, 12));
        tickPaint.setTextAlign(Paint.Align.CENTER);
        markPaint.setColor(ContextCompat.getColor(context, R.color.eyes_color));
        markPaint.setStrokeWidth(4);
    }

    public void setRange(int minDegrees, int maxDegrees) {
        this.minDegrees = minDegrees;
        this.maxDegrees = maxDegrees;
        // Re-clamps the current value into the new bounds.
        setCurrentDegrees(currentDegrees);
    }

    public void setCurrentDegrees(int degrees) {
        // With range -45 to 45, asking for 60 gives 45 and asking for -50 gives -45.
        currentDegrees = Math.max(minDegrees, Math.min(maxDegrees, degrees));
        invalidate();
    }

    public void setScrollingListener(ScrollingListener scrollingListener) {
        this.scrollingListener = scrollingListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                if (scrollingListener != null) {
                    scrollingListener.onScrollStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // lastX - x is positive for a move to the left; the cast drops partial ticks
                // toward zero, so with 24 px spacing a 60 px move gives 2 steps (60 / 24 = 2.5).
                int steps = (int) ((lastX - event.getX()) / tickSpacing);
                if (steps != 0) {
                    // Moves lastX on only by the ticks used; in that example it shifts 48 px and
                    // the other 12 px wait for the next event.
                    lastX -= steps * tickSpacing;
                    int previous = currentDegrees;
                    setCurrentDegrees(currentDegrees + steps);
                    // No onScroll when clamping at an end of the range left the value unchanged.
                    if (currentDegrees != previous && scrollingListener != null) {
                        scrollingListener.onScroll(currentDegrees);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrollingListener != null) {
                    scrollingListener.onScrollEnd();
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float bottom = getHeight();
        for (int degree = minDegrees; degree <= maxDegrees; degree++) {
            // Degree 10 with the current value at 7 is drawn three spacings right of centre.
            float x = centerX + (degree - currentDegrees) * tickSpacing;
            // Java's % keeps the sign, so -5, 0 and 5 alike get the long tick.
            float length = degree % 5 == 0 ? bottom / 3 : bottom / 5;
            canvas.drawLine(x, bottom - length, x, bottom, tickPaint);
        }
        canvas.drawLine(centerX, bottom / 2, centerX, bottom, markPaint);
        canvas.drawText(String.valueOf(currentDegrees), centerX, bottom / 3, tickPaint);
    }

    public interface ScrollingListener {
        void onScrollStart();

        void onScroll(int currentDegrees);

        void onScrollEnd();
    }
}
