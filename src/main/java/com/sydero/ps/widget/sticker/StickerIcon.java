/*
 * Places a handle drawable on one corner of a sticker. getPosition maps the chosen corner of the
 * sticker's own area through the sticker's matrix, draw centres the drawable on that point, and
 * contains tests a circle around it. The handler is optional; only StickerView calls it, during
 * touches that start on this icon.
 */
package com.sydero.ps.widget.sticker;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import com.sydero.ps.sticker.touch.TouchHandler;

/**
 * A handle drawn on one corner of the sticker being handled. The gravity picks the corner:
 * 0 left top, 1 right top, 2 left bottom, 3 right bottom. A touch that starts on it goes to its
 * TouchHandler, and StickerView scales and rotates the sticker around its centre while it is
 * dragged. The name labels the icon for the caller; the view does not read it.
 */
public class StickerIcon {

    private final Drawable drawable;
    private final int gravity;
    private TouchHandler touchHandler;

    public StickerIcon(Drawable drawable, int gravity, String name) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setTouchHandler(TouchHandler touchHandler) {
        this.touchHandler = touchHandler;
    }

    public TouchHandler getTouchHandler() {
        return touchHandler;
    }

    /** The corner of the sticker this icon sits on, in view coordinates. */
    PointF getPosition(Sticker sticker) {
        // Gravity 1 and 3 take the right edge, and 2 and 3 the bottom; any other value falls back
        // to the left top corner, like 0.
        float x = (gravity == 1 || gravity == 3) ? sticker.getWidth() : 0;
        float y = (gravity == 2 || gravity == 3) ? sticker.getHeight() : 0;
        return sticker.getMappedPoint(x, y);
    }

    boolean contains(Sticker sticker, float x, float y) {
        PointF position = getPosition(sticker);
        // The hit circle's radius is half the drawable's width, so a 48 px wide icon answers
        // touches up to 24 px from the corner, also outside the sticker.
        return Math.hypot(x - position.x, y - position.y) <= drawable.getIntrinsicWidth() / 2f;
    }

    void draw(Canvas canvas, Sticker sticker) {
        PointF position = getPosition(sticker);
        int half = drawable.getIntrinsicWidth() / 2;
        drawable.setBounds((int) position.x - half, (int) position.y - half,
                (int) position.x + half, (int) position.y + half);
        drawable.draw(canvas);
    }
}
