/*
 * Login screen that hands form setup and lifecycle work to LoginActivityHelper and handles what
 * comes after. That covers looking up the phone bound to an account for password recovery, logging
 * in from a scanned QR code, and routing once login succeeds. Requests go through getHttpRequest
 * with a string tag, and onNetSuccess and onNetError branch on that tag. If the activity was
 * opened with a shared stream, a successful login continues into the upload flow with that file
 * instead of the online screen.
 */
package com.dorvizo.teachertools_shuzhou.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseViewActivity;
import com.dorvizo.teachertools_shuzhou.activity.helper.LoginActivityHelper;
import com.dorvizo.teachertools_shuzhou.activity.online.OnLineManageActivity;
import com.dorvizo.teachertools_shuzhou.activity.online.SelectUploadAddressActivity;
import com.dorvizo.teachertools_shuzhou.common.data.model.LoginQRCode;
import com.dorvizo.teachertools_shuzhou.common.data.result.LoginResult;
import com.dorvizo.teachertools_shuzhou.common.http.HttpMessage;
import com.dorvizo.teachertools_shuzhou.common.utils.CommonUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.Commutil;
import com.dorvizo.teachertools_shuzhou.common.utils.FileUtils;
import com.dorvizo.teachertools_shuzhou.common.utils.LogUtils;
import com.dorvizo.teachertools_shuzhou.common.utils.MiscUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginActivity extends BaseViewActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Request code for the QR scanner result; onActivityResult acts only on results that carry it.
     */
    private static final int SCANNIN_GREQUEST_CODE = 100;
    public static final int FLAG_IMAGE = 1;

    public static final int FLAG_VIDEO = 2;

    public static final int FLAG_AUDIO = 3;

    public static final int FLAG_FILE = 4;

    public static final int FLAG_SUB_IMAGE = 5;

    /**
     * Stream URI from the launching intent's EXTRA_STREAM. A non-null value means a file is being
     * shared, and it changes where onLogin goes.
     */
    Uri receivedUri;

    public int flag = 0;
    private LoginActivityHelper mLoginActivityHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receivedUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        mLoginActivityHelper = new LoginActivityHelper(this);
        mLoginActivityHelper.oncreate(savedInstanceState);
    }

    private void startShare() {
        // Resolves the shared URI to a path and classifies it first by FileUtils.getFileType, then
        // by the file's postfix if that gives -1. A result of -1 after both checks means the type
        // is unsupported, and only a toast is shown.
        String mFilePath = Commutil.getImageAbsolutePath(this,receivedUri);
        int fileType = FileUtils.getFileType(mFilePath);

        if(fileType == -1){
            //根据后缀名再判断一次
            fileType = FileUtils.getFileTypeByPostfix(mFilePath);
        }
        if(fileType == -1){
            Toast.makeText(getApplicationContext(),"您选择的文件类型不支持上传，请重新选择。",Toast.LENGTH_SHORT).show();
        }else {
            // Supported files go to SelectUploadAddressActivity with the path, the type and
            // fromextarn set to true. Unlike the normal login route, this screen is not finished.
            Intent intent = new Intent(this,SelectUploadAddressActivity.class);
            intent.putExtra("mFilePath",mFilePath);
            intent.putExtra("fileType",fileType);
            intent.putExtra("fromextarn",true);
            startActivity(intent);
        }
    }

    private TextView mTvForgot;
    private boolean checkSchoolAndUsername() {

        MiscUtil.hideInputMethdView(this, mUserNameEditText);

        mUserName = mUserNameEditText.getText().toString();

        if (mProvinceCheckedItem == -1) {
            MiscUtil.toastShortShow(this, R.string.error_select_province);
        } else if (mCityCheckedItem == -1) {
            MiscUtil.toastShortShow(this, R.string.error_select_city);
        } else if(TextUtils.isEmpty(tv_spinner_area.getText().toString().trim())){
            MiscUtil.toastShortShow(this, R.string.error_select_area);
        }else if (mSchoolCheckedItem == -1) {
            MiscUtil.toastShortShow(this, R.string.error_select_school);
        } else if (!TextUtils.isEmpty(mUserName)) {
            mSchoolId = mSchoolResult.getSchool(mSchoolCheckedItem).getId();

            TTApplication.putSchoolId(getApplicationContext(),mSchoolId);

            return true;
        } else {
            MiscUtil.toastShortShow(this, R.string.error_insert_name);
        }
        return false;
    }
    /**
     * Keeps the school id and user name in fields because forgotPassword reads them after the
     * reply arrives. With network state 0 it only shows a toast. Otherwise it sends
     * getPhoneByAlias with the school id and then the user name, and the tag routes the reply to
     * the matching branches below.
     */
    public void getBingPhone(final String mSchoolId,final String mUserName) {
        this.mUserName = mUserName;
        this.mSchoolId = mSchoolId;
        if (CommonUtil.getNetWorkState(this) == 0) {
            ToastUtils.show(this,getString(R.string.error_network_tishi1));
        } else {
            String[] params = {mSchoolId, mUserName};
            HttpMessage message = new HttpMessage("getPhoneByAlias", params);
            String url = TTApplication.getInstance().getSchoolUrl() + "/webinterface/webcall.action?msg=";
            getHttpRequest(url + message.getRequestMessage(), "getPhoneByAlias");
        }
    }
    @Override
    public void onNetSuccess(String urlTAG, String value) {
        super.onNetSuccess(urlTAG, value);
        if ("getPhoneByAlias".equals(urlTAG)) {
            try {
                Log.e("dev", "获取绑定手机_result:" + value);
                // The reply must be a JSON object; anything else makes the parse or cast throw,
                // and the catch shows the generic failure toast.
                JSONTokener jsonParser = new JSONTokener(value);
                JSONObject j = (JSONObject) jsonParser.nextValue();
                int status = j.optInt("status");
                String phone = j.optString("teacherPhone");
                // Status 4 and status 3 each show their own message. Status 0 with an empty
                // teacherPhone reports that no phone is bound, and status 0 with a phone opens the
                // recovery screen. Any other status gets the generic failure message.
                if (status == 4) {
                    ToastUtils.show(this, getResources().getString(R.string.text_forgot_no_username));
                } else if (status == 3) {
                    ToastUtils.show(this, getResources().getString(R.string.text_forgot_getphone_error));
                } else if (status == 0) {
                    if(("").equals(phone)){
                        ToastUtils.show(this, getResources().getString(R.string.text_forgot_no_phone1));
                    }else{
                        forgotPassword(phone);
                    }

                } else {
                    ToastUtils.show(this, getResources().getString(R.string.text_forgot_getphone_fail));
                }
            } catch (Exception e) {
                ToastUtils.show(this, getResources().getString(R.string.text_forgot_getphone_fail));
            }
        }else if("loginForScan".equals(urlTAG)){
            LogUtils.i(getClass().toString(),value);
            LoginResult lr = null;
            try {
                // A parse failure leaves lr null, which falls through to the login_fail toast;
                // only an error value of -1 counts as a successful scan login.
                lr = mGson.fromJson(value,LoginResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(lr!=null&&lr.getError()==-1){
                onUserLogin(LOGIN_TYPE_SCAN,lr);
            }else{
                ToastUtils.show(this,getString(R.string.login_fail));
            }
        }

    }
    /**
     * Gives ForgotPwdActivity the phone from the reply, plus the school id and user name that
     * getBingPhone saved.
     */
    private void forgotPassword(String phone) {
        Intent intent = new Intent(this, ForgotPwdActivity.class);
        intent.putExtra("key_phone", phone);
        intent.putExtra("key_domain", mSchoolId);
        intent.putExtra("key_username", mUserName);
        startActivity(intent);
    }
    @Override
    public void onNetError(String urlTAG, HttpException exception, String errorMsg) {
        super.onNetError(urlTAG, exception, errorMsg);
        // Each tag gets its own failure toast; other tags are left to the superclass.
        if ("getPhoneByAlias".equals(urlTAG)) {
            ToastUtils.show(this, getResources().getString(R.string.text_forgot_getphone_fail));
        }else if("loginForScan".equals(urlTAG)){//扫描二维码登录请求失败。
            LogUtils.i(getClass().toString(),"HttpException:"+exception);
            LogUtils.i(getClass().toString(),"arg1:"+errorMsg);
            ToastUtils.show(this,getString(R.string.login_fail));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saves the auto-login choice on the application, where HomeActivity reads it to decide
        // whether stored credentials can skip this screen.
        mTTApplication.setAutoLogin(isChecked);
    }

    @Override
    public void onLogin() {
        // With a shared file pending, login continues into the upload flow and this screen stays
        // open; otherwise the online screen replaces it.
        if(receivedUri != null){
            startShare();
        }else{
            startActivity(new Intent(this, OnLineManageActivity.class));
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper sees every result before this class checks for its own scan request code.
        if(mLoginActivityHelper != null) {
            mLoginActivityHelper.onActivityResult(requestCode,resultCode,data);
        }
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                if (RESULT_OK == resultCode) {
                    // A RESULT_OK scan is expected to carry a "result" string; an empty one asks
                    // the user to scan again.
                    Bundle bundle = data.getExtras();
                    String jsonValue = bundle.getString("result");
                    if (TextUtils.isEmpty(jsonValue)) {
                        ToastUtils.show(this, "扫描失败，请重新扫描");
                    } else {
                        scanQRCodeLogin(jsonValue);
                    }

                }
                break;
        }
    }
    private void scanQRCodeLogin(String jsonValue){
        try {
            Gson gson = new Gson();
            LoginQRCode loginQRCode = gson.fromJson(jsonValue,LoginQRCode.class);
            // All five QR fields must be present, or login fails at once. Any exception from
            // parsing or building the request is caught and reported the same way.
            if(loginQRCode != null && loginQRCode.getServerUrl() != null && loginQRCode.getAlias() != null && loginQRCode.getSign() != null && loginQRCode.getDomainId() != null && loginQRCode.getDatestr() != null){
                if(CommonUtil.getNetWorkState(this)==0){
                    ToastUtils.show(this,getString(R.string.error_network_tishi1));
                }else{

                    // Parameters go in the order alias, sign, domain id, date string. The server
                    // URL is normalised to end with a slash before the webcall path is appended.
                    String[] params = {loginQRCode.getAlias(), loginQRCode.getSign(), loginQRCode.getDomainId(),loginQRCode.getDatestr()};
                    HttpMessage message = new HttpMessage("loginForScan", loginQRCode.getDomainId(), params);
                    String domainUrl = getRequestURL(loginQRCode.getServerUrl());
                    String url = domainUrl + "webinterface/webcall.action?msg=";
                    getHttpRequest(url + message.getRequestMessage(), "loginForScan");

                    // The school URL and domain id are stored right after sending, before any
                    // reply, so they stay even if this login then fails.
                    mTTApplication.setSchoolUrl(domainUrl);
                    mTTApplication.putSchoolBackupData(
                            "id_", loginQRCode.getDomainId());

                }

            }else{
                ToastUtils.show(this,getString(R.string.login_fail));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(this,getString(R.string.login_fail));
        }
    }
    private String getRequestURL(String serverUrl) {
        if (!TextUtils.isEmpty(serverUrl)) {
            String requestURL = serverUrl;
            if (!requestURL.startsWith("http://") && !requestURL.startsWith("https://")) {
                requestURL = "http://" + requestURL;
            }

            if (!requestURL.endsWith("/")) {
                requestURL = requestURL + "/";
            }
            serverUrl = requestURL;
        }
        return serverUrl;
    }

    public void saveUserData(LoginResult result) {
        saveUserInfo(result);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the helper receives the new intent. The activity's stored intent is not replaced
        // here, so receivedUri keeps its onCreate value.
        if(mLoginActivityHelper != null) {
            mLoginActivityHelper.onNewIntent(intent);
        }
    }
}
