/*
 * Builds GET URLs whose single msg parameter carries the whole request: a MyRequestParams object
 * is serialized to JSON by Gson, its double quotes are turned into single quotes, and the result
 * is Base64-encoded and passed through EncryptBase64. The many static requestGetNetData and
 * requestPostNetData overloads fill in defaults and all end in the instance method requestNetData.
 * That method shows the optional progress dialog, installs a default callback when none is given,
 * and sends with an HttpUtils from getXUtils. The default callback forwards results to
 * myRequestCallBack, so that field must be set before such a response arrives; each static helper
 * uses a fresh instance.
 */
package com.dorvizo.teachertools_shuzhou.common.xutilhttp;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.dorvizo.teachertools_shuzhou.common.utils.Base64;
import com.dorvizo.teachertools_shuzhou.common.utils.CommonUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.ShowDialogUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.List;

public class MyHttpUtils {

    public static final String TAG="MyHttpUtils";

    /**
     * Filled by EncryptBase64 on its first call and shared by every later call.
     */
    private static HashMap<String,String> wordTable;

    /**
     * Receives results only from the default callback that requestNetData installs when none is
     * passed in; a custom RequestCallBack bypasses it.
     */
    public MyRequestCallBack myRequestCallBack;
    /**
     * Passed to configRequestRetryCount, so a failed request is not retried.
     */
    public static final int DEFAULT_REQUEST_RETRYCOUNT = 0;
    public static final int DEFAULT_SO_TIME = 1000 * 20;
    /**
     * Milliseconds; getXUtils divides it by 1000 to get its 60-second fallback.
     */
    public static final int DEFAULT_CON_TIME = 1000 * 60;
    /**
     * Handle of the last request sent by this instance; cancelHttpRequest aborts it, and the
     * progress dialog's cancel listener calls that method.
     */
    protected HttpHandler<?> requestHandler = null;

    /**
     * Like the four-argument overload but builds the params with a domain and does not log. An
     * empty requestURL falls back to getRequestURL; otherwise "?" is added only if missing, so
     * "host/x" and "host/x?" both become "host/x?msg=" followed by the encoded params.
     */
    public static String getGetRequestURL(Context context, String requestURL,
                                          String action, List<String> values, String domain) {
        MyRequestParams params = new MyRequestParams(context, action, values, domain);
        String base64Str = getBase64StringByParams(params);
        String getRequestUrl = "";
        if(TextUtils.isEmpty(requestURL)){
            requestURL = getRequestURL(context, action) ;
        }
        if(!requestURL.endsWith("?")){
            getRequestUrl = requestURL + "?" + "msg=" + base64Str;
        }else{
            getRequestUrl = requestURL + "msg=" + base64Str;
        }
        return getRequestUrl;
    }

    /**
     * Builds params without a domain and logs the resulting URL at error level under the tag WXT
     * before returning it.
     */
    public static String getGetRequestURL(Context context, String requestURL, String action, List<String> values) {
        MyRequestParams params = new MyRequestParams(context, action, values);
        String base64Str = getBase64StringByParams(params);
        String getRequestUrl = "";
        if(TextUtils.isEmpty(requestURL)){
            requestURL = getRequestURL(context, action) ;
        }else{
            if(!requestURL.endsWith("?")){
                requestURL+="?";
            }
        }
        getRequestUrl = requestURL + "msg=" + base64Str;
        Log.e("WXT",action+"=="+getRequestUrl);
        return getRequestUrl;
    }

    /**
     * Same as the four-argument getGetRequestURL except that the params carry version
     * HTTP_VERSION_CODE_103 before encoding, so the version travels inside msg and not as a
     * separate URL parameter.
     */
    public static String getGetRequestURL103(Context context, String requestURL, String action, List<String> values) {
        MyRequestParams params = new MyRequestParams(context, action, values);
        params.setVersion(KouYuConstants.HTTP_VERSION_CODE_103);
        String base64Str = getBase64StringByParams(params);
        String getRequestUrl = "";
        if(TextUtils.isEmpty(requestURL)){
            requestURL = getRequestURL(context, action) ;
        }else{
            if(!requestURL.endsWith("?")){
                requestURL+="?";
            }
        }
        getRequestUrl = requestURL + "msg=" + base64Str;
        Log.e("WXT",action+"=="+getRequestUrl);
        return getRequestUrl;
    }

