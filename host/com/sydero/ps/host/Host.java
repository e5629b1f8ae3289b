/*
 * Drives an Android app under Robolectric from outside, as a device and a person would. Every
 * input call (click, gesture, type) first resolves a view through find, which scans the window
 * roots from the top down. Each input call, and back, then runs the main looper once so that
 * posted work lands before the next call. idleUntil is the pacing loop: it starts any service the
 * app asked for, advances the paused main looper by 100 ms, checks the condition and sleeps
 * briefly in real time. screenshot composes every shown window root onto one bitmap. pickResult
 * and Gallery share the static paths list, whose index is the Uri's last segment.
 */
package com.sydero.ps.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric, which stands in for the device and the Flutter app: runs the
 * services the app starts, lets the loopers and background work run, finds views in every window
 * (activities, dialogs, popups) by their resource names, and saves what the screen shows as a PNG.
 * It holds no app logic.
 */
public final class Host {

    /**
     * Only static helpers; never instantiated.
     */
    private Host() {
    }

    /** Runs the main looper and started services until the condition holds or the time is up. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) {
        // The deadline is in real time, while each pass advances the looper's own clock by a fixed
        // 100 ms, so looper time and wall-clock time need not match.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Services are started before idling, so work they post to the main looper runs in the
            // same pass.
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The condition is checked before the deadline, so a zero timeout still gives one full
            // pass, and a condition that holds on the last pass still returns true.
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The real-time sleep gives threads other than the main looper time to run; idling
                // the looper alone does not advance them.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it, then gives up with
                // false.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Lets everything run for the given clock time. */
    public static void idle(long millis) {
        // A condition that never holds keeps idleUntil going until the deadline, about millis of
        // real time; its false result is dropped.
        idleUntil(() -> false, millis);
    }

