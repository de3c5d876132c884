// Stand-in for the native courseware lock library (com.arivoc.jni): always refuses.
package com.arivoc.jni;

import com.arivoc.jni.model.LockInfo;

public class QRLC {

    /**
     * 0 would mean the lock of the courseware package was read into lockInfo. The native library is not
     * available, so this always refuses: it returns -1 and leaves lockInfo untouched.
     */
    public int getCoursewareLockInfoGetV002Lock(String packagePath, LockInfo lockInfo) {
        return -1;
    }
}
