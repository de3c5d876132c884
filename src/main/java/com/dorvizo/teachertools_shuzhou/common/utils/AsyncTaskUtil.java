package com.dorvizo.teachertools_shuzhou.common.utils;

import android.os.AsyncTask;

public class AsyncTaskUtil {

    /**
     * @return true when there is no task or it has finished, i.e. a new one may be started
     */
    public static boolean isAsyncTaskFinished(AsyncTask<?, ?, ?> task) {
        return task == null || task.getStatus() == AsyncTask.Status.FINISHED;
    }

    public static boolean isAsyncTaskRunning(AsyncTask<?, ?, ?> task) {
        return task != null && task.getStatus() == AsyncTask.Status.RUNNING;
    }
}
