/*
 * Runs the login screen. It binds the views, fills in saved credentials, switches between two
 * login kinds and loads a captcha image. It then runs LoginTask or LoginTaskYiJia and, on success,
 * saves the result through the activity and calls its onLogin. In oncreate, the intent extras are
 * read before initView, because initView checks yFrom. When yFrom is "yijia" and both the username
 * and the id are present, LoginYiJia runs and the saved-credential path is skipped. Otherwise
 * setLoginInfo may log in by itself. The captcha callback writes securityKey, and toLogin reads
 * it.
 */
package com.dorvizo.teachertools_shuzhou.activity.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.activity.LoginActivity;
import com.dorvizo.teachertools_shuzhou.activity.online.OnLineManageActivity;
import com.dorvizo.teachertools_shuzhou.activity.online.pps.util.GlideUtils;
import com.dorvizo.teachertools_shuzhou.common.data.result.LoginResult;
import com.dorvizo.teachertools_shuzhou.common.utils.AsyncTaskUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.CommonUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.ImageViewUtils;
import com.dorvizo.teachertools_shuzhou.common.utils.MiscUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.XutilsHttpUtils;
import com.dorvizo.teachertools_shuzhou.login.bean.School;
import com.dorvizo.teachertools_shuzhou.login.bean.SecurityCodeBean;
import com.dorvizo.teachertools_shuzhou.login.ui.LoginSelectAreaActivity;
import com.dorvizo.teachertools_shuzhou.net.LoginTask;
import com.dorvizo.teachertools_shuzhou.net.LoginTaskYiJia;
import com.lidroid.xutils.exception.HttpException;

