/*
 * Drives RefinementActivity through Robolectric on a generated PNG with a flat background, a
 * slightly different band along the top, and a subject rectangle holding an island of background.
 * Strokes and taps are given in bitmap pixels and mapped to view points through the activity's
 * current translation, zoom and finger offset, so they stay correct after panning or zooming.
 * Results are read from editBitmap and from the static resultBitmap. The tests cover brushes,
 * colour cut-out, history, view gestures and handing the result to the next screen.
 */
package com.sydero.ps.refinement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.sydero.ps.host.Host;
import com.sydero.ps.id_photo.IdPhotoActivity;
import com.sydero.ps.jigsaws.JigsawsActivity;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A fixed 360×640 dp screen at mdpi gives density 1, so dp, slider progress and view pixels use
 * the same unit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class RefinementActivityTest {
    // background, a band 30 redder than it, and the subject
    private static final int BG = 0xFF3C78E6, NEAR = 0xFF5A78E6, SUBJECT = 0xFF28C83C;

    /**
     * Pointer index 1 placed in the action's pointer-index bits; ORed with POINTER_DOWN or
     * POINTER_UP, it marks the second finger.
     */
    private static final int SECOND = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

    /**
     * Replaced by every open call, so tests that open the screen several times act on the newest
     * one.
     */
    private RefinementActivity activity;

    @Test
    public void eraseAndRestoreStrokesFollowTheSlidersAndSoftEdge() throws IOException {
        open(false, 200, 300);
        activity.sbWidth.setProgress(0);
        activity.sbOffset.setProgress(100);
        // Half the brush width in bitmap pixels: at zoom 1 it is 10, so row 75 (60 + 10 + 5) lies
        // just outside the first stroke.
        float half = 20 / 2f / activity.getCurrentZoom();
        // a 20 px brush, drawn 100 px above the finger
        stroke(20, 60, 180, 60);
        assertEquals(0, alpha(100, 60));
        assertEquals(BG, px(100, (int) (60 + half + 5)));

        click("img_soft_edge");
        stroke(20, 85, 180, 85);
        // Four pixels past the half-width, a soft brush must leave partial alpha; a hard brush
        // would give 0 or 255.
        int edge = alpha(100, (int) (85 + half + 4));
        assertTrue("soft edge " + edge, edge > 0 && edge < 250);

        // a hard 60 px restore brush over the first stroke brings the picture back
        click("img_soft_edge");
        click("img_restore");
        activity.sbWidth.setProgress(40);
        // while restoring, erased parts show as tinted picture
        assertEquals(255, alpha(100, 85));
        assertNotEquals(BG, px(100, 85));
        stroke(20, 60, 180, 60);
        click("img_erase");
        // Once erasing resumes, the restored row is plain background again, and row 85, erased by
        // the soft stroke and never restored, loses its tint.
        assertEquals(BG, px(100, 60));
        assertEquals(0, alpha(100, 85));
    }

    @Test
    public void cutOutFillsTheTappedColourAndTheSliderRedoesIt() throws IOException {
        open(false, 200, 300);
        click("img_cutout");
        tap(20, 60);
        // the connected background goes, edges included; the band, subject and island stay
        assertEquals(0, alpha(0, 60));
        assertEquals(0, alpha(199, 299));
        assertEquals(NEAR, px(100, 10));
        assertEquals(SUBJECT, px(60, 110));
        assertEquals(BG, px(100, 175));

        dragThreshold();
        // Dragging to the right end sets progress 50; at that threshold the band goes too, while
        // the subject and island still stay.
        assertEquals(50, activity.sbThreshold.getProgress());
        assertEquals(0, alpha(100, 10));
        assertEquals(SUBJECT, px(60, 110));
        assertEquals(BG, px(100, 175));

        // a tap on what is cut out records nothing; the slider goes back to 25
        tap(20, 60);
        assertEquals(25, activity.sbThreshold.getProgress());
        // the slider replaced the first fill: one undo brings everything back
        click("img_undo");
        assertEquals(BG, px(0, 60));
        assertEquals(NEAR, px(100, 10));
        assertFalse(activity.imgUndo.isEnabled());
    }

    @Test
    public void undoRedoResetFitPanAndZoom() throws IOException {
        open(false, 200, 300);
        stroke(20, 60, 180, 60);
        click("img_undo");
        assertEquals(BG, px(100, 60));
        click("img_redo");
        assertEquals(0, alpha(100, 60));

        click("img_reset");
        // Reset asks first: the negative button keeps the erase, the positive one restores the
        // picture and empties history.
        assertTrue(Host.click("negative_button"));
        assertEquals(0, alpha(100, 60));
        click("img_reset");
        assertTrue(Host.click("positive_button"));
        assertEquals(BG, px(100, 60));
        assertFalse(activity.imgUndo.isEnabled());

        // The fitted translation and zoom, kept to check the pan offset and the return by img_fit.
        PointF fit = activity.getTransForm();
        float zoom = activity.getCurrentZoom();
        click("img_zoom");
        View view = activity.drawingImageView;
        Host.touch(view, MotionEvent.ACTION_DOWN, 100, 200);
        Host.touch(view, MotionEvent.ACTION_MOVE, 130, 240);
        Host.touch(view, MotionEvent.ACTION_UP, 130, 240);
        // In zoom mode a one-finger drag of (30, 40) view pixels moves the translation by exactly
        // that.
        assertEquals(fit.x + 30, activity.getTransForm().x, 0.01);
        assertEquals(fit.y + 40, activity.getTransForm().y, 0.01);

        // erasing: a second finger early in a stroke drops it and pinches instead
        click("img_erase");
        // The view point over pixel (100,60), with the finger as far below as the offset slider
        // says, as stroke uses.
        float[] p = at(100, 60, activity.sbOffset.getProgress());
        Host.touch(view, MotionEvent.ACTION_DOWN, p[0] - 20, p[1]);
        Host.touch(view, MotionEvent.ACTION_MOVE, p[0], p[1]);
        assertEquals(0, alpha(100, 60));
        // The fingers start 100 px apart and end 200 px apart, each moving 50 outward, so zoom
        // must double.
        Host.touch(view, MotionEvent.ACTION_POINTER_DOWN | SECOND, p[0], p[1], p[0] + 100, p[1]);
        assertEquals(BG, px(100, 60));
        Host.touch(view, MotionEvent.ACTION_MOVE, p[0] - 50, p[1], p[0] + 150, p[1]);
        Host.touch(view, MotionEvent.ACTION_POINTER_UP | SECOND, p[0] - 50, p[1], p[0] + 150, p[1]);
        Host.touch(view, MotionEvent.ACTION_UP, p[0] - 50, p[1]);
        assertEquals(2 * zoom, activity.getCurrentZoom(), 0.01);
        // The dropped stroke leaves no history record.
        assertFalse(activity.imgUndo.isEnabled());
        // strokes follow the new view
        stroke(95, 40, 105, 40);
        assertEquals(0, alpha(100, 40));
        assertEquals(BG, px(100, 60));

        click("img_fit");
        assertEquals(zoom, activity.getCurrentZoom(), 0.001);
        assertEquals(fit.x, activity.getTransForm().x, 0.01);
        assertEquals(fit.y, activity.getTransForm().y, 0.01);
    }

    @Test
    public void doneHandsTheCutOutOnAndPassesTheResultBack() throws IOException {
        // The content server's URL is set as a system property before the screen opens.
        System.setProperty("content.base.url", ContentServer.start());
        open(true, 200, 300);
        stroke(20, 60, 180, 60);
        ShadowActivity.IntentForResult next = done();
        assertEquals(IdPhotoActivity.class.getName(), next.intent.getComponent().getClassName());
        // resultBitmap is static, so it holds the latest result; (100,60) was erased and (20,280)
        // is untouched background.
        assertEquals(0, Color.alpha(RefinementActivity.resultBitmap.getPixel(100, 60)));
        assertEquals(BG, RefinementActivity.resultBitmap.getPixel(20, 280));
        // a cancelled ID photo leaves this screen open
        shadowOf(activity).receiveResult(next.intent, 2, null);
        assertFalse(activity.isFinishing());

        open(false, 200, 300);
        next = done();
        assertEquals(JigsawsActivity.class.getName(), next.intent.getComponent().getClassName());
        // Runs the real JigsawsActivity on the handed-over intent, confirms, then forwards its
        // result code and intent back by hand.
        JigsawsActivity editor = Robolectric.buildActivity(JigsawsActivity.class, next.intent).setup().get();
        Host.idle(500);
        assertTrue(Host.click("confirm"));
        assertTrue(Host.idleUntil(editor::isFinishing, 10000));
        Intent data = shadowOf(editor).getResultIntent();
        shadowOf(activity).receiveResult(next.intent, shadowOf(editor).getResultCode(), data);
        assertTrue(activity.isFinishing());
        // On code 1 the activity finishes with that same code and passes on the editor's intent,
        // whose filepath names an existing file.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertSame(data, shadowOf(activity).getResultIntent());
        assertTrue(new File(data.getStringExtra("filepath")).isFile());

        open(false, 200, 300);
        click("accept");
        // accept asks first; only the positive button finishes, with result code 2.
        assertTrue(Host.click("negative_button"));
        assertFalse(activity.isFinishing());
        click("accept");
        assertTrue(Host.click("positive_button"));
        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());
    }

    @Test
    public void beautySaveHandsTheImageBack() throws IOException {
        open(false, 200, 300);
        stroke(20, 60, 180, 60);
        click("img_beauty");
        Host.idle(300);
        assertTrue(Host.click("editor_surface_image_fix"));
        // The beauty popup's hand-back is detected by undo becoming disabled, within 5 s.
        assertTrue(Host.idleUntil(() -> !activity.imgUndo.isEnabled(), 5000));
        Host.idle(300);
        assertNull(Host.find("editor_surface_image_fix"));
        // the handed-back picture is the new start: the erase is in it, not a record to undo
        click("img_undo");
        assertEquals(0, alpha(100, 60));
        assertEquals(SUBJECT, px(60, 110));
        // with no history, the restore tint still goes when erasing again
        click("img_restore");
        assertNotEquals(0, alpha(100, 60));
        click("img_erase");
        assertEquals(0, alpha(100, 60));
    }

    @Test
    public void historyKeepsTenRecordsAndMergesTheOldest() throws IOException {
        open(false, 200, 300);
        activity.sbWidth.setProgress(0);
        // a stroke wholly off the picture is not recorded
        stroke(20, -60, 180, -60);
        assertFalse(activity.imgUndo.isEnabled());
        for (int i = 0; i < 11; i++) {
            stroke(10 + 17 * i, 260, 10 + 17 * i, 290);
        }
        for (int i = 0; i < 11; i++) {
            click("img_undo");
        }
        assertFalse(activity.imgUndo.isEnabled());
        assertEquals(0, alpha(10, 275));
        for (int i = 1; i < 11; i++) {
            assertEquals(BG, px(10 + 17 * i, 275));
        }
    }

    @Test
    public void resultKeepsTheSourceSizeWithoutTheRestoreTint() throws IOException {
        open(false, 720, 540);
        // A 720-pixel-wide source is edited at 360 wide, half scale.
        assertEquals(360, activity.editBitmap.getWidth());
        stroke(20, 60, 340, 60);
        click("img_restore");
        done();
        Bitmap result = RefinementActivity.resultBitmap;
        assertEquals(720, result.getWidth());
        assertEquals(540, result.getHeight());
        // Edit pixel (150,60) maps to (300,120) at full size and must be cut out without tint. In
        // 720×540, (300,500) lies below the subject's bottom row of 450, and (300,300) is inside
        // the subject but left of the island's 350–370 columns.
        assertEquals(0, Color.alpha(result.getPixel(300, 120)));
        assertEquals(BG, result.getPixel(300, 500));
        assertEquals(SUBJECT, result.getPixel(300, 300));
        // the screen still shows the tint where it is cut out
        assertEquals(255, alpha(150, 60));
        assertNotEquals(BG, px(150, 60));
    }

    /** Opens the screen on a picture: background, the band on top, the subject holding an island. */
    private void open(boolean idPhoto, int w, int h) throws IOException {
        Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        picture.eraseColor(BG);
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint();
        paint.setColor(NEAR);
        canvas.drawRect(0, 0, w, h / 8, paint);
        paint.setColor(SUBJECT);
        canvas.drawRect(w / 4, h / 3, w * 3 / 4, h * 5 / 6, paint);
        paint.setColor(BG);
        canvas.drawRect(w / 2 - 10, h * 7 / 12 - 10, w / 2 + 10, h * 7 / 12 + 10, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra("image_path", file.getPath()).putExtra("id_photo", idPhoto);
        activity = Robolectric.buildActivity(RefinementActivity.class, intent).setup().get();
        Host.idle(200);
    }

    private ShadowActivity.IntentForResult done() {
        click("img_next");
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // Polls for the next activity started for result, for up to 5 s; the one-element array
        // carries the value out of the lambda.
        assertTrue(Host.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null, 5000));
        return next[0];
    }

    /** The view point over bitmap pixel (x, y), with the finger that far below it. */
    private float[] at(float x, float y, float below) {
        PointF trans = activity.getTransForm();
        float zoom = activity.getCurrentZoom();
        // Maps a bitmap pixel to the view: translation plus pixel times zoom, with below added to
        // y for the finger offset.
        return new float[]{trans.x + x * zoom, trans.y + y * zoom + below};
    }

    /** Draws from bitmap pixel (x0, y0) to (x1, y1), the finger as far below as the offset slider says. */
    private void stroke(float x0, float y0, float x1, float y1) {
        View view = activity.drawingImageView;
        int below = activity.sbOffset.getProgress();
        Host.touch(view, MotionEvent.ACTION_DOWN, at(x0, y0, below));
        // Ten equal moves between the endpoints; the offset is read once, at the start of the
        // stroke.
        for (int i = 1; i <= 10; i++) {
            Host.touch(view, MotionEvent.ACTION_MOVE, at(x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, below));
        }
        Host.touch(view, MotionEvent.ACTION_UP, at(x1, y1, below));
    }

    /** Taps bitmap pixel (x, y) with the cut-out tool and waits for the fill. */
    private void tap(float x, float y) {
        // The tap is placed with activity.topOffset, not the offset slider, and passes only once
        // the threshold slider is enabled again within 3 s.
        float[] p = at(x, y, activity.topOffset);
        Host.touch(activity.drawingImageView, MotionEvent.ACTION_DOWN, p);
        Host.touch(activity.drawingImageView, MotionEvent.ACTION_UP, p);
        assertTrue(Host.idleUntil(() -> activity.sbThreshold.isEnabled(), 3000));
    }

    /** Drags the threshold slider to its right end and waits for the refill. */
    private void dragThreshold() {
        View bar = activity.sbThreshold;
        // Starts mid-bar and moves to the far right edge, which the cut-out test reads back as
        // progress 50.
        Host.touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 10);
        Host.touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth(), 10);
        Host.touch(bar, MotionEvent.ACTION_UP, bar.getWidth(), 10);
        assertTrue(Host.idleUntil(() -> activity.sbThreshold.isEnabled(), 3000));
    }


    private void click(String idName) {
        // The id is looked up by resource name, so the assertion names a missing view; each click
        // is followed by 200 ms of idle time.
        View view = activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
        assertNotNull(idName, view);
        view.performClick();
        Host.idle(200);
    }

    private int px(int x, int y) {
        // Reads the working bitmap the activity shows, restore tint included, not the handed-back
        // result.
        return activity.editBitmap.getPixel(x, y);
    }

    private int alpha(int x, int y) {
        return Color.alpha(px(x, y));
    }
}
