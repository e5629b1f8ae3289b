/*
 * The matrix is set only once the bitmap is there: at once when the info carries one, otherwise
 * when Glide delivers it. Until then the content width is 0, so nothing is drawn and touches pass
 * to the views below. After that the base class edits the matrix, and deleting takes the view out
 * of its parent. The listener must be set before a touch, since every callback uses it directly.
 */
package com.sydero.ps.jigsaws.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A sticker on the canvas: the picture of a ComponentInfo fitted into its box and turned by its
 * angle, then moved, scaled, rotated and deleted by touch. It fills its parent and takes only the
 * touches that land on the picture or its handles.
 */
public class StickerView extends TransformView {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private ComponentInfo componentInfo;
    private Bitmap bitmap;
    private StickerListener stickerListener;

    public StickerView(Context context) {
        super(context, null, true);
    }

    /** Uses the info's bitmap, or loads the picture at its path when the bitmap is null. */
    public void setComponentInfo(ComponentInfo componentInfo) {
        // Kept because setBitmap, which may run later from Glide, reads the box from it.
        this.componentInfo = componentInfo;
        if (componentInfo.getBitmap() != null) {
            setBitmap(componentInfo.getBitmap());
        } else {
            // The load is asynchronous; Glide delivers the result on the main thread through
            // onResourceReady, and only then is the matrix set.
            Glide.with(getContext()).asBitmap().load(componentInfo.getPath()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    setBitmap(resource);
                }
            });
        }
    }

    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        float x = componentInfo.getX();
        float y = componentInfo.getY();
        RectF box = new RectF(x, y, x + componentInfo.getWidth(), y + componentInfo.getHeight());
        // CENTER keeps the aspect ratio, scales to fit and centres: 400x200 into a 200x200 box at
        // (100, 100) scales by 0.5 to 200x100, placed at (100, 150).
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), box, Matrix.ScaleToFit.CENTER);
        // Turning around the box centre, (200, 200) in that example, keeps the picture centred in
        // its box.
        matrix.postRotate(componentInfo.getRotation(), box.centerX(), box.centerY());
        invalidate();
    }

    public void setStickerListener(StickerListener stickerListener) {
        this.stickerListener = stickerListener;
    }

    /** Shows or hides the border with its handles. */
    public void setBorderVisibility(boolean visible) {
        frameShown = visible;
        invalidate();
    }

    @Override
    protected float getContentWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Override
    protected float getContentHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    @Override
    protected void onContentTouched() {
        // Reached from a finger down on the picture or on the turn handle.
        stickerListener.onTouchDown(this);
    }

    @Override
    protected void onTouchFinished() {
        // Reached only for a touch whose down this view took.
        stickerListener.onTouchUp(this);
    }

    /** Hides and removes the sticker; the parent left without stickers reports cleared. */
    @Override
    protected void onDeleteTapped() {
        setVisibility(View.GONE);
        stickerListener.onViewStateChanged(this, "gone");
        // The parent is read before removeView, which detaches this view and clears it.
        ViewGroup parent = (ViewGroup) getParent();
        parent.removeView(this);
        // Any StickerView still in the parent means stickers remain and ends the method without
        // the cleared report; other kinds of child don't count.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof StickerView) {
                return;
            }
        }
        stickerListener.onStickerCleared();
    }

    public interface StickerListener {
        void onTouchDown(View view);

        void onTouchUp(View view);

        /** state is "gone" when the sticker was deleted. */
        void onViewStateChanged(View view, String state);

        /** The last sticker of the parent was deleted. */
        void onStickerCleared();
    }
}
