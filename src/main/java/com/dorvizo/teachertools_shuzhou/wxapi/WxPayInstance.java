/*
 * Shares a web page link through the WeChat SDK, either to the timeline or to a chat session. The
 * constructor creates the API handle and registers the app. Each share method checks that the
 * client is installed, builds a webpage message with a thumbnail, checks the network, then
 * registers again and sends the request.
 */
package com.dorvizo.teachertools_shuzhou.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.dorvizo.teachertools_shuzhou.common.utils.Commutil;
import com.dorvizo.teachertools_shuzhou.common.utils.ToastUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

public class WxPayInstance {
	/**
	 * Context used both to create the API handle and to show toasts.
	 */
	private Activity cont;
	private IWXAPI msgApi;
	public WxPayInstance(Activity _cont) {
		cont = _cont;
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		msgApi = WXAPIFactory.createWXAPI(cont, null);
		// 将该app注册到微信
		msgApi.registerApp("YOUR_WX_APP_ID");
	}


	/**
	 * 跳转到微信分享
	 * @param openUrl
	 * @param shareTitle
	 * @param iconBitmp
	 */
	public void share2weixin(String openUrl, String shareTitle, Bitmap iconBitmp) {
		// Checked before anything is built, so nothing is sent when the WeChat client is absent.
		if (!msgApi.isWXAppInstalled()) {
			Toast.makeText(cont, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = openUrl;

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareTitle;
		msg.thumbData = Util.bmpToByteArray(iconBitmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction tag is "webpage" plus the current milliseconds.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// The timeline scene posts to the timeline; share2weixin2 differs by using the session
		// scene and setting a description.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;

		int stateType = Commutil.getNetWorkState(cont);
		// A network state of 0 is treated as offline: a toast is shown and the built request is
		// dropped.
		if (stateType == 0) {
			ToastUtils.show(this.cont, "网络连接失败，请检查网络");
			return;
		} else {
			msgApi.registerApp("YOUR_WX_APP_ID");
			msgApi.sendReq(req);
		}
	}

	/**
	 * 直接分享到微信好友
	 * @param openUrl
	 * @param iconBitmp 图标
	 * @param content 内容
	 */
	public void share2weixin2(String openUrl, String shareTitle, String content, Bitmap iconBitmp) {
		if (!msgApi.isWXAppInstalled()) {
			Toast.makeText(cont, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = openUrl;

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareTitle;
		msg.description = content;
		msg.thumbData = Util.bmpToByteArray(iconBitmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;

		int stateType = Commutil.getNetWorkState(cont);
		if (stateType == 0) {
			ToastUtils.show(this.cont, "网络连接失败，请检查网络");
			return;
		} else {
			msgApi.registerApp("YOUR_WX_APP_ID");
			msgApi.sendReq(req);
		}
	}

	private String buildTransaction(final String type) {
		// For type "webpage" and a time of 1234 ms this gives "webpage1234"; a null type gives
		// only the digits.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}


}
