/*
 * Checks a server for a newer APK and takes the user from an update prompt through a foreground
 * download to installation. update() starts a CheckUpdateTask, which fetches and parses the
 * version JSON in the background. Back on the main thread, the task compares it with the installed
 * versionCode, shows a prompt and sets the shared fileName and apkUrlString. startDownApp()
 * downloads to UPDATE_EXTENDS/fileName, and ForegroundDownAppRequestCallBack shows progress and,
 * if the file is complete, launches the intent from getInstallIntent(). A single shared instance
 * keeps these fields and the isAPKDownloading flag between the calls.
 */
package com.dorvizo.teachertools_shuzhou.common.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseActivity;
import com.dorvizo.teachertools_shuzhou.common.Constant;
import com.dorvizo.teachertools_shuzhou.common.http.HttpRequestManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Calendar;

public class APPUpdater implements Constant {

	private final static String TAG = "APPUpdater";

	private final static int NOTI_DOWNLOAD = 101;

	private final static int NOTI_COMPLETE = 102;

	/**
	 * Set by onPostExecute to "version" plus the server version, so version 25 gives
	 * "version25.apk". The download target and the install intent both build their path from it,
	 * so it must be set before startDownApp runs.
	 */
	private String fileName = null;

	public String apkUrlString = null;

	/**
	 * While set, update() refuses to start another check and only shows a toast.
	 */
	private boolean isAPKDownloading;// APK是否正在下载中
	/**
	 * The task reads this in onPreExecute and onPostExecute, so the value from the most recent
	 * update() call decides whether toasts appear.
	 */
	private boolean isManual;//是否手动更新

	private static APPUpdater instance;
	private CheckUpdateTask mCheckUpdateTask;

	/**
	 * 
	 * 获取应用程序更新对象
	 * 
	 */
	private APPUpdater() {
	}

	/**
	 * Lazily creates the one updater, so every caller shares the same download flag, file name and
	 * check task.
	 */
	public static APPUpdater getInstance() {
		if (instance == null) {
			instance = new APPUpdater();
		}
		return instance;
	}

	public boolean isAPKDownloading() {
		return isAPKDownloading;
	}

	@SuppressWarnings("deprecation")
	public void update(Context context, boolean isManual) {
		// Stored before the guards, so a check that is already running reports its outcome
		// according to this latest call.
		this.isManual = isManual;
		if (!isAPKDownloading) {// 下载结束之前，并不能进行下一次下载
			final int localVersion = getApplicationVersionCode();
			// Only one check task is kept. A new one starts once the previous one is finished;
			// while one is running, the user only gets a toast.
			if (AsyncTaskUtil.isAsyncTaskFinished(mCheckUpdateTask)) {
				mCheckUpdateTask = new CheckUpdateTask(context, localVersion);
				mCheckUpdateTask.execute();
			} else if (AsyncTaskUtil.isAsyncTaskRunning(mCheckUpdateTask)) {
				MiscUtil.toastShortShow(context, "正在检查更新...");
			}
		} else {
			MiscUtil.toastShortShow(context, "正在下载更新文件中...");
		}
	}

