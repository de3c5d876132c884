/*
 * Holds the welcome pages back until the app has permission to write external storage, using
 * request code 289 throughout. onCreate asks for the permission. The base class then either shows
 * the system prompt or calls onRequestPermissionSuccess at once, and that leads to nextActivity.
 * On a first run, nextActivity builds four pages and attaches them to the ViewPager. On any other
 * run, go() opens SplashActivity, stores "false" under "_app_first_run_" and finishes. A denial
 * shows the go-to-settings dialog, whose cancel button finishes this activity, and onRestart
 * checks the permission again when the user comes back from settings.
 */
package com.dorvizo.teachertools_shuzhou.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseViewActivity;
import com.dorvizo.teachertools_shuzhou.adapter.WelcomeAdapter;
import com.dorvizo.teachertools_shuzhou.common.utils.LogUtils;

import java.util.ArrayList;

public class WelcomeActivity extends BaseViewActivity {

    private static final String TAG = "WelcomeActivity";

    private ViewPager mPager;

    /**
     * One welcome page: a drawable resource id and two lines of text, read from string resources
     * in initList and handed to WelcomeAdapter.
     */
    public class WelcomeBean {
        public int imgId;
        public String text1;
        public String text2;
        public WelcomeBean(int imgId, String text1, String text2) {
            this.imgId = imgId;
            this.text1 = text1;
            this.text2 = text2;
        }
    }

    /**
     * Stays null until initList runs, so onRestart uses it to tell whether the pages are already
     * built.
     */
    private ArrayList<WelcomeBean> welcomeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity);

        // Uses the same code 289 that the success and failure switches below test for; those
        // switches ignore any other code.
        requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 289);
    }

    public void initList(){
        // Each call builds a new list, so calling it twice does not duplicate pages. The order of
        // the adds is the order of the pages.
        welcomeList = new ArrayList<>();
        welcomeList.add(new WelcomeBean(R.drawable.pic_welcome_content_1, getResources().getString(R.string.text_welcome_1_1),getResources().getString(R.string.text_welcome_1_2)));
        welcomeList.add(new WelcomeBean(R.drawable.pic_welcome_content_2, getResources().getString(R.string.text_welcome_2_1), getResources().getString(R.string.text_welcome_2_2)));
        welcomeList.add(new WelcomeBean(R.drawable.pic_welcome_content_3, getResources().getString(R.string.text_welcome_3_1), getResources().getString(R.string.text_welcome_3_2)));
        welcomeList.add(new WelcomeBean(R.drawable.pic_welcome_content_4,  getResources().getString(R.string.text_welcome_4_1), getResources().getString(R.string.text_welcome_4_2)));
    }

    /**
     * Needs initList to have run first, because the adapter receives welcomeList as it is at this
     * call.
     */
    public void init(){
        mPager = (ViewPager)findViewById(R.id.welcome_viewpager);
        WelcomeAdapter adapter = new WelcomeAdapter(this, welcomeList);
        mPager.setAdapter(adapter);
    }

    public void go(){
        Intent intent = new Intent();
        intent.setClass(this, SplashActivity.class);
        startActivity(intent);
        ((TTApplication) getApplication()).setAppInfo("_app_first_run_", "false");
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.d(TAG, "onRestart() called");
        if (!isRequestPermission) {     // 未处于权限请求中时（如从设置页返回）重新检查权限
            if (!checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 289);
            } else if (welcomeList == null) {
                nextActivity();
            }
        }
    }

    @Override
    public void onRequestPermissionSuccess(int requestPermissionCode) {
        LogUtils.d(TAG, "onRequestPermissionSuccess() called");
        super.onRequestPermissionSuccess(requestPermissionCode);
        switch (requestPermissionCode) {
            case 289:
                nextActivity();
                break;
        }
    }

    private void nextActivity() {
        boolean isFirstOpen = ((TTApplication) getApplication()).isFirstRun();

        // A first run shows the pager and stays in this activity; any other run leaves at once for
        // SplashActivity.
        if (isFirstOpen) {
            this.initList();
            this.init();
        }else{
            this.go();
        }
    }

    @Override
    public void onRequestPermissionFailure(int requestPermissionCode) {
        LogUtils.d(TAG, "onRequestPermissionFailure() called");
        super.onRequestPermissionFailure(requestPermissionCode);
        switch (requestPermissionCode) {
            case 289:
                toSettingPermissionDialog(getResources().getString(R.string.requestPermissionFailure_read_external_storage));
                break;
        }
    }

    @Override
    public void onRequestPermissionCancel() {
        LogUtils.d(TAG, "onRequestPermissionCancel() called");
        super.onRequestPermissionCancel();
        // Reached from the dialog's cancel button, so refusing to grant the permission ends this
        // screen.
        WelcomeActivity.this.finish();
    }
}
