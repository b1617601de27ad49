/* Stand-in for net.tsz.afinal.FinalHttp of the afinal library, on OkHttp 3: post sends the
 * AjaxParams as a form and passes the answer text to onSuccess; download saves the answer body
 * to a file and passes the File. Callbacks run on the main looper. */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FinalHttp {

    /**
     * Timeouts are fixed at 60 seconds and failed requests are not retried; afinal's client sets
     * these through configTimeout and configRequestExecutionRetryCount.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        final AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.getParams().entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
        }
        Request request;
        try {
            request = new Request.Builder().url(url).post(form.build()).build();
        } catch (RuntimeException e) {
            failure(cb, e, 0, "请求地址错误: " + url);
            return;
        }
        start(cb);
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failure(cb, e, 0, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String body = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        failure(cb, new IOException("HTTP " + response.code()), response.code(), body);
                        return;
                    }
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onSuccess(body);
                        }
                    });
                } catch (IOException e) {
                    failure(cb, e, 0, e.toString());
                } finally {
                    response.close();
                }
            }
        });
    }

    /** Saves the body of url to target (creating its folder); reports progress about once a second. */
    public void download(String url, final String target, final AjaxCallBack<File> callBack) {
        // afinal's download returns an HttpHandler<File> that can stop the transfer; this one
        // returns nothing, so a started download can't be cancelled.
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            failure(callBack, e, 0, "请求地址错误: " + url);
            return;
        }
        start(callBack);
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failure(callBack, e, 0, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        failure(callBack, new IOException("HTTP " + response.code()), response.code(),
                                response.message());
                        return;
                    }
                    final File file = new File(target);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    long total = response.body().contentLength();
                    long done = 0;
                    long last = SystemClock.uptimeMillis();
                    byte[] buf = new byte[8192];
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            // Progress always goes out, about once a second; afinal lets the
                            // callback turn it off or change the rate with progress(boolean, int),
                            // which this stub's AjaxCallBack lacks.
                            if (SystemClock.uptimeMillis() - last >= 1000) {
                                last = SystemClock.uptimeMillis();
                                loading(callBack, total, done);
                            }
                        }
                    }
                    loading(callBack, total < 0 ? done : total, done);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(file);
                        }
                    });
                } catch (IOException e) {
                    failure(callBack, e, 0, e.toString());
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void start(final AjaxCallBack<?> cb) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                cb.onStart();
            }
        });
    }

    private static void loading(final AjaxCallBack<?> cb, final long count, final long current) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                cb.onLoading(count, current);
            }
        });
    }

    private static void failure(final AjaxCallBack<?> cb, final Throwable t, final int errorNo,
                                final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                cb.onFailure(t, errorNo, msg);
            }
        });
    }
}
