package com.dorvizo.teachertools_shuzhou.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dorvizo.teachertools_shuzhou.activity.base.BaseActivity;

/**
 * The step between the welcome pages and the home screen: it opens HomeActivity and closes, so
 * HomeActivity stays the root that back leaves the app from.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
