/*
 * Shows the user's own page as a Fragment with a header of avatar, user name and points, plus a
 * set of menu rows that each open another screen. onCreateView inflates the layout, init reads the
 * stored access token and looks up the menu views, setListener attaches one shared click listener,
 * and ButterKnife then injects the header views. Each onResume starts getUserinfoThread, which
 * posts the token and hands the raw response to getUserinfoHandler. That handler fills in the name
 * and points and, when an avatar is set, starts ImageThread, whose bitmap comes back through
 * mHandler. The settings screen is opened for a result, and an OK result finishes the host
 * activity.
 */
package com.priterix.bookstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.priterix.bookstore.activity.OpenHoutaiActivity;
import com.priterix.bookstore.activity.dshhy.DshhyActivity;
import com.priterix.bookstore.activity.jysq.WdjcActivity;
import com.priterix.bookstore.activity.shoucang.ShoucangActivity;
import com.priterix.bookstore.activity.tingshuo.MyShengyinActivity;
import com.priterix.bookstore.activity.wdjy.WdjyActivity;
import com.priterix.bookstore.bean.UserInfo;
import com.priterix.bookstore.util.HttpPostUtils;
import com.priterix.bookstore.views.CircleImageView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class MineActivity extends Fragment {

    private static final String TAG = "MineActivity";

    /**
     * Preferences file "USER_INFOMATION": the token is read from it in init, and the click
     * listener writes "backClass" to it.
     */
    private SharedPreferences shared;
    /**
     * Read once in init when the view is created and sent by getUserinfoThread; it is an empty
     * string when no token is stored.
     */
    private String accestoken;

    private LinearLayout llayout_my_shengyin, llayout_wdjy, llayout_jysq, llayout_wdjc, llayout_dshhy,
            llayout_wdsc, llayout_wdgz, llayout_huiyuan, llayout_open_houtai;
    private LinearLayout my_tomywall, my_tomybooks, my_tomybookstore;
    private TextView my_tomyactivity, my_tosetupmain, my_tomynotes, myAddAdamey;


    /**
     * Root of the inflated layout; init and ButterKnife.inject both look views up in it, so it
     * must be assigned first.
     */
    View view;
    /**
     * The three annotated fields are set by MineActivity$$ViewInjector at the end of onCreateView
     * and set back to null in onDestroyView.
     */
    @InjectView(R.id.iv_mine_headimage)
    CircleImageView ivMineHeadimage;
    @InjectView(R.id.tv_username)
    TextView tvUsername;
    @InjectView(R.id.tv_points)
    TextView tv_points;
    /**
     * Host activity captured in init; it is the context for the preferences and for every Intent
     * in btnOnClickListener.
     */
    private FragmentActivity fragmentActivity;

    /**
     * Created as a field with no Looper argument, so it handles messages on the thread that
     * constructs the fragment and not on the worker thread. The profile is applied only when
     * parsing succeeds and code equals 1. An empty result, as sent after a failed request, makes
     * Gson return null, so nothing changes. Malformed JSON is caught and only printed.
     */
    Handler getUserinfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            Gson gson = new Gson();
            try {
                UserInfo bean = gson.fromJson(result, UserInfo.class);
                if (bean != null && bean.getCode() == 1) {
                    initUserinfo(bean);
                    // An empty avatar string skips the download, so the head image keeps whatever
                    // the layout shows.
                    if (!bean.getData().getAvatar().equals("")) {
                        new Thread(new ImageThread(bean)).start();
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine, null);
        // init must run before setListener, which dereferences the views found there. The injected
        // header fields stay null until ButterKnife.inject, which is the last step here.
        init();
        setValue();
        setListener();
        ButterKnife.inject(this, view);
        return view;
    }

    private void init() {
        fragmentActivity = getActivity();
        shared = fragmentActivity.getSharedPreferences("USER_INFOMATION", Context.MODE_PRIVATE);
        accestoken = shared.getString("access_token", "");

        my_tomywall = (LinearLayout) view.findViewById(R.id.my_tomywall);
        my_tomybooks = (LinearLayout) view.findViewById(R.id.my_tomybooks);
        myAddAdamey = (TextView) view.findViewById(R.id.my_add_adamey);
        my_tomybookstore = (LinearLayout) view.findViewById(R.id.my_tomybookstore);
        my_tomyactivity = (TextView) view.findViewById(R.id.my_tomyactivity);
        my_tosetupmain = (TextView) view.findViewById(R.id.my_tosetupmain);
        my_tomynotes = (TextView) view.findViewById(R.id.my_tomynotes);
        llayout_my_shengyin = (LinearLayout) view.findViewById(R.id.llayout_my_shengyin);
        llayout_wdjy = (LinearLayout) view.findViewById(R.id.llayout_wdjy);
        llayout_jysq = (LinearLayout) view.findViewById(R.id.llayout_jysq);
        llayout_wdjc = (LinearLayout) view.findViewById(R.id.llayout_wdjc);
        llayout_dshhy = (LinearLayout) view.findViewById(R.id.llayout_dshhy);
        llayout_wdsc = (LinearLayout) view.findViewById(R.id.llayout_wdsc);
        llayout_wdgz = (LinearLayout) view.findViewById(R.id.llayout_wdgz);
        llayout_huiyuan = (LinearLayout) view.findViewById(R.id.llayout_huiyuan);
        llayout_open_houtai = (LinearLayout) view.findViewById(R.id.llayout_open_houtai);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call, a late user-info or avatar message finds null header fields; the
        // NullPointerException catches in initUserinfo and mHandler absorb that case.
        ButterKnife.reset(this);
    }

    @OnClick({R.id.iv_mine_headimage, R.id.tv_username})
    public void onViewClicked(View view) {
        // The head image and the user name lead to the same PersonInfoActivity, so the two cases
        // share one branch.
        switch (view.getId()) {
            case R.id.iv_mine_headimage:
            case R.id.tv_username:
                Intent intent2 = new Intent(getActivity(), PersonInfoActivity.class);
                startActivity(intent2);
                break;
        }
    }

    private void initUserinfo(UserInfo bean) {
        // Requires a non-null username before touching either view. The points value is appended
        // to a fixed label, so points 20 displays as that label followed by "20".
        if (bean != null && bean.getData().getUsername() != null) {
            try {
                tvUsername.setText(bean.getData().getUsername());
                tv_points.setText("积分:" + bean.getData().getPoints());
            } catch (NullPointerException e) {
                e.printStackTrace();
                Log.i(TAG, "initUserinfo: " + e.getMessage());
            }
        }
    }

    private void setValue() {
    }

    /**
     * Every menu view found in init gets the same btnOnClickListener, which tells them apart by
     * view id.
     */
    private void setListener() {
        my_tomywall.setOnClickListener(btnOnClickListener);
        my_tomybookstore.setOnClickListener(btnOnClickListener);
        my_tosetupmain.setOnClickListener(btnOnClickListener);
        my_tomybooks.setOnClickListener(btnOnClickListener);
        my_tomynotes.setOnClickListener(btnOnClickListener);
        my_tomyactivity.setOnClickListener(btnOnClickListener);
        llayout_my_shengyin.setOnClickListener(btnOnClickListener);
        myAddAdamey.setOnClickListener(btnOnClickListener);
        llayout_wdjy.setOnClickListener(btnOnClickListener);
        llayout_jysq.setOnClickListener(btnOnClickListener);
        llayout_wdjc.setOnClickListener(btnOnClickListener);
        llayout_dshhy.setOnClickListener(btnOnClickListener);
        llayout_wdsc.setOnClickListener(btnOnClickListener);
        llayout_wdgz.setOnClickListener(btnOnClickListener);
        llayout_huiyuan.setOnClickListener(btnOnClickListener);
        llayout_open_houtai.setOnClickListener(btnOnClickListener);
    }

    /**
     * Dispatches on the clicked view's id to start one Activity per menu item; an id not listed
     * here does nothing. Two extras are passed: "type" for the books screen and "notes" for the
     * bookstore screen.
     */
    private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.my_tomywall:
                    Intent intent = new Intent(fragmentActivity, MyWalletActivity.class);
                    startActivity(intent);
                    break;
                case R.id.my_tomybooks:
                    Intent intent2 = new Intent(fragmentActivity, MyBooksActivity.class);//我的书籍
                    intent2.putExtra("type", "书籍详情");
                    startActivity(intent2);
                    break;
                case R.id.my_tomybookstore:
                    Intent intent3 = new Intent(fragmentActivity, MyBookStroeActivity.class);
                    intent3.putExtra("notes", "书院详情");
                    startActivity(intent3);
                    break;
                case R.id.my_add_adamey:
                    Intent intent4 = new Intent(fragmentActivity, MyAddBookStroeActivity.class);
                    startActivity(intent4);
                    break;
                case R.id.my_tomyactivity:
                    // commit writes synchronously, so "backClass" is stored before the launched
                    // activity can read it.
                    shared.edit().putString("backClass", "mineActivity").commit();
                    Intent intent5 = new Intent(fragmentActivity, MyActivityActivity.class);
                    startActivity(intent5);
                    break;
                case R.id.my_tomynotes:
                    Intent intent7 = new Intent(fragmentActivity, MyNoteActivity.class);
                    startActivity(intent7);
                    break;
                case R.id.my_tosetupmain:
                    shared.edit().putString("backClass", "mineActivity").commit();
                    Intent myApp = new Intent(fragmentActivity, SettingActivity.class);
                    // Request code 1001 has to match the check in onActivityResult; that is the
                    // only screen opened for a result here.
                    startActivityForResult(myApp, 1001);
                    break;
                case R.id.llayout_wdjy://我的借阅
                    Intent wdjy = new Intent(fragmentActivity, WdjyActivity.class);
                    startActivity(wdjy);
                    break;
                case R.id.llayout_wdsc://我的收藏
                    Intent wdsc = new Intent(fragmentActivity, ShoucangActivity.class);
                    startActivity(wdsc);
                    break;
                case R.id.llayout_wdgz://我的关注
                    Intent wdgz = new Intent(fragmentActivity, GuanzhuActivity.class);
                    startActivity(wdgz);
                    break;
                case R.id.llayout_dshhy://待审核活动
                    Intent dshhy = new Intent(fragmentActivity, DshhyActivity.class);
                    startActivity(dshhy);
                    break;
                case R.id.llayout_wdjc://我的借出
                    Intent wdjc = new Intent(fragmentActivity, WdjcActivity.class);
                    startActivity(wdjc);
                    break;
                case R.id.llayout_jysq://借阅申请
                    Intent jysq = new Intent(fragmentActivity, BorrowBookListActivity.class);
                    startActivity(jysq);
                    break;
                case R.id.llayout_huiyuan://会员
                    Intent vip=new Intent(fragmentActivity,VipActivity.class);
                    startActivity(vip);
                    break;
                case R.id.llayout_my_shengyin://我的声音
                    Intent shengyin = new Intent(fragmentActivity, MyShengyinActivity.class);
                    startActivity(shengyin);
                    break;
                case R.id.llayout_open_houtai://打开后台
                    Intent open_houtai=new Intent(fragmentActivity, OpenHoutaiActivity.class);
                    startActivity(open_houtai);
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result code is ignored; only an OK result from the settings
        // screen closes the host activity.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            this.getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ");
        // Starting the fetch on every resume refreshes the header after the user returns from any
        // screen opened here, including PersonInfoActivity.
        new Thread(new getUserinfoThread()).start();
    }

    /***
     *  获取用户信息
     */
    class getUserinfoThread implements Runnable {
        @Override
        public void run() {
            // result starts empty, so a request that throws still sends an empty string on to
            // getUserinfoHandler.
            String result = "";
            Message message = new Message();
            Bundle bundle = new Bundle();
            try {
                // 生成请求URL
                String urlStr = "https://www.bookstore.example/api/user/get_userinfo";
                Map<String, String> params = new HashMap<>();
                //设置请求参数
                params.put("access_token", accestoken);
                //处理请求返回
                result = HttpPostUtils.submitPostData(urlStr, params, "utf-8");
                Log.i(TAG, "run: " + result);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Running in finally guarantees exactly one message per run, whether the request
                // succeeded or failed.
                bundle.putString("result", result);
                message.setData(bundle);
                getUserinfoHandler.sendMessage(message);
            }
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The bitmap arrives in msg.obj from ImageThread; a null bitmap, meaning the download
            // or decode failed, leaves the current image unchanged.
            Bitmap bitmap = (Bitmap) msg.obj;
            if (bitmap != null) {
                try {
                    ivMineHeadimage.setImageBitmap(bitmap);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Log.i(TAG, "handleMessage: " + e.getMessage());
                }
            }
        }
    };

    class ImageThread implements Runnable {
        /**
         * The parsed response whose avatar URL run downloads; it is set once by the constructor.
         */
        UserInfo bean;

        public ImageThread(UserInfo bean) {
            this.bean = bean;
        }

        @Override
        public void run() {
            Message message = new Message();
            // The download and decode run on this worker thread, and the result is always posted
            // to mHandler, even when it is null.
            Bitmap bitmap = getURLimage(bean.getData().getAvatar());
            message.obj = bitmap;
            mHandler.sendMessage(message);
        }

        /**
         * 获取网落图片资源
         */
        public Bitmap getURLimage(String url) {
            // Returns null for a malformed URL or an I/O error (both are only printed), and also
            // when BitmapFactory cannot decode the stream.
            Bitmap bmp = null;
            try {
                URL myurl = new URL(url);
                bmp = BitmapFactory.decodeStream(myurl.openConnection().getInputStream());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bmp;
        }
    }
}
