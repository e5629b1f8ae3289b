/*
 * Keeps four on/off flags in one private preferences file, with one key per hint dialog. Each
 * getter reads its key with true as the default, so a dialog counts as due until its setter stores
 * false. Setters write with apply, which updates the in-memory value at once and saves it to disk
 * in the background.
 */
package com.sydero.ps.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether each of the beauty editor's four hint dialogs (face, eye, nose, sticker) is still to be
 * shown: true until its OK button turns it off, kept in SharedPreferences.
 */
public class PopupPrefs {

    /**
     * All four keys live in this file; renaming the file or a key makes that dialog count as due
     * again.
     */
    private static final String PREFS_NAME = "popup_prefs";
    private static final String KEY_FACE = "show_face_dialog";
    private static final String KEY_EYE = "show_eye_dialog";
    private static final String KEY_NOSE = "show_nose_dialog";
    private static final String KEY_STICKER = "show_sticker_dialog";

    public static boolean shouldShowFaceDialog(Context context) {
        return prefs(context).getBoolean(KEY_FACE, true);
    }

    public static void setShowFaceDialog(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_FACE, show).apply();
    }

    public static boolean shouldShowEyeDialog(Context context) {
        return prefs(context).getBoolean(KEY_EYE, true);
    }

    public static void setShowEyeDialog(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_EYE, show).apply();
    }

    public static boolean shouldShowNoseDialog(Context context) {
        return prefs(context).getBoolean(KEY_NOSE, true);
    }

    public static void setShowNoseDialog(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_NOSE, show).apply();
    }

    public static boolean shouldShowStickerDialog(Context context) {
        return prefs(context).getBoolean(KEY_STICKER, true);
    }

    public static void setShowStickerDialog(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_STICKER, show).apply();
    }

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file to this app. The framework hands back the same instance for
        // the same name, so a value written with apply is seen by the next read right away.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
