/*
 * Runs teacher sign-in for a login screen that builds on the list-selection activity it extends.
 * tryLogin checks the province, city, area and school picks and the typed credentials, and
 * autoLogin reuses credentials saved in the application. Both go through login, which runs a
 * network login task and, on success, copies the returned teacher data into the application before
 * calling the onLogin hook. The inner task turns request and parsing failures into fixed Result
 * values and passes a successful LoginResult to onUserLogin. For manual logins, onUserLogin
 * compares the new region and school with the saved ones, resets cached data when they differ and
 * records the new choices.
 */
package com.dorvizo.teachertools_shuzhou.activity.base;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.common.data.dao.LastUpdateDao;
import com.dorvizo.teachertools_shuzhou.common.data.result.LoginResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.Result;
import com.dorvizo.teachertools_shuzhou.common.http.BaseAsyncTask;
import com.dorvizo.teachertools_shuzhou.common.http.HttpRequestManager;
import com.dorvizo.teachertools_shuzhou.common.utils.AsyncTaskUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.LogUtils;
import com.dorvizo.teachertools_shuzhou.common.utils.MiscUtil;

import org.apache.http.conn.ConnectTimeoutException;

public class BaseLoginActivity extends BaseListDataActivity {
    protected static final String TAG = "BaseLoginActivity";

    /**
     * Passed to onUserLogin as loginType; only LOGIN_TYPE_MANUAL triggers the change checks and
     * the saving of selections and credentials.
     */
    protected static final String LOGIN_TYPE_MANUAL = "login_manual";
    protected static final String LOGIN_TYPE_AUTO = "login_auto";
    protected static final String LOGIN_TYPE_SCAN = "login_scan";
    /**
     * Filled by tryLogin from the text fields or by autoLogin from stored user info, and read by
     * the inner task when it sends the request.
     */
    protected String mUserName;
    protected String mUserPwd;
    protected EditText mPasswordEditText;
    protected EditText mUserNameEditText;
    protected CheckBox mAutoLoginCheckBox;
    protected Button mLoginButton;

    /**
     * Resolved by tryLogin from the inherited selection indexes and written to application storage
     * by onUserLogin; mTeacherId is set from the server response instead.
     */
    protected String mProvinceId;
    protected String mProvinceName;
    protected String mCityId;
    protected String mCityName;
    protected String mSchoolId;
    protected String mSchoolName;
    protected String mTeacherId;

    protected void tryLogin() {
        MiscUtil.hideInputMethdView(BaseLoginActivity.this, mUserNameEditText);
        try {
            mUserName = mUserNameEditText.getText().toString();
            mUserPwd = mPasswordEditText.getText().toString();
            // A checked-item value of -1 means nothing was chosen; each failed check shows a toast
            // and returns, so no request is sent.
            if(mProvinceCheckedItem == -1){
                MiscUtil.toastShortShow(this, R.string.error_select_province);
                return ;
            }
            if(mCityCheckedItem == -1){
                MiscUtil.toastShortShow(this, R.string.error_select_city);
                return ;
            }
            // The area has no index field here, so it counts as chosen when the spinner's trimmed
            // text is not empty.
            if(TextUtils.isEmpty(tv_spinner_area.getText().toString().trim())){
                MiscUtil.toastShortShow(this, R.string.error_select_area);
                return ;
            }
            if(mSchoolCheckedItem == -1){
                MiscUtil.toastShortShow(this, R.string.error_select_school);
                return ;
            }
            if(TextUtils.isEmpty(mUserName)){
                MiscUtil.toastShortShow(this, R.string.error_insert_name);
                return ;
            }
            if(TextUtils.isEmpty(mUserPwd)){
                MiscUtil.toastShortShow(this, R.string.error_insert_password);
                return ;
            }
            // Each checked index reads matching entries from parallel arrays: with
            // mProvinceCheckedItem = 2, both mProvincesIds[2] and mProvinceNames[2] are taken;
            // city and school ids come from the result objects at the same index as the name
            // arrays.
            mProvinceId = mProvincesIds[mProvinceCheckedItem];
            mProvinceName = mProvinceNames[mProvinceCheckedItem];
            mCityId = mCityResult.getCity(mCityCheckedItem).getId();
            mCityName = mCityNames[mCityCheckedItem];

            mSchoolId = mSchoolResult.getSchool(mSchoolCheckedItem).getId();
            mSchoolName = mSchoolNames[mSchoolCheckedItem];

            // The school id is stored at application level before the request goes out, whatever
            // the request's outcome.
            TTApplication.putSchoolId(getApplicationContext(),mSchoolId);
            if(mAutoLoginCheckBox.isChecked()){
                mTTApplication.setAutoLogin(true);
            }else{
                mTTApplication.setAutoLogin(false);
            }
            login(false);

        }catch (Exception e){
            // Any exception, such as an index beyond the end of a selection array, is only
            // printed, so the user sees no message and login is skipped.
            e.printStackTrace();
        }
    }

