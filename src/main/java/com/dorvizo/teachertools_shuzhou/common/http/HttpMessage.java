/*
 * Builds the request body for a server action: a JSON object of fixed client fields, the action
 * name and an optional array of string parameters. getRequestMessage returns it Base64-encoded.
 */
package com.dorvizo.teachertools_shuzhou.common.http;

import android.text.TextUtils;

import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.common.Constant;
import com.dorvizo.teachertools_shuzhou.common.utils.APPUpdater;
import com.dorvizo.teachertools_shuzhou.common.utils.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpMessage implements Constant{
	JSONObject paramsJsonObject;// 設置JSON對象屬性

	public HttpMessage(String act, String... paras) {
		this(act, null, paras);
	}

	public HttpMessage(String act, String dominId, String[] paras) {
		try {
			paramsJsonObject = getBaseParamsMessage(dominId);
			paramsJsonObject.put("action", act);
			// For this one action the base code value is replaced, because put overwrites the key
			// already set in getBaseParamsMessage.
			if("getAppClientVersionInfoV1".equals(act)){
				paramsJsonObject.put("code", "93");
			}
			// Called through the varargs constructor with no extra arguments, paras is an empty
			// array and gives an empty paras list; only a null array leaves the key out.
			if (paras != null) {
				JSONArray jsonArr = new JSONArray();
				for (String para : paras) {
					jsonArr.put(para);
				}
				paramsJsonObject.put("paras", jsonArr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private JSONObject getBaseParamsMessage(String dominId)
			throws JSONException {
		TTApplication mApplication = TTApplication.getInstance();
		// The domain falls back first to the stored school id and then to a fixed default, so
		// salt1 is never empty.
		if (TextUtils.isEmpty(dominId)) {
			dominId = TTApplication.getSchoolId(mApplication
					.getApplicationContext());
			if (TextUtils.isEmpty(dominId)) {
				dominId = "23h2";
			}
		}
		JSONObject msgObj = new JSONObject();
		msgObj.put("code", "101");
		msgObj.put("version", "101");// Version
		msgObj.put("clientVersion", APPUpdater.getApplicationVersionCode());
		msgObj.put("device", mApplication.getAPPInfo("mac_address"));// MAC
		msgObj.put("salt1", dominId); // domain
		msgObj.put("salt2", "2fd1");// salt
		return msgObj;
	}

	public String getRequestMessage() {
		// The JSON is encoded as written, quotes inside values escaped. getBytes uses the platform
		// charset, UTF-8 on Android.
		String json = paramsJsonObject.toString();
		return Base64.encode(json.getBytes());
	}

}
