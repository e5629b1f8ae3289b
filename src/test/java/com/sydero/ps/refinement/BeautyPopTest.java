/*
 * Tests BeautyPop on a plain 200 by 100 blue bitmap. Each face tab is checked for the number of
 * stickers it puts on the PhotoEditorView and the degree range of its DegreeSeekBar. The sticker
 * tab is checked for hiding the slider and showing the apply layout. Each tab's hint dialog is
 * checked to show only once. Every test goes through the popup built in openPop, and views are
 * found by id after the delayed picture load.
 */
package com.sydero.ps.refinement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.sydero.ps.R;
import com.sydero.ps.editor.filterscolor.DegreeSeekBar;
import com.sydero.ps.view.PhotoEditorView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BeautyPopTest {

    /**
     * Set afresh before each test by openPop; the helpers read these fields.
     */
    private BeautyPop pop;
    private PhotoEditorView editor;
    private DegreeSeekBar slider;

    @Before
    public void openPop() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // The result callback ignores its bitmap; these tests only look at the popup's own views.
        pop = new BeautyPop(activity, bitmap, b -> { });
        pop.showPopupWindow();
        // the picture is loaded 100 ms after the popup is built
        idle(300);
        editor = pop.findViewById(R.id.photo_editor_view);
        slider = pop.findViewById(R.id.intensity_wheel);
    }

    @Test
    public void eachTabPutsItsStickersAndSliderRange() {
        // Expected values per tab: slim face puts 2 stickers with a range of ±30 degrees, eyes 1
        // sticker with ±15, nose 1 sticker with ±30.
        assertTab(R.id.editor_root_slim_face, 2, 30);
        assertTab(R.id.editor_root_eye_layout, 1, 15);
        assertTab(R.id.editor_root_nose_layout, 1, 30);

        click(R.id.editor_root_sticker_layout);
        assertEquals(0, editor.getStickers().size());
        assertEquals(View.GONE, slider.getVisibility());
        assertEquals(View.VISIBLE, pop.findViewById(R.id.editor_surface_apply_layout).getVisibility());
    }

    @Test
    public void hintDialogShowsOnce() {
        click(R.id.editor_root_eye_layout);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        hint.findViewById(R.id.ok_button).performClick();
        assertFalse(hint.isShowing());

        click(R.id.editor_root_eye_layout);
        // A dismissed hint is not rebuilt: a second click on the same tab creates no newer dialog.
        assertSame(hint, ShadowDialog.getLatestDialog());

        // the other tabs keep their own hint
        click(R.id.editor_root_nose_layout);
        assertNotSame(hint, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Clicks a tab, waits 100 ms and checks the sticker count, a visible slider and a hidden apply
     * layout. It then drags far past both ends. The first drag is 100 ticks left, so with range 30
     * the last degree reported must be +30. The second drag is 200 ticks right, passing zero and
     * ending at -30. The drags overshoot any range here, so only clamping can give the expected
     * end values.
     */
    private void assertTab(int tabId, int stickers, int range) {
        click(tabId);
        idle(100);
        assertEquals(stickers, editor.getStickers().size());
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals(View.GONE, pop.findViewById(R.id.editor_surface_apply_layout).getVisibility());
        // A negative dx moves the finger left, and the test expects the positive end of the range
        // from it.
        List<Integer> up = drag(slider, -100 * tickSpacing());
        assertEquals(range, (int) up.get(up.size() - 1));
        List<Integer> down = drag(slider, 200 * tickSpacing());
        assertEquals(-range, (int) down.get(down.size() - 1));
    }

    /** Drags from the middle of the view by dx in small moves; returns the degrees reported. */
    private List<Integer> drag(View view, float dx) {
        List<Integer> reported = new ArrayList<>();
        DegreeSeekBar bar = (DegreeSeekBar) view;
        // Sets a new listener on each call, so one drag's list never holds degrees from an earlier
        // drag.
        bar.setScrollingListener(new DegreeSeekBar.ScrollingListener() {
            public void onScrollStart() {
            }

            public void onScroll(int degrees) {
                reported.add(degrees);
            }

            public void onScrollEnd() {
            }
        });
        // Starts at the horizontal middle, 10 px down, and all events share one downTime, so the
        // view sees one gesture.
        float x = view.getWidth() / 2f;
        long time = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, 10, time);
        // Fifty equal moves rather than one jump, so intermediate degrees are reported; move i is
        // at x + dx·i/50.
        for (int i = 1; i <= 50; i++) {
            touch(view, MotionEvent.ACTION_MOVE, x + dx * i / 50, 10, time);
        }
        touch(view, MotionEvent.ACTION_UP, x + dx, 10, time);
        return reported;
    }

    /**
     * One tick is 8 dp in pixels: 8 px at density 1, so 100 ticks is 800 px.
     */
    private float tickSpacing() {
        return 8 * editor.getResources().getDisplayMetrics().density;
    }

    private static void touch(View view, int action, float x, float y, long downTime) {
        // MotionEvent.obtain with the gesture's downTime, the current uptime and meta state 0;
        // recycle returns the event to the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void click(int id) {
        pop.findViewById(id).performClick();
    }

    /**
     * Advances the paused main looper clock by millis and runs every task that becomes due, such
     * as the popup's delayed picture load.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