    protected void autoLogin(){
        if(mTTApplication.isAutoLogin()){
            mUserName = mTTApplication.getUserInfo("user_name");
            mUserPwd = mTTApplication.getUserInfo("user_pwd");

            mSchoolId = mTTApplication.getSchoolBackupedData("id_");

            // All three values are required; if any is empty, logout drops the stored session
            // instead of sending a partial request.
            if(TextUtils.isEmpty(mUserName) || TextUtils.isEmpty(mUserPwd) || TextUtils.isEmpty(mSchoolId)){
                LogUtils.e("teacher","自动登录信息不全，删除信息");
                mTTApplication.logout();
            }else{
                LogUtils.e("teacher","自动登录");
                login(true);
            }
        }else{
            // With auto-login off, the logged-in flag is cleared so the screen waits for a manual
            // login.
            mTTApplication.setHasLogin(false);
        }
    }


    /**
     * Kept so login can check whether the previous request has finished before starting another.
     */
    private com.dorvizo.teachertools_shuzhou.net.LoginTask mLoginTask;

    /**
     * The flag only chooses the progress text. The dialog cannot be cancelled, and a new task
     * starts only after the last one has finished, so repeated taps do not send parallel requests.
     * On success the listener saves the result and calls onLogin without going through
     * onUserLogin.
     */
    public void login(boolean isAutoLogin){
        if(AsyncTaskUtil.isAsyncTaskFinished(mLoginTask)){
            mLoginTask = new com.dorvizo.teachertools_shuzhou.net.LoginTask(this);
            mLoginTask.setLoadingStr(getString(isAutoLogin ? R.string.member_auto_logining : R.string.member_logining));
            mLoginTask.setShowProgress(true);
            mLoginTask.setCancelAble(false);
            mLoginTask.setOnLoginSuccessLinsenter(new com.dorvizo.teachertools_shuzhou.net.LoginTask.LoginListener() {

                @Override
                public void onLoginSuccess(LoginResult result) {
                    saveUserInfo(result);
                    onLogin();
                }
            });
            mLoginTask.execute();
        }
    }

    /**
     * Hook called once login data has been saved; here it only logs.
     */
    protected void onLogin(){
        LogUtils.e("teacher","on login >> ");
    }

    /**
     * Reached from the inner task with the type chosen by its isAutoLogin flag.
     */
    protected void onUserLogin(String loginType, LoginResult lr) {
        LogUtils.i(TAG, "onUserLogin() loginType=" + loginType);
        if (LOGIN_TYPE_MANUAL.equals(loginType)) {
            String lastProvinceId = mTTApplication.getProvinceBackupedData("previous_id_");
            String lastSchoolId = mTTApplication.getSchoolBackupedData("previous_id_");
            String lastCityId = mTTApplication.getCityBackupedData("previous_id_");
            String lastTeacherId = mTTApplication.getTeacherId();
            // Comparisons run before previous_id_ is overwritten below: a saved city "A" and a new
            // mCityId "B" call onCityChanged. When nothing was saved, as on a first login, no
            // reset happens.
            if (isValidText(lastCityId) && !lastCityId.equalsIgnoreCase(mCityId)) {
                LastUpdateDao.getInstance().onCityChanged(db);
            }
            if(isValidText(lastProvinceId)){
                if (!lastProvinceId.equalsIgnoreCase(mProvinceId)) {
                    LastUpdateDao.getInstance().onProviceChange(db);
                }
            }
            if (isValidText(lastSchoolId) && !lastSchoolId.equalsIgnoreCase(mSchoolId)) {
                LastUpdateDao.getInstance().onSchoolChanged(db);
            }
            // mTeacherId is set from this same response just before this call, so a different
            // teacher clears the backed-up data before the new selections are written.
            if (isValidText(lastTeacherId) && !lastTeacherId.equalsIgnoreCase(mTeacherId)) {
                TTApplication.getInstance().clearBackupedData();
            }

            // id_ and previous_id_ get the same value, so the next manual login is compared
            // against this one.
            mTTApplication.putProvinceBackupData("id_", mProvinceId);
            mTTApplication.putProvinceBackupData("previous_id_", mProvinceId);
            mTTApplication.putProvinceBackupData("chekced_item_", mProvinceCheckedItem);
            mTTApplication.putProvinceBackupData("name_", mProvinceName);

            mTTApplication.putCityBackupData("id_", mCityId);
            mTTApplication.putCityBackupData("previous_id_", mCityId);
            mTTApplication.putCityBackupData("chekced_item_", mCityCheckedItem);
            mTTApplication.putCityBackupData("name_", mCityName);
            mTTApplication.putCityBackupData("city_id_", mCityId);

            mTTApplication.putSchoolBackupData("id_", mSchoolId);
            mTTApplication.putSchoolBackupData("previous_id_", mSchoolId);
            mTTApplication.putSchoolBackupData("chekced_item_", mSchoolCheckedItem);
            mTTApplication.putSchoolBackupData("name_",mSchoolName);
            System.out.println("mProvinceId>>>>>"+mProvinceId);
            System.out.println("mCityId>>>>>"+mCityId);
            System.out.println("mCityCheckedItem>>>>>"+mCityCheckedItem);
            System.out.println("mSchoolId>>>>>"+mSchoolId);
            System.out.println("mSchoolName>>>>>"+mSchoolName);
            // For custom type "1", the server's username is stored as the login name; otherwise
            // the name the user typed is kept.
            if ("1".equals(lr.getCustomType())){
                mTTApplication.setUserInfo("user_login_name", lr.getUsername());
                mTTApplication.setUserInfo("user_pwd", mUserPwd);
            }else{
                // 保存自动登录必要参数
                mTTApplication.setUserInfo("user_login_name", mUserName);
                mTTApplication.setUserInfo("user_pwd", mUserPwd);
            }
        }
        // This and the two steps after it run for every login type, not only manual ones.
        saveUserInfo(lr);
        mTTApplication.setHasLogin(true);
        onLogin();
    }

