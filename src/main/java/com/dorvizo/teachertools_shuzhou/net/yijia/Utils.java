/*
 * Declares an empty public class with no fields or methods.
 */
package com.dorvizo.teachertools_shuzhou.net.yijia;

public class Utils {
}
