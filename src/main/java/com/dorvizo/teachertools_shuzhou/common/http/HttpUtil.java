/*
 * Sends one blocking HTTP request with HttpURLConnection and returns the whole response body
 * decoded as UTF-8. makeHTTPRequest builds the form-encoded parameter string with
 * getHttpGetParams. For GET it appends that string to the URL; for POST it sends it, minus the
 * leading '?', as the body. Connect timeouts surface as ConnectTimeoutException, and the
 * connection is disconnected on every path. It must not run on the Android main thread.
 */
package com.dorvizo.teachertools_shuzhou.common.http;

import org.apache.http.conn.ConnectTimeoutException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP GET/POST; returns the response body.
 */
public class HttpUtil {

    /**
     * Both limits are 30 seconds: the first covers opening the connection, the second each wait
     * for response data.
     */
    private static final int CONNECT_TIMEOUT = 30 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    /**
     * @param method "get" (data sent as query string) or "post" (data sent as form body)
     * @param header request headers, may be null
     * @throws ConnectTimeoutException when the connection cannot be made in time
     */
    public String makeHTTPRequest(String method, String url, Map<String, String> data,
            Map<String, String> header) throws Exception {
        // Any method other than "post" in any letter case, including null, is sent as GET.
        boolean post = "post".equalsIgnoreCase(method);
        String requestUrl = post ? url : url + getHttpGetParams(data);
        HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod(post ? "POST" : "GET");
            if (header != null) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            byte[] body = null;
            if (post) {
                String params = getHttpGetParams(data);
                // Drops the leading '?' so the body reads "a=1&b=2"; with no data the body is
                // empty but still written.
                body = (params.length() > 0 ? params.substring(1) : "").getBytes("UTF-8");
                conn.setDoOutput(true);
                // Set after the caller's headers, so it replaces any Content-Type they supplied.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            }
            // A connect timeout is rethrown as ConnectTimeoutException so callers can tell it
            // apart; a later read timeout leaves as a plain SocketTimeoutException.
            try {
                conn.connect();
            } catch (SocketTimeoutException e) {
                throw new ConnectTimeoutException(e.getMessage());
            }
            // The body must be written before getInputStream, which completes the request and
            // reads the reply.
            if (body != null) {
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            // For an error status, HttpURLConnection throws an IOException here instead of
            // returning the error body.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                result.write(buffer, 0, len);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the server declares.
            return result.toString("UTF-8");
        } finally {
            // Runs on success and on every exception, releasing the connection.
            conn.disconnect();
        }
    }

    /**
     * @return "?key=value&key=value" with URL-encoded values, or "" for no data
     */
    public static String getHttpGetParams(Map<String, String> data) {
        // Null and empty maps both give "", so a GET URL is left unchanged and a POST body is
        // empty.
        if (data == null || data.isEmpty()) {
            return "";
        }
        StringBuilder params = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                // The first pair gets '?' and later ones '&': {a="x y", b=null} gives "?a=x+y&b=",
                // in the map's iteration order.
                params.append(params.length() == 0 ? "?" : "&");
                params.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                params.append("=");
                params.append(entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not expected to run.
            throw new RuntimeException(e);
        }
        return params.toString();
    }
}