    /**
     * Copies the teacher id, username, telephone, token, eduSwitch and custom type from the
     * response into application storage.
     */
    protected void saveUserInfo(LoginResult lr){
        LogUtils.e(TAG, "saveUserInfo()");
        LogUtils.i(TAG, "LoginResult:" + lr.toString());
        mTTApplication.setTeacherId(lr.getId());
        mTTApplication.setUserInfo("user_id", lr.getId());
        mTTApplication.setUserInfo("user_name", lr.getUsername());
        mTTApplication.setTelephone(lr.getTelephone());
        mTTApplication.setTeacherStringValue("token", lr.getToken());
        mTTApplication.setUserInfo("eduSwitch", lr.getEduSwitch());
        TTApplication.setCustomType(getApplicationContext(),lr.getCustomType());

    }

    /**
     * Sends the login request on a background thread and sorts the outcome into error messages or
     * onUserLogin.
     */
    protected class LoginTask extends BaseAsyncTask {
        private boolean isAutoLogin;

        public LoginTask(Context context,boolean isAutoLogin) {
            super(context);
            this.isAutoLogin = isAutoLogin;
        }

        @Override
        protected Result doInBackground(Void... params) {
            // Stays the result if an unexpected path skips every assignment below.
            Result ret = Result.httpUnknowError;
            try {
                // Falls back to the stored school id when neither tryLogin nor autoLogin has set
                // one.
                if(mSchoolId == null) {
                    mSchoolId = mTTApplication.getSchoolBackupedData("id_");
                }
                String responseData = HttpRequestManager.getInstance().login(mUserName, mUserPwd,mSchoolId);
                try {
                    // A response that cannot be parsed as a LoginResult counts as an unknown
                    // error, not as a network failure.
                    ret = mGson.fromJson(responseData, LoginResult.class);
                } catch (Exception e) {
                    ret = Result.httpUnknowError;
                }
            } catch (ConnectTimeoutException e) {
                // Request Timeout
                e.printStackTrace();
                ret = Result.httpTimeOutError;
            } catch (Exception e) {
                e.printStackTrace();
                // Any other exception, including other I/O errors, becomes a host error; the
                // timeout case is caught first because it is more specific.
                ret = Result.httpHostError;
            }
            return ret;
        }

        @Override
        protected void onTaskSuccess(Result result) {
            // Codes 0, 1 and 2 show "user does not exist", "wrong password" and "students cannot
            // log in to the teacher terminal".
            if (result.getError() == 0) {
                MiscUtil.toastShortShow(BaseLoginActivity.this, "用户不存在");
            } else if (result.getError() == 1) {
                MiscUtil.toastShortShow(BaseLoginActivity.this, "密码不正确");
            } else if (result.getError() == 2) {
                MiscUtil.toastShortShow(BaseLoginActivity.this, "学生不能登录老师终端");
            }  else {
                // Any other error code is treated as success and the result is cast to
                // LoginResult.
                LoginResult lr = (LoginResult) result;
                mTeacherId = lr.getId();
                if(isAutoLogin) {
                    onUserLogin(LOGIN_TYPE_AUTO, lr);
                } else {
                    onUserLogin(LOGIN_TYPE_MANUAL, lr);
                }
            }
        }

        /**
         * Failures get no extra handling here beyond what BaseAsyncTask does.
         */
        @Override
        protected void onTaskFail() {
        }

        @Override
        protected void onTaskFinished() {
        }
    }
}
