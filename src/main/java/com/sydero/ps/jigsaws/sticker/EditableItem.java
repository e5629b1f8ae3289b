/*
 * Fills in the TransformView contract with the bitmap's size and its drawing, and adds one handle
 * of its own, bring-to-top, at the top-right corner. That handle is checked on a finger down
 * before the base class sees the touch. The listener must be set before the first touch, because
 * every callback uses it directly.
 */
package com.sydero.ps.jigsaws.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.sydero.ps.R;

/**
 * The photo layer of the canvas: one bitmap, first centred and shrunk to fit the canvas size it
 * is made with, then moved, scaled and rotated by touch. In edit mode its frame shows the delete,
 * bring-to-top and turn handles.
 */
public class EditableItem extends TransformView {
    /**
     * The canvas size is fixed at construction and used only for the first fit.
     */
    private final int canvasWidth;
    private final int canvasHeight;
    private final Bitmap topIcon;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private OperationListener operationListener;

    public EditableItem(Context context, int width, int height) {
        // true gives the frame its delete handle; there is no AttributeSet because the item is
        // made in code.
        super(context, null, true);
        this.canvasWidth = width;
        this.canvasHeight = height;
        topIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_top);
    }

    /**
     * The first bitmap is placed in the middle of the canvas; later ones (the adjusted photo)
     * keep the place, size and angle the item has.
     */
    public void setBitmap(Bitmap bitmap) {
        if (this.bitmap == null) {
            // Fits inside the canvas but never enlarges, since the scale is capped at 1: 2000x1000
            // on a 1000x1000 canvas gives min(1, 0.5, 1) = 0.5, while a 500x400 bitmap stays at 1.
            float scale = Math.min(1f, Math.min((float) canvasWidth / bitmap.getWidth(), (float) canvasHeight / bitmap.getHeight()));
            matrix.setScale(scale, scale);
            // Centres the result: 2000x1000 at 0.5 becomes 1000x500, offset (0, 250).
            matrix.postTranslate((canvasWidth - bitmap.getWidth() * scale) / 2, (canvasHeight - bitmap.getHeight() * scale) / 2);
        }
        // Later bitmaps reuse the matrix unchanged, so one of another size is drawn at the same
        // scale from the same corner, not fitted again.
        this.bitmap = bitmap;
        invalidate();
    }

    /** Shows or hides the frame with its handles. */
    public void setInEdit(boolean inEdit) {
        frameShown = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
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
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frameShown && bitmap != null) {
            float[] corners = getCorners();
            // corners[2] and corners[3] are the top-right corner, which the base class leaves
            // free; it uses top-left for delete and bottom-right for turning.
            drawIcon(canvas, topIcon, corners[2], corners[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checked before the base class, so a tap on this handle is not taken as a drag; returning
        // here keeps this gesture from TransformView altogether.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && frameShown && bitmap != null) {
            float[] corners = getCorners();
            if (isOnIcon(topIcon, event.getX(), event.getY(), corners[2], corners[3])) {
                operationListener.onBringToTop(this);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onContentTouched() {
        // The base class calls this when a finger goes down on the content or on the turn handle.
        operationListener.onSelect(this);
    }

    @Override
    protected void onDeleteTapped() {
        operationListener.onDelete();
    }

    public interface OperationListener {
        /** The bring-to-top handle was tapped. */
        void onBringToTop(EditableItem item);

        /** The delete handle was tapped; the owner removes the item. */
        void onDelete();

        /** A finger went down on the item; the owner puts it in edit mode. */
        void onSelect(EditableItem item);
    }
}
