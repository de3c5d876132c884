/*
 * Start screen that binds its views and sets their backgrounds when created. It also triggers an
 * update check and tries automatic login, unless it was launched with the close extra. Its two
 * buttons lead to the online area or the offline view. The online button chooses between going
 * straight in, logging in from stored credentials, or showing the login screen. Permission
 * callbacks for the update flow either start the APK download or send the user to a settings
 * dialog.
 */
package com.dorvizo.teachertools_shuzhou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseViewActivity;
import com.dorvizo.teachertools_shuzhou.activity.offline.OffLineViewActivity;
import com.dorvizo.teachertools_shuzhou.activity.online.OnLineManageActivity;
import com.dorvizo.teachertools_shuzhou.common.utils.APPUpdater;
import com.dorvizo.teachertools_shuzhou.common.utils.Commutil;
import com.dorvizo.teachertools_shuzhou.common.utils.LogUtils;
import com.dorvizo.teachertools_shuzhou.common.utils.MiscUtil;

import java.util.Calendar;

/**
 * 首页
 */
public class HomeActivity extends BaseViewActivity {
    private static final String TAG = "HomeActivity";
    private Context context;
    @InjectView(R.id.home_top_imgView)
    ImageView homeTopImgView;
    @InjectView(R.id.home_buttom_imgView)
    ImageView homeButtomImgView;
    APPUpdater appUpdater = null;
    /**
     * Read from the launching intent's "close" extra. When it is true, onCreate skips autoLogin
     * and the online button never reuses stored credentials, so the user must log in again.
     */
    boolean close = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 省略了findViewById
        ButterKnife.inject(this);
        // Must come after ButterKnife.inject, because the two image fields are still null before
        // it.
        Commutil.judgeAryn(this, homeTopImgView, R.drawable.home_top_bg);
        Commutil.judgeAryn(this, homeButtomImgView, R.drawable.home_buttom_bg);
        context = this;
        //退出时的逻辑
        close = getIntent().getBooleanExtra("close", false);
        mTTApplication.checkMacAddress();

        checkUpdate();
        //获得窗口的宽度和高度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.setTopActivity();

        if (!close) {
            this.autoLogin();
        }
        if (!MiscUtil.isSDCardAvailable()) {
            Toast.makeText(context, "SD卡不存在，某些功能可能无法使用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检测更新的逻辑
     */
    protected void checkUpdate() {
        //关于版本更新的判断
        appUpdater = APPUpdater.getInstance();
        appUpdater.update(this, false);
        //与上次记录的周数不同时清除备份数据
        int week = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
        // Compares the current week of the year with the week the application holds. For example,
        // week 12 against a stored 11 clears the backed-up data, while a match only logs; the
        // update call above runs either way.
        if (week != mTTApplication.getWeekOfYear()) {
            TTApplication.getInstance().clearBackupedData();
            LogUtils.e("APPUpdater", "距离上次检查更新已经过去一周，再次检查");
        } else {
            LogUtils.e("APPUpdater", "本周已经检查过更新");
        }
    }

    @Override
    protected void onLogin() {
        MiscUtil.toastShortShow(this, mTTApplication.getUserInfo("user_name") + "已登录");
    }

    @Override
    public void onRequestPermissionSuccess(int requestPermissionCode) {
        super.onRequestPermissionSuccess(requestPermissionCode);
        switch (requestPermissionCode) {
            // Runs once the permission requested under this code is granted. appUpdater is
            // normally set by checkUpdate during onCreate, and any exception from starting the
            // download is printed and swallowed so the screen stays up.
            case 289:
                try {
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
            // Same request code as the success branch; on refusal the user is pointed to settings
            // with the read-external-storage message.
            case 289:
                toSettingPermissionDialog(getResources().getString(R.string.requestPermissionFailure_read_external_storage));
                break;
        }
    }

    @OnClick({R.id.btn_online, R.id.btn_offline})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_online:
                if (mTTApplication.hasLogin()) {
                    startActivity(new Intent(this, OnLineManageActivity.class));
                } else {
                    // The user is not logged in yet. If auto-login is on, the stored login name
                    // and password are both non-empty and close is false, the session is marked
                    // logged in locally and the online screen opens without any request. A missing
                    // value, close set to true, or auto-login off leads to LoginActivity instead.
                    if (mTTApplication.isAutoLogin()) {
                        String userName = mTTApplication.getUserInfo("user_login_name");//注销的话，是需要用户重新登录的。
                        String userPassWord = mTTApplication.getUserInfo("user_pwd");
                        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPassWord) && !close) {//用户名和密码都不为空，并且不是注销状态，直接进入。
                            mTTApplication.setHasLogin(true);
                            startActivity(new Intent(this, OnLineManageActivity.class));
                        } else {
                            startActivity(new Intent(this, LoginActivity.class));
                        }
                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                }
                break;
            case R.id.btn_offline:
                startActivity(new Intent(this, OffLineViewActivity.class));
                break;
            default:
                break;
        }
    }
}
