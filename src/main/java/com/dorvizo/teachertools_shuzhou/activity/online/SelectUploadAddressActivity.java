/*
 * Uploads one file that another screen passes in by path and file type. The class comes from the
 * last saved choice, or from a server list fetched on the first tap. The upload type comes from
 * the saved setting or from a fixed list. The upload adds a row through helper and posts the file
 * with xUtils httpUtils. Its progress, success and failure callbacks update currUpBean, write it
 * back through updateUploadState, and broadcast notifyMsg so other screens can refresh.
 */
package com.dorvizo.teachertools_shuzhou.activity.online;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseActivity;
import com.dorvizo.teachertools_shuzhou.common.data.model.FileItemDbBean;
import com.dorvizo.teachertools_shuzhou.common.data.model.MyClass;
import com.dorvizo.teachertools_shuzhou.common.data.result.MyClassResult;
import com.dorvizo.teachertools_shuzhou.common.utils.CommonUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.DateUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * 选择上传位置: shows a shared file, lets the teacher pick the class and the upload type, records
 * the file in file_list_table and uploads it to the school server with its progress.
 */
public class SelectUploadAddressActivity extends BaseActivity {

	/**
	 * The chosen label itself is saved as the upload type and sent as the uploadType parameter.
	 */
	private static final String[] UPLOAD_TYPES = { "传到班级页", "传到课堂" };

