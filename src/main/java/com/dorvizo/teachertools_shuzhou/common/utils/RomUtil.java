/*
 * Compares Build.MANUFACTURER, ignoring case, with one fixed maker name per method; no other
 * system property is read.
 */
package com.dorvizo.teachertools_shuzhou.common.utils;

import android.os.Build;

/**
 * Tells the phone maker's system apart.
 */
public class RomUtil {

    public static boolean isOppo() {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isEmui() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
