/*
 * The two layers stay here from setBitmaps until draw. draw leaves its result in the frame of the
 * current FilterSurface, and only swapBuffers sends that frame on, so a caller draws and then
 * swaps on the thread that set the output surface.
 */
package com.sydero.ps.jigsaws.fillter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Blends the overlay layer over the picture. bitmaps[0] is the picture and bitmaps[1] the overlay;
 * draw scales both to the frame size and draws the overlay with the blend mode that the position
 * names, into the frame of the thread's current FilterSurface.
 */
public class FilterPipeline {

    /**
     * In the order of OverlayPop's blend choices.
     */
    static final PorterDuff.Mode[] BLEND_MODES = {
            PorterDuff.Mode.MULTIPLY,
            PorterDuff.Mode.SCREEN,
            PorterDuff.Mode.OVERLAY,
            PorterDuff.Mode.DARKEN,
            PorterDuff.Mode.LIGHTEN,
            PorterDuff.Mode.ADD};

    /**
     * Needs at least two entries before draw; the array is held as given.
     */
    private Bitmap[] bitmaps;

    /**
     * Canvas drawing needs nothing from the context.
     */
    public FilterPipeline(Context context) {
    }

    public void setBitmaps(Bitmap[] bitmaps) {
        this.bitmaps = bitmaps;
    }

    public void draw(int width, int height, int position) {
        // setOutputSurface must have run on this same thread, because getCurrent reads a
        // ThreadLocal, which gives null on any other thread.
        Canvas canvas = FilterSurface.getCurrent().beginFrame(width, height);
        Rect dst = new Rect(0, 0, width, height);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // The picture goes first with no blend mode, so it fills the cleared frame; a null source
        // rectangle takes the whole bitmap and stretches it to dst without keeping the aspect
        // ratio.
        canvas.drawBitmap(bitmaps[0], null, dst, paint);
        // Only the overlay uses the blend mode, which mixes its pixels with the picture already in
        // the frame; position 1, for example, gives SCREEN.
        paint.setXfermode(new PorterDuffXfermode(BLEND_MODES[position]));
        canvas.drawBitmap(bitmaps[1], null, dst, paint);
    }
}
