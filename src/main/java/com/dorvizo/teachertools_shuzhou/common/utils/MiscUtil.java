/*
 * Small UI and device helpers: toasts of short or given length, network and SD card checks passed
 * on to CommonUtil, and closing the soft keyboard.
 */
package com.dorvizo.teachertools_shuzhou.common.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class MiscUtil {

    public static String getTag(Class<?> cls) {
        return cls.getSimpleName();
    }

    public static void toastShortShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastShortShow(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * duration goes straight to Toast.makeText, so it should be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static void toastShow(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    /**
     * @return false when there is no network connection
     */
    public static boolean isNetworkEnable(Context context) {
        // Only a state of 0 counts as offline; any other value from getNetWorkState counts as
        // connected.
        return CommonUtil.getNetWorkState(context) != 0;
    }

    public static boolean isSDCardAvailable() {
        return CommonUtil.openSDCard();
    }

    public static void hideInputMethdView(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is closed for the window that view belongs to, with no flags.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
