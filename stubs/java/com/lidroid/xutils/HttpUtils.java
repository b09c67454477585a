/* Stand-in for xUtils 2's HttpUtils: sends GET/POST over HttpURLConnection on a background thread and calls back on the main thread.
 * Query string parameters go in the URL; body parameters only with POST, as a server reads no GET body. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class HttpUtils {

    private final int timeout;

    public HttpUtils() {
        this(15000);
    }

    public HttpUtils(int timeout) {
        this.timeout = timeout;
    }

    /** No cache is kept, so there is nothing to expire. */
    public void configCurrentHttpCacheExpiry(long expiry) {
    }

    /**
     * xUtils' send returns an HttpHandler for cancelling and calls onStart and onLoading. This one
     * returns nothing and calls only onSuccess or onFailure, once, on the main looper.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params, final RequestCallBack<T> callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ResponseInfo<T> info = new ResponseInfo<T>();
                String error = null;
                try {
                    info.result = (T) request(method, url, params);
                } catch (Exception e) {
                    error = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                final String msg = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (msg == null) {
                            callBack.onSuccess(info);
                        } else {
                            // The exception carries only the message. xUtils sets the HTTP status
                            // as the exception code of error responses.
                            callBack.onFailure(new HttpException(msg), msg);
                        }
                    }
                });
            }
        }, "xutils-http").start();
    }

    private String request(HttpRequest.HttpMethod method, String url, RequestParams params) throws IOException {
        boolean multipart = false;
        for (Object value : params.bodyParams.values()) {
            multipart |= value instanceof File;
        }
        String form = form(params.bodyParams), query = form(params.queryParams);
        if (query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setRequestMethod(method.name());
        if (method == HttpRequest.HttpMethod.POST) {
            byte[] body = form.getBytes(StandardCharsets.UTF_8);
            String type = "application/x-www-form-urlencoded; charset=UTF-8";
            if (multipart) {
                String boundary = "----xutils" + System.nanoTime();
                type = "multipart/form-data; boundary=" + boundary;
                body = multipartBody(params, boundary);
            }
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", type);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
        }
        int code = conn.getResponseCode();
        if (code >= 400) {
            throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
        }
        InputStream in = conn.getInputStream();
        String result = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        in.close();
        conn.disconnect();
        return result;
    }

    private static String form(Map<String, ?> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, ?> e : params.entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        return form.toString();
    }

    private static byte[] multipartBody(RequestParams params, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> e : params.bodyParams.entrySet()) {
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
            byte[] data;
            if (e.getValue() instanceof File) {
                File file = (File) e.getValue();
                head += "; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream";
                data = Files.readAllBytes(file.toPath());
            } else {
                data = String.valueOf(e.getValue()).getBytes(StandardCharsets.UTF_8);
            }
            out.write((head + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(data);
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }
}
