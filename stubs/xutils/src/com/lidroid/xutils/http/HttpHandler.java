// Stand-in for xUtils 2's HttpHandler: one asynchronous request (send or download), run on HttpUtils' pool; callbacks go to the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class HttpHandler<T> implements Runnable {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final File target;
    private final boolean autoResume;
    private final RequestCallBack<T> callBack;
    private volatile boolean cancelled;

    /** target null: the body is read as a String; else it is saved to target, resumed from its length when autoResume. */
    public HttpHandler(HttpMethod method, String url, RequestParams params, File target, boolean autoResume,
                       RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.target = target;
        this.autoResume = autoResume;
        this.callBack = callBack;
    }

    /** Stops the transfer; no callback is delivered afterwards. */
    public void cancel() {
        // xUtils reports a cancel through the callback's onCancelled; this stub calls nothing at
        // all once cancelled, not even onFailure, since post drops every pending callback.
        cancelled = true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (cancelled) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        HttpURLConnection conn = null;
        try {
            long have = target != null && autoResume && target.exists() ? target.length() : 0;
            conn = HttpUtils.connect(method, url, params, have);
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new HttpException(code + " " + conn.getResponseMessage());
            }
            // Only a 206 (partial content) answer is appended to what is already there.
            Object result = target == null ? new ResponseStream(code, conn.getInputStream()).readString()
                    : save(conn, code == 206 ? have : 0);
            final ResponseInfo<T> info = new ResponseInfo<T>(code, (T) result);
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(info);
                }
            });
        } catch (Exception e) {
            final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(error, error.getMessage());
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Writes the body to target from offset done, reporting progress about once a second and at the end. */
    private File save(HttpURLConnection conn, long done) throws IOException {
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        long length = conn.getContentLength();
        long total = length < 0 ? -1 : length + done;
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(target, done > 0);
        try {
            byte[] buf = new byte[8192];
            long last = System.currentTimeMillis();
            for (int n; !cancelled && (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                done += n;
                if (System.currentTimeMillis() - last >= 1000) {
                    last = System.currentTimeMillis();
                    loading(total, done);
                }
            }
        } finally {
            out.close();
            in.close();
        }
        loading(total, done);
        return target;
    }

    private void loading(final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                // The upload flag is always false, because this stub reports only download
                // progress; xUtils also reports the progress of an outgoing request body with the
                // flag set to true.
                callBack.onLoading(total, current, false);
            }
        });
    }

    private void post(final Runnable r) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    r.run();
                }
            }
        });
    }
}