	/**
	 * Reads the versionCode of this package. If the lookup throws it returns 0, which makes any
	 * positive server version count as newer.
	 */
	public static int getApplicationVersionCode() {
		int code = 0;
		try {
			TTApplication context = TTApplication.getInstance();
			code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("application_versionCode", code + "");
		return code;
	}

	public static String getApplicationVersionName(Context context) {
		// Returned unchanged if the package lookup throws.
		String code = "1.0.0";

		try {
			code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("application_versionName", code + "");
		return code;
	}

	public void startDownApp(Context context, String url) {
		// Set before the request starts, so update() is blocked for the whole download; only
		// onSuccess and onFailure clear it.
		isAPKDownloading = true;
		HttpUtils downAppXUtils = new HttpUtils();
		downAppXUtils.configRequestRetryCount(1);

		RequestCallBack dwonRequestCallBack = new ForegroundDownAppRequestCallBack(context);

		// Writes to the path built from fileName, which comes from the last prompt shown by
		// onPostExecute.
		downAppXUtils.download(url, UPDATE_EXTENDS + "/" + fileName, dwonRequestCallBack);

	}

	/**
	 * The server's update description, filled by Gson from the check response; the field names are
	 * the JSON keys it reads.
	 */
	class UpdateResult {
		/**
		 * 更新状态，为1时才提示更新
		 */
		private int status;

		/**
		 * 是否允许当前的版本，为0时“取消”只关闭对话框，否则“取消”会发送关闭应用的广播
		 */
		private int curAllows;
		/**
		 * 最新版本号
		 */
		private int maxVersion;
		/**
		 * 最新版升级包下载地址
		 */
		private String maxUrl;
		/**
		 * 对最新版操作提示标题
		 */
		private String maxTitle;

		/**
		 * 更新提示内容
		 */
		private String maxContent;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getCurAllows() {
			return curAllows;
		}

		public void setCurAllows(int curAllows) {
			this.curAllows = curAllows;
		}

		public int getMaxVersion() {
			return maxVersion;
		}

		public void setMaxVersion(int maxVersion) {
			this.maxVersion = maxVersion;
		}

		public String getMaxUrl() {
			return maxUrl;
		}

		public void setMaxUrl(String maxUrl) {
			this.maxUrl = maxUrl;
		}

		public String getMaxTitle() {
			return maxTitle;
		}

		public void setMaxTitle(String maxTitle) {
			this.maxTitle = maxTitle;
		}

		public String getMaxContent() {
			return maxContent;
		}

		public void setMaxContent(String maxContent) {
			this.maxContent = maxContent;
		}
	}

	/**
	 * Runs the version check: the network call in the background and the prompt on the main
	 * thread. localVersion is fixed when update() creates the task.
	 */
	class CheckUpdateTask extends AsyncTask<Integer, Void, UpdateResult> {
		private Context context;
		private int localVersion;

		public CheckUpdateTask(Context context, int localVersion) {
			this.context = context;
			this.localVersion = localVersion;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 手动检查时提示用户正在检查更新
			if (isManual) {
				MiscUtil.toastShortShow(context, "正在检查更新...");
			}
		}

		@Override
		protected UpdateResult doInBackground(Integer... params) {
			// Stays null when the response is empty or when the request or parsing throws.
			// onPostExecute then returns without any message, even for a manual check.
			UpdateResult netWorkVersion = null;
			try {
				String jsonStr = HttpRequestManager.getInstance().checkAppUpdate();
				if (!TextUtils.isEmpty(jsonStr)) {
					netWorkVersion = TTApplication.getInstance().getGson().fromJson(jsonStr, UpdateResult.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return netWorkVersion;
		}

		@Override
		protected void onPostExecute(UpdateResult netWorkVersion) {
			super.onPostExecute(netWorkVersion);
			try {
			// This early return still runs the finally block below, so the week is recorded even
			// when no result arrived.
			if (null == netWorkVersion || isCancelled() || null == context) {
				return;
			}
				int serverVersion = netWorkVersion.getMaxVersion();
				Log.w("ServerVersion:", serverVersion + "");
				Log.w("LocalVersion:", localVersion + "");
				// Example: status 1, maxVersion 12 and local 11 show the prompt. Local 12, or any
				// status other than 1, falls through to the up-to-date branch.
				if (netWorkVersion.getStatus() == 1 && serverVersion > localVersion) {
					fileName = "version" + serverVersion + ".apk";
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(netWorkVersion.getMaxTitle());
					builder.setMessage(netWorkVersion.getMaxContent());
					builder.setCancelable(false);
					apkUrlString = netWorkVersion.getMaxUrl().trim();
					// The positive button is labelled cancel and the negative one update. With
					// curAllows 0, cancel only closes the prompt; otherwise it also sends the
					// close_app broadcast.
					if (netWorkVersion.curAllows == 0) {// 当前不允许
						builder.setPositiveButton("取消", null);
					} else {
						builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intent = new Intent("close_app");
								context.sendBroadcast(intent);
							}
						});
					}
					builder.setNegativeButton("更新", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Network state 0 shows a toast, 1 goes through the mobile-data
							// warning, and 2 goes straight to the storage permission request with
							// code 289; any other value does nothing. The cast requires the
							// prompt's context to be a BaseActivity.
							switch (CommonUtil.getNetWorkState(context)) {
							case 0:
								// 没有网络的时候
								MiscUtil.toastShortShow(context, context.getString(R.string.error_network_tishi1));// 请查看网路;
								break;
							case 1:
								// 移动网络时
								dialog.dismiss();
								showMobileDataDialog(apkUrlString, netWorkVersion.curAllows);
								break;
							case 2:
								dialog.dismiss();
								//动态权限申请
								((BaseActivity) context).requestPermission(((BaseActivity) context), Manifest.permission.WRITE_EXTERNAL_STORAGE, 289);
								break;
							}
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
					Commutil.setDialogButtonCenter(dialog);
				} else {
					if (isManual) {//手动点击检查更新，提示已经是最新版本
						Log.w(TAG, "手动更新 提示已经是最新版本");
						MiscUtil.toastShortShow(context, "已经是最新版本");
					} else {//自动检查更新，不提示
						Log.w(TAG, "自动检测更新 不提示已经是最新版本");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				// Saves the current week of the year under week_of_year after every check that
				// reaches this point, whether it showed a prompt, found nothing or threw.
				TTApplication.getInstance().setAppInfo("week_of_year", Calendar.getInstance().get(Calendar.WEEK_OF_YEAR));
			}
		}

		/**
		 * Asks before downloading over mobile data. Cancel with a non-zero curAllows ends the
		 * process with System.exit; continue asks for the same storage permission as the Wi-Fi
		 * path.
		 */
		private void showMobileDataDialog(final String url, final int curAllows) {
			AlertDialog.Builder mobileDataBuilder = new AlertDialog.Builder(context);
			mobileDataBuilder.setTitle("流量提醒");
			mobileDataBuilder.setMessage(R.string.moblieData_network_tishi);
			mobileDataBuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// 当前版本允许继续使用时只关闭对话框
					if (curAllows != 0) {
						System.exit(0);
					}
				}
			});

			mobileDataBuilder.setNegativeButton("继续下载", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					((BaseActivity) context).requestPermission(((BaseActivity) context), Manifest.permission.WRITE_EXTERNAL_STORAGE, 289);
				}
			});

			// 显示对话框
			AlertDialog dialog = mobileDataBuilder.create();
			dialog.show();
			Commutil.setDialogButtonCenter(dialog);
		}
	}

