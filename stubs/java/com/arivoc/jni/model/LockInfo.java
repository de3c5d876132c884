// Stand-in for the native courseware lock library (com.arivoc.jni): always refuses.
package com.arivoc.jni.model;

/**
 * Filled in by QRLC.getCoursewareLockInfoGetV002Lock. The stand-in never fills it in.
 */
public class LockInfo {

    public String characteristic;
    public String secretCode;
}
