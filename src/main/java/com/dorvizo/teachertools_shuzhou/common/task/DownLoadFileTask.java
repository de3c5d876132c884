package com.dorvizo.teachertools_shuzhou.common.task;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;

import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.common.utils.CommConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a lesson package from the school server:
 * execute(server lesson id, folder, file name) fetches
 * {@code getSchoolUrl() + "package/" + <server lesson id> + ".zip"} into
 * {@code <folder>/<file name>.tmp} and renames it to {@code <folder>/<file name>.zip} when complete
 * (the package format is described in DatabaseUtil).
 * <p>
 * The handler gets what 23 when the download starts and what 22 (arg1 = bytes done, arg2 = total)
 * while it runs. The listener's checkDownloadFile gets 21 when the file is there, 0 when the
 * server has no such file, 20 on a network error and 44 when the file cannot be written.
 */
public class DownLoadFileTask extends AsyncTask<String, Void, Integer> {

    private Handler mHandler;
    private OnTaskFinishListener mListener;

    /**
     * The context and the database are not needed: the server lesson id names the package.
     */
    public DownLoadFileTask(Handler handler, Context context, OnTaskFinishListener listener,
            SQLiteDatabase db) {
        mHandler = handler;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        mHandler.sendEmptyMessage(CommConstants.START_DOWNLOAD);
    }

    @Override
    protected Integer doInBackground(String... params) {
        String url = TTApplication.getInstance().getSchoolUrl() + "package/" + params[0] + ".zip";
        File dir = new File(params[1]);
        File tmp = new File(dir, params[2] + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return 0;
            }
            int total = conn.getContentLength();
            OutputStream out;
            try {
                dir.mkdirs();
                out = new FileOutputStream(tmp);
            } catch (FileNotFoundException e) {
                return CommConstants.STORAGE_NOT_ENOUGH;
            }
            InputStream in = conn.getInputStream();
            try {
                byte[] buffer = new byte[8192];
                int done = 0;
                int percent = -1;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (isCancelled()) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0 && done * 100L / total != percent) {
                        percent = (int) (done * 100L / total);
                        mHandler.obtainMessage(CommConstants.UPDATE_DOWNLOAD_PROGRESS, done, total).sendToTarget();
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (isCancelled()) {
                tmp.delete();
                return null;
            }
            if (!tmp.renameTo(new File(dir, params[2] + ".zip"))) {
                tmp.delete();
                return CommConstants.STORAGE_NOT_ENOUGH;
            }
            return CommConstants.DOWN_FILE_DONE;
        } catch (IOException e) {
            e.printStackTrace();
            tmp.delete();
            return CommConstants.DOWN_FILE_ERROR;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        mListener.checkDownloadFile(result);
    }
}