	/**
	 * Builds a view intent for the APK at the same path startDownApp writes to. From Android 7.0 a
	 * FileProvider content URI with a read grant is used, because file URIs cannot be passed to
	 * other apps there, and the authority must match the app's declared provider. setFlags
	 * replaces rather than adds, so each branch carries only its own flag.
	 */
	private Intent getInstallIntent(Context context) {
		File file = new File(UPDATE_EXTENDS + "/" + fileName);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //7.0安装新的安装方法
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri contentUri = FileProvider.getUriForFile(context, "com.dorvizo.teachertools_shuzhou.provider", file);
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		}else{
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/**
	 * 
	 * 前台下载
	 * 
	 */
	class ForegroundDownAppRequestCallBack extends RequestCallBack {

		/**
		 * The callback owns the progress dialog built in onStart. fileTotal holds the last total
		 * reported by onLoading and is the size that onSuccess checks against.
		 */
		private Context context;
		private long fileTotal;
		private ProgressBar progressBar;
		private TextView progressText;
		private Dialog updateDialog;

		ForegroundDownAppRequestCallBack(Context context) {
			this.context = context;
		}

		// 进入线程
		@Override
		public void onStart() {
			super.onStart();
			// Not cancelable by back or outside touch; only onSuccess and onFailure dismiss it.
			updateDialog = new Dialog(context, R.style.dialog);
			updateDialog.setContentView(R.layout.app_update_dialog);
			updateDialog.setCancelable(false);
			updateDialog.setCanceledOnTouchOutside(false);

			progressBar = (ProgressBar) updateDialog.findViewById(R.id.nf_pb);
			progressText = (TextView) updateDialog.findViewById(R.id.nf_text);
			updateDialog.show();
		}

		// 下载成功
		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			LogUtils.i(TAG, "onSuccess");
			LogUtils.i(TAG, "result=" + responseInfo.result);

			isAPKDownloading = false;
			updateDialog.dismiss();

			File file = new File(responseInfo.result.toString());
			// The saved file counts as complete if it is at least the last reported total. If
			// onLoading never ran, fileTotal is still 0 and any file passes.
			long fileSize = file.length();
			LogUtils.i(TAG, "fileTotal=" + fileTotal);
			LogUtils.i(TAG, "fileSize=" + fileSize);
			// 判断下载完整性
			if (fileSize >= fileTotal) {
				// 如果安装文件完整
				Intent myIntent = getInstallIntent(context);
				context.startActivity(myIntent);
			} else {
				ToastUtils.show(context, "下载失败！请稍后重试。");
			}
		}

		// 下载失败
		@Override
		public void onFailure(HttpException e, String s) {
			LogUtils.i(TAG, "onFailure");
			LogUtils.i(TAG, "HttpException=" + e.getMessage());
			LogUtils.i(TAG, "String=" + s);
			isAPKDownloading = false;
			updateDialog.dismiss();

			ToastUtils.show(context, "下载失败！请稍后重试。");
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);

			LogUtils.i(TAG, "total=" + total + "; current=" + current + "; isUploading" + isUploading);
			fileTotal = total;
			// Example: total 2,000,000 and current 500,000 give 0.25, shown as 25 on the bar and
			// in the text.
			double progress = ((double) current / total);

			progressBar.setProgress((int) (progress * 100));
			progressText.setText("下载更新文件 " + (int) (progress * 100) + "%");
		}

		// 下载取消
		@Override
		public void onCancelled() {
			super.onCancelled();
		}

	}
}
