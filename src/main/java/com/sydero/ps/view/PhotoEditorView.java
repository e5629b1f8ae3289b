/*
 * Stacks two full-size children under the sticker layer: an ImageView showing the loaded bitmap
 * fitted to the view, and above it the renderer's view, which gets the image to edit through
 * setImageSource. Captures read the renderer's result inside its event queue and pass it on to a
 * BitmapCallback. Each touch first records its point and whether a finger is still down, then
 * passes to the sticker handling. dispatchDraw paints the circle last, so it lies over both the
 * children and the stickers.
 */
package com.sydero.ps.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydero.ps.widget.sticker.StickerView;

import gles.render.view.ImageRenderView;

/**
 * The beauty editor's canvas: the loaded picture in an ImageView, the renderer's view over it
 * showing the edited image, and the pointer stickers over both. Making the renderer's view
 * transparent shows the picture as it was loaded. With the circle point on, a circle of the set
 * radius follows the finger while it touches the view.
 */
public class PhotoEditorView extends StickerView {

    private final ImageView sourceImage;
    private final ImageRenderView renderView;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawCirclePoint;
    private int circleRadius;
    private boolean touching;
    private float touchX, touchY;

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sourceImage = new ImageView(context);
        sourceImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Added first, so it is drawn beneath the renderer's view.
        addView(sourceImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        renderView = new ImageRenderView(context);
        addView(renderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3);
        circlePaint.setColor(Color.WHITE);
    }

    public ImageRenderView getGLSurfaceView() {
        return renderView;
    }

    /** Shows the bitmap beneath the renderer, then runs onLoaded. */
    public void loadBitmap(Bitmap bitmap, Runnable onLoaded) {
        sourceImage.setImageBitmap(bitmap);
        // onLoaded runs at once on the calling thread, right after the ImageView takes the bitmap.
        onLoaded.run();
    }

    /** Makes the bitmap the renderer's image. */
    public void setImageSource(Bitmap bitmap) {
        renderView.setImageBitmap(bitmap);
    }

    /** Hands the renderer's image to the callback from the renderer's queue. */
    public void captureBitmap(final BitmapCallback callback) {
        // The result is read inside the queued task rather than at the call, so it reflects the
        // renderer's state when the queue reaches that task.
        renderView.queueEvent(() -> callback.onBitmap(renderView.getImageHandler().getResultBitmap()));
    }

    public void setDrawCirclePoint(boolean drawCirclePoint) {
        this.drawCirclePoint = drawCirclePoint;
        invalidate();
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        int action = event.getActionMasked();
        // Every event other than up or cancel counts as touching, including a move or a second
        // finger going down.
        touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        invalidate();
        // The sticker handling still sees every event, so stickers and the listener work while the
        // circle is shown.
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (drawCirclePoint && touching) {
            // Drawn after super.dispatchDraw, which draws the children and then the stickers, so
            // the circle stays on top. The radius is 0 until setCircleRadius is called.
            canvas.drawCircle(touchX, touchY, circleRadius, circlePaint);
        }
    }
}
