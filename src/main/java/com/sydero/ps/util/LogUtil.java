/*
 * Writes error logs tagged with the calling class, method and line, read from the current thread's
 * stack. An optional prefix can be added, and a static flag turns logging off.
 */
package com.sydero.ps.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 常用Log输出封装
 */
public class LogUtil {

    public static String tagPrefix = "";

    public static boolean enabled = true;

    public static void logError(String message) {
        if (enabled) {
            String tag = buildLogTag();
            Log.e(tag, message);
        }
    }

    private static String buildLogTag() {
        String tag;
        // Index 4 skips the stack walk itself, buildLogTag and logError to reach logError's
        // caller, so this only holds when entered through logError.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        String traceClassName = caller.getClassName();
        // Keeps only the simple class name, giving tags like Foo.bar(L:n).
        tag = String.format("%s.%s(L:%d)", traceClassName.substring(traceClassName.lastIndexOf(".") + 1),
                caller.getMethodName(), caller.getLineNumber());


        if (!TextUtils.isEmpty(tagPrefix)) {
            return tagPrefix + ":" + tag;
        } else {
            return tag;
        }
    }
}
