/*
 * Shows a bottom share sheet over a dimmed activity, and offers static helpers that pass a title,
 * summary, link and thumbnail to the QQ and Qzone SDKs or to WxPayInstance, plus a background call
 * that records a share on the school server. The popup is built once per ShareUtil instance and
 * then reused. Channel clicks go to the OnClickListener the caller supplies, so the caller decides
 * which share method to run. Dimming follows the popup's lifetime: showing it sets the window
 * alpha to 0.5, and any dismissal sets it back to 1. The WeChat path downloads the thumbnail off
 * the main thread first, and reports failure if no bitmap could be made.
 */
package com.dorvizo.teachertools_shuzhou.common.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.activity.online.pps.controller.PPSZanController;
import com.dorvizo.teachertools_shuzhou.activity.online.pps.model.ShareInfo;
import com.dorvizo.teachertools_shuzhou.common.http.HttpUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.Commutil;
import com.dorvizo.teachertools_shuzhou.common.utils.ShowDialogUtil;
import com.dorvizo.teachertools_shuzhou.wxapi.WxPayInstance;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShareUtil {

    /**
     * Created on the first showSharePopup call and kept for the life of this object, so the
     * listener and ShareInfo passed to later calls are not applied; dismissSharePopup treats null
     * as nothing shown yet.
     */
    private PopupWindow sharePopup;

    /**
     * Passes a null ShareInfo, so all four channel entries stay visible and wired to l.
     */
    public void showSharePopup(final Activity mActivity,OnClickListener l) {
        showSharePopup(mActivity,l,null);
    }

    /**
     * Builds the popup only when none exists yet, then shows it at the bottom of the decor view
     * unless it is already showing.
     */
    public void showSharePopup(final Activity mActivity,OnClickListener l,ShareInfo shareInfo) {
        if (sharePopup == null) {
            View v = View.inflate(mActivity, R.layout.popup_pps_share, null);
            sharePopup = new PopupWindow(v,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            sharePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            sharePopup.setTouchable(true);
            sharePopup.setFocusable(true);
            sharePopup.setOutsideTouchable(false);
            sharePopup.setAnimationStyle(R.style.PopupAnimation_bottom);

            // Restoring alpha here, rather than in the cancel button, covers every way the popup
            // closes, including dismissSharePopup.
            sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(mActivity, 1);
                }
            });

            // A channel flag of exactly "0" hides that entry; a null ShareInfo, a null flag or any
            // other value leaves it visible and routes its click to l. The same rule repeats for
            // the next three entries.
            if(shareInfo != null && "0".equals(shareInfo.QQ)){
                v.findViewById(R.id.ll_share_qq).setVisibility(View.GONE);
            }else{
                v.findViewById(R.id.ll_share_qq).setOnClickListener(l);
            }

            if(shareInfo != null && "0".equals(shareInfo.kongjian)){
                v.findViewById(R.id.ll_share_qqzone).setVisibility(View.GONE);
            }else{
                v.findViewById(R.id.ll_share_qqzone).setOnClickListener(l);
            }

            if(shareInfo != null && "0".equals(shareInfo.weixin)){
                v.findViewById(R.id.ll_share_weixin).setVisibility(View.GONE);
            }else{
                v.findViewById(R.id.ll_share_weixin).setOnClickListener(l);
            }

            if(shareInfo != null && "0".equals(shareInfo.pengyouquan)){
                v.findViewById(R.id.ll_share_weixinquan).setVisibility(View.GONE);
            }else{
                v.findViewById(R.id.ll_share_weixinquan).setOnClickListener(l);
            }

            // These two entries and the four channel entries share one listener, so l must tell
            // them apart by view id.
            v.findViewById(R.id.ddShare_tView).setOnClickListener(l);
            v.findViewById(R.id.copyUrl_tView).setOnClickListener(l);

            // Cancel is handled here rather than by l, and only closes the sheet.
            v.findViewById(R.id.btn_share_cancle).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharePopup.dismiss();
                }
            });
        }

        // The guard keeps a second call from dimming again or re-showing a popup that is already
        // open.
        if(!sharePopup.isShowing()){
            backgroundAlpha(mActivity, 0.5f);
            sharePopup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void dismissSharePopup(){
        if(sharePopup!=null && sharePopup.isShowing()){
            sharePopup.dismiss();
        }
    }

    /**
     * Sets the activity window's own alpha and turns on FLAG_DIM_BEHIND; showSharePopup passes 0.5
     * and the dismiss listener passes 1. The flag stays set after restoring; only the alpha
     * changes.
     */
    public static void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    /**
     * Shares a link card to QQ. The bundle carries the title, summary, target URL and a thumbnail
     * URL, and the result comes back through the listener, which toasts on cancel or error and
     * stays silent on completion.
     */
    public static void shareQQFriends(final Activity mActivity,String title,String content,String targetUrl,String thumbnail){
        String appId = "YOUR_QQ_APP_ID";
        QQAuth qqAuth = QQAuth.createInstance(appId, mActivity);
        QQShare qqShare = new QQShare(mActivity, qqAuth.getQQToken());

        Bundle bundle = new Bundle();

        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);

        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, title);

        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);

        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);

        // The thumbnail gets the same resize query suffix used by shareQzone and shareWeChat;
        // because "?" is appended directly, thumbnail has to be a URL without its own query
        // string.
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,
                thumbnail+"?x-oss-process=image/resize,m_fill,w_100,h_100");
        qqShare.shareToQQ(mActivity, bundle, new IUiListener() {
            @Override
            public void onCancel() {
                Toast.makeText(mActivity, "分享取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Object arg0) {
            }

            @Override
            public void onError(UiError arg0) {
                Toast.makeText(mActivity, "分享失败请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as shareQQFriends but through the Tencent entry point; Qzone takes its fields
     * under plain string keys and its image as a one-element list.
     */
    public static void shareQzone(final Activity mActivity,String title,String content,String targetUrl,String thumbnail){
        String APP_ID = "YOUR_QZONE_APP_ID";
        Tencent tencent = Tencent.createInstance(APP_ID, mActivity);

        Bundle params = new Bundle();
        params.putInt("req_type", 0);
        params.putString("title", title);
        params.putString("summary",content);
        params.putString("targetUrl", targetUrl);

        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(thumbnail+"?x-oss-process=image/resize,m_fill,w_100,h_100");
        params.putStringArrayList("imageUrl", imageUrls);
        tencent.shareToQzone(mActivity, params, new IUiListener() {
            @Override
            public void onCancel() {
                Toast.makeText(mActivity, "分享取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Object arg0) {
            }

            @Override
            public void onError(UiError arg0) {
                Toast.makeText(mActivity, "分享失败请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs in three stages on an AsyncTask: a progress dialog on the UI thread, the thumbnail
     * download in the background, then closing the dialog and either toasting "分享失败" (share
     * failed) or handing the bitmap to WxPayInstance.
     */
    public static void shareWeChat(final Activity mActivity,final String title, final String content , final String targetUrl, final String thumbnail, final boolean isWxQuan){

        new AsyncTask<Void, Void, Bitmap>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ShowDialogUtil.showProress(mActivity, "数据处理中");
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                String picUrl = thumbnail+"?x-oss-process=image/resize,m_fill,w_100,h_100";
                return getShareBitmap(picUrl);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                ShowDialogUtil.closeProgress();

                if(result==null){
                    Toast.makeText(mActivity,"分享失败", Toast.LENGTH_SHORT).show();
                }else{
                    WxPayInstance instance=new WxPayInstance(mActivity);
                    // When isWxQuan is true, share2weixin is called without the title; otherwise
                    // share2weixin2 receives the title as well.
                    if(isWxQuan){
                        instance.share2weixin(targetUrl,content,result);
                    }else{
                        instance.share2weixin2(targetUrl,title,content,result);
                    }
                }
            }
        }.execute();
    }

    /**
     * Opens the URL, reads all its bytes via PPSZanController.getBytes and decodes them with
     * Commutil. A malformed URL or any IOException is printed and yields null, which shareWeChat
     * treats as failure. It does network I/O, so it has to run off the main thread, as it does
     * from doInBackground.
     */
    private static Bitmap getShareBitmap(String picUrl) {
        Bitmap bitmap = null;
        try {
            URL newurl = new URL(picUrl);
            InputStream inputStream = newurl.openStream();
            byte[] data = PPSZanController.getBytes(inputStream);

            bitmap = Commutil.getBitmapByBytes(data);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Fire-and-forget POST that records a share; nothing is returned or reported, and any
     * exception inside the task is printed and dropped.
     */
    public static void requestShareRecord(ShareInfo shareInfo,String sharePath){
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                try {
                    TTApplication  application = TTApplication.getInstance();
                    // The school id from getSchoolId(null) is both placed in the URL path, after
                    // the application's school URL, and sent as the domain field.
                    String domain = TTApplication.getSchoolId(null);
                    String mShareRequsetUrl = application.getSchoolUrl() + domain + "/shareRecord.action";
                    // The values come back through the task's params array, in the order given to
                    // execute; these locals shadow the method arguments of the same names.
                    ShareInfo shareInfo = (ShareInfo) params[0];
                    String sharePath = (String) params[1];
                    Map<String, String> dataMap = new HashMap<String, String>();
                    dataMap.put("domain", domain);
                    dataMap.put("userId", application.getUserInfo("user_id"));
                    // userType, code and from are the same for every record; only actionName,
                    // explain and type vary, with type carrying the caller's sharePath.
                    dataMap.put("userType", "2");
                    dataMap.put("code", "codeShare");
                    dataMap.put("from", "phone");
                    dataMap.put("actionName", shareInfo.actionName);
                    dataMap.put("explain", shareInfo.explan);
                    dataMap.put("type", sharePath);
                    new HttpUtil().makeHTTPRequest("post", mShareRequsetUrl, dataMap, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute(shareInfo, sharePath);
    }
}