public class LoginActivityHelper extends BaseActivityHelper<LoginActivity> implements View.OnClickListener,
        LoginTask.LoginListener, LoginTask.SecurityCodeErrorListener, CompoundButton.OnCheckedChangeListener {

    ImageView welcomeLogoImgView;

    private EditText edUserName;

    private EditText edUserPwd;

    private CheckBox cbAutoLogin;

    private Button btnLogin;

    /**
     * Request code for the school selection screen; onActivityResult only handles results that
     * carry it.
     */
    public static final int SELECT_SHOOCH = 0x65;

    private LoginTask mLoginTask;

    private LoginTaskYiJia mYiJiaLoginTask;

    /**
     * Key from the latest captcha response, sent together with the typed code so the server can
     * match them; auto login clears it.
     */
    private String securityKey;

    private EditText security_et;

    private ImageView security_iv;

    private ImageView security_refresh;

    private TextView tvForgetPwd;

    private RelativeLayout zhanghao_dengl;

    private RelativeLayout rl_yudengl;

    private TextView tv_yudenglu;

    private TextView tv_denglu;

    private View line1;

    private View line2;

    /**
     * yudengl (1) and zhanghao (2) are the only values changeStyle restyles for, and loginKind
     * holds one of them.
     */
    public static int yudengl = 1;

    public static int zhanghao = 2;

    /**
     * Starts as zhanghao but is replaced by the saved kind in setLoginInfo. Each change is
     * persisted through changeStyle.
     */
    public int loginKind = zhanghao;

    /**
     * Created on the first captcha refresh and reused afterwards, so its callback is registered
     * only once.
     */
    private XutilsHttpUtils securityHttpUtils;

    private String[] securityParams = {
        "1"
    };

    /**
     * School picked on the selection screen, handed back to that screen when it is opened again.
     */
    private School mSchool;

    private String schoolId;

    /**
     * Modes for toLogin. AUTO_LOGIN ignores the password and captcha fields.
     */
    private static final int NORMAL_LOGIN = 0;

    private static final int AUTO_LOGIN = 1;

    /**
     * yId, yUserName and yFrom come from the launching intent's extras "id", "username" and
     * "from".
     */
    private String yId;

    private String yUserName;

    private String yFrom;

    public LoginActivityHelper(Activity activity) {
        super(activity);
    }

    @Override
    public void oncreate(Bundle savedInstanceState) {
        mActivity.setContentView(R.layout.activity_new_login);
        mActivity.initTitleBar(mActivity.getString(R.string.login_page), false);
        // With no intent, the three extras stay null and the normal saved-credential path runs.
        if (mActivity.getIntent() != null) {
            yUserName = mActivity.getIntent().getStringExtra("username");
            yId = mActivity.getIntent().getStringExtra("id");
            yFrom = mActivity.getIntent().getStringExtra("from");
        }
        this.initView();
        if ("yijia".equals(yFrom)) {
            if (!TextUtils.isEmpty(yUserName) && !TextUtils.isEmpty(yId)) {
                edUserName.setText(yUserName);
                LoginYiJia();
            }
        }
        

    }

    private void initView() {
        // The back button is hidden but still takes up its space in the layout.
        mActivity.findViewById(R.id.back_imgView).setVisibility(View.INVISIBLE);
        btnLogin = (Button) (mActivity.findViewById(R.id.btn_login));
        btnLogin.setOnClickListener(this);

        findViewById(R.id.tvForgetPwd).setOnClickListener(this);
        findViewById(R.id.tv_choose).setOnClickListener(this);
        welcomeLogoImgView = (ImageView) findViewById(R.id.welcome_logo_imgView);
        edUserName = (EditText) findViewById(R.id.edUserName);
        edUserPwd = (EditText) findViewById(R.id.edUserPwd);
        security_et = (EditText) findViewById(R.id.security_et);
        security_iv = (ImageView) findViewById(R.id.security_pic);
        security_refresh = (ImageView) findViewById(R.id.security_refresh);
        security_refresh.setOnClickListener(this);
        cbAutoLogin = (CheckBox) findViewById(R.id.cb_autologin);
        // The saved state is applied before the listener is attached, so this initial setChecked
        // does not call onCheckedChanged and write the value back.
        cbAutoLogin.setChecked(mApplication.isAutoLogin());
        cbAutoLogin.setOnCheckedChangeListener(this);
        schoolId = mApplication.getSchoolBackupedData("id_");

        zhanghao_dengl = (RelativeLayout) findViewById(R.id.zhanghao_dengl);
        rl_yudengl = (RelativeLayout) findViewById(R.id.rl_yudengl);
        tv_yudenglu = (TextView) findViewById(R.id.tv_yudenglu);
        tv_denglu = (TextView) findViewById(R.id.tv_denglu);
        line1 = findViewById(R.id.view1);
        line2 = findViewById(R.id.view2);

        findViewById(R.id.pager_layout).setOnClickListener(this);
        zhanghao_dengl.setOnClickListener(this);
        rl_yudengl.setOnClickListener(this);

        // Puts R.drawable.banner into the welcome logo view through ImageViewUtils.judgeAryn.
        ImageViewUtils.judgeAryn(mActivity, welcomeLogoImgView, R.drawable.banner);

        // On the "yijia" path the username comes from the intent, so saved credentials must not
        // overwrite it or start a second login.
        if (!"yijia".equals(yFrom)) {
            this.setLoginInfo();
        }
        this.registerSecurityEnter();
    }

    private void registerSecurityEnter() {
        security_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean retValue = false;
                // Either the IME Done action or an Enter key-down in the captcha field counts.
                // Clicking the button runs the same check() as a tap. Only these events are
                // consumed.
                if ((actionId == EditorInfo.IME_ACTION_DONE) || ((event != null)
                        && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    btnLogin.performClick();
                    retValue = true;
                }
                return retValue;
            }
        });
    }

    /**
     * 设置登录信息
     */
    private void setLoginInfo() {
        String userLoginName = TTApplication.getLoginName(TTApplication.getInstance());
        String userLoginNamPwd = TTApplication.getLoginPwd(TTApplication.getInstance());
        // The saved kind is applied before any login starts, so toLogin and the field hints use
        // it.
        loginKind = TTApplication.getLoginkind(TTApplication.getInstance());
        changeStyle(loginKind);
        // If either the saved name or the password is empty, nothing is filled in and only a
        // captcha is requested.
        if (TextUtils.isEmpty(userLoginName) || TextUtils.isEmpty(userLoginNamPwd)) {
            refreshSecurity();
        } else {
            edUserName.setText(userLoginName);
            edUserName.setSelection(userLoginName.length());
            // The password field is filled only when auto login is on. Without it, only the name
            // is restored and a captcha is loaded for manual entry.
            if (mApplication.isAutoLogin()) {
                edUserPwd.setText(userLoginNamPwd);
                edUserPwd.setSelection(userLoginNamPwd.length());
                // 0: 无网络
                if (CommonUtil.getNetWorkState(mActivity) != 0) {
                    this.toLogin(AUTO_LOGIN);
                } else {
                    this.login();
                }
            } else {
                refreshSecurity();
            }
        }

    }

    /**
     * Empty override: unlike the base class, mActivity is kept after destroy.
     */
    @Override
    public void ondestroy() {
    }

    /**
     * 登录
     * 
     * @param loginMode 0:手动登录 1:自动登录，自动登录不用输入验证码和密码
     */
    private void toLogin(int loginMode) {
        // The login name is always read from the field. Example: in AUTO_LOGIN mode the typed
        // password and captcha are ignored, fixed values are sent and securityKey is cleared.
        String loginName = edUserName.getText().toString();
        String password;
        String securityCode;

        if (loginMode == AUTO_LOGIN) {
            password = "111111";
            securityKey = "";
            securityCode = "";
        } else {
            password = edUserPwd.getText().toString();
            securityCode = security_et.getText().toString();
        }

        // A new task starts only when the previous one has finished, so repeated taps during a
        // request are ignored.
        if (AsyncTaskUtil.isAsyncTaskFinished(mLoginTask)) {
            mLoginTask = new LoginTask(mActivity).setParms(loginName, password, securityKey, securityCode,
                    loginKind);
            // The loading text follows the auto-login checkbox, not loginMode.
            mLoginTask.setLoadingStr(mActivity
                    .getString((cbAutoLogin.isChecked() ? R.string.member_auto_logining : R.string.member_logining)));
            mLoginTask.setShowProgress(true);
            // The progress dialog cannot be cancelled, so the user waits for the task's callback.
            mLoginTask.setCancelAble(false);
            mLoginTask.setOnLoginSuccessLinsenter(this);
            mLoginTask.setOnSecurityCodeErrorListener(this);
            mLoginTask.execute();
        }
    }

    private void LoginYiJia() {
        if (AsyncTaskUtil.isAsyncTaskFinished(mYiJiaLoginTask)) {
            // Sends the intent's id and username with the fixed arguments "2" and "111111"; the
            // fields on screen are not read.
            mYiJiaLoginTask = new LoginTaskYiJia(mActivity).setParms(yId, yUserName, "2", "111111");
            mYiJiaLoginTask.setLoadingStr(mActivity
                    .getString((cbAutoLogin.isChecked() ? R.string.member_auto_logining : R.string.member_logining)));
            mYiJiaLoginTask.setShowProgress(true);
            mYiJiaLoginTask.setCancelAble(false);
            // Same result handling as onLoginSuccess and onSecurityCodeError, but through
            // anonymous listeners because LoginTaskYiJia defines its own interfaces.
            mYiJiaLoginTask.setOnLoginSuccessLinsenter(new LoginTaskYiJia.LoginListener() {

                @Override
                public void onLoginSuccess(LoginResult result) {
                    mActivity.saveUserData(result);
                    login();
                }
            });
            mYiJiaLoginTask.setOnSecurityCodeErrorListener(new LoginTaskYiJia.SecurityCodeErrorListener() {

                @Override
                public void onSecurityCodeError() {
                    refreshSecurity();
                }
            });
            mYiJiaLoginTask.execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // 更改学校
        if ((requestCode == SELECT_SHOOCH) && (resultCode == 1003)
                && (data != null)) {
            mSchool = (School) data.getSerializableExtra("school");
            schoolId = mSchool.getId();

            // The school is stored under "id_" and "name_", which initView reads back as schoolId
            // on the next launch. Its URL is also stored.
            mApplication.putSchoolBackupData("id_", mSchool.getId());
            mApplication.putSchoolBackupData("name_", mSchool.getName());
            TTApplication.putSchoolId(mActivity, schoolId);
            mApplication.setSchoolUrl(mSchool.getUrl());
            ((TextView) findViewById(R.id.tv_choose)).setText(mSchool.getName());

            // The saved name and password and both fields are cleared, so credentials from the
            // previous school are not reused.
            mApplication.setUserInfo("user_login_name", "");
            mApplication.setUserInfo("user_pwd", "");
            edUserPwd.setText("");
            edUserName.setText("");
        }
    }

    /**
     * 对登录信息进行验证处理
     */
    private boolean check() {
        // Checks run in order: name, then password, then captcha code. Only the first empty one is
        // toasted, and false is returned. Example: name "a" with an empty password shows
        // error_insert_password and never checks the captcha.
        boolean retResult = false;
        retResult = checkForgetPwd();
        if (retResult) {
            String password = edUserPwd.getText().toString();
            if (TextUtils.isEmpty(password)) {
                MiscUtil.toastShortShow(mActivity, R.string.error_insert_password);
                retResult = false;
            } else {
                String securityCode = security_et.getText().toString();
                if (TextUtils.isEmpty(securityCode)) {
                    MiscUtil.toastShortShow(mActivity, R.string.error_insert_security_code);
                    retResult = false;
                } else {
                    retResult = true;
                }
            }
        }
        return retResult;
    }

    /**
     * Only requires a non-empty name; the toast text depends on loginKind (zhanghao or yudengl).
     */
    private boolean checkForgetPwd() {
        String loginName = edUserName.getText().toString();
        boolean retResult = false;
        if (TextUtils.isEmpty(loginName)) {
            if (loginKind == zhanghao) {
                MiscUtil.toastShortShow(mActivity, R.string.error_insert_name);
            } else {
                MiscUtil.toastShortShow(mActivity, "请输入域账号！");
            }
        } else {
            retResult = true;
        }
        return retResult;
    }

    @Override
    public void onLoginSuccess(LoginResult result) {
        Log.e("----", result.toString());
        // The result is saved through the activity before onLogin runs.
        mActivity.saveUserData(result);
        login();
    }

    @Override
    public void onSecurityCodeError() {
        // A rejected captcha code is answered by clearing the field and fetching a new image and
        // key.
        refreshSecurity();
    }

    private void login() {
        mActivity.onLogin();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A non-empty "changepwd" extra replaces the saved password and fills the password field,
        // but it does not start a login.
        if (intent != null) {
            String retValue = intent.getStringExtra("changepwd");
            if (!TextUtils.isEmpty(retValue)) {
                mApplication.setUserInfo("user_pwd", retValue);
                edUserPwd.setText(retValue);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pager_layout:
                hintKeyBoard();
                break;
            case R.id.zhanghao_dengl:
                loginKind = zhanghao;
                changeStyle(loginKind);
                break;
            case R.id.rl_yudengl:
                loginKind = yudengl;
                changeStyle(loginKind);
                break;
            case R.id.tv_choose:
                // The current school, if any, goes along as "mSchool"; the answer comes back in
                // onActivityResult with SELECT_SHOOCH.
                Intent intent = new Intent(mActivity, LoginSelectAreaActivity.class);
                if (mSchool != null) {
                    intent.putExtra("mSchool", mSchool);
                }
                mActivity.startActivityForResult(intent, SELECT_SHOOCH);

                break;
            case R.id.security_refresh:
                refreshSecurity();
                break;
            case R.id.tvForgetPwd:
                // The school id passed on is the one saved in TTApplication, not the schoolId
                // field.
                if (checkForgetPwd()) {
                    String schoolId = TTApplication.getSchoolId(mActivity);
                    String loginName = edUserName.getText().toString();
                    mActivity.getBingPhone(schoolId, loginName);
                }
                break;
            case R.id.btn_login:
                // Manual login runs only after check() passes, and it sends the typed password and
                // captcha with the current securityKey.
                if (check()) {
                    this.toLogin(NORMAL_LOGIN);
                }
                break;
            default:
                break;
        }
    }

    private void changeStyle(int loginKind) {

        // The kind is saved before restyling, so it is persisted even for values that match
        // neither branch. Such values change no styles.
        TTApplication.setLoginkind(mActivity, loginKind);
        // The chosen tab is shown in blue2 at 20sp with its underline visible; the other tab is
        // shown in colorTextHome2 at 16sp with its underline gone. The username hint also changes
        // to match the chosen tab.
        if (loginKind == yudengl) {
            line2.setVisibility(View.VISIBLE);
            tv_yudenglu.setTextColor(mActivity.getResources().getColor(R.color.blue2));
            tv_yudenglu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

            line1.setVisibility(View.GONE);
            tv_denglu.setTextColor(mActivity.getResources().getColor(R.color.colorTextHome2));
            tv_denglu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            edUserName.setHint("请输入域账号");

        } else if (loginKind == zhanghao) {

            line1.setVisibility(View.VISIBLE);
            tv_denglu.setTextColor(mActivity.getResources().getColor(R.color.blue2));
            tv_denglu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            line2.setVisibility(View.GONE);
            tv_yudenglu.setTextColor(mActivity.getResources().getColor(R.color.colorTextHome2));
            tv_yudenglu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            edUserName.setHint("请输入用户名");
        }
    }

    // 刷新验证码
    private void refreshSecurity() {
        // The old code is cleared because it no longer matches the new key.
        security_et.setText("");
        if (null == securityHttpUtils) {
            securityHttpUtils = new XutilsHttpUtils(mActivity);
            securityHttpUtils.setHttpCallBack(new XutilsHttpUtils.HttpCallBack() {

                @Override
                public void onNetSuccess(String urlTag, String canshu, Object result) {
                    SecurityCodeBean securityCodeBean;
                    // A result that is not a SecurityCodeBean, or that fails while loading, is
                    // caught and shows the failure image instead.
                    try {

                        securityCodeBean = (SecurityCodeBean) result;
                        securityKey = securityCodeBean.captchaKey;
                        GlideUtils.loadImageNoCacheByBase64(mActivity, securityCodeBean.imageBase, security_iv,
                                R.drawable.security_fail);

                    } catch (Exception e) {
                        security_iv.setImageResource(R.drawable.security_fail);
                    }

                }

                @Override
                public void onNetError(String urlTag, HttpException error, String value) {
                    security_iv.setImageResource(R.drawable.security_fail);
                }
            });
        }
        // Each call sends a new request, even if an earlier one has not answered yet.
        securityHttpUtils.getHttpRequest("getYJCaptchaV1", "", securityParams, SecurityCodeBean.class);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only saves the preference; it does not start or cancel a login.
        mApplication.setAutoLogin(isChecked);
    }
}
