/*
 * Drives JigsawsActivity end to end on a 360 dp wide canvas at mdpi, so dp and px coincide and
 * canvas coordinates are pixels. start points content.base.url at a ContentServer it starts,
 * writes a 100x50 red and green photo, opens the screen on it, and idles a second for the lists;
 * stop destroys the screen after every test. Taps go through Host by view id name, with an
 * optional #index, and gestures are touch events on rl_Bg. Results are read by drawing rl_Bg into
 * a bitmap and sampling pixels, or by decoding the PNG whose path comes back with result code 1.
 */
package com.sydero.ps.jigsaws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.HandlerThread;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sydero.ps.crop.BgCropActivity;
import com.sydero.ps.host.Host;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The editor as the host starts it, on a photo whose left half is red and right half green
 * (360x180 on the 360x360 canvas, rows 90 to 270), with the content-server stand-in for its lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class JigsawsActivityTest {

    /**
     * Colour at the centre of the sticker chosen as img#2 in the sticker popup.
     */
    private static final int BLUE = 0xff1e88e5;
    /**
     * Colour of the background picture chosen as img#1 in the background popup.
     */
    private static final int SAND = 0xffd7b46a;
    /** The server's overlay pictures: warm, cool, grey. */
    private static final List<Integer> OVERLAYS = Arrays.asList(0xffff9800, 0xff00acc1, 0xff9e9e9e);

    private ActivityController<JigsawsActivity> controller;
    private JigsawsActivity activity;

    @Before
    public void start() throws Exception {
        System.setProperty("content.base.url", ContentServer.start());
        controller = Robolectric.buildActivity(JigsawsActivity.class,
                new Intent().putExtra("image_path", picture("photo.png", 100, 50, Color.RED, Color.GREEN))).setup();
        activity = controller.get();
        // the lists arrive from the server
        Host.idle(1000);
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    @Test
    public void aColourOrThePickersColourFillsTheBackground() {
        // The background starts transparent, so (180, 20), above the photo, reads 0.
        assertEquals(0, pixel(180, 20));
        // The fifth palette entry fills only the background; the photo's red half at (90, 180)
        // stays red.
        Host.click("image#4");
        assertEquals(0xfff44336, pixel(180, 20));
        assertEquals(Color.RED, pixel(90, 180));

        // Entry 0 is the picker. A hex value typed into its dialog and confirmed with button1
        // becomes the background.
        Host.click("image#0");
        assertTrue(Host.type("cpv_hex", "ff00ff00"));
        Host.click("button1");
        assertEquals(Color.GREEN, pixel(180, 20));
    }

    @Test
    public void aStickerFromTheServerIsAddedTurnedScaledMovedAndDeleted() {
        open("tv_sticker");
        // the first row holds 9 pictures: a page of 8, then 1
        ViewPager pages = (ViewPager) ((ViewGroup) Host.find("banner#0")).getChildAt(0);
        // Pages hold eight pictures each, so nine pictures split into pages of 8 and 1.
        assertEquals(8, ((RecyclerView) pages.getChildAt(0)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) pages.getChildAt(1)).getAdapter().getItemCount());
        Host.click("img#2");
        Host.click("imgClose");
        // the blue square (88 px in a 140 px box) in the middle of the canvas
        assertTrue(Host.idleUntil(() -> pixel(180, 180) == BLUE, 10000));
        assertEquals(Color.GREEN, pixel(180, 120));

        // the turn handle at the box's bottom right, taken round by 45 degrees: a diamond
        drag(250, 250, 279, 180);
        assertEquals(BLUE, pixel(180, 120));
        // two fingers pinched to half
        touch(MotionEvent.ACTION_DOWN, 160, 180);
        // The second finger lands 40 px from the first. The move brings them to 170 and 190, a 20
        // px spread, which is half the distance, so the sticker halves.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160, 180, 200, 180);
        touch(MotionEvent.ACTION_MOVE, 170, 180, 190, 180);
        touch(MotionEvent.ACTION_UP, 170, 180);
        // Halved, the diamond's top tip is about 31 px above the centre, at row 149: row 140 is
        // outside it and row 160 inside.
        assertEquals(Color.GREEN, pixel(180, 140));
        assertEquals(BLUE, pixel(180, 160));
        // Dragging from the centre moves the sticker 60 px right, so (240, 180) becomes blue and
        // (170, 160) shows the photo's red again.
        drag(180, 180, 240, 180);
        assertEquals(BLUE, pixel(240, 180));
        assertEquals(Color.RED, pixel(170, 160));
        // the delete handle, now at the diamond's left tip
        drag(190, 180, 190, 180);
        assertEquals(0, ((ViewGroup) Host.find("rl_sticker")).getChildCount());
        // With the sticker gone, its former spot shows the photo's green half again.
        assertEquals(Color.GREEN, pixel(240, 180));
    }

    @Test
    public void aServerBackgroundIsCroppedToATypedSizeAndSavedAtIt() {
        open("tv_bg");
        // the sand picture, 640x360: the canvas takes its shape
        Host.click("img#1");
        // The 640x360 picture scaled to the 360 width gives 360 · 360 / 640 = 202.5 rows, so the
        // canvas height becomes 202.
        assertTrue(Host.idleUntil(() -> Host.find("rl_Bg").getHeight() == 202 && pixel(5, 5) == SAND, 10000));

        // closing the popup offers the crop
        Host.click("imgClose");
        // Accepting the offered crop starts BgCropActivity. The test builds that activity itself
        // from the intent the editor started.
        Host.click("positive_button");
        ActivityController<BgCropActivity> crop = Robolectric.buildActivity(BgCropActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        assertTrue(Host.idleUntil(() -> Host.find("img_crop") != null, 10000));
        Host.click("tv_size");
        Host.type("et_width", "300");
        Host.type("et_height", "100");
        Host.click("tv_sure");
        Host.idle(500);
        Host.click("right_layout");
        assertTrue(Host.idleUntil(crop.get()::isFinishing, 10000));
        crop.pause().stop().destroy();
        // The 300x100 crop scaled to the 360 width gives the canvas 360 · 100 / 300 = 120 rows.
        assertTrue(Host.idleUntil(() -> Host.find("rl_Bg").getHeight() == 120, 10000));

        // The output is saved at the cropped 300x100, not at the 360x120 on-screen size.
        Bitmap saved = save();
        assertEquals(300, saved.getWidth());
        assertEquals(100, saved.getHeight());
        assertEquals(SAND, saved.getPixel(5, 5));
    }

    @Test
    public void transparencyContrastAndSaturationChangeThePhotoOnly() {
        Host.click("image#1");
        Host.click("tv_import");
        // contrast +64 with the starting saturation (x1.49)
        seek("sb2", 191);
        assertEquals(Color.rgb(255, 64, 64), pixel(90, 180));
        // saturation x0.5
        seek("sb3", 0);
        // Both halves change alike: the red half's red and the green half's green each drop to
        // about 191, while blue stays at 64.
        assertEquals(191, Color.red(pixel(90, 180)), 1);
        assertEquals(64, Color.blue(pixel(90, 180)));
        assertEquals(191, Color.green(pixel(270, 180)), 1);
        // At 255 the photo no longer shows. Its red half draws the same white as the background,
        // which image#1 set earlier.
        seek("sb1", 255);
        assertEquals(Color.WHITE, pixel(90, 180));
        assertEquals(Color.WHITE, pixel(180, 20));
        // it opens again at the last settings
        Host.click("imgClose");
        Host.click("tv_import");
        // Reopened, the bars show the stored 191, 0 and 255 rather than their start values.
        assertEquals(191, ((SeekBar) Host.find("sb2")).getProgress());
        assertEquals(0, ((SeekBar) Host.find("sb3")).getProgress());
        assertEquals(255, ((SeekBar) Host.find("sb1")).getProgress());
    }

    @Test
    public void paintsInAPresetOrCustomColourAtTheChosenWidthAndErases() {
        Host.click("tvPaint");
        // Until the merge dialog is answered, no palette is shown.
        assertNull(Host.find("rvPalette"));
        Host.click("positive_button");
        // The sixth preset colour draws a stroke along row 40, across the empty area above the
        // photo.
        Host.click("imgLayerItem#5");
        drag(20, 40, 340, 40);
        assertEquals(0xff0000ff, pixel(180, 40));
        // Ten rows below the stroke stays transparent, so the default stroke is thinner than 20
        // px.
        assertEquals(0, pixel(180, 50));

        Host.click("paint_mode");
        // A width of 40 lets the stroke along row 300 reach row 315.
        seek("sbStroke", 40);
        Host.click("btnAdd");
        // btnAdd starts a custom colour. With its green set to 128, the stroke draws (255, 128,
        // 0).
        seek("paint_seekbar_green", 128);
        drag(20, 300, 340, 300);
        assertEquals(Color.rgb(255, 128, 0), pixel(180, 315));

        Host.click("btnEraser");
        // The eraser along column 180 clears only strokes: the blue stroke at (180, 40) goes,
        // while the photo's green at 190 and the stroke 40 px away at 220 stay.
        drag(180, 0, 180, 359);
        assertEquals(0, pixel(180, 40));
        assertEquals(Color.GREEN, pixel(190, 180));
        assertEquals(0xff0000ff, pixel(220, 40));
    }

    @Test
    public void typedTextShowsOnTheCanvas() {
        Host.click("tvText");
        Bitmap before = canvas();
        Host.type("et_text", "Hello");
        Bitmap after = canvas();
        int red = 0;
        // Only the right half is scanned, where the photo is green, so newly red pixels there can
        // only be the text.
        for (int x = 180; x < 360; x++) {
            for (int y = 0; y < 360; y++) {
                red += after.getPixel(x, y) == Color.RED && before.getPixel(x, y) != Color.RED ? 1 : 0;
            }
        }
        // More than 50 changed pixels counts as drawn text.
        assertTrue(red > 50);
    }

    @Test
    public void anOverlayFromTheServerIsBlendedAsChosenUntilClosed() {
        Host.click("image#1");
        Host.click("tv_overlay");
        Host.click("positive_button");
        // Waits for the third picture so the list is fully bound before the first picture is
        // tapped.
        assertTrue(Host.idleUntil(() -> Host.find("img#2") != null, 5000));
        Host.click("img#0");
        // multiplied over white the overlay shows its own colour; over the red half its red
        assertTrue(Host.idleUntil(() -> OVERLAYS.contains(pixel(180, 20)), 10000));
        int overlay = pixel(180, 20);
        // Multiply keeps the overlay's red over pure red and zeroes green and blue, so (90, 180)
        // shows (r, 0, 0).
        assertEquals(Color.rgb(Color.red(overlay), 0, 0), pixel(90, 180));
        // screen
        blend(1);
        // Screen over white stays white. Over red it keeps 255 red and takes the overlay's green
        // and blue.
        assertTrue(Host.idleUntil(() -> pixel(180, 20) == Color.WHITE, 10000));
        assertEquals(Color.rgb(255, Color.green(overlay), Color.blue(overlay)), pixel(90, 180));

        // closed, the session is over: a choice in the next popup draws nothing before a picture
        Host.click("imgClose");
        Host.click("tv_overlay");
        Host.click("positive_button");
        blend(0);
        Host.idle(500);
        assertEquals(Color.WHITE, pixel(180, 20));
    }

    @Test
    public void galleryPicksBecomeTheBackgroundOrTheOverlayByTheirRequest() throws Exception {
        open("tv_bg");
        Host.click("imgPic");
        // The 200x100 blue picture at the 360 width gives 180 rows, and the canvas takes that
        // shape.
        pick(picture("sky.png", 200, 100, Color.BLUE, Color.BLUE));
        assertTrue(Host.idleUntil(() -> Host.find("rl_Bg").getHeight() == 180 && pixel(5, 5) == Color.BLUE, 10000));

        Host.click("tv_overlay");
        Host.click("positive_button");
        Host.click("imgPic");
        pick(picture("yellow.png", 20, 10, Color.YELLOW, Color.YELLOW));
        // Multiplying yellow (255, 255, 0) over blue (0, 0, 255) gives black. Over the photo's red
        // the same yellow leaves red, and the overlay does not change the canvas height.
        assertTrue(Host.idleUntil(() -> pixel(5, 5) == Color.BLACK, 10000));
        assertEquals(Color.RED, pixel(90, 100));
        assertEquals(180, Host.find("rl_Bg").getHeight());
    }

    @Test
    public void mergingKeepsPhotoStickersAndStrokesInTheBackgroundWithoutFrames() {
        open("tv_sticker");
        Host.click("img#2");
        Host.click("imgClose");
        assertTrue(Host.idleUntil(() -> pixel(180, 180) == BLUE, 10000));
        // the photo's delete handle, just above the photo
        assertNotEquals(0, pixel(4, 86));
        ViewGroup stickers = Host.find("rl_sticker");

        // refused, nothing is merged
        Host.click("tvPaint");
        Host.click("negative_button");
        // Refusing the merge keeps the paint tab closed and leaves the sticker in place.
        assertNull(Host.find("rvPalette"));
        assertEquals(1, stickers.getChildCount());

        Host.click("tvPaint");
        Host.click("positive_button");
        assertEquals(0, stickers.getChildCount());
        assertEquals(BLUE, pixel(180, 180));
        assertEquals(Color.RED, pixel(90, 180));
        // Frames and handles are not merged, so the spot above the photo is transparent again.
        assertEquals(0, pixel(4, 86));

        // leaving the paint tab puts the strokes into the background
        Host.click("imgLayerItem#5");
        drag(20, 40, 340, 40);
        Host.click("tvText");
        // Switching to the text tab removes the paint view, while the stroke stays in the
        // background.
        assertNull(Host.find("paint_view"));
        assertEquals(0xff0000ff, pixel(180, 40));
    }

    @Test
    public void withoutTheServerTheListButtonsWaitAndTheRestWorks() {
        // A base URL other than the running server's, set before the second screen is built, so
        // its list requests get no answer.
        System.setProperty("content.base.url", "http://127.0.0.1:9/");
        ActivityController<JigsawsActivity> offline = Robolectric.buildActivity(JigsawsActivity.class, activity.getIntent()).setup();
        Host.idle(1000);
        Host.click("tv_sticker");
        Host.click("tv_bg");
        // Neither button opens a list while no list has arrived.
        assertNull(Host.find("recyclerViewType"));
        Host.click("image#4");
        assertEquals(0xfff44336, pixel(180, 20));
        // This screen is destroyed here because stop only tears down the screen built in start.
        offline.pause().stop().destroy();
    }

    @Test
    public void saveGivesAPngAtTheOutputSizeAndCancelGivesTwoAndClosingEndsItsThreads() throws Exception {
        Bitmap saved = save();
        assertEquals(360, saved.getWidth());
        assertEquals(360, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(90, 180));
        assertEquals(Color.GREEN, saved.getPixel(270, 180));

        // Snapshot of the threads alive before the second screen, so the threads it starts can be
        // told apart.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        ActivityController<JigsawsActivity> other = Robolectric.buildActivity(JigsawsActivity.class, activity.getIntent()).setup();
        List<Thread> started = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && !running.contains(thread)) {
                started.add(thread);
            }
        }
        Host.click("accept");
        assertEquals(2, shadowOf(other.get()).getResultCode());
        assertTrue(other.get().isFinishing());
        other.pause().stop().destroy();
        // the render and image threads end with the screen
        assertEquals(2, started.size());
        for (Thread thread : started) {
            thread.join(5000);
            assertFalse(thread.getName(), thread.isAlive());
        }
    }

    /** Taps save: the screen ends with 1 and the path of the PNG. */
    private Bitmap save() {
        Host.click("confirm");
        assertTrue(Host.idleUntil(activity::isFinishing, 10000));
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(1, shadow.getResultCode());
        return BitmapFactory.decodeFile(shadow.getResultIntent().getStringExtra("filepath"));
    }

    /** The gallery hands back the picture for the pick the screen started. */
    private void pick(String path) {
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The screen must have asked with ACTION_PICK, and the result is delivered for that same
        // request.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Host.pickResult(path));
    }

    /**
     * Sets the bar's progress, which fires its listener, and then idles so the canvas redraws
     * before any sampling.
     */
    private static void seek(String bar, int progress) {
        ((SeekBar) Host.find(bar)).setProgress(progress);
        Host.idle(100);
    }

    /** Taps the overlay popup's blend choice. */
    private static void blend(int position) {
        ((ViewGroup) Host.find("llBlend")).getChildAt(position).performClick();
    }

    /** Opens a popup by its button and waits for its pictures. */
    private static void open(String button) {
        Host.click(button);
        // Without an index, "img" finds any picture in the popup, so this waits for the first one
        // to be bound.
        assertTrue(Host.idleUntil(() -> Host.find("img") != null, 5000));
    }

    private static void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        touch(MotionEvent.ACTION_MOVE, x2, y2);
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    /** One touch event on the canvas with a finger at each (x, y). */
    private static void touch(int action, float... xy) {
        Host.touch(Host.find("rl_Bg"), action, xy);
    }

    /** The canvas (rl_Bg) as it shows. */
    private static Bitmap canvas() {
        View canvas = Host.find("rl_Bg");
        // The bitmap is sized from the canvas's current layout, so any change in canvas height
        // shows up in the next sample.
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int pixel(int x, int y) {
        // Renders the whole canvas on every call; the loop in the text test draws once per state
        // instead.
        return canvas().getPixel(x, y);
    }

    /** A picture file, its left half one colour and its right half another. */
    private static String picture(String name, int width, int height, int left, int right) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The bitmap is filled with the right colour, then the left half is painted over, so x <
        // width / 2 is the left colour.
        bitmap.eraseColor(right);
        Paint paint = new Paint();
        paint.setColor(left);
        new Canvas(bitmap).drawRect(0, 0, width / 2f, height, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
