package com.dorvizo.teachertools_shuzhou.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.common.http.HttpMessage;
import com.dorvizo.teachertools_shuzhou.common.http.HttpUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

/**
 * 网络请求回调类,同一界面同一时间内只能存在一个网络请求
 * 示例：<br/>
 *    
 *    XutilsHttpUtils httpUtils = new XutilsHttpUtils(context);
 *    httpUtils.getHttpRequest("textbookInfoList", "获取学段中...", new String[]{id}, null);  
 *    httpUtils.setHttpCallBack(new XutilsHttpUtils.HttpCallBack() {
 *		@Override
 *		public void onNetSuccess(String urlTag, String jsonStr, Object obj) {
 *			
 *		}
 *		@Override
 *		public void onNetError(String urlTag, HttpException exception,String message) {
 *			
 *		}
 *	  });
 *
 */

public class XutilsHttpUtils {
	
	HttpCallBack mHttpCallBack;
	private Gson mGson;

	private HttpUtils httpUtils;
	private Context mContext;
	private TTApplication mTTApplication;
	
	private HttpHandler<?> requestHandler;
	public XutilsHttpUtils(Context context) {
		this.mContext=context;
		mTTApplication=TTApplication.getInstance();
		httpUtils=new HttpUtils();
		// An expiry of 50 ms means a repeated GET to the same URL is answered from the cache only
		// within that brief window.
		httpUtils.configCurrentHttpCacheExpiry(50L);
		mGson=new Gson();
	}

	/**
	 * 是指webcall请求方式
	 * @param netWebcallStr   对应webcall.action的msg参数
	 * @param alertTitle   加载时提示信息
	 * @param values   对应请求中封装的参数
	 * @param cla  自定义类，用于解析数据
	 * 
	 */
	public void getHttpRequest(String netWebcallStr,String alertTitle,String[] values,final Class<?> cla) {
		HashMap<String, String> httpData=new HashMap<String, String>();
		HttpMessage message=new HttpMessage(netWebcallStr, values);
		httpData.put("msg", message.getRequestMessage());
		String url =mTTApplication.getSchoolUrl().concat("/webinterface/webcall.action");
		// The msg parameter is appended as a query string, so the whole request travels in the
		// URL.
		url=url+HttpUtil.getHttpGetParams(httpData);
		getHttpRequest(HttpRequest.HttpMethod.GET, url, alertTitle, netWebcallStr, cla);
	}
	

	
	/**
	 * 通用请求方式
	 * @param reqMethod HTTP 请求方式, 包含 GET, POST, 为空时使用 GET.
	 * @param url   请求路径
	 * @param alertMsg   加载时提示信息
	 * @param urlTag  请求标签，用于区分多个网络请求
	 * @param cla  自定义类，用于解析数据
	 * 
	 */
	public void getHttpRequest(HttpRequest.HttpMethod reqMethod, String url,String alertMsg, 
			final String urlTag, final Class<?> cla) {
		ShowDialogUtil.showProress(mContext, TextUtils.isEmpty(alertMsg)? "加载中..":alertMsg);
		System.out.println("url："+url);
		// A null method falls back to GET.
		HttpRequest.HttpMethod httpType= reqMethod==null?HttpRequest.HttpMethod.GET:reqMethod;
		// Only the newest handler is kept, so a second request replaces it and cancelHttpRequest
		// can cancel only the latest one.
		requestHandler=httpUtils.send(httpType, url,new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException exception, String message) {
				ShowDialogUtil.closeProgress();
				mHttpCallBack.onNetError(urlTag, exception,message);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				ShowDialogUtil.closeProgress();
				// Empty bodies and the literal bodies "[]", "{}" and "null" all count as failures
				// and go to onNetError with a null exception and an empty message.
				if (!TextUtils.isEmpty(response.result) && !"[]".equals(response.result)
						&& !"{}".equals(response.result)&& !"null".equals(response.result)) {
					Object model=null;
					if (cla!=null) {
						// With a target class, the body is parsed by Gson and passed along with
						// the raw string; a body it cannot parse goes to onNetError. Without one,
						// obj is null and only the string is useful.
						try {
							model=mGson.fromJson(response.result, cla);
						} catch (Exception e) {
							mHttpCallBack.onNetError(urlTag, null, "");
							return;
						}
						mHttpCallBack.onNetSuccess(urlTag, response.result,model);
						return;
					}			
					LogUtils.e("wxt", urlTag+":"+response.result);
					mHttpCallBack.onNetSuccess(urlTag, response.result,model);
				}else{
					mHttpCallBack.onNetError(urlTag,null,"");
				}
			}
		});
	}
	
	public void cancelHttpRequest() {
		if (requestHandler!=null) {
			requestHandler.cancel();
			requestHandler=null;
		}
	}
	
	public interface HttpCallBack {
		void onNetSuccess(String urlTag,String jsonStr, Object obj);
		void onNetError(String urlTag,HttpException exception,String message);
	}
	
	/**
	 * The listener is read only when a response arrives. It can be set after getHttpRequest, as in
	 * the class example, but must be set before the response comes back.
	 */
	public void setHttpCallBack(HttpCallBack listener) {
		mHttpCallBack = listener;
	}


}
