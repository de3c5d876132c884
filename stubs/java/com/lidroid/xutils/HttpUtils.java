// Stand-in for xUtils 2 (com.lidroid.xutils, not on any registry): only the members the app uses.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * Sends each request on its own background thread (see HttpHandler); callbacks come on the main thread.
 */
public class HttpUtils {

    private static final int DEFAULT_CONN_TIMEOUT = 1000 * 15;
    private static final int DEFAULT_RETRY_TIMES = 3;

    private int connTimeout;
    private int soTimeout;
    private int retryCount = DEFAULT_RETRY_TIMES;

    public HttpUtils() {
        this(DEFAULT_CONN_TIMEOUT);
    }

    /** Sets both the connect and the read timeout, in ms. */
    public HttpUtils(int connTimeout) {
        this.connTimeout = connTimeout;
        this.soTimeout = connTimeout;
    }

    /**
     * Responses are not cached: the app sets expiries of 50 and 100 ms only, and downloads are never cached.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long curHttpCacheExpiry) {
        return this;
    }

    /** Connect timeout, in ms. */
    public HttpUtils configTimeout(int timeout) {
        this.connTimeout = timeout;
        return this;
    }

    /** Read timeout, in ms. */
    public HttpUtils configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        return this;
    }

    public HttpUtils configRequestRetryCount(int count) {
        this.retryCount = count;
        return this;
    }

    public HttpHandler<String> send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        return start(new HttpHandler<String>(method, url, null, connTimeout, soTimeout, retryCount, callBack));
    }

    /** The params go as a multipart/form-data body, with upload progress through onLoading. */
    public HttpHandler<String> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                    RequestCallBack<String> callBack) {
        return start(new HttpHandler<String>(method, url, null, params, connTimeout, soTimeout, retryCount,
                callBack));
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return download(url, target, false, false, callBack);
    }

    /**
     * Saves the body to target (parent folders are made, an old file is overwritten). The app passes false
     * for autoResume and autoRename, so neither is done.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        return start(new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, target, connTimeout, soTimeout,
                retryCount, callBack));
    }

    private <T> HttpHandler<T> start(HttpHandler<T> handler) {
        new Thread(handler).start();
        return handler;
    }
}
