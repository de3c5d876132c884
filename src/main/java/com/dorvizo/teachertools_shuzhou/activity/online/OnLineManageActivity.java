/*
 * Shows the online home screen. It injects two background ImageViews, starts an update check,
 * greets the teacher by the stored user name and routes each button to another activity. Most
 * buttons open BzceshiH5 with a "kind" extra: 1 to assign homework, 2 to check it, 8 for long
 * tasks and 6 for tips. Other buttons open the offline view, other functions or settings.
 * Permission code 289 is tied to the updater: success starts the APK download from
 * appUpdater.apkUrlString, and failure offers the settings dialog for external-storage access.
 */
package com.dorvizo.teachertools_shuzhou.activity.online;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.activity.SetActivity;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseActivity;
import com.dorvizo.teachertools_shuzhou.activity.offline.OffLineViewActivity;
import com.dorvizo.teachertools_shuzhou.common.utils.APPUpdater;
import com.dorvizo.teachertools_shuzhou.common.utils.Commutil;
import com.dorvizo.teachertools_shuzhou.common.utils.MiscUtil;

/**
 * 
 * 在线管理界面
 * 
 */
public class OnLineManageActivity extends BaseActivity {

	private APPUpdater appUpdater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_manage);
		// Injection needs the content view to be set first, and it must come before judgeAryn,
		// which receives the injected views.
		ButterKnife.inject(this);
		checkUpdate();
		Commutil.judgeAryn(this, onlineTopImgView,
				R.drawable.online_manage_top_bg);
		Commutil.judgeAryn(this, onlineButtomImgView,
				R.drawable.online_manage_buttom_bg);
		findView();
		initView();
	}

	@InjectView(R.id.online_top_imgView)
	ImageView onlineTopImgView;
	@InjectView(R.id.online_buttom_imgView)
	ImageView onlineButtomImgView;

	private void findView() {
		((TextView) findViewById(R.id.title)).setText(getString(R.string.app_name));
		// INVISIBLE hides the back icon while keeping its layout space.
		findViewById(R.id.back_imgView).setVisibility(View.INVISIBLE);
		// The settings icon is shown and clickable only for a logged-in user; otherwise its
		// visibility is left as the layout sets it.
		if (mTTApplication.hasLogin()) {
			findViewById(R.id.right_imgView).setVisibility(View.VISIBLE);
			findViewById(R.id.right_imgView).setOnClickListener(this);
		}
		((TextView) findViewById(R.id.tv_info)).setText("欢迎您，"
				+ mTTApplication.getUserInfo("user_name") + "老师");
		findViewById(R.id.btn_assign_homework).setOnClickListener(this);
		findViewById(R.id.btn_check_homework).setOnClickListener(this);
		findViewById(R.id.btn_long_task).setOnClickListener(this);
		findViewById(R.id.otherFunctions_btn).setOnClickListener(this);
		findViewById(R.id.btn_tips).setOnClickListener(this);
		findViewById(R.id.btn_offline).setOnClickListener(this);
	}

	private void initView() {

		TTApplication.setTypeId(this, "1");
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_offline:
			intent = new Intent(this, OffLineViewActivity.class);
			break;
		case R.id.btn_assign_homework:
			intent = new Intent(this, BzceshiH5.class);
			intent.putExtra("kind", 1);
			break;
		case R.id.btn_check_homework:
			intent = new Intent(this, BzceshiH5.class);
			intent.putExtra("kind", 2);
			break;
		case R.id.btn_long_task:
			intent = new Intent(this, BzceshiH5.class);
			intent.putExtra("kind", 8);
			break;
		case R.id.otherFunctions_btn:
			intent = new Intent(this, OtherFunctionsActivity.class);
			break;
		case R.id.btn_tips:
			intent = new Intent(this, BzceshiH5.class);
			intent.putExtra("kind", 6);
			break;
		case R.id.right_imgView:
			// This case starts its activity itself and leaves intent null, so the shared
			// startActivity below does not run a second time.
			startActivity(new Intent(this, SetActivity.class));
			break;
		}
		// An unmatched id leaves intent null and starts nothing.
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * 检查更新
	 */
	protected void checkUpdate() {
		// update app;
		appUpdater = APPUpdater.getInstance();
		// The updater is kept in appUpdater so the permission callback can start its download
		// later.
		appUpdater.update(this, false);
	}

	@Override
	public void onRequestPermissionSuccess(int requestPermissionCode) {
		super.onRequestPermissionSuccess(requestPermissionCode);
		switch (requestPermissionCode) {
		case 289: {
			try {
				if (appUpdater != null) {
					MiscUtil.toastShortShow(this, "开始下载更新");
					// Any exception from starting the download is printed and not passed on.
					appUpdater.startDownApp(this, appUpdater.apkUrlString);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

		}
	}

	@Override
	public void onRequestPermissionFailure(int requestPermissionCode) {
		super.onRequestPermissionFailure(requestPermissionCode);
		switch (requestPermissionCode) {
		case 289: {
			toSettingPermissionDialog(getResources().getString(
					R.string.requestPermissionFailure_read_external_storage));
			break;
		}

		}

	}
}
