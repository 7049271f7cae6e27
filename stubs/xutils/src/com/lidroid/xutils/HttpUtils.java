// Stand-in for xUtils 2's HttpUtils on HttpURLConnection: async send/download on a 3-thread pool, blocking sendSync.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
    /**
     * Requests run once here, whereas the xUtils HttpUtils by default retries a failed request up
     * to three times.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * The setting: when the system property cloudclassroom.server is set (e.g. http://127.0.0.1:34567),
     * an http(s) URL gets its scheme, host and port from it; path and query stay.
     */
    public static String resolve(String url) {
        String server = System.getProperty("cloudclassroom.server");
        if (server == null || server.length() == 0 || !url.matches("(?is)https?://.*")) {
            return url;
        }
        return server.replaceAll("/+$", "") + url.replaceFirst("(?is)^https?://[^/?#]*", "");
    }

    /** Opens the request: GET carries the params in the query, POST in the body; rangeFrom > 0 asks for the rest from there. */
    public static HttpURLConnection connect(HttpMethod method, String url, RequestParams params, long rangeFrom)
            throws IOException {
        if (method == HttpMethod.GET && params != null && params.toQuery().length() > 0) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + params.toQuery();
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(resolve(url)).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setRequestMethod(method.name());
        if (rangeFrom > 0) {
            conn.setRequestProperty("Range", "bytes=" + rangeFrom + "-");
        }
        if (method == HttpMethod.POST) {
            (params == null ? new RequestParams() : params).writeTo(conn);
        }
        return conn;
    }

    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        return start(new HttpHandler<T>(method, url, params, null, false, callBack));
    }

    public ResponseStream sendSync(HttpMethod method, String url) throws HttpException {
        return sendSync(method, url, null);
    }

    /** Blocks until the answer arrives; a non-2xx status throws. */
    public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
        try {
            HttpURLConnection conn = connect(method, url, params, 0);
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                HttpException error = new HttpException(code + " " + conn.getResponseMessage());
                conn.disconnect();
                throw error;
            }
            return new ResponseStream(code, conn.getInputStream());
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callback) {
        return download(HttpMethod.GET, url, target, null, false, false, callback);
    }

    public HttpHandler<File> download(HttpMethod method, String url, String target, RequestParams params,
                                      RequestCallBack<File> callback) {
        return download(method, url, target, params, false, false, callback);
    }

    public HttpHandler<File> download(HttpMethod method, String url, String target, RequestParams params,
                                      boolean autoResume, RequestCallBack<File> callback) {
        return download(method, url, target, params, autoResume, false, callback);
    }

    /** autoRename is not applied: callers read the file at target. */
    public HttpHandler<File> download(HttpMethod method, String url, String target, RequestParams params,
                                      boolean autoResume, boolean autoRename, RequestCallBack<File> callback) {
        // With autoRename set, xUtils renames the file to the name the server gives in its
        // Content-Disposition header; this stub ignores the flag.
        return start(new HttpHandler<File>(method, url, params, new File(target), autoResume, callback));
    }

    private static <T> HttpHandler<T> start(HttpHandler<T> handler) {
        POOL.execute(handler);
        return handler;
    }
}
