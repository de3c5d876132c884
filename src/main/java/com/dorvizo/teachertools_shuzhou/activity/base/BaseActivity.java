/*
 * Base for the app's activities, giving them shared services, network helpers and a
 * runtime-permission flow. onCreate registers a receiver that finishes the activity on a
 * "close_app" broadcast, takes the shared singletons from TTApplication and sets up one xUtils
 * HttpUtils with 30-second timeouts. The getHttpRequest overloads show a progress dialog, send a
 * request and route the outcome to the onNetSuccess and onNetError hooks that subclasses override.
 * The permission methods share the isRequestPermission flag with subclasses: requestPermission
 * sets it, and the success hook and both settings-dialog buttons clear it. Umeng analytics is told
 * of each resume and pause.
 */
package com.dorvizo.teachertools_shuzhou.activity.base;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.activity.online.pps.util.MyDialogUtils;
import com.dorvizo.teachertools_shuzhou.common.Constant;
import com.dorvizo.teachertools_shuzhou.common.data.dao.LastUpdateDao;
import com.dorvizo.teachertools_shuzhou.common.data.model.FileItemDbBean;
import com.dorvizo.teachertools_shuzhou.common.database.DBUtils;
import com.dorvizo.teachertools_shuzhou.common.http.HttpMessage;
import com.dorvizo.teachertools_shuzhou.common.http.HttpRequestManager;
import com.dorvizo.teachertools_shuzhou.common.http.HttpUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.LogUtils;
import com.dorvizo.teachertools_shuzhou.common.utils.MiscUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.ShowDialogUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class BaseActivity extends FragmentActivity implements Constant, View.OnClickListener, DatePickerDialog.OnDateSetListener {

    public static final String notifyMsg = "com.arivoc.kazeik.uploading";

    protected int mActivityMode;
    protected String mActivityName;
    protected HttpUtils httpUtils;
    /**
     * Every send overwrites this field, so onDestroy cancels only the most recent request.
     */
    protected HttpHandler<?> requestHandler;

    public TTApplication mTTApplication;
    protected SQLiteDatabase db;
    protected Gson mGson;
    protected LastUpdateDao mLastUpdateDao;
    protected HttpRequestManager mHttpRequestManager;

    /**
     * Time window in milliseconds for a second back press to exit. It is also used as the toast
     * duration.
     */
    private static int TIME_TO_WAIT = 3 * 1000;
    /**
     * Starts at 0, so the first back press always falls outside the window and only shows the
     * toast.
     */
    private long lastEventTime;

    /**
     * Becomes true only through setTopActivity. Until then, back presses use the normal
     * FragmentActivity behaviour.
     */
    private boolean mIsTopActivity;

    public DBUtils helper;
    public FileItemDbBean currUpBean;

    protected BitmapUtils bitUtils;

    public DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
            .showImageForEmptyUri(R.drawable.ic_launcher)// 如果网址为空或错误时显示图片
            .showImageOnFail(R.drawable.ic_launcher)// 如果发生错误显示图片
            .showImageOnLoading(R.color.picker_imageloading)// 加载时显示图片
            .cacheOnDisk(false)
            .considerExifParams(true)
            .resetViewBeforeLoading(true)// 加载前是否重置ImageView
            .build();

    /**
     * Any BaseActivity that is still alive finishes when an intent with action "close_app" is
     * broadcast. It is registered in onCreate and unregistered in onDestroy.
     */
    protected BroadcastReceiver closeAppBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("close_app")) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so that the unregister in onDestroy always has a matching registration.
        registerReceiver(closeAppBroadcast, new IntentFilter("close_app"));
        mTTApplication = TTApplication.getInstance();
        db = mTTApplication.getSQLiteDatabase();
        mGson = mTTApplication.getGson();
        mLastUpdateDao = LastUpdateDao.getInstance();
        mHttpRequestManager = HttpRequestManager.getInstance();
        helper = DBUtils.getInstance(this);
        // Keeps an instance that a subclass assigned before this point. Otherwise it builds one
        // with a 50 ms cache expiry and 30-second connect and socket timeouts.
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(50L);
            httpUtils.configTimeout(1000 * 30);
            httpUtils.configSoTimeout(1000 * 30);
        }
        bitUtils = new BitmapUtils(this);
    }

    protected void setTopActivity() {
        this.mIsTopActivity = true;
    }

    @Override
    public void onBackPressed() {
        try {
            // Example of a top activity: a press at 10000 ms with lastEventTime 0 gives 10000 >
            // 3000, so the toast shows and lastEventTime becomes 10000. A second press at 11500 ms
            // gives 1500, so the activity finishes.
            if (mIsTopActivity) {
                long currentEventTime = System.currentTimeMillis();
                if ((currentEventTime - lastEventTime) > TIME_TO_WAIT) {
                    MiscUtil.toastShow(this, "再按一次返回退出应用", TIME_TO_WAIT);
                    lastEventTime = currentEventTime;
                } else {
                    finish();
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            // Any exception here is only printed, so the back press is then ignored.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeAppBroadcast);
        // A null handler means no request was ever sent from this activity.
        if (null != requestHandler)
            requestHandler.cancel();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    }

    /**
     * 是否有效文本
     *
     * @param item
     */
    protected boolean isValidText(String item) {
        // Returns false for both null and empty strings.
        return TextUtils.isEmpty(item) ? false : true;
    }

    /**
     * xutils框架请求数据
     */
    public void getHttpRequest(String url, String urlTag) {
        // Passes an empty title, which the three-argument overload replaces with its default
        // "加载中.." text.
        getHttpRequest(url, "", urlTag);
    }

    public void getHttpRequest(String action, String alertTitle, String[] values, final Class<?> cla) {
        // The message built from action and values goes in a single "msg" query parameter. The
        // full URL is the school URL plus "/webinterface/webcall.action" plus that query string.
        HashMap<String, String> httpData = new HashMap<String, String>();
        HttpMessage message = new HttpMessage(action, values);
        httpData.put("msg", message.getRequestMessage());
        String url = this.mTTApplication.getSchoolUrl().concat("/webinterface/webcall.action")
                + HttpUtil.getHttpGetParams(httpData);

        // The action name doubles as the urlTag, so the hooks can tell requests apart by action.
        getHttpRequest(HttpRequest.HttpMethod.GET, url, alertTitle, action, cla);
    }

    public void getHttpRequest(HttpRequest.HttpMethod reqMethod, String url, String alertTitle, final String urlTag, final Class<?> cla) {
        ShowDialogUtil.showProress(BaseActivity.this, TextUtils.isEmpty(alertTitle) ? "加载中.." : alertTitle);
        System.out.println("url：" + url);
        // A null reqMethod falls back to GET.
        requestHandler = httpUtils.send(reqMethod == null ? HttpRequest.HttpMethod.GET : reqMethod, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ShowDialogUtil.closeProgress();
                onNetError(urlTag, arg0, arg1);
                LogUtils.loge(getClass(), "HttpException = " + arg0.getMessage() + "String = " + arg1);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ShowDialogUtil.closeProgress();

                LogUtils.loge(getClass(), "请求结果 = " + responseInfo.result);
                // An empty body, a literal "{}" or a literal "null" counts as a failure.
                // onNetError then gets a null exception and an empty message.
                if (TextUtils.isEmpty(responseInfo.result) || "{}".equals(responseInfo.result) || "null".equals(responseInfo.result)) {
                    onNetError(urlTag, null, "");
                    return;
                }

                // With a target class, the body must parse as that class. Any parse exception
                // becomes onNetError, and a successful parse reaches the three-argument
                // onNetSuccess with the parsed object.
                if (cla != null) {
                    try {
                        mGson.fromJson(responseInfo.result, cla);
                        onNetSuccess(urlTag, responseInfo.result, mGson.fromJson(responseInfo.result, cla));
                    } catch (Exception e) {
                        onNetError(urlTag, null, "");
                    }
                } else {
                    // Without a class, the three-argument hook gets the raw body and a null
                    // object.
                    onNetSuccess(urlTag, responseInfo.result, null);
                }
            }
        });
    }

    /**
     * Unlike the class-based overload, only an empty body is rejected here. That case shows a
     * toast and calls neither hook. Every other body, including "{}", goes to the two-argument
     * onNetSuccess.
     */
    public void getHttpRequest(final String url, String alertTitle, final String urlTag) {
        ShowDialogUtil.showProress(BaseActivity.this, TextUtils.isEmpty(alertTitle) ? "加载中.." : alertTitle);
        LogUtils.loge(getClass(), urlTag + " |  " + url);
        requestHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ShowDialogUtil.closeProgress();
                onNetError(urlTag, arg0, arg1);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ShowDialogUtil.closeProgress();
                if (TextUtils.isEmpty(responseInfo.result)) {
                    ToastUtils.show(BaseActivity.this, "数据请求出错");
                    return;
                }
                LogUtils.loge(getClass(), "请求结果 = " + urlTag + " |  " + url + " | " + responseInfo.result);
                onNetSuccess(urlTag, responseInfo.result);
            }
        });
    }

    /**
     * 网络请求成功,需要传入实体类
     */
    public void onNetSuccess(String urlTag, String value, Object obj) {

    }

    /**
     * xutils网络请求结果回调
     */
    public void onNetSuccess(String urlTag, String value) {

    }

    /**
     * xutils网络请求失败回调
     */
    public void onNetError(String urlTag, HttpException arg0, String arg1) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below, so each resume that Umeng analytics sees is matched
        // by a pause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * --------------------------------动态权限相关内容--------------------------------
     */
    // 权限是否处于请求中状态
    protected boolean isRequestPermission = false;

    /**
     * check权限
     * @param activity 当前页面
     * @param permission 申请的权限
     * @return 是否有权限
     */
    public boolean checkPermission(Activity activity, String permission) {
        LogUtils.e(getClass().getName(), "checkPermission() called with: activity = [" + activity + "], permission = [" + permission + "]");
        // Only reads the permission state and leaves isRequestPermission unchanged.
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查是否有此权限，无 则申请权限，有 则触发回调
     * @param activity 当前页面
     * @param permission 申请的权限
     * @param permissionCode 申请的权限对应的CODE
     */
    public void requestPermission(Activity activity, String permission, int permissionCode) {
        LogUtils.e(getClass().getName(), "requestPermission() called with: permission = [" + permission + "], permissionCode = [" + permissionCode + "]");
        // Set before the branch, so the path where the permission is already granted also ends
        // with the flag cleared by the success hook.
        isRequestPermission = true;
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {    // 判断是否已经获取权限状态
            ActivityCompat.requestPermissions(activity, new String[]{permission}, permissionCode);      // 请求权限，回调onRequestPermissionsResult()方法
            LogUtils.d(getClass().getName(), "requestPermission: requestPermissions");
        } else {
            onRequestPermissionSuccess(permissionCode);      // 已有权限，直接回调
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.e(getClass().getName(), "onRequestPermissionsResult() called with: requestCode = [" + requestCode + "], permissions = [" + permissions + "], grantResults = [" + grantResults + "]");
        // Only the first result is read, because requestPermission asks for one permission at a
        // time. An empty grantResults counts as a failure.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onRequestPermissionSuccess(requestCode);      // 授权成功的回调
        } else {
            onRequestPermissionFailure(requestCode);      // 授权失败的回调
        }
    }

    /**
     * 申请权限成功回调
     * @param requestPermissionCode 成功的权限CODE
     */
    public void onRequestPermissionSuccess(int requestPermissionCode) {
        LogUtils.e(getClass().getName(), "onRequestPermissionSuccess() called with: requestPermissionCode = [" + requestPermissionCode + "]");
        // Subclasses that override this must call super, or the flag stays true.
        isRequestPermission = false;
    }

    /**
     * 申请权限失败回调
     * @param requestPermissionCode 失败的权限CODE
     */
    public void onRequestPermissionFailure(int requestPermissionCode) {
        // Does not clear isRequestPermission; the flag stays true until the user presses a button
        // in the settings dialog.
        LogUtils.e(getClass().getName(), "onRequestPermissionFailure() called with: requestPermissionCode = [" + requestPermissionCode + "]");
    }

    /**
     * 取消 申请权限时回调
     */
    public void onRequestPermissionCancel() {
        LogUtils.e(getClass().getName(), "onRequestPermissionCancel() called ");
    }

    /**
     * 申请权限， 点击去设置 回调, 等待onRestart刷新界面
     */
    public void onRequestPermissionGoSetting() {
        LogUtils.e(getClass().getName(), "onRequestPermissionGoSetting() called ");
    }

    /**
     * 显示 去系统设置权限
     * @param noticeString 提示用户
     */
    public void toSettingPermissionDialog(String noticeString, final boolean isFinish) {
        LogUtils.e("WXT", "类名===ArivocBaseActivity===方法名===toSettingPermissionDialog: ==调用了===");
        final Dialog permissionDialog = MyDialogUtils.getTwoBtnDialog(this, noticeString);
        TextView leftBtn = (TextView) permissionDialog.findViewById(R.id.left_tView);
        // Left button: dismisses the dialog, clears the flag and calls the cancel hook.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                isRequestPermission = false;
                onRequestPermissionCancel();
            }
        });
        TextView rightBtn = (TextView) permissionDialog.findViewById(R.id.right_tView);
        rightBtn.setText(getResources().getString(R.string.toSetting));
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                // Cleared before leaving for settings, so that the activity can check the
                // permission again in onRestart when the user returns.
                isRequestPermission = false;
                goToAppSetting();     // 去设置界面
                onRequestPermissionGoSetting();
            }
        });
        permissionDialog.show();
    }

    /**
     * 显示 去系统设置权限
     * @param noticeString 提示用户
     */
    public void toSettingPermissionDialog(String noticeString) {
        Log.e("WXT", "类名===ArivocBaseActivity===方法名===toSettingPermissionDialog: 重写的==");
        // Delegates with isFinish set to false.
        toSettingPermissionDialog(noticeString, false);
    }

    /**
     * 跳转至app的权限设置界面
     */
    private void goToAppSetting() {
        // Opens the system app-details screen for this package through a "package:" URI, where the
        // user can grant the permission by hand.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

}
