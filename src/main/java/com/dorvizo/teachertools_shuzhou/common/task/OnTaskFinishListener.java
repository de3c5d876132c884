package com.dorvizo.teachertools_shuzhou.common.task;

import com.dorvizo.teachertools_shuzhou.common.data.model.TestVoiceBook;

import java.util.List;

/**
 * Callbacks of the tasks in this package, run on the UI thread. Each caller overrides only the
 * one its task calls.
 */
public abstract class OnTaskFinishListener {

    /**
     * Result of DownLoadFileTask: 21 = file downloaded, 0 = the server had no such file,
     * 20 = network error, 44 = the file could not be written.
     */
    protected void checkDownloadFile(int keyCode) {
    }

    /**
     * Result of PackBooksTask: every book stored in other_teacher.db, in a list the caller may
     * change.
     */
    protected void onPackBooksFinish(List<TestVoiceBook> result) {
    }
}
