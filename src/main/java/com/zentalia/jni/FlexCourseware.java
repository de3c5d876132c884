/*
 * Wraps the native MakeGrammar call from the play_flex library, logging its result code and
 * returning it, or -50 if the call throws an Exception.
 */
package com.zentalia.jni;

import com.dorvizo.teachertools_shuzhou.common.utils.Utils;

public class FlexCourseware {

    static {
        try {
            System.loadLibrary("play_flex");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int playCoursewareFlex(String modelpath, String grammar,
                                  String GOutput, int para, String Lang) {

        // Default returned when MakeGrammar throws; the caught exception is only printed.
        int jiequ = -50;
        try {
           jiequ = MakeGrammar(modelpath, grammar, GOutput, para, Lang);

            Utils.Logs(getClass(),"返回值resultCode："+jiequ);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jiequ;
    }

    private native int MakeGrammar(String modelpath, String grammar,
                                   String GOutput, int para, String Lang);

}
