/*
 * Loads the play_courseware150910 native library once, when the class loads. It forwards the
 * teacher and student paths, the XML metadata with its length and a style director string to the
 * library's DiagnoseEmbeddedInterface call, then logs the returned wordSize.
 */
package com.zentalia.jni;

import com.dorvizo.teachertools_shuzhou.common.utils.Utils;
import com.zentalia.jni.model.AnaResult;

public class PlayCourseware {
    static {
        try {
            System.loadLibrary("play_courseware150910");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AnaResult playCourseware(String teacherPath, String studentPath,
                                    String xmlMetadata, int xmlLength, String teacherStyleDirector) {
        // The student path is printed to standard output before the call.
        System.out.println("studentPath>>" + studentPath);
        // Fallback result, returned unchanged if the native call throws before its assignment.
        AnaResult anaResult = new AnaResult();
        try {
            anaResult = DiagnoseEmbeddedInterface(teacherPath, studentPath, xmlMetadata, xmlLength, teacherStyleDirector);
            Utils.Logs(getClass(), "识别引擎返回的结果" + (int) anaResult.wordSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return anaResult;
    }

    private native AnaResult DiagnoseEmbeddedInterface(String teacherPath, String studentPath,
                                                       String xmlMetadata, int xmlLength, String teacherStyleDirector);

}
