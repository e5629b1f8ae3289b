/*
 * Builds Robolectric host activities and drains the main looper so tests can lay out lists and
 * popups. list creates a fresh activity, sets a vertical RecyclerView with the given adapter as
 * its content, and idles once so the rows are bound before the caller reads its children.
 */
package com.sydero.ps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

/**
 * Test helper: a host activity for popups and lists.
 */
public class PopupTesting {

    /**
     * Every call builds, creates, starts and resumes a new plain Activity, so nothing is shared
     * between calls.
     */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static void idle() {
        // Runs every task queued on the main looper, including pending layout passes and posted
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A list laid out on a fresh host activity. */
    public static RecyclerView list(RecyclerView.Adapter<?> adapter) {
        Activity activity = host();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Without this idle the list would not have laid out its rows yet, and getChildAt would
        // find no children.
        idle();
        return list;
    }
}
