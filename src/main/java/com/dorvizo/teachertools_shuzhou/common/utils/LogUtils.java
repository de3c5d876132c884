/*
 * Thin wrappers over android.util.Log; each message goes through String.valueOf, so a null message
 * is logged as the text "null".
 */
package com.dorvizo.teachertools_shuzhou.common.utils;

import android.util.Log;

public class LogUtils {

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * The tag is the class's simple name, without its package.
     */
    public static void loge(Class<?> cls, String msg) {
        Log.e(cls.getSimpleName(), String.valueOf(msg));
    }
}
