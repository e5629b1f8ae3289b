package gles.render.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import gles.render.model.RenderViewport;

import org.wysaid.nativePort.CGEImageHandler;

/**
 * Stand-in for the GL renderer's image view: a plain View with no GL thread. It holds the image
 * (through its CGEImageHandler) and draws it fitted and centred; queued events run at once on the
 * caller's thread; filters and deforms change no pixels.
 */
public class ImageRenderView extends View {

    private final CGEImageHandler imageHandler = new CGEImageHandler();
    private Bitmap bitmap;

    public ImageRenderView(Context context) {
        super(context);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageHandler.initWithBitmap(bitmap);
        postInvalidate();
    }

    public CGEImageHandler getImageHandler() {
        return imageHandler;
    }

    /**
     * The image fitted into the view, keeping its aspect ratio; the whole view while it holds no
     * image.
     */
    public RenderViewport getRenderViewport() {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return new RenderViewport(getWidth(), getHeight());
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        return new RenderViewport(Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
    }

    public void queueEvent(Runnable event) {
        event.run();
    }

    /** Runs the deform, then redraws when render is set. */
    public void queueDeformEvent(boolean render, Runnable event) {
        event.run();
        if (render) {
            requestRender();
        }
    }

    /** Runs the reset, then redraws when render is set. */
    public void queueResetEvent(boolean render, Runnable event) {
        event.run();
        if (render) {
            requestRender();
        }
    }

    public void requestRender() {
        postInvalidate();
    }

    /** The beautify filter is not drawn by this stand-in. */
    public void setFilterWithConfig(String config) {
    }

    /** Nothing to free: there is no GL context. */
    public void release() {
    }

    /** Nothing to pause: there is no render thread. */
    public void onPause() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        RenderViewport viewport = getRenderViewport();
        int left = (getWidth() - viewport.width) / 2;
        int top = (getHeight() - viewport.height) / 2;
        canvas.drawBitmap(bitmap, null, new Rect(left, top, left + viewport.width, top + viewport.height), null);
    }
}
