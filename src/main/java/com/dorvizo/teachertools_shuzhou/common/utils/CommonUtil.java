/*
 * Static helpers shared across the app: storage paths, a push registration code, network and
 * free-space checks, a courseware lock check, Base64 request payloads, the current class saved per
 * user, file-size text and unwrapping of marked JSON. Apart from the static path fields, the only
 * state shared between calls is a SharedPreferences file named by the current user id, which
 * saveClassInfo writes and getClassInfo reads back. createSendInfo builds an outgoing JSON
 * payload, and getRealJson pulls the JSON out from between the JSONSTART and JSONEND markers.
 */
package com.dorvizo.teachertools_shuzhou.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.common.data.model.MyClass;
import com.arivoc.jni.QRLC;
import com.arivoc.jni.model.LockInfo;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

	/**
	 * Markers around a JSON payload; getRealJson keeps only the text between the first JSONSTART
	 * and the last JSONEND.
	 */
	public static final String JSONSTART="<real>";
	public static final String JSONEND="</real>";
	/**
	 * Returns true only when the external storage state is exactly MEDIA_MOUNTED, so a read-only
	 * mount or any other state gives false.
	 */
	public static boolean openSDCard() {
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;

	}

	public static String FILE_ROOT = "";

	/**
	 * 录音保存根目录
	 */
	public static String FILE_RECORD = "";

	/**
	 * FILE_UPDATE_VERSION below is built from this value once, at class initialization, so
	 * assigning SDCARD_ROOT later does not move it.
	 */
	public static String SDCARD_ROOT = "/sdcard/arivoc/dorvizo";

	/**
	 * 安装包下载存放路径(用于升级)
	 */
	public static String FILE_UPDATE_VERSION = SDCARD_ROOT + "/update";

	/**
	 * sd卡的根目录
	 */
	public static final String BASE_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath();

	/**
	 * sd卡课程包存储路径
	 */
	public static final String SDCARD_PACKAGE_DIC = BASE_PATH
			+ "/arivoc/dorvizo/package";
	
	/**
	 * 获取消息推送code。
	 * <p>
	 * 如果学校编码（school_id）和登录名（login_name）有一个为null，将返回"androiddefault#" +
	 * UUID生成的随机数。
	 * </p>
	 * <p>
	 * OPPO和华为设备将返回"androiddefault#" + UUID生成的随机数，华为设备还会提示推送还未注册。
	 * </p>
	 * <p>
	 * 如果学校编码（school_id）和登录名（login_name）都不为null，将返回school_id +
	 * "_xiaomi_" + login_name + "_jpush#" + UUID生成的随机数。
	 * </p>
	 * 
	 * @param cxt
	 * @return 消息推送code。
	 */
	public static String getPushMessageCode(Context cxt) {
		// The code starts empty, so each branch below always assigns it, and each call appends a
		// fresh random UUID after '#', so repeated calls return different codes.
		String code = "";
		// When RomUtil.isOppo() or RomUtil.isEmui() is true, the result is the default prefix plus
		// a UUID whatever the login state; the second case also shows a toast.
		if(RomUtil.isOppo()){
			if (TextUtils.isEmpty(code)) {
				code = "androiddefault#" + UUID.randomUUID().toString();
			}
		}else if(RomUtil.isEmui()){
			if (TextUtils.isEmpty(code)) {
				ToastUtils.show(cxt, "华为推送还未注册");
				code = "androiddefault#" + UUID.randomUUID().toString();
			}
		}else{
			// On other devices a null school id or login name falls back to the default prefix; an
			// empty string is not treated as missing and goes into the joined code as is.
			TTApplication mApplication = TTApplication.getInstance();
			String school_id = TTApplication.getSchoolId(mApplication.getApplicationContext());
			String login_name = TTApplication.getLoginName(mApplication.getApplicationContext());
			if (school_id == null || login_name == null) {
				code = "androiddefault#" + UUID.randomUUID().toString();
			} else {
				code = school_id + "_" + "xiaomi" + "_" + login_name + "_jpush#"
						+ UUID.randomUUID().toString();
			}
		}
		
		return code;
	}

	/**
	 * 获得网络状态的类型
	 * 
	 * @return 0:没有网络 1:手机网络 2:其他网络（如wifi）
	 */
	public static int getNetWorkState(Context context) {
		// Result mapping: no active network gives 0, an active network of type TYPE_MOBILE gives
		// 1, and any other active type, such as Wi-Fi, gives 2.
		int flag = 0;// 用来说明没有网络
		ConnectivityManager mConnectivity = (ConnectivityManager) context
		// 获取系统的连接服务
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();// 获取网络的连接情况
		if (info == null) {
			flag = 0;// 用来说明没有网络
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			// 当前使用2G/3G/4G网络
			flag = 1;
		} else {
			// 当前使用其他网络（如无线网络）
			flag = 2;
		}

		return flag;
	}
	@SuppressLint("DefaultLocale")
	public static boolean isLockThrough(QRLC qrlc,LockInfo li,String packagePath,String deviceId){
		// The native QRLC call fills li from the package's lock data; any non-zero return makes
		// the check fail with false.
		int ret =qrlc.getCoursewareLockInfoGetV002Lock(packagePath,li);
		if(ret==0){
			// Expected secret: characteristic, then deviceId, then a fixed suffix, hashed with
			// MD5, upper-cased, hashed again and upper-cased again; it must equal li.secretCode
			// exactly.
			String tempLockStr = li.characteristic+deviceId+"zxcDvxgksaam2zjrMv5cv0P4jqesAioh";
			tempLockStr = MD5Util.toMd5(MD5Util.toMd5(tempLockStr.getBytes()).toUpperCase().getBytes()).toUpperCase();
			if(tempLockStr.equals(li.secretCode)){
				return true;
			}
		}
		return false;
	}
	/**
	 * 与服务器通信，json字符串转换成base64字符串
	 */
	public static String createSendInfo(String[] information) {
		String base64Str = "";
		try {
			JSONObject json = new JSONObject();
			// information needs at least seven entries (indices 0 to 6), or an
			// ArrayIndexOutOfBoundsException escapes, since only JSONException is caught.
			json.put("code", information[0]);
			json.put("clientVersion", information[1]);
			json.put("version", information[2]);
			json.put("device", information[3]);
			json.put("salt1", information[4]);
			json.put("salt2", information[5]);
			json.put("action", information[6]);
			// Entries from index 7 on go into "paras" in order; a 9-element array gives paras
			// [information[7], information[8]], and exactly 7 entries writes no "paras" key.
			if (information.length > 7) {
				JSONArray jsonarry = new JSONArray();
				for (int i = 7; i < information.length; i++) {
					jsonarry.put(i - 7, information[i]);
				}
				json.put("paras", jsonarry);
			}
			// Every double quote in the serialized JSON becomes a single quote before the bytes,
			// in the default charset, are Base64-encoded; a JSONException leaves the empty string
			// as the result.
			String reStr = json.toString().replaceAll("\"", "'");
			base64Str = Base64.encode(reStr.getBytes());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return base64Str;
	}
	/**
	 * 与服务器通信，json字符串转换成base64字符串
	 */
	public static String createSendInfo(Context mcontext,String[] information) {
		// Builds the same payload, with the same seven-entry minimum, as the one-argument
		// createSendInfo.
		String base64Str = "";
		try {
			JSONObject json = new JSONObject();
			json.put("code", information[0]);
			json.put("clientVersion", information[1]);
			json.put("version", information[2]);
			json.put("device", information[3]);
			json.put("salt1", information[4]);
			json.put("salt2", information[5]);
			json.put("action", information[6]);
			if (information.length > 7) {
				JSONArray jsonarry = new JSONArray();
				for (int i = 7; i < information.length; i++) {
					jsonarry.put(i - 7, information[i]);
				}
				json.put("paras", jsonarry);
			}
			String reStr = json.toString().replaceAll("\"", "'");
			base64Str = Base64.encode(reStr.getBytes());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return base64Str;
	}

	/**
	 * 判断SD卡是否还有足够的空间来存储文件
	 * 
	 * @param fileSize
	 */
	@SuppressWarnings("deprecation")
	public static boolean canWriteOnSDcard(long fileSize) {
		boolean flag = false;

		File path = Environment.getExternalStorageDirectory();
		StatFs statfs = new StatFs(path.getPath());
		// Free bytes are available blocks times block size, for example 1000 × 4096 = 4,096,000;
		// the result is true only when that is strictly greater than fileSize.
		long blocSize = statfs.getBlockSize();
		long availaBlock = statfs.getAvailableBlocks();
		long availale = availaBlock * blocSize;

		if (availale > fileSize) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 存储班级信息
	 * 
	 * @param context
	 * @param mClass
	 */
	public static void saveClassInfo(Context context, MyClass mClass) {

		// Nothing is saved unless both type and name are non-null; the preferences file is named
		// by the current user's "user_id", and each of the three commit() calls writes
		// synchronously.
		if (mClass.getClassType() != null && mClass.getName() != null) {
			SharedPreferences sPreferences = context.getSharedPreferences(
					TTApplication.getInstance().getUserInfo("user_id"),
					Context.MODE_PRIVATE);
			// 存储班级的id
			sPreferences.edit().putInt("class_id", mClass.getId()).commit();
			// 存储班级的类型
			sPreferences.edit().putString("class_type", mClass.getClassType())
					.commit();
			// 存储班级的名称
			sPreferences.edit().putString("class_name", mClass.getName())
					.commit();
		}

	}

	/**
	 * 获取存储的班级信息，没有完整信息时返回null
	 * 
	 * @param context
	 */
	public static MyClass getClassInfo(Context context) {
		// Reads the same per-user file; -1 marks a missing id, so a class saved with id -1 also
		// reads back as null.
		MyClass mClass = null;
		SharedPreferences sPreferences = context.getSharedPreferences(
				TTApplication.getInstance().getUserInfo("user_id"),
				Context.MODE_PRIVATE);
		int class_id = sPreferences.getInt("class_id", -1);
		String class_name = sPreferences.getString("class_name", null);
		String class_type = sPreferences.getString("class_type", null);

		if (class_id != -1 && class_name != null && class_type != null) {
			mClass = new MyClass();
			mClass.setId(class_id);
			mClass.setName(class_name);
			mClass.setClassType(class_type);
		}

		return mClass;
	}

	/**
	 * 获取文件的大小。单位是MB，不足0.01MB时单位是KB
	 * 
	 * @param filePath
	 *            文件路径名
	 * @return 返回文件大小
	 */
	public static String getFileSize(String filePath) {
		File file = new File(filePath);
		long sumSize = file.length();
		// Locale.US forces a '.' decimal point so parseDouble succeeds. Example: 5000 bytes gives
		// 0.0048 MB, formatted "0.00" and parsed to 0, so it falls to KB: 4.8828 becomes "4.88KB";
		// 3145728 bytes gives "3.0MB", since the parsed double drops the trailing zero.
		double sizeForMat = Double.parseDouble(String.format(Locale.US, "%.2f",
				(double) sumSize / 1048576));
		String sizeForMatShow = sizeForMat + "MB";
		if(sizeForMat==0){
			sizeForMat = Double.parseDouble(String.format(Locale.US, "%.2f",
					(double) sumSize / 1024));
			sizeForMatShow = sizeForMat + "KB";
		}
		return sizeForMatShow;
	}
	/**
	 * 获取文件的大小。单位是MB，不足0.01MB时单位是KB
	 * 
	 * @param file
	 *            文件
	 * @return 返回文件大小
	 */
	public static String getFileSize(File file) {
		long sumSize = file.length();
		
		// Same rounding and KB fallback as getFileSize(String); a file whose length is 0 gives
		// "0.0KB".
		double sizeForMat = Double.parseDouble(String.format(Locale.US, "%.2f",
				(double) sumSize / 1048576));
		String sizeForMatShow = sizeForMat + "MB";
		if(sizeForMat==0){
			sizeForMat = Double.parseDouble(String.format(Locale.US, "%.2f",
					(double) sumSize / 1024));
			sizeForMatShow = sizeForMat + "KB";
		}
		return sizeForMatShow;
	}
	public static String getRealJson(String JsonStr){
		// Null input, or input lacking either marker, is returned unchanged; otherwise newlines
		// are removed from the extracted text, so "x<real>{\n}</real>y" gives "{}", and the result
		// is logged at error level.
		if(JsonStr!=null&&JsonStr.contains(CommonUtil.JSONSTART)&&JsonStr.contains(CommonUtil.JSONEND)){
			int lastindexof = JsonStr.lastIndexOf(CommonUtil.JSONEND);
			int indexof = JsonStr.indexOf(CommonUtil.JSONSTART);
			String realJson = JsonStr.substring(indexof+CommonUtil.JSONSTART.length(), lastindexof);
			realJson = realJson.replaceAll("\n", "");
			Log.e("wxt", "realJson:"+realJson);
			return realJson;
		}
		return JsonStr;
	}
}
