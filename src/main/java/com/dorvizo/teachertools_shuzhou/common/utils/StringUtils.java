package com.dorvizo.teachertools_shuzhou.common.utils;

import java.util.Iterator;

public class StringUtils {

    /**
     * Joins the elements with the separator between them.
     */
    public static String join(Iterator<?> it, String separator) {
        StringBuilder sb = new StringBuilder();
        while (it.hasNext()) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    /**
     * @return the number in str, or 0 when str is not a number
     */
    public static double toDouble(String str) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
