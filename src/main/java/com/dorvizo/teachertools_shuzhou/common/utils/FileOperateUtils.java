package com.dorvizo.teachertools_shuzhou.common.utils;

public class FileOperateUtils {

    /**
     * True when the external storage, where lesson packages are kept, is mounted.
     */
    public static boolean hasSdcard() {
        return CommonUtil.openSDCard();
    }
}
