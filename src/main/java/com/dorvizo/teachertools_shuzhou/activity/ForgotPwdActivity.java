/*
 * Resets a password. It reads the domain, user name and bound phone from the intent, then checks
 * the two password fields. It sends the resetPasswordByAlias request through BaseActivity's
 * getHttpRequest, and the reply comes back to onNetSuccess or onNetError. mNewPwd is written just
 * before the request goes out and is read in onNetSuccess, so a reply is always paired with the
 * password that was sent.
 */
package com.dorvizo.teachertools_shuzhou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseActivity;
import com.dorvizo.teachertools_shuzhou.common.utils.CommonUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 忘记密码: shows the phone bound to the account, takes the new password twice and sends it. On
 * success LoginActivity gets the new password back as the "changepwd" extra.
 */
public class ForgotPwdActivity extends BaseActivity {

    private String mDomain;
    private String mUserName;
    /**
     * This holds the password as it was sent, not the field's current text, which the user may
     * edit while the request is in flight.
     */
    private String mNewPwd;
    private EditText mNewPwdEditText;
    private EditText mConfirmPwdEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd);

        mDomain = getIntent().getStringExtra("key_domain");
        mUserName = getIntent().getStringExtra("key_username");

        ((TextView) findViewById(R.id.title)).setText("忘记密码");
        findViewById(R.id.back_imgView).setOnClickListener(this);
        findViewById(R.id.right_imgView).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tv_phone)).setText("绑定手机：" + getIntent().getStringExtra("key_phone"));
        mNewPwdEditText = (EditText) findViewById(R.id.et_new_pwd);
        mConfirmPwdEditText = (EditText) findViewById(R.id.et_confirm_pwd);
        findViewById(R.id.btn_submit_pwd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_imgView:
                onBackPressed();
                break;
            case R.id.btn_submit_pwd:
                String pwd = mNewPwdEditText.getText().toString();
                // The checks run in a fixed order: empty first, then mismatch, then a network
                // state of 0, which is answered with the network error text. Only input that
                // passes all three reaches the request.
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.show(this, "请输入新密码");
                } else if (!pwd.equals(mConfirmPwdEditText.getText().toString())) {
                    ToastUtils.show(this, "两次输入的密码不一致");
                } else if (CommonUtil.getNetWorkState(this) == 0) {
                    ToastUtils.show(this, getString(R.string.error_network_tishi1));
                } else {
                    mNewPwd = pwd;
                    // The arguments go in the order domain, user name, password. No result class
                    // is given, so onNetSuccess parses the raw reply string itself.
                    getHttpRequest("resetPasswordByAlias", "", new String[]{mDomain, mUserName, pwd}, null);
                }
                break;
        }
    }

    @Override
    public void onNetSuccess(String urlTag, String value, Object obj) {
        super.onNetSuccess(urlTag, value, obj);
        try {
            JSONObject j = (JSONObject) new JSONTokener(value).nextValue();
            // A reply without "status" reads as -1 and counts as failure. A reply that is not a
            // JSON object fails the cast, is caught below and falls through to the failure toast.
            if (j.optInt("status", -1) == 0) {
                ToastUtils.show(this, "密码修改成功");
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("changepwd", mNewPwd);
                // If a LoginActivity is already in the task, CLEAR_TOP closes the screens above
                // it. SINGLE_TOP then hands this intent to that instance instead of creating a new
                // one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                // Returning here skips the failure toast at the end.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached on any status other than 0, or on a reply that cannot be parsed.
        ToastUtils.show(this, "密码修改失败");
    }

    @Override
    public void onNetError(String urlTag, HttpException arg0, String arg1) {
        super.onNetError(urlTag, arg0, arg1);
        ToastUtils.show(this, "密码修改失败");
    }
}
