/*
 * A thread-local link ties each drawing thread to one surface, so FilterPipeline finds its target
 * without being handed it. The frame bitmap is reused while the size stays the same. beginFrame
 * must have run before swapBuffers, which copies whatever the frame holds.
 */
package com.sydero.ps.jigsaws.fillter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Surface;

/**
 * The output end of the overlay drawing. setOutputSurface makes this the current surface of the
 * calling thread, so FilterPipeline.draw on that thread draws into its frame; swapBuffers then
 * puts the frame on the output Surface (the editor gives an ImageReader's), which delivers it to
 * the reader.
 */
public class FilterSurface {

    /**
     * One surface per thread; the latest setOutputSurface call on a thread replaces the earlier
     * one.
     */
    private static final ThreadLocal<FilterSurface> current = new ThreadLocal<>();

    private Surface outputSurface;
    private Bitmap frame;

    public void setOutputSurface(Surface surface) {
        outputSurface = surface;
        current.set(this);
    }

    static FilterSurface getCurrent() {
        return current.get();
    }

    /**
     * Returns a cleared canvas over the frame, which is made anew when the size changes.
     */
    Canvas beginFrame(int width, int height) {
        if (frame == null || frame.getWidth() != width || frame.getHeight() != height) {
            // Drawing 1080x1080 twice reuses one bitmap; a following 720x1080 draw replaces it.
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(frame);
        // CLEAR wipes what the previous draw left, so blending starts from transparent pixels.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        return canvas;
    }

    /**
     * Uses the hardware canvas, which reaches an ImageReader's surface.
     */
    public void swapBuffers() {
        Canvas canvas = outputSurface.lockHardwareCanvas();
        // The locked buffer can still hold an older frame, and the transparent parts of this frame
        // would let it show through.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(frame, 0, 0, null);
        // Posting hands the buffer to the Surface's consumer; the canvas must not be used after
        // this.
        outputSurface.unlockCanvasAndPost(canvas);
    }
}