    /**
     * The null requestURL makes the delegate use the fixed endpoint from getRequestURL.
     */
    public static String getGetRequestURL(Context context, String action, List<String> values) {
        return getGetRequestURL(context,null,action,values);
    }

    public static String getGetRequestURL103(Context context, String action, List<String> values) {
        return getGetRequestURL103(context,null,action,values);
    }

    /**
     * Only reorders arguments so the server URL comes last; a null or empty severlUrl still falls
     * back to the fixed endpoint.
     */
    public static String getGetRequestURL103(Context context, String action, List<String> values,String severlUrl) {
        return getGetRequestURL103(context,severlUrl,action,values);
    }

    /**
     * Ignores both arguments and returns one fixed endpoint; it already ends in "?", which is why
     * the builders append "msg=" to it without adding another.
     */
    public static String getRequestURL(Context context, String action) {
        return "http://speech.example/webinterface/webcall.action?";
    }

    /**
     * Returns an empty string if serialization or encoding throws, which leaves the built URL
     * ending in "msg=" with no payload.
     */
    public static String getBase64StringByParams(
            MyRequestParams requestParams) {
        String reStr = "";
        try {
            Gson gson = new Gson();
            String JsonString = gson.toJson(requestParams);
            // Every double quote in the JSON becomes a single quote, including ones Gson escaped
            // inside values; for example {"a":"b"} becomes {'a':'b'}.
            JsonString = JsonString.replaceAll("\"", "'");
            // getBytes uses the platform default charset here.
            reStr = EncryptBase64(Base64.encode(JsonString.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reStr;
    }

    /**
     * Does nothing at all, not even a callback, when requestURL is empty. Otherwise it may show a
     * progress dialog, uses requestCallBack as given or installs a default one that closes the
     * dialog and reports to myRequestCallBack, and sends via a fresh HttpUtils, keeping the handle
     * for cancelHttpRequest.
     */
    public<T> void requestNetData(Context context,
                                    HttpRequest.HttpMethod httpMethod, String requestURL,
                                    final String action,
                                    RequestParams requestParams,
                                    RequestCallBack<String> requestCallBack,
                                    boolean isShowLoadingDialog, String loadingDialogMsg,
                                    boolean isLoadingDialogCancelAble, int soTimeOut) {

        if (!TextUtils.isEmpty(requestURL)) {
            Log.i(TAG, "requestURL=" + requestURL);
            if (isShowLoadingDialog) {
                // The cancel listener is attached to ShowDialogUtil.pd, the shared dialog that
                // showProressNotCancel just showed, so cancelling it dismisses the dialog and
                // aborts this instance's request.
                ShowDialogUtil.showProressNotCancel(context, loadingDialogMsg,
                        isLoadingDialogCancelAble);
                ShowDialogUtil.pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        try {
                            dialog.dismiss();
                            cancelHttpRequest();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // Only this default callback closes the progress dialog; a caller-supplied callback
            // has to close it itself.
            if (requestCallBack == null) {
                requestCallBack = new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String s) {
                        ShowDialogUtil.closeProgress();
                        myRequestCallBack.onNetError(action, exception, s);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        ShowDialogUtil.closeProgress();
                        // A body that, after CommonUtil.getRealJson, is empty, the literal "null"
                        // or "[]" counts as an error and is reported through onNetError with a
                        // null exception and the cleaned text.
                        if (arg0==null || TextUtils.isEmpty(CommonUtil.getRealJson(arg0.result)) || CommonUtil.getRealJson(arg0.result).equals("null") || CommonUtil.getRealJson(arg0.result).equals("[]")) {
                            myRequestCallBack.onNetError(action, null,CommonUtil.getRealJson(arg0.result));
                        } else {
                            Log.e("wxt",action+" | "+arg0.result);
                            myRequestCallBack.onNetSuccess(action,CommonUtil.getRealJson(arg0.result));
                        }
                    }

                };
            }
            HttpUtils httpUtils = getXUtils(soTimeOut);
            // Every GET helper passes null params, so those requests go out with just the URL;
            // POST helpers pass their params here.
            if (requestParams == null) {
                requestHandler = httpUtils.send(httpMethod, requestURL, requestCallBack);
            } else {
                requestHandler = httpUtils.send(httpMethod, requestURL, requestParams, requestCallBack);
            }
        }
    }

    /**
     * soTimeOut is in seconds and applies to both the socket and the connection timeout; zero or
     * negative means 60. For example, -1 gives 60000 ms and 20 gives 20000 ms. A new instance is
     * built on every call.
     */
    public static HttpUtils getXUtils(int soTimeOut) {
        if (soTimeOut <= 0) {
            soTimeOut = DEFAULT_CON_TIME / 1000;
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(100);
        httpUtils.configSoTimeout(soTimeOut * 1000);
        httpUtils.configTimeout(soTimeOut * 1000);
        httpUtils.configRequestRetryCount(DEFAULT_REQUEST_RETRYCOUNT);
        return httpUtils;
    }

    /**
     * Clears the handle after cancelling, so a second call does nothing.
     */
    public void cancelHttpRequest() {
        if (requestHandler != null) {
            requestHandler.cancel();
            requestHandler = null;
        }
    }

    /**
     * Encodes tag and values into a GET URL on serverUrl, or on the fixed endpoint if serverUrl is
     * empty, without a domain and without logging, then sends it with the given dialog and timeout
     * settings.
     */
    public static<T> void requestGetNetData(Context context,
                                             String serverUrl,
                                             final String tag,
                                             List<String> values,
                                             RequestCallBack<String> callBack,
                                             boolean isShowLoadingDialog,
                                             String loadingDialogMsg,
                                             boolean isLoadingDialogCancelAble,
                                             int soTimeOut){
        String getRequestUrl="";
        getRequestUrl = getGetRequestURL(context,serverUrl,tag,values,null);
        MyHttpUtils mMyHttpUtils = new MyHttpUtils();
        mMyHttpUtils.requestNetData(context,
                HttpRequest.HttpMethod.GET,getRequestUrl,
                tag,
                null,
                callBack,
                isShowLoadingDialog,
                loadingDialogMsg,
                isLoadingDialogCancelAble,
                soTimeOut);
    }

    /**
     * Same as the nine-argument requestGetNetData but passes domain into the request params.
     */
    public static<T> void requestGetNetDataForShuttle(Context context,
                                            String serverUrl,
                                            final String tag,
                                            List<String> values,
                                            RequestCallBack<String> callBack,
                                            boolean isShowLoadingDialog,
                                            String loadingDialogMsg,
                                            boolean isLoadingDialogCancelAble,
                                            int soTimeOut,
                                            String domain){
        String getRequestUrl="";
        getRequestUrl = getGetRequestURL(context,serverUrl,tag,values,domain);
        MyHttpUtils mMyHttpUtils = new MyHttpUtils();
        mMyHttpUtils.requestNetData(context,
                HttpRequest.HttpMethod.GET,getRequestUrl,
                tag,
                null,
                callBack,
                isShowLoadingDialog,
                loadingDialogMsg,
                isLoadingDialogCancelAble,
                soTimeOut);
    }

    /**
     * Defaults: dialog shown with no message and not cancellable, and a timeout of -1, which
     * getXUtils turns into 60 seconds.
     */
    public static<T> void requestGetNetDataForShutle(Context context,
                                            String serverUrl,
                                            final String tag,
                                            List<String> values,
                                            RequestCallBack<String> callBack,
                                            String domain){
        requestGetNetDataForShuttle(context,serverUrl,tag,values,callBack,true,null,false,-1,domain);
    }

    /**
     * Same defaults as requestGetNetDataForShutle, without a domain.
     */
    public static<T> void requestGetNetData(Context context,
                                            String serverUrl,
                                            final String tag,
                                            List<String> values,
                                            RequestCallBack<String> callBack){
        requestGetNetData(context,serverUrl,tag,values,callBack,true,null,false,-1);
    }

    /**
     * Always targets the fixed endpoint and logs the URL; the dialog, if shown, has no message and
     * cannot be cancelled, and the timeout falls back to 60 seconds.
     */
    public static<T> void requestGetNetData(Context context,
                                            final String tag,
                                            List<String> values,
                                            RequestCallBack<String> callBack,
                                            boolean shorwLoadingDialog){
        String getRequestUrl="";
        getRequestUrl = getGetRequestURL(context,tag,values);
        MyHttpUtils mMyHttpUtils = new MyHttpUtils();
        mMyHttpUtils.requestNetData(context,
                HttpRequest.HttpMethod.GET,getRequestUrl,
                tag,
                null,
                callBack,
                shorwLoadingDialog,
                null,
                false,
                -1);
    }

    /**
     * Like the overload above but encodes version 103 into msg.
     */
    public static <T> void requestGetNetData103(Context context,
                                                final String tag,
                                                List<String> values,
                                                RequestCallBack<String> callBack,
                                                boolean shorwLoadingDialog) {
        String getRequestUrl="";
        getRequestUrl = getGetRequestURL103(context,tag,values);
        MyHttpUtils mMyHttpUtils = new MyHttpUtils();
        mMyHttpUtils.requestNetData(context,
                HttpRequest.HttpMethod.GET,getRequestUrl,
                tag,
                null,
                callBack,
                shorwLoadingDialog,
                null,
                false,
                -1);
    }

    /**
     * A non-empty severUrl replaces the fixed endpoint.
     */
    public static<T> void requestGetNetData103(Context context,
                                            final String tag,
                                            List<String> values,
                                            RequestCallBack<String> callBack,
                                            boolean shorwLoadingDialog,String severUrl){
        String getRequestUrl="";
        getRequestUrl = getGetRequestURL103(context,tag,values,severUrl);
        MyHttpUtils mMyHttpUtils = new MyHttpUtils();
        mMyHttpUtils.requestNetData(context,
                HttpRequest.HttpMethod.GET,getRequestUrl,
                tag,
                null,
                callBack,
                shorwLoadingDialog,
                null,
                false,
                -1);
    }

    /**
     * Same as the overload it calls, with the loading dialog shown.
     */
    public static<T> void requestGetNetData(Context context,
                                            final String tag,
                                            List<String> values,
                                            RequestCallBack<String> callBack){
        requestGetNetData(context,tag,values,callBack,true);
    }

    public static<T> void requestGetNetData103(Context context,
                                            final String tag,
                                            List<String> values,
                                            RequestCallBack<String> callBack){
        requestGetNetData103(context,tag,values,callBack,true);
    }

    public static<T> void requestGetNetData103(Context context,
                                            final String tag,
                                            List<String> values,
                                            RequestCallBack<String> callBack,String severUrl){
        requestGetNetData103(context,tag,values,callBack,true,severUrl);
    }

    /**
     * Sends requestUrl as is, with no msg encoding, so the caller builds the full URL.
     */
    public static<T> void requestGetNetData(Context context,
                                            final String tag,
                                            String requestUrl,
                                            RequestCallBack<String> callBack,
                                            boolean shorwLoadingDialog){
        MyHttpUtils mMyHttpUtils = new MyHttpUtils();
        mMyHttpUtils.requestNetData(context,
                HttpRequest.HttpMethod.GET,requestUrl,
                tag,
                null,
                callBack,
                shorwLoadingDialog,
                null,
                false,
                -1);
    }

    /**
     * POST with requestParams handed to xUtils for the request body; the URL is used unchanged,
     * and an empty one means nothing is sent.
     */
    public static<T> void requestPostNetData(Context context, String requestURL,
                                                String action, RequestParams requestParams,
                                                RequestCallBack<String> requestCallBack,
                                                boolean isShowLoadingDialog, String loadingDialogMsg,
                                                boolean canCancel, int soTimeOut) {

        MyHttpUtils mMyHttpUtils = new MyHttpUtils();
        mMyHttpUtils.requestNetData(context,
                HttpRequest.HttpMethod.POST, requestURL,
                action, requestParams, requestCallBack,
                isShowLoadingDialog, loadingDialogMsg,
                canCancel, soTimeOut);
    }

    /**
     * Empty dialog message, not cancellable, and a 60-second timeout.
     */
    public static<T> void requestPostNetData(Context context, String requestURL,
                                                String action, RequestParams requestParams,
                                                RequestCallBack<String> requestCallBack,
                                                boolean isShowLoadingDialog) {
        requestPostNetData(context, requestURL, action, requestParams, requestCallBack,
                isShowLoadingDialog, "", false, -1);
    }

    public MyRequestCallBack getMyRequestCallBack() {
        return myRequestCallBack;
    }

    public void setMyRequestCallBack(MyRequestCallBack myRequestCallBack) {
        this.myRequestCallBack = myRequestCallBack;
    }

    /**
     * onNetError gets a null exception when a response arrived but its body was empty, "null" or
     * "[]"; otherwise e is the xUtils failure.
     */
    public interface MyRequestCallBack {
        void onNetSuccess(String action, String stringInfo);

        void onNetError(String action, HttpException e, String stringInfo);
    }

    // The substituted string is built but the source is returned unchanged.
    static public String EncryptBase64(String source){
        // Built on the first call and kept in the static field for later calls.
        if(wordTable==null){
            wordTable= new HashMap<String,String>();
            wordTable.put("T","A");
            wordTable.put("i","B");
            wordTable.put("g","C");
            wordTable.put("C","D");
            wordTable.put("M","E");
            wordTable.put("a","F");
            wordTable.put("B","G");
            wordTable.put("F","H");
            wordTable.put("H","I");
            wordTable.put("p","J");
            wordTable.put("w","K");
            wordTable.put("e","L");
            wordTable.put("5","M");
            wordTable.put("Q","N");
            wordTable.put("2","O");
            wordTable.put("f","P");
            wordTable.put("v","Q");
            wordTable.put("K","R");
            wordTable.put("N","S");
            wordTable.put("O","T");
            wordTable.put("G","U");
            wordTable.put("R","V");
            wordTable.put("4","W");
            wordTable.put("q","X");
            wordTable.put("U","Y");
            wordTable.put("D","Z");
            wordTable.put("z","a");
            wordTable.put("t","b");
            wordTable.put("3","c");
            wordTable.put("l","d");
            wordTable.put("u","e");
            wordTable.put("8","f");
            wordTable.put("d","g");
            wordTable.put("V","h");
            wordTable.put("y","i");
            wordTable.put("b","j");
            wordTable.put("0","k");
            wordTable.put("A","l");
            wordTable.put("Z","m");
            wordTable.put("k","n");
            wordTable.put("P","o");
            wordTable.put("E","p");
            wordTable.put("j","q");
            wordTable.put("X","r");
            wordTable.put("m","s");
            wordTable.put("J","t");
            wordTable.put("n","u");
            wordTable.put("o","v");
            wordTable.put("S","w");
            wordTable.put("I","x");
            wordTable.put("W","y");
            wordTable.put("s","z");
            wordTable.put("c","0");
            wordTable.put("r","1");
            wordTable.put("1","2");
            wordTable.put("7","3");
            wordTable.put("h","4");
            wordTable.put("x","5");
            wordTable.put("9","6");
            wordTable.put("6","7");
            wordTable.put("Y","8");
            wordTable.put("L","9");
        }
        StringBuffer reString=new StringBuffer();
        // Characters with no entry in the table are appended unchanged.
        for(char word:source.toCharArray()){
            String value= String.valueOf(word);
            if(wordTable.get(value)!=null) {
                reString.append(wordTable.get(value));
            }else{
                reString.append(value);
            }
        }
        return source;
    }

}
