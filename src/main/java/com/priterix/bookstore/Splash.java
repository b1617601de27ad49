/*
 * Splash screen that plays an animation and then opens the guide, login or main screen, chosen
 * from saved preferences. When fewer than 100 cities are stored locally, it first downloads the
 * region list into FinalDb. canJump makes the animation's end wait for that download: loadData
 * clears the flag in onCreate before onResume starts the animation, and the download callback sets
 * it again and calls doJump itself. After each reset of the flag, doJump navigates only once and
 * always waits TIME milliseconds before starting the next activity and finishing.
 */
package com.priterix.bookstore;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.annotation.RequestType;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.util.PingyinUtils;
import com.zaaach.citypicker.model.City;

import java.io.IOException;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity {
    private View view;
    private static int TIME = 1000; // 设定时间1秒
    private Animation animation;
    private String login;
    private SharedPreferences shared;
    FinalDb finalDb;
    boolean isFirst = true;
    /**
     * Cleared by loadData before the animation can end, and by doJump once it has posted;
     * whichever of the animation end or the download result arrives while the flag is set triggers
     * the single navigation.
     */
    boolean canJump = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(this, R.layout.splash, null);
        setContentView(view);
        shared = getSharedPreferences("USER_INFOMATION", MODE_PRIVATE);
        finalDb = FinalDb.create(this);

        // 城市数据不全时重新下载
        List<City> listCity = finalDb.findAll(City.class, "pinyin");
        // findAll sorts by pinyin, but only the count of saved cities matters here.
        if (listCity.size()< 100) {
            loadData();
        }
    }

    @Override
    protected void onResume() {
        // into runs on every resume and restarts the animation; a later animation end does nothing
        // once doJump has cleared canJump.
        into();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void into() {
        // An empty token means there is no saved login.
        login = shared.getString("access_token", "");
        isFirst = shared.getBoolean("isfirst", true);
        animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                doJump();
            }
        });
    }

    private void doJump() {
        if (canJump) {
            canJump = false; // 动画结束和城市数据返回都会调用，只跳转一次
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 延迟效果实现
                    Intent intent;
                    // With no saved token, the first launch goes to GuidActivity and saves isfirst
                    // as false so later launches go to LoginActivity; with a token the app goes
                    // straight to MainActivity.
                    if (login.equals("")) {
                        if (isFirst) {
                            intent = new Intent(Splash.this, GuidActivity.class);
                            shared.edit().putBoolean("isfirst", false).commit();
                        } else {
                            intent = new Intent(Splash.this, LoginActivity.class);
                        }
                    } else {
                        intent = new Intent(Splash.this, MainActivity.class);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    finish();
                }
            }, TIME);
        }

    }

    private void loadData() {
        // The flag is cleared before the request so an animation that ends first does not navigate
        // while cities are still downloading.
        canJump = false;
        HttpInfo info = HttpInfo.Builder()
                .setUrl("https://www.server.example/api/user/regionList")
                .setRequestType(RequestType.GET)
                .build();

        OkHttpUtil.getDefault(this).doAsync(
                info,
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.optString("code");
                            if ("1".equals(code)) {
                                // Old cities are deleted only after a reply with code "1", so a
                                // failed download keeps the previous data.
                                finalDb.deleteAll(City.class);

                                JSONArray jsons = json.optJSONArray("data");
                                for (int i = 0; i < jsons.length(); i++) {
                                    //省
                                    JSONObject json_son = jsons.optJSONObject(i);
                                    // Each province carries its cities under "parent_id". Each
                                    // saved City stores its own region id and name, its province's
                                    // id and name, and a pinyin value that the count query in
                                    // onCreate sorts by.
                                    JSONArray jsons_son = json_son.optJSONArray("parent_id");
                                    for (int t = 0; t < jsons_son.length(); t++) {
                                        //市
                                        JSONObject jsOb = jsons_son.optJSONObject(t);
                                        City city = new City();
                                        city.setId(jsOb.optString("region_id"));
                                        city.setProid(json_son.optString("region_id"));
                                        city.setProname(json_son.optString("region_name"));
                                        city.setName(jsOb.optString("region_name"));
                                        city.setPinyin(PingyinUtils.getPinYin(jsOb.optString("region_name")));
                                        finalDb.save(city);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Success and a parse exception both release the flag and navigate, so the
                        // splash does not wait on a bad reply.
                        canJump = true;
                        doJump();
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // A network failure also releases the flag and navigates with whatever
                        // cities are already stored.
                        canJump = true;
                        doJump();
                    }
                });
    }

}
