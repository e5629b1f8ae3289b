/*
 * Shows short toasts near the bottom of the screen, 64dp up. One Toast is reused, so a new message
 * replaces the previous text.
 */
package com.sydero.ps.util;

import android.view.Gravity;
import android.widget.Toast;

import com.sydero.ps.MyApplication;

public class ToastUtil {

    private static Toast toast;

    public static void showToast(String msg) {
        // Without an application context nothing is shown.
        if (MyApplication.getAppContext() == null) {
            return;
        }

        if (toast == null) {
            toast = Toast.makeText(MyApplication.getAppContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.setGravity(Gravity.BOTTOM, 0, ScreenUtils.dpToPx(MyApplication.getAppContext(), 64.0F));
        toast.show();
    }
}
