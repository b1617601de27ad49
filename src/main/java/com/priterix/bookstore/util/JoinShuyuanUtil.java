/*
 * Asks the server, on a new background thread, whether the user belongs to a given academy, and
 * reports the answer on the main thread. It sends a GET with the URL-encoded token and id and
 * reads the reply through HttpPostUtils.readBody. When the reply's code is "1", is_join is read
 * from its data object. If the request throws, the status is not 200 or the code differs, no
 * callback fires and an error toast is shown instead.
 */
package com.priterix.bookstore.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 查询当前用户是否已加入书院：GET academy/getAcademyInfo(access_token, academyId)，
 * data.is_join 为 "1" 表示已加入。结果在主线程回调。
 */
public class JoinShuyuanUtil {

    public interface IsJoinCallBack {
        void havaJoin();

        void noJoin();
    }

    private static final String URL_ACADEMY_INFO = "https://api.bookstore.example/api/academy/getAcademyInfo";

    public static void joinShuyuan(final Context context, final String accessToken, final String academyId, final IsJoinCallBack callBack) {
        // Bound to the main looper rather than the calling thread's, so results land on the UI
        // thread even if this is called from a worker thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String isJoin = null;
                try {
                    // A null token or id is sent as an empty value.
                    String url = URL_ACADEMY_INFO
                            + "?access_token=" + URLEncoder.encode(accessToken == null ? "" : accessToken, "utf-8")
                            + "&academyId=" + URLEncoder.encode(academyId == null ? "" : academyId, "utf-8");
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(15000);
                    // For a non-200 status readBody returns "", which JSONObject rejects. Control
                    // then reaches the catch with isJoin still null.
                    JSONObject result = new JSONObject(HttpPostUtils.readBody(conn, "utf-8"));
                    if ("1".equals(result.optString("code"))) {
                        // data is re-parsed from its string form, so it may arrive as an object or
                        // as a string holding one. A missing is_join key gives "", which leads to
                        // noJoin.
                        isJoin = new JSONObject(result.optString("data")).optString("is_join");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the main-thread Runnable can read it.
                final String joinState = isJoin;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Null means the request or parsing failed, as opposed to a definite
                        // answer.
                        if (joinState == null) {
                            Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                        } else if ("1".equals(joinState)) {
                            callBack.havaJoin();
                        } else {
                            callBack.noJoin();
                        }
                    }
                });
            }
        }).start();
    }
}
