/*
 * Draws its drawable at its intrinsic size and takes a snapshot of its centre, bounds and radius
 * from the matrix in reset. The constructor calls reset while the matrix is still identity, before
 * any view places the sticker. The stored values therefore describe the unplaced sticker until
 * reset is called again.
 */
package com.sydero.ps.widget.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A drawable pointer sticker of the beauty editor. The id tells which pointer it is: face slim
 * adds ids 0 and 1, which start on the left and right thirds of the view; the others start in the
 * middle. The deforms read getCenter, getBounds and getRadius, which give where the sticker lay at
 * the last reset, so one slider drag works on the spot where the stickers were when it began.
 */
public class StickerItem extends Sticker {

    private final int id;
    private final Drawable drawable;
    private PointF center;
    private RectF bounds;
    private int radius;

    public StickerItem(Context context, int id, Drawable drawable) {
        this.id = id;
        this.drawable = drawable;
        reset();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
    }

    @Override
    public PointF getStartCenter(int viewWidth, int viewHeight) {
        if (id == 0 || id == 1) {
            // Id 0 goes to x = width/3 and id 1 to 2*width/3: in a 900 px wide view, 300 and 600.
            return new PointF(viewWidth * (id + 1) / 3f, viewHeight / 2f);
        }
        return super.getStartCenter(viewWidth, viewHeight);
    }

    /** Takes the centre, bounds and radius (half the drawn size) from where the sticker now lies. */
    public void reset() {
        center = getMappedCenterPoint();
        bounds = getMappedBounds();
        // Half the drawn width: a 60 px drawable at scale 1.5 gives 45, and the cast drops any
        // fraction.
        radius = (int) (getSize() / 2);
    }

    public PointF getCenter() {
        return center;
    }

    public RectF getBounds() {
        return bounds;
    }

    public int getRadius() {
        return radius;
    }
}
