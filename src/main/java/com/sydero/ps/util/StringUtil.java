/*
 * A thin wrapper that treats null and zero-length strings as empty.
 */
package com.sydero.ps.util;

import android.text.TextUtils;

public class StringUtil {
    public static boolean isEmpty(String string) {
        return TextUtils.isEmpty(string);
    }
}
