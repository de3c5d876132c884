package com.dorvizo.teachertools_shuzhou.net;

import android.content.Context;
import android.text.TextUtils;

import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.activity.helper.LoginActivityHelper;
import com.dorvizo.teachertools_shuzhou.common.data.result.LoginResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.Result;
import com.dorvizo.teachertools_shuzhou.common.http.BaseAsyncTask;
import com.dorvizo.teachertools_shuzhou.common.http.HttpRequestManager;
import com.dorvizo.teachertools_shuzhou.common.utils.MiscUtil;
import com.google.gson.Gson;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 登录异步操作类
 */
public class LoginTask extends BaseAsyncTask {

    private Context mContext;
    TTApplication mTTApplication;
    Gson mGson;
    private String mUserName;
    private String mUserPwd;
    private String securityKey;

    private String securityCode;
    boolean isAuto = false;

    LoginListener mLoginListener;

    private SecurityCodeErrorListener securityCodeErrorListener;

    private int loginKind = LoginActivityHelper.zhanghao;


    /**
     * The name and password are preloaded from stored user info, so the task can repeat the last
     * login without setParms; setParms overwrites both.
     */
    public LoginTask(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        mGson = new Gson();
        mTTApplication = TTApplication.getInstance();
        mUserName = mTTApplication.getUserInfo("user_login_name");
        mUserPwd = mTTApplication.getUserInfo("user_pwd");

    }

    /**
     * Returns this so the setup can be chained.
     */
    public LoginTask setParms(String userName, String pwd, String securityKey, String securityCode, int loginKind) {
        mUserName = userName;
        mUserPwd = pwd;
        this.securityKey = securityKey;
        this.securityCode = securityCode;
        this.loginKind = loginKind;
        return this;
    }

    @Override
    protected Result doInBackground(Void... params) {
        try {
            // An empty name or password skips the request and falls through to httpHostError.
            if (!TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mUserPwd)) {
                try {
                    String result = HttpRequestManager.getInstance().login(mUserName, mUserPwd, securityKey, securityCode, loginKind);
                    return mGson.fromJson(result, LoginResult.class);
                } catch (ConnectTimeoutException cte) {
                    return Result.httpTimeOutError;
                } catch (Exception e) {
                    e.printStackTrace();
                    return Result.httpHostError;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.httpHostError;
    }

    @Override
    protected void onTaskSuccess(Result result) {
        // Codes 0, 1, 2 and -12 are failures that show a message (unknown user, wrong name or
        // password, student account, wrong verification code) and fire the error listener. Every
        // other value is taken as success, and the result is cast to LoginResult.
        if (result.getError() == 0) {
            MiscUtil.toastShortShow(mContext,"用户不存在");
            if (securityCodeErrorListener != null)
                securityCodeErrorListener.onSecurityCodeError();
        } else if (result.getError() == 1) {
            MiscUtil.toastShortShow(mContext,"用户名或密码错误");
            if (securityCodeErrorListener != null)
                securityCodeErrorListener.onSecurityCodeError();
        } else if (result.getError() == 2) {
            MiscUtil.toastShortShow(mContext,"学生不能登录老师终端");
            if (securityCodeErrorListener != null)
                securityCodeErrorListener.onSecurityCodeError();
        } else if (result.getError() == -12) {
            MiscUtil.toastShortShow(mContext,"验证码错误,请重新输入");
            if (securityCodeErrorListener != null)
                securityCodeErrorListener.onSecurityCodeError();
        } else {

            if (mLoginListener != null) {
                // The listener runs before saveData, so anything it reads from TTApplication still
                // holds the previous account's values.
                mLoginListener.onLoginSuccess((LoginResult) result);
            }
            saveData((LoginResult) result);

        }
    }

    private void saveData(LoginResult data ) {
        // The previous teacher id is read before setTeacherId replaces it. Backups are cleared
        // only when an earlier id exists and differs, so a first login, or a repeat login by the
        // same teacher, keeps them.
        String before_myteacher_id = mTTApplication.getTeacherId();
        if(!TextUtils.isEmpty(before_myteacher_id)) {
            if(!before_myteacher_id.equals(data.getId())) {
                TTApplication.getInstance().clearBackupedData();//教师账号变化了，将备份数据清掉；
            }
        }

        mTTApplication.setTeacherId(data.getId());

        //保存用户名
        TTApplication.setUserName(mContext, data.getUsername());

        //保存手机号
        mTTApplication.setTelephone(data.getTelephone());

        mTTApplication.setTeacherStringValue("token", data.getToken());
        TTApplication.putSchoolId(mContext, data.getDomain());
        mTTApplication.putSchoolBackupData("id_", data.getDomain());
        mTTApplication.putSchoolBackupData("name_", data.getDomainName());

        //保存登录账号
        TTApplication.setLoginName(mContext, mUserName);

        //保存教师密码
        if(!mUserPwd.equals("111111")){
            // Reached only when the entered password differs from the literal checked above;
            // otherwise the stored login password is left unchanged.
            TTApplication.setLoginPwd(mContext, mUserPwd);
        }
        //保存userInfo
        String[] keys = new String[]{"user_id", "user_name", "user_pwd"};
        // user_pwd is saved as a fixed literal, not the entered password. The next LoginTask
        // constructed preloads this literal as mUserPwd.
        String[] values = new String[]{data.getId(), data.getUsername(), "555444"};
        mTTApplication.setUserInfo(keys, values);
        //保存大V
        mTTApplication.setUserInfo("user_vipColor", data.vipColor);
        //设置有登录过的标识
        mTTApplication.setHasLogin(true);

    }

    @Override
    protected void onTaskFail() {

    }

    @Override
    protected void onTaskFinished() {

    }

    public void setOnLoginSuccessLinsenter(LoginListener mLoginListener) {
        this.mLoginListener = mLoginListener;
    }

    /**
     * Receives the parsed result on success, before it is saved.
     */
    public interface LoginListener {
        void onLoginSuccess(LoginResult mData);
    }

    public void setOnSecurityCodeErrorListener(SecurityCodeErrorListener linsenter) {
        this.securityCodeErrorListener = linsenter;
    }

    /**
     * Called after the toast for each of the four recognised error codes.
     */
    public interface SecurityCodeErrorListener {
        void onSecurityCodeError();
    }

}
