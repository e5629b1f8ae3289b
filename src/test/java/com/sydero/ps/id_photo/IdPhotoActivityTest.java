/*
 * Exercises IdPhotoActivity under Robolectric on a fixed 360x640 dp mdpi screen, with
 * content.base.url pointing at a ContentServer started for each test, so categories, sizes,
 * colours and clothes templates load from it. start writes a 200x300 cut-out whose middle column
 * is BODY and whose remainder is transparent, opens the screen on it, and waits until the first
 * category's four sizes are shown. done taps confirm and decodes the PNG named in the result;
 * counting BODY pixels then shows whether the cut-out was drawn. Every test must assign
 * controller, because tearDown destroys it.
 */
package com.sydero.ps.id_photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sydero.ps.ChannelPlugin;
import com.sydero.ps.R;
import com.sydero.ps.host.Host;

import contentserver.ContentServer;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class IdPhotoActivityTest {

    /** The cut-out's body; the rest of the cut-out is transparent. */
    private static final int BODY = Color.GREEN;

    /**
     * Assigned by start, or directly by a test that builds its own screen. tearDown dereferences
     * it, so every test must set it.
     */
    private ActivityController<IdPhotoActivity> controller;

    /** Opens the screen on a 200x300 cut-out as the refinement hands it on, once the server's lists are shown. */
    private IdPhotoActivity start() throws Exception {
        // Set before the activity is built, so that the screen's list requests go to the server
        // just started.
        System.setProperty("content.base.url", ContentServer.start());
        Bitmap cutout = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(BODY);
        // The body is the rectangle from x 50 to x 150 over the full height, which is 100 x 300 =
        // 30000 BODY pixels in the source.
        new Canvas(cutout).drawRect(50, 0, 150, 300, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cutout.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cutout.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        controller = Robolectric.buildActivity(IdPhotoActivity.class,
                new Intent().putExtra("image_path", file.getPath()).putExtra("id_photo", true)).setup();
        IdPhotoActivity activity = controller.get();
        // the sizes of the first category (常用尺寸: 一寸 295x413 first) come after the category list
        RecyclerView sizes = activity.findViewById(R.id.recyclerViewSize);
        // Seeing four size rows proves that both the category list and the first category's sizes
        // have arrived.
        assertTrue(Host.idleUntil(() -> sizes.getChildCount() == 4, 10000));
        return activity;
    }

    @After
    public void tearDown() {
        // the screen leaves the event bus only when destroyed
        controller.pause().stop().destroy();
    }

    private static void tap(String list, int position) {
        RecyclerView view = Host.find(list);
        // Only a row that is laid out has a view holder, so position must be one that is on
        // screen.
        view.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The idle lets the click's layout changes settle before the next assertion reads sizes or
        // children.
        Host.idle(200);
    }

    private static Bitmap draw(View view) {
        // Renders the view at its laid-out size, so the view must already be measured; a width or
        // height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Counts exact ARGB matches only, so blended or edge pixels near the colour are not counted.
     */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                n += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    private static Bitmap done(IdPhotoActivity activity) {
        Host.click("confirm");
        // Waits up to ten seconds because the picture is written before the screen finishes.
        // Result 1 with a filepath extra is what callers rely on.
        assertTrue(Host.idleUntil(activity::isFinishing, 10000));
        assertEquals(1, shadowOf(activity).getResultCode());
        return BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("filepath"));
    }

    @Test
    public void colourSizeAndClothesFromTheServerAreSavedAtTheChosenSize() throws Exception {
        IdPhotoActivity activity = start();
        View canvas = activity.findViewById(R.id.rl_Bg);
        // Second colour entry; the saved corner pixel is later expected to be red.
        tap("recyclerViewColor", 1);
        // another category rebuilds the sizes (签证照: 600x600, 413x531) and fits the canvas to its first
        tap("recyclerView", 1);
        // The second category brings two sizes. The canvas fits the first of them, 600x600, so its
        // width equals its height.
        assertEquals(2, ((RecyclerView) Host.find("recyclerViewSize")).getAdapter().getItemCount());
        assertEquals(canvas.getWidth(), canvas.getHeight());
        tap("recyclerViewSize", 1);
        // Choosing the second size, 413x531, gives the canvas that aspect: 413 / 531 ≈ 0.778.
        assertEquals(413f / 531, canvas.getWidth() / (float) canvas.getHeight(), 0.01);

        // the clothes popup lists the server's two templates; its first picture is clothes_suit.png
        Host.click("img_clothes");
        assertTrue(Host.idleUntil(() -> ((RecyclerView) Host.find("recyclerView")).getChildCount() == 2, 5000));
        View picture = ((RecyclerView) Host.find("recyclerView")).getChildAt(0).findViewById(R.id.img);
        ((View) picture.getParent()).performClick();
        ViewGroup stickers = activity.findViewById(R.id.rl_sticker);
        // The chosen clothes arrive as one sticker view. Loading the picture takes a while, hence
        // the wait.
        assertTrue(Host.idleUntil(() -> stickers.getChildCount() == 1, 10000));
        Host.click("img_close");
        Host.idle(500);

        Bitmap saved = done(activity);
        // The PNG is saved at the chosen size's pixels, not at the canvas's on-screen size.
        assertEquals(413, saved.getWidth());
        assertEquals(531, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(2, 2));
        // the suit spans the width at the bottom; its middle is navy
        assertEquals(0xff1a237e, saved.getPixel(206, 531 - 206));
        // More than 1000 BODY pixels survive scaling and the clothes, so the cut-out is still
        // drawn.
        assertTrue(count(saved, BODY) > 1000);
    }

    @Test
    public void foldRefitsTheCanvasAtTheChosenSizeAndUnfoldFitsItBack() throws Exception {
        IdPhotoActivity activity = start();
        View canvas = activity.findViewById(R.id.rl_Bg);
        // Height with the info panel shown, kept for comparison after folding and unfolding.
        int height = canvas.getHeight();
        Host.click("img_close");
        Host.idle(200);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_info).getVisibility());
        // Folded, the canvas gains the panel's space and keeps the first size's aspect: 295 / 413
        // ≈ 0.714.
        assertTrue(canvas.getHeight() > height);
        assertEquals(295f / 413, canvas.getWidth() / (float) canvas.getHeight(), 0.01);
        Host.click("img_close");
        Host.idle(200);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_info).getVisibility());
        // Unfolding restores the height exactly, not just approximately.
        assertEquals(height, canvas.getHeight());

        // folded again, done still saves at the chosen size
        Host.click("img_close");
        Host.idle(200);
        Bitmap saved = done(activity);
        assertEquals(295, saved.getWidth());
        assertEquals(413, saved.getHeight());
    }

    @Test
    public void bundledStickersReplaceEachOtherHideBordersAndATapOnTheBareBackgroundClears() throws Exception {
        IdPhotoActivity activity = start();
        ViewGroup canvas = activity.findViewById(R.id.rl_Bg);
        ViewGroup stickers = activity.findViewById(R.id.rl_sticker);
        for (String button : new String[] {"img_add_top", "img_add_bottom", "img_add_bg"}) {
            Host.click(button);
            // Each bundled sticker replaces the previous one, so the count stays at 1 after every
            // add.
            assertEquals(1, stickers.getChildCount());
        }
        Host.idle(200);
        // the background sticker (square, #3f51b5 in a transparent surround) sits across the bottom
        int w = canvas.getWidth();
        // The background sticker is a w-by-w square flush with the canvas bottom, so its top edge
        // is at height - w.
        int top = canvas.getHeight() - w;
        Bitmap shown = draw(canvas);
        assertEquals(0xff3f51b5, shown.getPixel(w / 2, top + w / 2));
        // The white pixel on the sticker's top edge is its border; after img_hide the same spot is
        // no longer white.
        assertEquals(Color.WHITE, shown.getPixel(w / 2, top));
        Host.click("img_hide");
        assertNotEquals(Color.WHITE, draw(canvas).getPixel(w / 2, top));

        // a tap beside the photo and the sticker reaches the background, which clears the stickers
        long now = SystemClock.uptimeMillis();
        // The point (2, 2) lies at the canvas's top-left corner, away from both the cut-out and
        // the bottom sticker, so only the background receives the tap.
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 2, 2, 0));
        Host.idle(200);
        assertEquals(0, stickers.getChildCount());
        // After the clear, the cut-out is still drawn on the canvas.
        assertTrue(count(draw(canvas), BODY) > 1000);
    }

    @Test
    public void anUnreadablePictureOpensAnEmptyCanvasAndATabWhoseSizesHaveNotComeStaysUnchosen() throws Exception {
        System.setProperty("content.base.url", ContentServer.start());
        // the host answers every list but the sizes of the categories after the first
        ChannelPlugin.setChannel(new MethodChannel(ChannelPlugin.CHANNEL) {
            @Override
            public void invokeMethod(String method, Object arguments, Result callback) {
                Map<?, ?> params = (Map<?, ?>) ((Map<?, ?>) arguments).get("params");
                // Only requests with no params, or with classid "1", reach the real channel. All
                // others never call back, so the sizes of later categories never arrive.
                if (params == null || "1".equals(params.get("classid"))) {
                    super.invokeMethod(method, arguments, callback);
                }
            }
        });
        controller = Robolectric.buildActivity(IdPhotoActivity.class,
                new Intent().putExtra("image_path", "/no/such/picture.png")).setup();
        IdPhotoActivity activity = controller.get();
        RecyclerView sizes = activity.findViewById(R.id.recyclerViewSize);
        assertTrue(Host.idleUntil(() -> sizes.getChildCount() == 4, 10000));
        tap("recyclerView", 1);
        // The tab's sizes never came, so the list still holds the first category's four and
        // nothing new is chosen.
        assertEquals(4, sizes.getAdapter().getItemCount());

        Bitmap saved = done(activity);
        // Saved at the first size's width of 295, and with no BODY pixels because no cut-out was
        // loaded.
        assertEquals(295, saved.getWidth());
        assertEquals(0, count(saved, BODY));
    }

    @Test
    public void cancelGivesTwo() throws Exception {
        IdPhotoActivity activity = start();
        // accept finishes the screen at once with code 2; no idling is needed.
        Host.click("accept");
        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());
    }
}
