/*
 * Mirrors PlayCourseware, but loads the testc_courseware33 library and calls its
 * TestEmbeddedInterface, logging both paths before the call and the result's logstring after it.
 */
package com.zentalia.jni;

import com.dorvizo.teachertools_shuzhou.common.utils.Utils;
import com.zentalia.jni.model.AnaResult;

public class TestCourseware {

    static {
        try {
            System.loadLibrary("testc_courseware33");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AnaResult playCourseware(String teacherPath, String studentPath,
                                    String xmlMetadata, int xmlLength, String teacherStyleDirector) {
        // Stays a fresh default AnaResult when the native call throws, since the assignment then
        // never happens.
        AnaResult anaResult = new AnaResult();
        try {
            Utils.Logs(getClass(), "teacherPath" + teacherPath);
            Utils.Logs(getClass(), "studentPath" + studentPath);

            anaResult = TestEmbeddedInterface(teacherPath, studentPath, xmlMetadata, xmlLength, teacherStyleDirector);
            // Logged only after a successful call, so it reports the engine's logstring field.
            Utils.Logs(getClass(), "识别引擎的返回值  :" + anaResult.logstring );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return anaResult;
    }

    private native AnaResult TestEmbeddedInterface(String teacherPath, String studentPath,
                                                   String xmlMetadata, int xmlLength, String teacherStyleDirector);

}