    /** Android would start the services the app asks for (FileDownloader's among them). */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Drains the queue of startService intents one at a time, so a service that another
        // service's start command starts is picked up in this same loop.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                // The intent must name its component, because the service class is loaded by that
                // name.
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                // Each start builds a fresh service instance, creates it and sends one start
                // command with flags 0 and start id 1; it is not destroyed here.
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                // A started service whose class cannot be loaded stops the run instead of being
                // skipped.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The topmost shown view with that id name (the app's, else the framework's) in any window, or
     * null. "name#n" is the n-th (from 0) shown view with that name in the topmost window holding
     * one, in layout order, e.g. one item of a list.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        // "list_item#2" splits into {"list_item", "2"}; a name without "#" gives one part.
        String[] parts = idName.split("#");
        // getIdentifier gives 0 when the app's package has no id of that name.
        int id = app.getResources().getIdentifier(parts[0], "id", app.getPackageName());
        if (id == 0) {
            // the framework's own, e.g. a dialog's button1
            id = app.getResources().getIdentifier(parts[0], "id", "android");
        }
        // Window roots in the order they were added, so the last one is the topmost.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            find(windows.get(i), id, found);
            if (!found.isEmpty()) {
                // Without an index the last match in layout order is taken. An index past the end
                // gives null and does not fall through to lower windows. With three matches,
                // "name" gives the third, "name#1" the second and "name#5" null.
                int n = parts.length > 1 ? Integer.parseInt(parts[1]) : found.size() - 1;
                return n < found.size() ? (T) found.get(n) : null;
            }
        }
        return null;
    }

    /** Walks the tree itself: BasePopup's window root does not pass findViewById on. */
    private static void find(View view, int id, List<View> found) {
        // A hidden or gone view is skipped together with its whole subtree, so nothing inside an
        // invisible container can be found or tapped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i), id, found);
            }
        }
    }

    /**
     * Taps the view with that id name; false when no such view is shown. The main looper runs
     * once after the tap, as between a person's taps (ButterKnife ignores taps until it has).
     */
    public static boolean click(String idName) {
        View view = find(idName);
        // as a finger would, the tap goes to the view or the nearest clickable one around it
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            // Stops at the window root, whose parent is not a View; if nothing on the way is
            // clickable, the root itself gets performClick.
            view = (View) view.getParent();
        }
        boolean clicked = view != null && view.performClick();
        // Runs even when nothing was tapped, so pending main-looper work still runs after a failed
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        return clicked;
    }

    /** One touch event on the view with a finger at each (x, y) pair, as the screen gets it. */
    public static boolean touch(View view, int action, float... xy) {
        // count is the number of whole pairs: five values give two fingers, and the last value is
        // ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the pair order, so the second pair is pointer 1, the index
            // gesture packs into its POINTER_DOWN and POINTER_UP actions.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        // Down and event times are 0, meta and button state 0, x and y precision 1, and device id,
        // edge flags, source and flags 0.
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        // Dispatched straight to the view rather than through its window, so the coordinates are
        // in the view's own frame and its ancestors never see the event.
        boolean handled = view.dispatchTouchEvent(event);
        // The event came from the shared pool and goes back to it once dispatched.
        event.recycle();
        return handled;
    }

    /**
     * A finger on the view with that id name (found as a tap finds it), at points in the view's
     * own pixels: "x,y" goes down and up there, "x1,y1>x2,y2" goes down at the first point, moves
     * in ten even steps to the second and goes up; "x1,y1,x2,y2>x3,y3,x4,y4" is two fingers, the
     * second going down after the first, both moving together, then up. The main looper runs
     * after, as after a tap. False when no such view is shown.
     */
    public static boolean gesture(String idName, String points) {
        View view = find(idName);
        if (view == null) {
            return false;
        }
        // Points without ">" make a tap: to is the same array as from, and no move events are
        // sent.
        String[] ends = points.split(">");
        float[] from = coordinates(ends[0]);
        // With two fingers both ends need four values, since every value of from is matched
        // against to[i] in the moves.
        float[] to = ends.length > 1 ? coordinates(ends[1]) : from;
        // Pointer index 1 shifted into the action's index bits, so the POINTER_DOWN and POINTER_UP
        // below name the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The first finger always goes down alone, at the first pair only, as a real two-finger
        // touch begins.
        touch(view, MotionEvent.ACTION_DOWN, from[0], from[1]);
        if (from.length > 2) {
            touch(view, MotionEvent.ACTION_POINTER_DOWN | second, from);
        }
        // The moves run only for a drag; a tap skips straight to the up.
        for (int step = 1; ends.length > 1 && step <= 10; step++) {
            float[] at = new float[from.length];
            for (int i = 0; i < at.length; i++) {
                // Each move is step tenths of the way; for "0,0>100,50" the moves land at (10,5),
                // (20,10) up to (100,50), so the last move reaches the end point before the up.
                at[i] = from[i] + (to[i] - from[i]) * step / 10;
            }
            touch(view, MotionEvent.ACTION_MOVE, at);
        }
        if (from.length > 2) {
            // The second finger lifts at its end point while both pointers are still in the event;
            // the first goes up alone after it.
            touch(view, MotionEvent.ACTION_POINTER_UP | second, to);
        }
        touch(view, MotionEvent.ACTION_UP, to[0], to[1]);
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /**
     * Parses comma-separated numbers, trimming spaces: "10, 20" gives {10, 20}. A value that is
     * not a number throws NumberFormatException.
     */
    private static float[] coordinates(String text) {
        String[] parts = text.split(",");
        float[] xy = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            xy[i] = Float.parseFloat(parts[i].trim());
        }
        return xy;
    }

    /**
     * The back key, down and up, to the topmost shown window, as a device gives it: a shown popup
     * or dialog gets it first, else the screen.
     */
    public static void back() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            // A hidden window or one not yet laid out (width 0) is passed over, so the key goes to
            // the topmost window actually shown; if none qualifies, no key is sent.
            if (window.getVisibility() == View.VISIBLE && window.getWidth() > 0) {
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            }
        }
        // Pending main-looper work runs whether or not a window took the key.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types text into the view with that id name, or slides a slider to the number; false when no
     * such view is shown.
     */
    public static boolean type(String idName, String text) {
        View view = find(idName);
        // Checked before the null test because instanceof is false for null. A SeekBar is a
        // ProgressBar too, so a slider takes the text as its progress, and text that is not an
        // integer throws here.
        if (view instanceof ProgressBar) {
            ((ProgressBar) view).setProgress(Integer.parseInt(text));
            return true;
        }
        if (view == null) {
            return false;
        }
        // a person taps into the field first
        view.requestFocus();
        ((TextView) view).setText(text);
        return true;
    }

    /**
     * Draws every window at its place on the screen into a PNG. Nothing draws frames here, so an
     * animation (a popup sliding in) starts at the first drawing: that one is thrown away and the
     * windows are drawn again once the animations have had their time.
     */
    public static File screenshot(File file) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The bitmap is the display's size in pixels, so each window lands at its screen position.
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int[] location = new int[2];
        // Both passes draw on the same canvas. The first starts any animation, and the second
        // comes after one second of looper time; the black fill wipes the first, so only the
        // second pass is saved.
        for (int pass = 0; pass < 2; pass++) {
            if (pass == 1) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            // Also fills any part of the screen that no window covers.
            canvas.drawColor(Color.BLACK);
            // Windows are drawn in the order they were added, so upper ones paint over lower ones.
            for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
                if (window.getVisibility() != View.VISIBLE || window.getWidth() == 0) {
                    continue;
                }
                // Popups and dialogs sit at their own screen offsets; translating the canvas there
                // places each root where a device would show it.
                window.getLocationOnScreen(location);
                clearEndedAnimations(window);
                // save and restore undo the translation, so the next window starts again from the
                // origin.
                canvas.save();
                canvas.translate(location[0], location[1]);
                window.draw(canvas);
                canvas.restore();
            }
        }
        // The file must have a parent directory; it is created if missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Takes off animations that have ended: a view keeping one that fills after (BasePopup's)
     * draws as nothing in a second software drawing, where a device's frames would show it.
     */
    private static void clearEndedAnimations(View view) {
        // Only ended animations are removed; one still running keeps its transformation for this
        // drawing.
        if (view.getAnimation() != null && view.getAnimation().hasEnded()) {
            view.clearAnimation();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clearEndedAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * The gallery's answer to a pick intent: a content Uri of the picture at that path, whose
     * media row gives the path in its DATA column.
     */
    public static Intent pickResult(String path) {
        // Each pick appends its path, so the row number in the Uri is its index: the first pick
        // gets media/0, the second media/1.
        Gallery.paths.add(path);
        // Registers Gallery under the MediaStore authority on every call, so queries on that
        // authority reach it; because the list is static, each instance sees every path.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        return new Intent().setData(Uri.parse("content://" + MediaStore.AUTHORITY + "/external/images/media/" + (Gallery.paths.size() - 1)));
    }

    /** The media rows of the pictures handed back, one per pick, the row number in the Uri. */
    public static class Gallery extends ContentProvider {
        /**
         * Shared by pickResult and every Gallery instance, and never cleared, so each row number
         * handed out stays valid for the whole run.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Without a projection only the DATA column comes back.
            String[] columns = projection != null ? projection : new String[] {MediaStore.Images.Media.DATA};
            MatrixCursor cursor = new MatrixCursor(columns);
            // The Uri's last segment indexes paths; a segment that is not a number, or one out of
            // range, throws instead of giving an empty cursor.
            String path = paths.get(Integer.parseInt(uri.getLastPathSegment()));
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // Only DATA gets the path; every other requested column is null.
                row[i] = columns[i].equals(MediaStore.Images.Media.DATA) ? path : null;
            }
            // Always exactly one row.
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports PNG, whatever the file at the path is.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are refused: insert gives no Uri, and delete and update change no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
