/*
 * Base for background tasks that return a Result: it shows an optional progress dialog while the
 * task runs, then sorts the outcome into success or failure callbacks on the UI thread. Subclasses
 * override doInBackground; the default returns null, which is handled as a host error. The loading
 * text and the show and cancel flags must be set before execute, since onPreExecute reads them.
 */
package com.dorvizo.teachertools_shuzhou.common.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.common.data.result.Result;
import com.dorvizo.teachertools_shuzhou.common.utils.MiscUtil;

public abstract class BaseAsyncTask extends AsyncTask<Void, Void, Result> {

	private Context mContext;
	private ProgressDialog mProgressDialog;
	private String mLoadingStr;
	private boolean mShowProgress;
	private boolean mCancelAble;

	public BaseAsyncTask(Context context) {
		this.mContext = context;
	}

	public void setLoadingStr(String loadingStr) {
		this.mLoadingStr = loadingStr;
	}

	public void setShowProgress(boolean showProgress) {
		this.mShowProgress = showProgress;
	}

	public void setCancelAble(boolean cancelAble) {
		this.mCancelAble = cancelAble;
	}

	private void showProgress() {
		try {
			// With a null context or the show flag unset, mProgressDialog stays null, so
			// dismissProgress does nothing.
			if (mContext != null && mShowProgress) {
				mProgressDialog = ProgressDialog.show(mContext, "", mLoadingStr);
				mProgressDialog.setCancelable(mCancelAble);
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the dialog cancels the task. AsyncTask then calls onCancelled
						// instead of onPostExecute, so none of the three subclass callbacks run.
						BaseAsyncTask.this.cancel(true);
					}
				});
			}
		} catch (Exception e) {
		}
	}

	private void dismissProgress() {
		try {
			if (mProgressDialog != null && mContext != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		showProgress();
	}

	@Override
	protected Result doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		dismissProgress();
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		try {
			dismissProgress();
		} catch (Exception e) {
		}
		if (result != null) {
			// Code 0 with result -1 shows a toast but calls neither success nor fail. Code 1, the
			// timeout code and the host code toast and call onTaskFail. Any other code calls
			// neither, and onTaskFinished follows in every case.
			switch (result.getErrorCode()) {
			case 0:
				if (result.getResult() == -1) {
					MiscUtil.toastShortShow(mContext, "数据异常~!");
				} else {
					onTaskSuccess(result);
				}
				break;
			case 1:
				MiscUtil.toastShortShow(mContext, result.getErrorMessage());
				onTaskFail();
				break;
			case Result.ERR_CODE_HTTP_TIMEOUT:
				MiscUtil.toastShortShow(mContext, R.string.error_message_http_timeout);
				onTaskFail();
				break;
			case Result.ERR_CODE_HTTP_HOST:
				MiscUtil.toastShortShow(mContext, R.string.error_message_http_host);
				onTaskFail();
				break;
			default:
				break;
			}
		} else {
			MiscUtil.toastShortShow(mContext, R.string.error_message_http_host);
			onTaskFail();
		}
		onTaskFinished();
	}

	protected abstract void onTaskFail();

	protected abstract void onTaskSuccess(Result result);
	
	protected abstract void onTaskFinished();

}
