/* Stand-in for com.okhttplib.OkHttpUtil of the okhttplib OkHttp3 wrapper: sends an HttpInfo with
 * OkHttp 3 (POST as a form, GET with the parameters in the query) and hands the answer to the
 * Callback on the main looper; onFailure on a network error or a non-2xx answer. */
package com.okhttplib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.okhttplib.annotation.RequestType;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtil {

    private static final String TAG = "OkHttpUtil";
    /**
     * Fixed 60-second timeouts on one shared client; the library's own configuration (timeouts,
     * cache, interceptors) is not read in this stub.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Object requestTag;

    private OkHttpUtil(Object requestTag) {
        this.requestTag = requestTag;
    }

    /**
     * The tag is only set on each request; this stub has no call that cancels requests by it.
     */
    public static OkHttpUtil getDefault(Object requestTag) {
        return new OkHttpUtil(requestTag);
    }

    /** POST or GET as the info's request type says (POST unless GET was set). */
    public void doAsync(HttpInfo info, Callback callback) {
        send(info, info.getRequestType() == RequestType.GET, callback);
    }

    public void doPostAsync(HttpInfo info, Callback callback) {
        send(info, false, callback);
    }

    public void doGetAsync(HttpInfo info, Callback callback) {
        send(info, true, callback);
    }

    private void send(final HttpInfo info, boolean get, final Callback callback) {
        Request request;
        try {
            Request.Builder builder = new Request.Builder().tag(requestTag);
            if (get) {
                HttpUrl.Builder url = HttpUrl.get(info.getUrl()).newBuilder();
                for (Map.Entry<String, String> e : info.getParams().entrySet()) {
                    url.addQueryParameter(e.getKey(), e.getValue());
                }
                request = builder.url(url.build()).get().build();
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : info.getParams().entrySet()) {
                    form.add(e.getKey(), e.getValue());
                }
                request = builder.url(info.getUrl()).post(form.build()).build();
            }
        } catch (RuntimeException e) {
            deliver(info, false, "请求地址错误: " + info.getUrl(), callback);
            return;
        }
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(info, false, "网络请求失败: " + e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        deliver(info, true, body, callback);
                    } else {
                        deliver(info, false, "HTTP " + response.code() + " " + response.message()
                                + (body.isEmpty() ? "" : ": " + body), callback);
                    }
                } catch (IOException e) {
                    deliver(info, false, "网络请求失败: " + e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final HttpInfo info, final boolean ok, String detail,
                                final Callback callback) {
        info.setRetDetail(detail);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ok) {
                        callback.onSuccess(info);
                    } else {
                        callback.onFailure(info);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "callback failed", e);
                }
            }
        });
    }
}
