package com.sydero.ps.refinement;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.sydero.ps.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {
    private TouchImageView view;

    @Before
    public void setUp() {
        view = new TouchImageView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 400, 800);
        // 200x100 fits a 400x800 view at zoom 2, centred 300 px down.
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void fitsPinchZoomsAboutTheFingersAndResetFitsAgain() {
        assertTransform(2f, 0f, 300f);
        // The refinement screen's mapping: view (100, 400) is bitmap pixel (50, 50).
        assertPixel(100, 400, 50, 50);

        Host.touch(view, MotionEvent.ACTION_DOWN, 100, 400);
        Host.touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 400, 300, 400);
        Host.touch(view, MotionEvent.ACTION_MOVE, 50, 400, 350, 400);
        // Fingers 200 px apart spread to 300: zoom 2 becomes 3, the pixel under their midpoint stays.
        assertTransform(3f, -100f, 250f);
        assertPixel(200, 400, 100, 50);

        view.reset();
        assertTransform(2f, 0f, 300f);
    }

    @Test
    public void oneFingerPansOnlyWhilePanIsOn() {
        drag();
        assertTransform(2f, 0f, 300f);

        view.setPan(true);
        drag();
        assertTransform(2f, 30f, 340f);
    }

    private void drag() {
        Host.touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        Host.touch(view, MotionEvent.ACTION_MOVE, 130, 140);
        Host.touch(view, MotionEvent.ACTION_UP, 130, 140);
    }

    private void assertTransform(float zoom, float x, float y) {
        PointF trans = view.getTransForm();
        assertEquals(zoom, view.getCurrentZoom(), 1e-3f);
        assertEquals(x, trans.x, 1e-2f);
        assertEquals(y, trans.y, 1e-2f);
    }

    private void assertPixel(float viewX, float viewY, int bitmapX, int bitmapY) {
        PointF trans = view.getTransForm();
        float zoom = view.getCurrentZoom();
        assertEquals(bitmapX, (int) ((viewX - trans.x) / zoom));
        assertEquals(bitmapY, (int) ((viewY - trans.y) / zoom));
    }

}