	private File mFile;
	/**
	 * This is -1 when the extra is missing and is sent as it is.
	 */
	private int mFileType;
	/**
	 * This is cached after the first fetch, so later taps open the dialog without a new request.
	 */
	private MyClassResult mClassResult;
	/**
	 * This is null until a class is restored or picked, and the upload button refuses to start
	 * while it is null.
	 */
	private MyClass mClass;
	private TextView mClassTextView;
	private TextView mUploadTypeTextView;
	private ProgressBar mUploadProgressBar;
	private View mUploadButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_upload_address);

		mFile = new File(getIntent().getStringExtra("mFilePath"));
		mFileType = getIntent().getIntExtra("fileType", -1);

		((TextView) findViewById(R.id.title)).setText("选择上传位置");
		findViewById(R.id.back_imgView).setOnClickListener(this);
		findViewById(R.id.right_imgView).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.tv_file_name)).setText(mFile.getName());
		((TextView) findViewById(R.id.tv_file_size)).setText(CommonUtil.getFileSize(mFile));
		mClassTextView = (TextView) findViewById(R.id.tv_upload_class);
		mUploadTypeTextView = (TextView) findViewById(R.id.tv_upload_type);
		mUploadProgressBar = (ProgressBar) findViewById(R.id.pb_upload);
		mUploadButton = findViewById(R.id.btn_upload);
		mClassTextView.setOnClickListener(this);
		mUploadTypeTextView.setOnClickListener(this);
		mUploadButton.setOnClickListener(this);

		// The class chosen last time is offered again.
		mClass = CommonUtil.getClassInfo(this);
		if (mClass != null) {
			mClassTextView.setText(mClass.getName());
		}
		mUploadTypeTextView.setText(TTApplication.getUploadType(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imgView:
			onBackPressed();
			break;
		case R.id.tv_upload_class:
			// The first tap only starts the request; onNetSuccess then opens the dialog.
			if (mClassResult == null) {
				getHttpRequest("getClassesByTeacher", "", new String[] { mTTApplication.getUserInfo("user_id") },
						MyClassResult.class);
			} else {
				showClassesDialog();
			}
			break;
		case R.id.tv_upload_type:
			showUploadTypeDialog();
			break;
		case R.id.btn_upload:
			if (mClass == null) {
				ToastUtils.show(this, "请选择班级");
			} else if (CommonUtil.getNetWorkState(this) == 0) {
				ToastUtils.show(this, getString(R.string.error_network_tishi1));
			} else {
				upload();
			}
			break;
		}
	}

	@Override
	public void onNetSuccess(String urlTag, String value, Object obj) {
		super.onNetSuccess(urlTag, value, obj);
		// getClassesByTeacher is the only request this screen makes through getHttpRequest, so
		// every success here is read as the class list.
		mClassResult = (MyClassResult) obj;
		showClassesDialog();
	}

	@Override
	public void onNetError(String urlTag, HttpException arg0, String arg1) {
		super.onNetError(urlTag, arg0, arg1);
		ToastUtils.show(this, "班级获取失败，请检查网络");
	}

	private void showClassesDialog() {
		new AlertDialog.Builder(this).setTitle("请选择班级")
				.setItems(mClassResult.getMyClassName(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The same index picks the name in the dialog and the class, so both lists
						// must be in the same order.
						mClass = mClassResult.getClass(which);
						// The class is saved so that the next opening offers it again through
						// getClassInfo.
						CommonUtil.saveClassInfo(SelectUploadAddressActivity.this, mClass);
						mClassTextView.setText(mClass.getName());
					}
				}).show();
	}

	private void showUploadTypeDialog() {
		new AlertDialog.Builder(this).setTitle("请选择上传类型")
				.setItems(UPLOAD_TYPES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						TTApplication.setUploadType(SelectUploadAddressActivity.this, UPLOAD_TYPES[which]);
						mUploadTypeTextView.setText(UPLOAD_TYPES[which]);
					}
				}).show();
	}

	/**
	 * The file's row keeps the upload state: progress while it goes, isUpdate 1 once it is on the
	 * server. Each change is announced with the notifyMsg broadcast.
	 */
	private void upload() {
		// One timestamp feeds both the stored row and the bean's installDate.
		long time = System.currentTimeMillis();
		String teacherId = mTTApplication.getTeacherId();
		String uploadType = TTApplication.getUploadType(this);
		helper.installFileData(time, Uri.fromFile(mFile), mFileType, mClass.getName(), false, mFile, teacherId,
				mClass.getId(), mClass.getClassType(), uploadType, CommonUtil.getFileSize(mFile));

		currUpBean = new FileItemDbBean();
		currUpBean.teacherId = teacherId;
		currUpBean.filePath = mFile.getPath();
		currUpBean.installDate = DateUtil.formatDate(time, DateUtil.DATE_FORMAT);
		currUpBean.className = mClass.getName();
		currUpBean.fileSize = mFile.length();

		RequestParams params = new RequestParams();
		params.addBodyParameter("domain", TTApplication.getSchoolId(this));
		params.addBodyParameter("teacherId", teacherId);
		params.addBodyParameter("classId", "" + mClass.getId());
		params.addBodyParameter("classType", mClass.getClassType());
		params.addBodyParameter("uploadType", uploadType);
		params.addBodyParameter("fileType", "" + mFileType);
		params.addBodyParameter("file", mFile);

		// The button stays off while the upload runs. Failure turns it back on, and success closes
		// the screen.
		mUploadButton.setEnabled(false);
		mUploadProgressBar.setProgress(0);
		mUploadProgressBar.setVisibility(View.VISIBLE);
		requestHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
				mTTApplication.getSchoolUrl() + "webinterface/upload.action", params, new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						// Download-phase calls and a zero total are skipped, which keeps the
						// percentage below from dividing by zero.
						if (isUploading && total > 0) {
							currUpBean.fileSize = total;
							currUpBean.currUp = current;
							updateUploadState();
							// The product is computed in long before the division, so large files
							// do not overflow. For example, 512 of 2048 bytes gives 25.
							mUploadProgressBar.setProgress((int) (current * 100 / total));
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						currUpBean.isUpdate = 1;
						// The bean is marked fully sent, so readers of the row see the whole size
						// as uploaded.
						currUpBean.currUp = currUpBean.fileSize;
						updateUploadState();
						ToastUtils.show(SelectUploadAddressActivity.this, "上传成功");
						finish();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The row is marked not uploaded, while currUp keeps the last reported
						// progress.
						currUpBean.isUpdate = 0;
						updateUploadState();
						mUploadProgressBar.setVisibility(View.GONE);
						mUploadButton.setEnabled(true);
						ToastUtils.show(SelectUploadAddressActivity.this, "上传失败，请重试");
					}
				});
	}

	private void updateUploadState() {
		helper.updateFileUploadingState(currUpBean);
		// The row is saved before the broadcast, so receivers read the new state.
		sendBroadcast(new Intent(notifyMsg));
	}
}
