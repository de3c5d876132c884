package com.dorvizo.teachertools_shuzhou.common.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.dorvizo.teachertools_shuzhou.common.data.model.voice.VoiceItem;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Downloads the sentence voices of a student into that student's folder and tells the player
 * through broadcasts: "notify_voice_done" (int extra "voice_index" = the sentence's index),
 * "notify_voice_fail" and "notify_voice_cancel" (the progress dialog was cancelled).
 */
public class VoiceDownloader {

	private static final String VOICE_DIR = CommonUtil.BASE_PATH + "/arivoc/dorvizo/voice";
	private static final String ASSET_PREFIX = "file:///android_asset/";
	private static final String BLANK_VOICE = "blank.wav";

	private Context mContext;
	private HttpUtils mHttpUtils = new HttpUtils();
	/** Downloads running now, by url. */
	private HashMap<String, HttpHandler<File>> mDownloads = new HashMap<String, HttpHandler<File>>();
	private boolean mShowProgress;
	private ProgressDialog mProgressDialog;
	private String mCurrentUrl;
	private int mCurrentProgress;

	/**
	 * Also copies the silent filler voice out of the assets, so that getVoicePath for
	 * "file:///android_asset/blank.wav" names a file that can be played.
	 */
	public VoiceDownloader(Context context) {
		mContext = context;
		File blank = new File(getVoicePath(null, ASSET_PREFIX + BLANK_VOICE));
		if (!blank.exists()) {
			try {
				blank.getParentFile().mkdirs();
				InputStream in = context.getAssets().open(BLANK_VOICE);
				OutputStream out = new FileOutputStream(blank);
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Local file of a voice: the student's folder plus a name made from the url. Asset urls map to
	 * the copy made by the constructor.
	 */
	public static String getVoicePath(String uid, String url) {
		if (url.startsWith(ASSET_PREFIX)) {
			return VOICE_DIR + File.separator + url.substring(ASSET_PREFIX.length());
		}
		return VOICE_DIR + File.separator + uid + File.separator + getFileName(url);
	}

	/**
	 * The last part of the url, after the url's hash so that equal names of different urls do not
	 * meet in one folder.
	 */
	public static String getFileName(String url) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		return Integer.toHexString(url.hashCode()) + "_" + name;
	}

	public void setShowProgress(boolean showProgress) {
		mShowProgress = showProgress;
	}

	public boolean isDownloading() {
		return !mDownloads.isEmpty();
	}

	public int getCurrentProgress() {
		return mCurrentProgress;
	}

	/**
	 * A voice already on disk is reported done at once; a voice already downloading is not started
	 * again. autoResume goes on from a partial file of an earlier try. The progress dialog shows
	 * when setShowProgress(true) was called before.
	 */
	public void start(final VoiceItem item, String uid, boolean isOffLineMode, boolean autoResume) {
		if (item == null) {
			return;
		}
		final String url = item.getUrl();
		final File voice = new File(getVoicePath(uid, url));
		if (voice.exists()) {
			sendBroadcast(new Intent("notify_voice_done").putExtra("voice_index", item.getIndex()));
			return;
		}
		if (!mDownloads.containsKey(url)) {
			mCurrentProgress = 0;
			mDownloads.put(url, download(item, voice, autoResume));
		}
		mCurrentUrl = url;
		if (mShowProgress) {
			showProgress(mCurrentProgress);
		}
	}

	private HttpHandler<File> download(final VoiceItem item, final File voice, boolean autoResume) {
		final String url = item.getUrl();
		return mHttpUtils.download(url, voice.getPath() + ".tmp", autoResume, false,
				new RequestCallBack<File>() {

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						if (url.equals(mCurrentUrl) && total > 0) {
							mCurrentProgress = (int) (current * 100 / total);
							if (mProgressDialog != null) {
								mProgressDialog.setProgress(mCurrentProgress);
							}
						}
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						finished(url);
						if (responseInfo.result.renameTo(voice)) {
							sendBroadcast(new Intent("notify_voice_done").putExtra("voice_index", item.getIndex()));
						} else {
							sendBroadcast(new Intent("notify_voice_fail"));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						finished(url);
						sendBroadcast(new Intent("notify_voice_fail"));
					}

					@Override
					public void onCancelled() {
						finished(url);
						sendBroadcast(new Intent("notify_voice_cancel"));
					}
				});
	}

	/**
	 * Shows the download dialog at progress percent; cancelling it stops the download shown.
	 */
	public void showProgress(int progress) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setMax(100);
			mProgressDialog.setMessage("音频下载中,请稍候...");
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mProgressDialog = null;
					HttpHandler<File> handler = mDownloads.get(mCurrentUrl);
					if (handler != null) {
						handler.cancel();
					}
				}
			});
		}
		mProgressDialog.setProgress(progress);
		mProgressDialog.show();
	}

	private void finished(String url) {
		mDownloads.remove(url);
		if ((url.equals(mCurrentUrl) || mDownloads.isEmpty()) && mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	private void sendBroadcast(Intent intent) {
		mContext.sendBroadcast(intent);
	}
}
