// Stand-in for xUtils 2 (com.lidroid.xutils, not on any registry): only the members the app uses.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * One request, run on a background thread through HttpURLConnection (which honours the JVM proxy
 * settings). Callbacks are posted to the Android main thread; none runs after cancel().
 */
public class HttpHandler<T> implements Runnable {

    private static final long LOADING_RATE = 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HttpRequest.HttpMethod method;
    private final String url;
    private final String target;
    private final RequestParams params;
    private final int connTimeout;
    private final int soTimeout;
    private final int retryCount;
    private final RequestCallBack<T> callBack;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    /**
     * @param target the file to save the body to, or null to read the body as UTF-8 text
     */
    public HttpHandler(HttpRequest.HttpMethod method, String url, String target, int connTimeout, int soTimeout,
                       int retryCount, RequestCallBack<T> callBack) {
        this(method, url, target, null, connTimeout, soTimeout, retryCount, callBack);
    }

    /**
     * @param params the multipart body of a POST, or null for none
     */
    public HttpHandler(HttpRequest.HttpMethod method, String url, String target, RequestParams params,
                       int connTimeout, int soTimeout, int retryCount, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.target = target;
        this.params = params;
        this.connTimeout = connTimeout;
        this.soTimeout = soTimeout;
        this.retryCount = retryCount;
        this.callBack = callBack;
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
        callBack.onCancelled();
    }

    @Override
    public void run() {
        post(() -> callBack.onStart());
        try {
            final T result = request();
            post(() -> callBack.onSuccess(new ResponseInfo<T>(result)));
        } catch (Exception e) {
            final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
            post(() -> callBack.onFailure(error, error.getMessage()));
        }
    }

    /** A GET that fails with an I/O error other than a timeout is tried again, up to retryCount times. */
    private T request() throws IOException, HttpException {
        for (int attempt = 0; ; attempt++) {
            try {
                return requestOnce();
            } catch (IOException e) {
                if (cancelled || attempt >= retryCount || e instanceof InterruptedIOException
                        || method != HttpRequest.HttpMethod.GET) {
                    throw e;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private T requestOnce() throws IOException, HttpException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        connection = conn;
        try {
            conn.setConnectTimeout(connTimeout);
            conn.setReadTimeout(soTimeout);
            conn.setRequestMethod(method.name());
            if (method == HttpRequest.HttpMethod.POST) {
                conn.setDoOutput(true);
                if (params == null) {
                    conn.getOutputStream().close();
                } else {
                    writeMultipart(conn);
                }
            }
            if (conn.getResponseCode() >= 300) {
                throw new HttpException(conn.getResponseMessage());
            }
            try (InputStream in = conn.getInputStream()) {
                if (target == null) {
                    return (T) readText(in);
                }
                return (T) saveFile(in, conn.getContentLengthLong());
            }
        } finally {
            conn.disconnect();
        }
    }

    private String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), "UTF-8");
    }

    private File saveFile(InputStream in, long total) throws IOException {
        File file = new File(target);
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        long current = 0;
        postLoading(total, current, false);
        long lastUpdate = System.currentTimeMillis();
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                if (System.currentTimeMillis() - lastUpdate >= LOADING_RATE) {
                    postLoading(total, current, false);
                    lastUpdate = System.currentTimeMillis();
                }
            }
        }
        postLoading(total, current, false);
        return file;
    }

    /** Fields first, then the files; progress counts the file bytes sent. */
    private void writeMultipart(HttpURLConnection conn) throws IOException {
        String boundary = "----xutils" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setChunkedStreamingMode(4096);
        long total = 0;
        for (File file : params.fileParams.values()) {
            total += file.length();
        }
        long current = 0;
        postLoading(total, current, true);
        long lastUpdate = System.currentTimeMillis();
        try (OutputStream out = conn.getOutputStream()) {
            for (Map.Entry<String, String> field : params.bodyParams.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                        + "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8"));
            }
            for (Map.Entry<String, File> file : params.fileParams.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                        + "\"; filename=\"" + file.getValue().getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                try (InputStream in = new FileInputStream(file.getValue())) {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        current += n;
                        if (System.currentTimeMillis() - lastUpdate >= LOADING_RATE) {
                            postLoading(total, current, true);
                            lastUpdate = System.currentTimeMillis();
                        }
                    }
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
        postLoading(total, current, true);
    }

    private void postLoading(final long total, final long current, final boolean isUploading) {
        post(() -> callBack.onLoading(total, current, isUploading));
    }

    private void post(final Runnable runnable) {
        mainHandler.post(() -> {
            if (!cancelled) {
                runnable.run();
            }
        });
    }
}
