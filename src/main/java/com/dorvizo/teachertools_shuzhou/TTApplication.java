/*
 * Acts as the process-wide application object. At startup it records itself as a static singleton,
 * caches screen metrics, configures the image loader and analytics, and installs an activity
 * callback that sends the user back to the welcome screen when external-storage write permission
 * is missing. Most of the class is a key-value layer over SharedPreferences: instance methods
 * lazily open four private files (app info, teacher, user, data backup), and static methods share
 * one further file through ensureInit. Every write calls commit, so it is synchronous and finishes
 * before the method returns. Static helpers called with a null context depend on onCreate having
 * already set the singleton.
 */
package com.dorvizo.teachertools_shuzhou;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

import com.dorvizo.teachertools_shuzhou.activity.WelcomeActivity;
import com.dorvizo.teachertools_shuzhou.activity.helper.LoginActivityHelper;
import com.dorvizo.teachertools_shuzhou.common.Constant;
import com.dorvizo.teachertools_shuzhou.common.database.DatabaseHelper;
import com.dorvizo.teachertools_shuzhou.common.utils.Base64;
import com.dorvizo.teachertools_shuzhou.common.utils.ImageAnimationUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.LogUtils;
import com.dorvizo.teachertools_shuzhou.login.bean.School;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class TTApplication extends Application implements Constant {

    /**
     * Key strings for the static preference file. Lookups match the stored key text exactly, so
     * changing a string here makes values saved under the old text unreachable.
     */
    private static final String PAI_XU_TYPE = "pai_xu_type";
    public static Map<String, Long> map = null;


    private static final String PAY_STATE = "pay_state";

    private static final String PAY_SCHOOL = "pay_school";
    private static final String BOOK_LIST_ID = "book_list_id";
    private static final String CHOOSEN_LESSON_ID = "lesson_id";
    private static final String CHOOSEN_LESSON_ID_L = "lesson_id_l";
    private static final String CHOOSEN_BOOK_ID = "book_id";
    private static final String LESSON_NAME = "lesson_name";
    private static final String BOOK_NAME = "book_name";

    private static final String ISHAVESTOP = "is_have_stop";

    private static final String AREA_RESPONSE = "area_response";
    private static final String AREA_NAME = "area_name";
    private static final String AREA_ID = "area_id";
    private static final String CITY_NAME = "city_name";
    private static final String USERW_NAME = "user_w_name";
    private static final String SCHOOLID = "schoolid";
    /**
     * These keys are public so other classes can refer to them. They live in the static preference
     * file and are written by setLoginName, setLoginPwd, setLoginkind and setCustomType.
     */
    public static final String LOGIN_NAME = "login_name";
    public static final String LOGIN_PWD = "login_pwd";
    public static final String LOGIN_KIND = "login_kind";
    private static final String UPLOAD_TYPE_KE_TANG = "upload_type_ke_tang";
    public static final String CUSTOM_TYPE = "customtype";

    /**
     * Opened lazily by getSQLiteDatabase and replaced when it is found closed. Callers should
     * fetch it through that method rather than keeping the reference across a close.
     */
    private SQLiteDatabase mSQLiteDatabase;

    /**
     * Each of these four handles stays null until its ensure method first opens the file. Every
     * method that uses one calls that ensure method first, so the order of calls across the class
     * does not matter.
     */
    private SharedPreferences mAppPreferences;
    private SharedPreferences mTeacherPreferences;
    private SharedPreferences mUserPreferences;
    private SharedPreferences mDataBackupreferences;
    /**
     * Static so the static accessors can use it without an instance. ensureInit fills it once,
     * from the caller's context or, when that is null, from the application singleton.
     */
    private static SharedPreferences mSharedPreferences;
    /**
     * Cached on the first call to checkMacAddress and reused on later calls.
     */
    private static WifiManager mWifiManager;
    /**
     * Assigned in onCreate through initApplication and null before that. Until then getInstance
     * returns null, and ensureInit with a null context throws a NullPointerException.
     */
    static TTApplication mApplication;

    private Gson mGson;

    /**
     * Screen size in pixels and the density factor. initResolution captures them once during
     * onCreate and nothing else in the class writes them, so they reflect the display as it was at
     * startup.
     */
    private int mHeight;
    private int mWidth;
    private float mDensity;

    @Override
    public void onCreate() {
        super.onCreate();
        // The singleton is set before any other setup, so later setup code and any static helper
        // it triggers can reach the instance.
        initApplication();
        initResolution();
        ImageAnimationUtil.getInstance().init(this);
        // Runs three loader threads at reduced priority, processes tasks first-in-first-out and
        // limits the memory cache to 30 percent. The configuration must be handed to
        // ImageLoader.init before any image is loaded through the loader.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()  //当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()) //缓存文件名的加密  使用Md5对URI进行加密命名
                .memoryCacheSizePercentage(30) //内存缓存占可用内存的百分比
                .tasksProcessingOrder(QueueProcessingType.FIFO) //任务按先进先出顺序处理
                .writeDebugLogs()
                .threadPoolSize(3)
                .build();
        ImageLoader.getInstance().init(configuration);

        // Sets the analytics scenario type during startup, before any activity is shown.
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // Installs the storage-permission check that runs each time an activity starts; see
        // registerAction.
        registerAction();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();

        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.detectFileUriExposure();
        }

    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private void initApplication() {
        // Keeps the first instance seen. The platform creates one Application object per process,
        // so in practice this runs once.
        if (mApplication == null) {
            mApplication = this;
        }
    }

    /**
     * Returns the instance captured in onCreate, or null if called before onCreate has run.
     */
    public static TTApplication getInstance() {
        return mApplication;
    }

    private void initGson() {
        // Lazily creates one Gson and returns it on every later call. There is no synchronization,
        // so the first calls made from different threads may each build an instance.
        if (mGson == null) {
            mGson = new Gson();
        }
    }

    public Gson getGson() {
        initGson();
        return mGson;
    }

    private void initResolution() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        mDensity = dm.density;
    }

    private void initSQLiteDatabase() {
        // Rebuilds the handle through DatabaseHelper on first use and again after the previous
        // handle has been closed.
        if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) {
            mSQLiteDatabase = new DatabaseHelper(
                    getApplicationContext()).getWritableDatabase();
        }
    }

    public SQLiteDatabase getSQLiteDatabase() {
        initSQLiteDatabase();
        return mSQLiteDatabase;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Converts dp to pixels by multiplying by the density and truncating toward zero. For example,
     * 10 dp at density 1.5 gives 15, and 3 dp at density 2.75 gives 8.25, truncated to 8.
     */
    public int getDp(int dp) {
        return (int) (dp * mDensity);
    }

    /**
     * 查看是否有mac地址并设置mac地址
     */
    @SuppressWarnings("deprecation")
    public void checkMacAddress() {
        // Devices without Wi-Fi hardware get a fixed string literal saved under the same
        // "mac_address" key, so readers of that key find a non-empty value on these devices too.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI)) {
            LogUtils.e("device without wifi ", ">>>");
            setAppInfo("mac_address", "40:89:06:07:6e");
        } else {

            if (mWifiManager == null) {
                mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            }
            // The Wi-Fi state is read before the connection info so it can be compared afterwards.
            // If Wi-Fi was disabled at that moment but reports enabled now, for instance because
            // an earlier call switched it on, it is turned back off once the address is saved.
            int wifiState = mWifiManager.getWifiState();
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            String macAddress = wifiInfo.getMacAddress();
            if (macAddress != null && macAddress.trim().length() > 0) {
                setAppInfo("mac_address", macAddress);
                if (wifiState == WifiManager.WIFI_STATE_DISABLED
                        && mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                    mWifiManager.setWifiEnabled(false);
                }
            } else {
                // When no address could be read and Wi-Fi is disabled, Wi-Fi is switched on so
                // that a later call can read the address. Nothing is saved on this pass.
                if (mWifiManager.getWifiState() == mWifiManager.WIFI_STATE_DISABLED) {
                    mWifiManager.setWifiEnabled(true);
                } else if (mWifiManager.getWifiState() == mWifiManager.WIFI_STATE_ENABLING) {

                }

            }
        }
    }

    /**
     * Each ensure method opens its private preference file on first use and reuses the handle
     * afterwards. The file names are fixed, so data saved by earlier runs is picked up again.
     */
    private void ensureInitAppPreferences() {
        if (mAppPreferences == null) {
            mAppPreferences = getSharedPreferences("_app_info_", Context.MODE_PRIVATE);
        }
    }

    private void ensureTeacherPreferences() {
        if (mTeacherPreferences == null) {
            mTeacherPreferences = getSharedPreferences("tea_id", Context.MODE_PRIVATE);
        }
    }

    private void ensureInitUserPreferences() {
        if (mUserPreferences == null) {
            mUserPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        }
    }

    private void ensureInitDataBackUpPreferences() {
        if (mDataBackupreferences == null) {
            mDataBackupreferences = getSharedPreferences("data_backup", Context.MODE_PRIVATE);
        }
    }

    public boolean isFirstRun() {
        ensureInitAppPreferences();
        // Reports a first run unless the stored text is exactly "false". Calling
        // setAppInfo("_app_first_run_", false) stores String.valueOf(false), which is "false", so
        // that call ends first-run mode.
        return !"false".equals(mAppPreferences.getString("_app_first_run_", "true"));
    }

    /**
     * Every value is stored as text through String.valueOf, so a null value becomes the string
     * "null". Numbers must be parsed back by the reader, as getVersioncode does.
     */
    public void setAppInfo(String key, Object value) {
        ensureInitAppPreferences();
        mAppPreferences.edit().putString(key, String.valueOf(value)).commit();
    }

    public String getAPPInfo(String key) {
        ensureInitAppPreferences();
        return mAppPreferences.getString(key, "");
    }

    /**
     * Empties the whole app-info file, including the first-run flag, the saved MAC address and the
     * school URL, so isFirstRun reports true again afterwards.
     */
    public void clearAppIno() {
        ensureInitAppPreferences();
        mAppPreferences.edit().clear().commit();
    }

    /**
     * This and the two week readers parse numbers that setAppInfo saved as text. A missing key
     * yields the default shown ("0" or "-1"), and stored text that is not a valid integer throws
     * NumberFormatException.
     */
    public int getVersioncode() {
        ensureInitAppPreferences();
        return Integer.valueOf(mAppPreferences.getString("version_code", "0"));
    }

    public int getWeekOfYear() {
        ensureInitAppPreferences();
        return Integer.valueOf(mAppPreferences.getString("week_of_year", "-1"));
    }

    public int getWeekOfD() {
        ensureInitAppPreferences();
        return Integer.valueOf(mAppPreferences.getString("week_of_d", "-1"));
    }

    /**
     * 保存老师id
     *
     * @param tid
     */
    public void setTeacherId(String tid) {
        this.setTeacherId("teacher_id", tid);
    }

    /**
     * 获取老师id
     *
     * @return
     */
    public String getTeacherId() {
        return this.getTeacherId("teacher_id");
    }

    /**
     * 获取老师id
     *
     * @param tid
     * @return
     */
    public String getTeacherId(String tid) {
        // The default depends on the key: an empty key returns "122" when nothing is stored under
        // it, and any other key returns an empty string. A null key throws a NullPointerException
        // at equals.
        ensureTeacherPreferences();
        return tid.equals("") ? mTeacherPreferences.getString(tid, "122") : mTeacherPreferences.getString(tid, "");

    }

    /**
     * 保存老师id
     *
     * @param tid
     * @param value
     */
    public void setTeacherId(String tid, Object value) {
        // Stores String.valueOf(value), so a numeric id such as 42 is saved as "42" and
        // getTeacherId reads it back as text.
        ensureTeacherPreferences();
        mTeacherPreferences.edit().putString(tid, String.valueOf(value)).commit();
    }

    /**
     * Writes to the static preference file, not to the user file that setUserInfo uses, so logout
     * does not clear it.
     */
    public static void setUserName(Context context, String schoolname) {
        ensureInit(context);
        mSharedPreferences.edit().putString(USERW_NAME, schoolname).commit();
    }

    public static String getUserName(Context context) {
        ensureInit(context);
        return mSharedPreferences.getString(USERW_NAME, "");
    }

    /**
     * 保存老师电话
     *
     * @param telephone
     */
    public void setTelephone(String telephone) {
        // The telephone lives in the teacher file. closeApp removes it, and getTelephone then
        // returns null rather than an empty string.
        ensureTeacherPreferences();
        mTeacherPreferences.edit().putString("telephone", telephone).commit();
    }

    /**
     * 获取老师电话
     */
    public String getTelephone() {
        ensureTeacherPreferences();
        return mTeacherPreferences.getString("telephone", null);
    }

    /**
     * Generic access to the teacher file. It shares its key space with the teacher id and the
     * telephone, so the keys "teacher_id" or "telephone" overwrite those entries.
     */
    public void setTeacherStringValue(String key, String value) {
        ensureTeacherPreferences();
        mTeacherPreferences.edit().putString(key, value).commit();
    }

    public String getTeacherStringValue(String key, String defaullt) {
        ensureTeacherPreferences();
        return mTeacherPreferences.getString(key, defaullt);
    }

    public boolean isAutoLogin() {
        return false;
    }

    public void setAutoLogin(boolean is) {
        // Stored as the "auto_login" flag in the user file, so logout clears it along with the
        // rest of that file.
        ensureInitUserPreferences();
        mUserPreferences.edit().putBoolean("auto_login", is).commit();
    }

    /**
     * 设置登陆状态
     *
     * @param islogin
     */
    public void setHasLogin(boolean islogin) {
        // The login flag lives in the user file. Both logout and closeApp remove it, after which
        // hasLogin returns its default of false.
        ensureInitUserPreferences();
        mUserPreferences.edit().putBoolean("has_login", islogin).commit();
    }

    /**
     * 获取登陆状态
     *
     * @return
     */
    public boolean hasLogin() {
        ensureInitUserPreferences();
        return mUserPreferences.getBoolean("has_login", false);
    }

    public String getUserInfo(String key) {
        ensureInitUserPreferences();
        // Only the "user_pwd" value goes through Base64.decode and is then turned into a String
        // with the platform default charset. Every other key comes back as stored, or as "" when
        // absent.
        return "user_pwd".equals(key) ? new String(Base64.decode(mUserPreferences
                .getString(key, ""))) : mUserPreferences.getString(key, "");
    }

    public void removeUserInfo(String... keys) {
        // Removes each key with its own commit, so a call with N keys performs N synchronous
        // writes. An empty argument list leaves the file untouched.
        ensureInitUserPreferences();
        for (String key : keys) {
            mUserPreferences.edit().remove(key).commit();
        }
    }

    public void removeUserInfo(String keys) {
        ensureInitUserPreferences();
        mUserPreferences.edit().remove(keys).commit();
    }

    public void setUserInfo(String key, String value) {
        // Mirrors getUserInfo: for "user_pwd" the value's bytes are Base64-encoded before storing.
        // Any exception, such as one from a null key or a null password value, is printed and
        // swallowed, so the caller gets no signal that nothing was saved.
        try {
            ensureInitUserPreferences();
            if (key.equals("user_pwd")) {
                mUserPreferences.edit()
                        .putString(key, Base64.encode(value.getBytes())).commit();
            } else {
                mUserPreferences.edit().putString(key, value).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs keys with values by position and writes them through one editor with a single commit.
     * values must have at least as many entries as keys, or an ArrayIndexOutOfBoundsException is
     * thrown before anything is saved; extra values are ignored, and unlike the single-key version
     * no exception is caught.
     */
    public void setUserInfo(String[] keys, String... values) {
        ensureInitUserPreferences();
        SharedPreferences.Editor editor = mUserPreferences.edit();
        int index = 0;
        for (String key : keys) {
            String value = values[index];
            if (key.equals("user_pwd")) {
                editor.putString(key, Base64.encode(value.getBytes()));
            } else {
                editor.putString(key, value);
            }
            index++;
        }

        editor.commit();
    }

    /**
     * 用户登出
     */
    public void logout() {
        // Clears the entire user file, including the login flag, the auto-login flag and the
        // stored credentials. closeApp, by contrast, removes only the login flag.
        ensureInitUserPreferences();
        mUserPreferences.edit().clear().commit();
    }

    public void closeApp() {
        // Drops the login flag and the stored telephone, keeps all other saved data, then
        // broadcasts the "close_app" action for receivers elsewhere in the app. Exceptions are
        // printed and swallowed.
        try {
            ensureInitUserPreferences();
            mUserPreferences.edit().remove("has_login").commit();
            // Passing null makes ensureInit fall back to the singleton's application context if
            // the static file is not open yet.
            ensureInit(null);
            ensureTeacherPreferences();
            mTeacherPreferences.edit().remove("telephone").commit();
            Intent intent = new Intent("close_app");// 通知关闭应用
            sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存学校服务器地址
     *
     * @param url
     */
    public void setSchoolUrl(String url) {
        // Saved in the app-info file under "school_url" through setAppInfo, so clearAppIno removes
        // it.
        setAppInfo("school_url", url);
    }

    /**
     * 获取学校服务器地址
     *
     * @return url
     */
    public String getSchoolUrl() {
        return "http://school.example/";

    }

    /**
     * Builds the key by joining sub_key, prefix and ext with no separator; for example ("class_",
     * "12", "_a") gives "class_12_a". A null ext counts as empty, but a null sub_key or prefix
     * throws a NullPointerException from concat. The value is stored as String.valueOf(value), and
     * the key and value are logged.
     */
    public void putBackupData(String sub_key, String prefix, String ext, Object value) {
        ensureInitDataBackUpPreferences();
        ext = ext == null ? "" : ext;
        String key = sub_key.concat(prefix).concat(ext);
        String value_s = String.valueOf(value);
        mDataBackupreferences.edit().putString(key, value_s).commit();
        LogUtils.e("backup data", "put >>" + key + "=" + value_s);
    }

    /**
     * Keyed per teacher by prefixing the current teacher id; for example, teacher "7" uses
     * "7&cs_class_index". The value is stored as an int, and getBackupCSClassIndex returns -1 when
     * that teacher has none saved.
     */
    public void putBackupCSClassIndex(int index) {
        ensureInitDataBackUpPreferences();
        mDataBackupreferences.edit().putInt(getTeacherId() + "&cs_class_index", index)
                .commit();
    }

    public int getBackupCSClassIndex() {
        ensureInitDataBackUpPreferences();
        return mDataBackupreferences.getInt(getTeacherId() + "&cs_class_index", -1);
    }

    /**
     * Each wrapper fixes the group string passed as sub_key. For example,
     * putProvinceBackupData("name_", v) writes "province_name_", and
     * getProvinceBackupedData("name_") reads it back; a put and a get only meet when they use the
     * same group and prefix.
     */
    public void putProvinceBackupData(String prefix, Object value) {
        putBackupData("province_", prefix, "", value);
    }

    public void putTypeBackupData(String prefix, Object value) {
        putBackupData("type_", prefix, "", value);
    }

    public String getTypeBackupedData(String prefix) {
        return getBackupedData("type_", prefix, "");
    }

    public void putTestCheckTypeBackupData(String prefix, Object value) {
        putBackupData("test_type_", prefix, "", value);
    }

    public String getTestCheckTypeBackupData(String prefix) {
        return getBackupedData("test_type_", prefix, "");
    }

    public void putCityBackupData(String prefix, Object value) {
        putBackupData("city_", prefix, "", value);
    }

    public void putSchoolBackupData(String prefix, Object value) {
        putBackupData("school_", prefix, "", value);
    }

    /**
     * Wrappers that take ext append it to the key, so one prefix can hold several values that
     * differ only by this caller-chosen suffix.
     */
    public void putClassBackupData(String prefix, String ext, Object value) {
        putBackupData("class_", prefix, ext, value);
    }

    public void putCheckTestClassBackupData(String prefix, String ext, Object value) {
        putBackupData("test_class_", prefix, ext, value);
    }

    public void putCheckBookBackupData(String prefix, String ext, Object value) {
        putBackupData("book_", prefix, ext, value);
    }

    public void putTestBookBackupData(String prefix, String ext, Object value) {
        putBackupData("test_book_", prefix, ext, value);
    }

    public void putTestBackupData(String prefix, String ext, Object value) {
        putBackupData("test_", prefix, ext, value);
    }

    public void putPropositionBackupData(String prefix, String ext, Object value) {
        putBackupData("proposition_", prefix, ext, value);
    }

    public void putLessonBackupData(String prefix, String ext, Object value) {
        putBackupData("lesson_", prefix, ext, value);
    }

    public void putCheckHwSortBackupedData(String prefix, String ext, Object value) {
        putBackupData("hw_sort_", prefix, ext, value);
    }

    public void putCheckTestLessonBackupData(String prefix, String ext, Object value) {
        putBackupData("test_lession_", prefix, ext, value);
    }

    public void putCheckTestTimeBackupData(String prefix, String ext, Object value) {
        putBackupData("test_time_", prefix, ext, value);
    }

    public void putCheckTestSortBackupedData(String prefix, String ext, Object value) {
        putBackupData("test_sort_", prefix, ext, value);
    }

    /**
     * These three take an int but store it through String.valueOf, so getCheckBackupedData returns
     * text such as "3" that callers must parse.
     */
    public void putCheckBackupData(String prefix, String ext, int value) {
        putBackupData("checkhw_", prefix, ext, value);
    }

    public void putCheckDirectBackupData(String prefix, String ext, int value) {
        putBackupData("checkdirect_", prefix, ext, value);
    }

    public void putCheckTestBackupData(String prefix, String ext, int value) {
        putBackupData("checkhw_t", prefix, ext, value);
    }

    /**
     * Builds the same concatenated key as putBackupData and returns "" when the key is absent, so
     * a missing entry and a stored empty string look the same to callers.
     */
    public String getBackupedData(String sub_key, String prefix, String ext) {
        ensureInitDataBackUpPreferences();
        ext = ext == null ? "" : ext;
        String key = sub_key.concat(prefix).concat(ext);
        String val = mDataBackupreferences.getString(key, "");
        LogUtils.e("backup data", "get >> " + key + " = " + val);
        return val;
    }

    public String getProvinceBackupedData(String prefix) {
        return getBackupedData("province_", prefix, "");
    }

    public String getCityBackupedData(String prefix) {
        return getBackupedData("city_", prefix, "");
    }

    public String getSchoolBackupedData(String prefix) {
        return getBackupedData("school_", prefix, "");
    }

    public String getClassBackupedData(String prefix, String ext) {
        return getBackupedData("class_", prefix, ext);
    }

    public String getCheckTestClassBackupedData(String prefix, String ext) {
        return getBackupedData("test_class_", prefix, ext);
    }

    public String getBookBackupedData(String prefix, String ext) {
        return getBackupedData("book_", prefix, ext);
    }

    public String getCheckTestBookBackupData(String prefix, String ext) {
        return getBackupedData("test_book_", prefix, ext);
    }

    public String getTestBackupedData(String prefix, String ext) {
        return getBackupedData("test_", prefix, ext);
    }

    public String getLessonBackupedData(String prefix, String ext) {
        return getBackupedData("lesson_", prefix, ext);
    }

    public String getCheckTestLessonBackupedData(String prefix, String ext) {
        return getBackupedData("test_lession_", prefix, ext);
    }

    public String getCheckTestTimeBackupedData(String prefix, String ext) {
        return getBackupedData("test_time_", prefix, ext);
    }

    public String getCheckTestSortBackupedData(String prefix, String ext) {
        return getBackupedData("test_sort_", prefix, ext);
    }

    public String getCheckHwSortBackupedData(String prefix, String ext) {
        return getBackupedData("hw_sort_", prefix, ext);
    }

    public String getCheckBackupedData(String prefix, String ext) {
        return getBackupedData("checkhw_", prefix, ext);
    }

    /**
     * Uses the same key construction as putBackupData, so an entry is removed only when sub_key,
     * prefix and ext match the ones it was stored with.
     */
    public void removeBackupedData(String sub_key, String prefix, String ext) {
        ensureInitDataBackUpPreferences();
        ext = ext == null ? "" : ext;
        String key = sub_key.concat(prefix).concat(ext);
        mDataBackupreferences.edit().remove(key).commit();
        LogUtils.e("backup data", "remove key >>  " + key);
    }

    /**
     * The remove helpers loop over several prefixes and remove each one with its own commit. In
     * the ones that take ext, the single ext applies to every prefix; for example,
     * removeClassBackupedData("_a", "1", "2") removes "class_1_a" and "class_2_a".
     */
    public void removeProvinceBackupedData(String... prefixs) {
        for (String prefix : prefixs) {
            removeBackupedData("province_", prefix, "");
        }
    }

    public void removeSchoolBackupedData(String... prefixs) {
        for (String prefix : prefixs) {
            removeBackupedData("school_", prefix, "");
        }
    }

    public void removeCityBackupedData(String... prefixs) {
        for (String prefix : prefixs) {
            removeBackupedData("city_", prefix, "");
        }
    }

    public void removeCheckTestTypeBackupedData(String ext, String... prefixs) {
        for (String prefix : prefixs) {
            removeBackupedData("test_type_", prefix, ext);
        }
    }

    public void removeClassBackupedData(String ext, String... prefix) {
        for (String prefix2 : prefix) {
            removeBackupedData("class_", prefix2, ext);
        }
    }

    public void removeCheckTestClassBackupedData(String ext, String... prefix) {
        for (String prefix2 : prefix) {
            removeBackupedData("test_class_", prefix2, ext);
        }
    }

    public void removeBookBackupedData(String ext, String... prefix) {
        for (String prefix2 : prefix) {
            removeBackupedData("book_", prefix2, ext);
        }
    }

    public void removeLessonBackupedData(String ext, String... prefix) {
        for (String prefix2 : prefix) {
            removeBackupedData("lesson_", prefix2, ext);
        }
    }

    /**
     * Clears the whole backup file, including every teacher's saved class index and the province,
     * city and school entries written by saveLoginSchoolInfo.
     */
    public void clearBackupedData() {
        ensureInitDataBackUpPreferences();
        mDataBackupreferences.edit().clear().commit();
        LogUtils.e("backup data", "clear all backuped datas");
    }

    /**
     * Stored in the static file, separately from the city entries that putCityBackupData writes to
     * the backup file.
     */
    public static void setCityName(Context context, String DName) {
        ensureInit(context);
        mSharedPreferences.edit().putString(CITY_NAME, DName).commit();
    }

    public static String getCityName(Context context) {
        ensureInit(context);
        return mSharedPreferences.getString(CITY_NAME, "");
    }

    /**
     * Opens the static file once; later calls ignore their context argument, so the first caller's
     * context is the one used. A null context passed before onCreate has set the singleton throws
     * a NullPointerException.
     */
    private static void ensureInit(Context context) {
        if (mSharedPreferences == null) {
            context = context != null ? context : mApplication
                    .getApplicationContext();
            mSharedPreferences = context.getSharedPreferences("dorvizo",
                    Context.MODE_PRIVATE);
        }
    }

    /**
     * Defaults differ between the static string accessors. Many return "", but getTypeId and
     * getCyCSTypeId return "1", getDirectWhich returns "0", getWhichActivity returns "bzcs",
     * getDirectOrder returns "good" and getProId returns "0" until something is saved.
     */
    public static void setTypeName(Context context, String hwshow) {
        ensureInit(context);
        mSharedPreferences.edit().putString("type_name", hwshow).commit();
    }

    public static String getTypeName(Context context) {
        ensureInit(context);
        return mSharedPreferences.getString("type_name", "");
    }

    public static void setCYCSBookName(Context context, String hwshow) {
        ensureInit(context);
        mSharedPreferences.edit().putString("cycsbook_name", hwshow).commit();
    }

    public static String getCYCSBookName(Context context) {
        ensureInit(context);
        return mSharedPreferences.getString("cycsbook_name", "");
    }

    public static void setCYTypeName(Context context, String hwshow) {
        ensureInit(context);
        mSharedPreferences.edit().putString("type_cy_name", hwshow).commit();
    }

    public static String getCYTypeName(Context context) {
        ensureInit(context);
        return mSharedPreferences.getString("type_cy_name", "");
    }

    public static void setbzceBookName(Context context, String hwshow) {
        ensureInit(context);
        mSharedPreferences.edit().putString("bzcsbook_name", hwshow).commit();
    }

    public static String getbzceBookName(Context context) {
        ensureInit(context);
        return mSharedPreferences.getString("bzcsbook_name", "");
    }


    public static void setTypeId(Context context, String hwshow) {
        ensureInit(context);
        mSharedPreferences.edit().putString("type_ID", hwshow).commit();
    }

    public static String getTypeId(Context context) {
        ensureInit(context);
        return mSharedPreferences.getString("type_ID", "1");
    }

    public static void setCyCSTypeId(Context context, String hwshow) {
        ensureInit(context);
        mSharedPreferences.edit().putString("type_cy_ID", hwshow).commit();
    }

    public static String getCyCSTypeId(Context context) {
        ensureInit(context);
        return mSharedPreferences.getString("type_cy_ID", "1");
    }

    public static void setxdytmkName(Context context, String hwshow) {
        ensureInit(context);
        mSharedPreferences.edit().putString("xdytm_name", hwshow).commit();
    }

    public static String getxdytmkName(Context context) {
        ensureInit(context);
        return mSharedPreferences.getString("xdytm_name", "");
    }

    public static void setTestTime(Context context, String hwshow) {
        ensureInit(context);
        mSharedPreferences.edit().putString("test_time", hwshow).commit();
    }

    public static String getTestTime(Context context) {
        ensureInit(context);
        return mSharedPreferences.getString("test_time", "");
    }

    public static void sethomeWorkId(Context context, String hwshow) {
        ensureInit(context);
        mSharedPreferences.edit().putString("homework_id", hwshow).commit();
    }

    public static String gethomeWorkId(Context context) {
        ensureInit(context);
        return mSharedPreferences.getString("homework_id", "");
    }

    public static void setExamId(Context context, String hwshow) {
        ensureInit(context);
        mSharedPreferences.edit().putString("exam_id", hwshow).commit();
    }

    public static String getExamId(Context context) {
        ensureInit(context);
        return mSharedPreferences.getString("exam_id", "");
    }

    public static void setDirectState(Context context, String hwshow) {
        ensureInit(context);
        mSharedPreferences.edit().putString("direct_state", hwshow).commit();
    }

    public static String getDirectState(Context context) {
        ensureInit(context);
        return mSharedPreferences.getString("direct_state", "");
    }

    public static void setDirectWhich(Context context, String hwshow) {
        ensureInit(context);
        mSharedPreferences.edit().putString("direct_which", hwshow).commit();
    }

    public static String getDirectWhich(Context context) {
        ensureInit(context);
        return mSharedPreferences.getString("direct_which", "0");
    }

    public static void setWhichActivity(Context context, String which) {
        ensureInit(context);
        mSharedPreferences.edit().putString("which_activity", which).commit();
    }


    public static String getWhichActivity(Context context) {
        ensureInit(context);
        return mSharedPreferences.getString("which_activity", "bzcs");
    }

    public static void setDirectOrder(Context context, String order) {
        ensureInit(context);
        mSharedPreferences.edit().putString("direct_order", order).commit();
    }

    public static String getDirectOrder(Context context) {
        ensureInit(context);
        return mSharedPreferences.getString("direct_order", "good");
    }

    public static void setProId(Context context, String proid) {
        ensureInit(context);
        mSharedPreferences.edit().putString("pro_id", proid).commit();
    }


    public static String getProId(Context context) {
        ensureInit(context);
        return mSharedPreferences.getString("pro_id", "0");
    }


    /**
     * 设置当前位于的lesson id
     * * *
     */
    public static void setLessonIDL(Context context, long id) {
        // These ids are stored as longs. getLessonIDL and getLessonID default to 1 and getBookID
        // to 59, and reading the same keys with getString would throw a ClassCastException.
        ensureInit(context);
        mSharedPreferences.edit().putLong(CHOOSEN_LESSON_ID_L, id).commit();
    }

    /**
     * 获取当前位于的lesson id
     * * *
     */
    public static long getLessonIDL(Context context) {
        ensureInit(context);
        return mSharedPreferences.getLong(CHOOSEN_LESSON_ID_L, 1);
    }

    /**
     * 设置当前位于的book id
     * * *
     */
    public static void setBookID(Context context, long id) {
        ensureInit(context);
        mSharedPreferences.edit().putLong(CHOOSEN_BOOK_ID, id).commit();
    }

    /**
     * 获取当前位于的book id
     * * *
     */
    public static long getBookID(Context context) {
        ensureInit(context);
        return mSharedPreferences.getLong(CHOOSEN_BOOK_ID, 59);
    }

    /**
     * 设置当前位于的lesson id
     * * *
     */
    public static void setLessonID(Context context, long id) {
        ensureInit(context);
        mSharedPreferences.edit().putLong(CHOOSEN_LESSON_ID, id).commit();
    }

    /**
     * 获取当前位于的lesson id
     * * *
     */
    public static long getLessonID(Context context) {
        ensureInit(context);
        return mSharedPreferences.getLong(CHOOSEN_LESSON_ID, 1);
    }

    /**
     * 保存列表数据
     * * *
     */
    public static void setBookListedID(Context context, String json) {
        // The JSON text is stored as given; nothing in this class parses it.
        ensureInit(context);
        mSharedPreferences.edit().putString(BOOK_LIST_ID, json).commit();
    }

    /**
     * 获取列表数据
     * * *
     */
    public static String getBookListedID(Context context) {
        ensureInit(context);
        return mSharedPreferences.getString(BOOK_LIST_ID, "");
    }

    /**
     * 保存当前学校交费状态
     *
     * @param context
     * @param show
     */
    public static void setPayState(Context context, boolean show) {
        // The pay flag defaults to false. The pay details set by setPayOfSchool are separate text
        // that getPayOfSchool returns as "0" when unset.
        ensureInit(context);
        mSharedPreferences.edit().putBoolean(PAY_STATE, show).commit();
    }

    public static boolean isPayState(Context context) {
        ensureInit(context);
        return mSharedPreferences.getBoolean(PAY_STATE, false);
    }

    /**
     * 保存当前学校交费状态 交费内容
     *
     * @param context
     * @param json
     */
    public static void setPayOfSchool(Context context, String json) {
        ensureInit(context);
        mSharedPreferences.edit().putString(PAY_SCHOOL, json).commit();
    }

    /**
     * 获取当前学校交费状态
     *
     * @param context
     * @return
     */
    public static String getPayOfSchool(Context context) {
        ensureInit(context);
        return mSharedPreferences.getString(PAY_SCHOOL, "0");
    }


    /**
     * 记录lesson 名字
     * * *
     */
    public static void setLessonName(Context context, String uName) {
        ensureInit(context);
        mSharedPreferences.edit().putString(LESSON_NAME, uName).commit();
    }

    /**
     * 记录lesson 名字
     * * *
     */
    public static String getLessonName(Context context) {
        ensureInit(context);
        // When no name has been saved, this getter and getBookName fall back to the fixed literal
        // names shown.
        return mSharedPreferences.getString(LESSON_NAME, "父亲节");
    }

    /**
     * 记录book 名字
     * * *
     */
    public static void setBookName(Context context, String uName) {
        ensureInit(context);
        mSharedPreferences.edit().putString(BOOK_NAME, uName).commit();
    }

    /**
     * 记录book 名字
     * * *
     */
    public static String getBookName(Context context) {
        ensureInit(context);
        return mSharedPreferences.getString(BOOK_NAME, "跟奥巴马学口语");
    }

    /**
     * 是否有暂停状态
     */
    public static void setIsHaveStop(Context context, boolean uName) {
        // Stored as a boolean in the static file; getIsHaveStop returns false until this is
        // called.
        ensureInit(context);
        mSharedPreferences.edit().putBoolean(ISHAVESTOP, uName).commit();
    }

    public static boolean getIsHaveStop(Context context) {
        ensureInit(context);
        return mSharedPreferences.getBoolean(ISHAVESTOP, false);
    }

    ////////保存地址
    public static void setAreaResponse(Context context, String scresponse) {
        ensureInit(context);
        mSharedPreferences.edit().putString(AREA_RESPONSE, scresponse).commit();
    }

    public static String getAreaResponse(Context context) {
        ensureInit(context);
        // Returns null rather than "" when nothing is stored, so callers must check for null
        // before use.
        return mSharedPreferences.getString(AREA_RESPONSE, null);
    }

    public static void removeAreaString(Context context) {
        ensureInit(context);
        // The response and the area name are removed with two separate commits. The area id saved
        // by setAreaNameId is left in place.
        mSharedPreferences.edit().remove(AREA_RESPONSE).commit();
        mSharedPreferences.edit().remove(AREA_NAME).commit();
    }

    ////////上传类型
    public static void setUploadType(Context context, String schoolname) {
        ensureInit(context);
        mSharedPreferences.edit().putString(UPLOAD_TYPE_KE_TANG, schoolname).commit();
    }

    public static String getUploadType(Context context) {
        ensureInit(context);
        // Returns the literal shown when no upload type has been saved.
        return mSharedPreferences.getString(UPLOAD_TYPE_KE_TANG, "传到班级页");
    }

    ////////排序类型
    public static void setPaixuType(Context context, String schoolname) {
        ensureInit(context);
        mSharedPreferences.edit().putString(PAI_XU_TYPE, schoolname).commit();
    }

    public static String getPaixuType(Context context) {
        ensureInit(context);
        return mSharedPreferences.getString(PAI_XU_TYPE, "time");//默认按时间排序
    }

    //////////保存地区
    public static void setAreaName(Context context, String schoolname) {
        ensureInit(context);
        mSharedPreferences.edit().putString(AREA_NAME, schoolname).commit();
    }

    public static void setAreaNameId(Context context, String areaId) {
        ensureInit(context);
        mSharedPreferences.edit().putString(AREA_ID, areaId).commit();
    }

    public static String getAreaName(Context context) {
        ensureInit(context);
        return mSharedPreferences.getString(AREA_NAME, "");
    }

    public static String getAreaId(Context context) {
        ensureInit(context);
        return mSharedPreferences.getString(AREA_ID, "");
    }

    //保存学校id
    public static void putSchoolId(Context context, String value) {
        ensureInit(context);
        mSharedPreferences.edit().putString(SCHOOLID, value).commit();
    }

    public static String getSchoolId(Context context) {
        ensureInit(context);
        return mSharedPreferences.getString(SCHOOLID, "");
    }

    /**
     * Generic boolean in the static file. getBooleanValue defaults to true, unlike
     * getUserBooleanValue, whose caller picks the default and which uses the user file that logout
     * clears.
     */
    public static void setBooleanValue(Context context, String key, boolean value) {
        ensureInit(context);
        mSharedPreferences.edit().putBoolean(key, value).commit();
    }

    public static boolean getBooleanValue(Context context, String key) {
        ensureInit(context);
        //默认是true
        return mSharedPreferences.getBoolean(key, true);
    }

    /**
     * 保存自定义类型参数
     */
    public static void setCustomType(Context context, String value) {
        ensureInit(context);
        mSharedPreferences.edit().putString(CUSTOM_TYPE, value).commit();
    }

    public static String getCustomType(Context context) {
        ensureInit(context);
        return mSharedPreferences.getString(CUSTOM_TYPE, "");
    }

    ////////保存用户boolean 类型
    public void setUserBooleanValue(String key, boolean value) {
        ensureInitUserPreferences();
        mUserPreferences.edit().putBoolean(key, value).commit();
    }

    public boolean getUserBooleanValue(String key, boolean defValue) {
        ensureInitUserPreferences();
        return mUserPreferences.getBoolean(key, defValue);
    }


    // 没有存储权限时跳回欢迎页
    private void registerAction() {
        // Activity lifecycle callbacks need API level 14; on older versions no permission check is
        // installed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Only onActivityStarted does real work; onActivityStopped just logs and the other
            // callbacks are empty.
            this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

                // Named after the anonymous callback class, because this refers to the callback
                // object here.
                String TAG = this.getClass().getName();

                @Override
                public void onActivityStopped(Activity activity) {
                    LogUtils.d(TAG, "onActivityStopped() called with: activity = [" + activity + "]");
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    LogUtils.d(TAG, "onActivityStarted() called with: activity = [" + activity + "]");
                    try {
                        String activityNameString = activity.getClass().getSimpleName();
                        LogUtils.d(TAG, "activityNameString: " + activityNameString);
                        // WelcomeActivity is excluded by simple class name, so starting it after a
                        // redirect does not trigger the check again. An activity from any package
                        // with that same simple name is also excluded.
                        if (!"WelcomeActivity".equals(activityNameString)) {
                            //确保有读写手机储存权限
                            if (ContextCompat.checkSelfPermission(activity,
                                    "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                                // The check runs on every start, so returning to any other screen
                                // while the permission is not granted sends the user to
                                // WelcomeActivity. NEW_TASK with CLEAR_TASK discards the current
                                // back stack, so the user cannot go back past the welcome screen.
                                Intent intent = new Intent();
                                intent.setClass(activity, WelcomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                activity.startActivity(intent);
                            }
                        }

                    } catch (Exception e) {
                        // Any exception in the check is printed, and the started activity carries
                        // on normally.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }
            });
        }
    }


    /**
     * Spreads one School across three stores. Province, city and school fields go to the backup
     * file under "province_name_", "province_id_", "city_name_", "city_city_id_", "school_name_"
     * and "school_id_"; the district goes to the static file through setAreaName and
     * setAreaNameId; and the URL goes to the app-info file. The context is used only for the
     * static calls.
     */
    public void saveLoginSchoolInfo(Context context, School school) {
        putProvinceBackupData("name_", school.getProvinceName());
        // Numeric ids are turned into text by string concatenation, so a province id of 3 is
        // stored as "3".
        putProvinceBackupData("id_", "" + school.getProvinceId());

        putCityBackupData("name_", school.getCityName());
        putCityBackupData("city_id_", "" + school.getCityId());

        setAreaName(context, school.getDistrictName());
        setAreaNameId(context, school.getDistrictId() + "");

        putSchoolBackupData("name_", school.getName());
        putSchoolBackupData("id_", school.getId());

        setSchoolUrl(school.getUrl());
    }

    /**
     * Removes the three credential keys from the user file, each with its own commit, and sets
     * auto_login to false. Other user entries, such as has_login, stay.
     */
    public void clearLoignUserNameAndUserPwd(Context cxt) {
        // 清除用户信息
        removeUserInfo("user_login_name", "user_name", "user_pwd");
        setAutoLogin(false);
    }


    ////////保存登陆时的输入的名字和密码，不管是账号还是手机号
    public static void setLoginName(Context context, String name) {
        // The name is stored as entered; getLoginName returns null when nothing has been saved.
        ensureInit(context);
        mSharedPreferences.edit().putString(LOGIN_NAME, name).commit();
    }

    public static String getLoginName(Context context) {
        ensureInit(context);
        return mSharedPreferences.getString(LOGIN_NAME, null);
    }

    ////////保存登录方式
    public static void setLoginkind(Context context, int kind) {
        ensureInit(context);
        mSharedPreferences.edit().putInt(LOGIN_KIND, kind).commit();
    }

    /**
     * Returns LoginActivityHelper.zhanghao when no login kind has been saved.
     */
    public static int getLoginkind(Context context) {
        ensureInit(context);
        return mSharedPreferences.getInt(LOGIN_KIND, LoginActivityHelper.zhanghao);
    }

    /**
     * Stores the password as given in the static file, without the Base64 step applied to
     * "user_pwd" in the user file.
     */
    public static void setLoginPwd(Context context, String pwd) {
        ensureInit(context);
        mSharedPreferences.edit().putString(LOGIN_PWD, pwd).commit();
    }

    /**
     * Reads the Base64-stored "user_pwd" entry from the user file through the singleton. It
     * returns what setUserInfo saved, not what setLoginPwd saved, and the context parameter is not
     * used.
     */
    public static String getUserPwd(Context context) {
        return getInstance().getUserInfo("user_pwd");
    }


    /**
     * Returns null when no password has been saved through setLoginPwd.
     */
    public static String getLoginPwd(Context context) {
        ensureInit(context);

        return mSharedPreferences.getString(LOGIN_PWD, null);
    }
}
