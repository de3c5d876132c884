/*
 * The settings screen. It shows the installed version name and wires two buttons. The update
 * button keeps an APPUpdater instance, and the download starts only later, when
 * onRequestPermissionSuccess arrives with code 289. Logout ends the session and sends the user
 * back to HomeActivity. If code 289 is refused, the user is sent to a dialog that leads to the
 * system permission settings.
 */
package com.dorvizo.teachertools_shuzhou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseActivity;
import com.dorvizo.teachertools_shuzhou.common.utils.APPUpdater;
import com.dorvizo.teachertools_shuzhou.common.utils.MiscUtil;

/**
 * 设置界面: check for updates by hand, and log out.
 */
public class SetActivity extends BaseActivity {

    /**
     * This stays null until the update button is pressed. The permission callback reads it to find
     * the apk URL the updater holds.
     */
    private APPUpdater appUpdater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);

        ((TextView) findViewById(R.id.title)).setText("设置");
        findViewById(R.id.back_imgView).setOnClickListener(this);
        findViewById(R.id.right_imgView).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tv_version)).setText("当前版本：" + APPUpdater.getApplicationVersionName(this));
        findViewById(R.id.btn_check_update).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_imgView:
                onBackPressed();
                break;
            case R.id.btn_check_update:
                appUpdater = APPUpdater.getInstance();
                // Nothing is downloaded here. The download starts from the code 289 permission
                // result below.
                appUpdater.update(this, true);
                break;
            case R.id.btn_logout:
                logout();
                break;
        }
    }

    /**
     * Clears the user, closes every open screen through the "close_app" broadcast and opens the
     * home screen in its logged-out state.
     */
    private void logout() {
        // The user is cleared before the screens are closed, so any screen reacting to the close
        // sees the logged-out state.
        mTTApplication.logout();
        mTTApplication.closeApp();
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("close", true);
        startActivity(intent);
        // This screen finishes itself as well, so it is not left under the new HomeActivity.
        finish();
    }

    @Override
    public void onRequestPermissionSuccess(int requestPermissionCode) {
        super.onRequestPermissionSuccess(requestPermissionCode);
        switch (requestPermissionCode) {
            case 289:
                try {
                    // A permission result can arrive before the update button has been pressed; in
                    // that case there is no updater and nothing is downloaded.
                    if (appUpdater != null) {
                        MiscUtil.toastShortShow(this, "开始下载更新");
                        appUpdater.startDownApp(this, appUpdater.apkUrlString);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionFailure(int requestPermissionCode) {
        super.onRequestPermissionFailure(requestPermissionCode);
        switch (requestPermissionCode) {
            case 289:
                // When storage permission is refused, the user is pointed to the settings, with a
                // message naming that permission.
                toSettingPermissionDialog(getResources().getString(R.string.requestPermissionFailure_read_external_storage));
                break;
        }
    }
}
