/*
 * Hosts the app's five bottom-tab screens as fragments in one container and switches between them
 * by hiding all but the checked one. In the background it binds the push alias, starts the chat
 * SDK, logs in through TLS and then the IM service, and asks for one location fix. onCreate fixes
 * the order: views first, then preferences (read by init and loginIm), then SDK init before login,
 * then the logout broadcast receiver and location. Every logout path empties the stored
 * access_token, opens LoginActivity and finishes this activity. After IM login succeeds, the
 * activity observes the event singletons and stores each friend add-request sender as a local
 * contact.
 */
package com.priterix.bookstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.hyphenate.chat.EMClient;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.ext.sns.TIMSNSChangeInfo;
import com.tencent.qcloud.presentation.business.InitBusiness;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.timchat.utils.PushUtil;
import com.tencent.qcloud.tlslibrary.activity.ImgCodeActivity;
import com.tencent.qcloud.tlslibrary.helper.Util;
import com.tencent.qcloud.tlslibrary.service.TLSService;
import com.tencent.qcloud.tlslibrary.service.TlsBusiness;
import com.priterix.bookstore.bean.HXContactBean;
import com.priterix.bookstore.service.LocationService;
import com.priterix.bookstore.util.L;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import net.tsz.afinal.FinalDb;

import tencent.tls.platform.TLSErrInfo;
import tencent.tls.platform.TLSPwdLoginListener;
import tencent.tls.platform.TLSUserInfo;

/**
 * Implements Observer so it can be registered on the IM event singletons once login succeeds;
 * their notifications then arrive in update.
 */
public class MainActivity extends FragmentActivity implements Observer {

    private RadioGroup myTabRg;
    FinalDb finalDb;
    private IndexActivity indexActivity;// 首页
    private BookStoreAvtivity bookStoreAvtivity;// 书店页面
    private MainTingshuoFragment listensayActivity;
    private ChatMessageActivity chatMessageActivity;// 社区页面
    private MineActivity mineActivity;// 我的页面

    /**
     * The USER_INFOMATION preferences, holding uid and access_token; assigned in onCreate after
     * initView, so nothing may read it before that.
     */
    private SharedPreferences shared;
    /**
     * Registered in onCreate for the com.lly.shp.upload action and released in onDestroy; on
     * receipt it empties access_token, opens LoginActivity with why=author, logs out of the chat
     * client and finishes.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent broadcast) {
            if (broadcast.getAction().equals("com.lly.shp.upload")) {
                shared.edit().putString("access_token", "").commit();
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                intent.putExtra("why", "author");
                startActivity(intent);
                EMClient.getInstance().logout(true);
                finish();
            }
        }
    };
    /**
     * Red dot on the bottom bar, looked up in initView and toggled by setMsgUnread.
     */
    private View v_point_4;
    /**
     * Set in loginIm and read again by PwdLoginListener to fetch the user signature.
     */
    private TLSService tlsService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bottom);
        // Created first so addContact can write to it whenever friendship notifications arrive.
        finalDb = FinalDb.create(this);
        initView();
        // Must come before the push alias, init and loginIm, which all read uid from it.
        shared = getSharedPreferences("USER_INFOMATION", MODE_PRIVATE);
        System.out.println("lly========jpush==" + shared.getString("uid", ""));
        // Binds the push alias to the stored uid; response code 0 is logged as success and 6002 as
        // failure, and any other code is ignored.
        JPushInterface.setAlias(this, shared.getString("uid", ""), new TagAliasCallback() {

            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
                if (responseCode == 0) {
                    Log.i(TAG, "gotResult: 成功");
                } else if (responseCode == 6002) {
                    Log.i(TAG, "gotResult: 失败");
                }

            }
        });
        // init must run before loginIm because it sets user_id and starts the IM and TLS modules
        // that the login uses.
        init();
        loginIm();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lly.shp.upload");
        registerReceiver(receiver, filter);
        // Location starts last; onStop stops it again.
        startGetLocation();
    }

    /**
     * 控制底部红点是否显示
     *
     * @param isRead
     */
    public void setMsgUnread(boolean isRead) {
        // true hides the dot (INVISIBLE keeps its layout space), false shows it.
        v_point_4.setVisibility(isRead ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Upserts a contact keyed by hxid with state "0": if rows with that hxid exist they are
     * updated, otherwise a new one is saved, so a repeated request resets the state instead of
     * inserting a duplicate.
     */
    private void addContact(String hxid) {
        HXContactBean bean = new HXContactBean();
        bean.setHxid(hxid);
        bean.setState("0");
        // 单引号转义，防止拼接进查询条件时被注入
        String where = "hxid='" + (hxid == null ? null : hxid.replace("'", "''")) + "'";
        List<HXContactBean> lists = finalDb.findAllByWhere(HXContactBean.class, where);
        if (lists.size() != 0) {
            finalDb.update(bean, where);
        } else {
            finalDb.save(bean);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * All five fragments are added once and kept alive; tab changes only hide and show them, so
     * each keeps its views and state across switches.
     */
    public void initView() {
        v_point_4 = findViewById(R.id.v_point_4);
        indexActivity = new IndexActivity();
        bookStoreAvtivity = new BookStoreAvtivity();
        listensayActivity = new MainTingshuoFragment();
        chatMessageActivity = new ChatMessageActivity();
        mineActivity = new MineActivity();
        // 把五个Fragment添加到FragmentManager里面
        getSupportFragmentManager().beginTransaction().add(R.id.main_content, bookStoreAvtivity)//书店
                .add(R.id.main_content, listensayActivity)//听说
                .add(R.id.main_content, chatMessageActivity)//社区
                .add(R.id.main_content, mineActivity).add(R.id.main_content, indexActivity).hide(bookStoreAvtivity)
                .hide(listensayActivity).hide(chatMessageActivity).hide(mineActivity).show(indexActivity).commit();// 主页面
        // indexActivity is added last and is the only one shown, so the home tab is visible at
        // start.
        myTabRg = (RadioGroup) findViewById(R.id.tab_menu);
        myTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 开启一个FragmentTransaction
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Each case hides the other four and shows one, so exactly one fragment is
                // visible; an unknown id leaves the transaction uncommitted and the screen
                // unchanged.
                switch (checkedId) {
                    case R.id.rbMain:// 首页
                        transaction.hide(bookStoreAvtivity).hide(listensayActivity).hide(chatMessageActivity)
                                .hide(mineActivity).show(indexActivity).commit();
                        break;
                    case R.id.rbBookStore:// 书店
                        transaction.hide(indexActivity).hide(listensayActivity).hide(chatMessageActivity)
                                .hide(mineActivity).show(bookStoreAvtivity).commit();
                        break;
                    case R.id.rbHear:// 听说
                        transaction.hide(indexActivity).hide(bookStoreAvtivity).hide(chatMessageActivity)
                                .hide(mineActivity).show(listensayActivity).commit();
                        break;
                    case R.id.rbMessage:// 社区（消息）
                        transaction.hide(indexActivity).hide(bookStoreAvtivity).hide(listensayActivity)
                                .hide(mineActivity).show(chatMessageActivity).commit();
                        break;
                    case R.id.rbMe:// 我的
                        transaction.hide(indexActivity).hide(bookStoreAvtivity).hide(listensayActivity)
                                .hide(chatMessageActivity).show(mineActivity).commit();
                        break;
                }
            }
        });
    }

    /**
     * Two back presses within this many milliseconds exit.
     */
    private static final int BACK_PRESSED_INTERVAL = 2000;
    private long currentBackPressedTime = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // A first press, or one more than 2000 ms after the last, only records the time, shows
            // a hint and consumes the event; presses at t=0 and t=1500 finish the activity, while
            // presses at t=0 and t=2500 just show the hint again.
            if (System.currentTimeMillis() - currentBackPressedTime > BACK_PRESSED_INTERVAL) {
                currentBackPressedTime = System.currentTimeMillis();
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                return true;
            } else {
                // After finish the event still falls through to super.dispatchKeyEvent below.
                finish();
            }
        }
        // The menu key is swallowed for both down and up events.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Read from uid in init; the login builds the identifier user_<uid> and the password
     * _TX_IM_<uid> from it.
     */
    String user_id;

    /**
     * 启动服务
     */
    private void init() {
        user_id = shared.getString("uid", "");
        SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
        // The log level is stored as an ordinal in the data preferences, with DEBUG's ordinal as
        // the default.
        int loglvl = sp.getInt("loglvl", TIMLogLevel.DEBUG.ordinal());
        // 初始化IM SDK
        InitBusiness.start(getApplicationContext(), loglvl);
        // 初始化 Tls 模块
        TlsBusiness.init(getApplicationContext());

    }

    /**
     * 登录IM系统
     */
    private void loginIm() {
        // Builds a user config with status and connection listeners and lets each event singleton
        // add its own hooks. It installs that config on TIMManager and only then starts the TLS
        // password login, whose listener carries on to the IM login.
        tlsService = TLSService.getInstance();

        TIMUserConfig userConfig = new TIMUserConfig();
        // A forced offline and an expired signature both end in doOtherLogin, which logs out and
        // returns to LoginActivity.
        userConfig.setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                Log.d(TAG, "receive force offline message");
                doOtherLogin("你的账号已在其他终端登录,重新登录");
            }

            @Override
            public void onUserSigExpired() {
                //票据过期，需要重新登录
                doOtherLogin("过期，需要重新登录");
            }

        }).setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                Log.i(TAG, "onConnected");
            }

            @Override
            public void onDisconnected(int code, String desc) {
                Log.i(TAG, "onDisconnected");
            }

            @Override
            public void onWifiNeedAuth(String name) {
                Log.i(TAG, "onWifiNeedAuth");
            }
        });
        // RefreshEvent's return value is dropped, while the other three reassign userConfig, so
        // what each returns is what the next receives and what setUserConfig installs.
        RefreshEvent.getInstance().init(userConfig);
        userConfig = FriendshipEvent.getInstance().init(userConfig);
        userConfig = GroupEvent.getInstance().init(userConfig);
        userConfig = MessageEvent.getInstance().init(userConfig);
        TIMManager.getInstance().setUserConfig(userConfig);


        tlsService.TLSPwdLogin("user_" + user_id, "_TX_IM_" + user_id, new PwdLoginListener());
    }

    @Override
    public void update(Observable observable, Object data) {
        L.S("update=========================观察到数据");
        if (data instanceof FriendshipEvent.NotifyCmd && ((FriendshipEvent.NotifyCmd) data).type == FriendshipEvent.NotifyType.ADD_REQ) {
            for (TIMSNSChangeInfo info : (List<TIMSNSChangeInfo>) ((FriendshipEvent.NotifyCmd) data).data) {
                addContact(info.getIdentifier().replaceAll("user_", ""));
            }
        }
    }

    //被踢下线
    private void doOtherLogin(String msg) {
        // Empties access_token, opens LoginActivity, starts an IM logout whose outcome is ignored,
        // shows msg, sets RESULT_OK and finishes; reached from the status listener and from login
        // error 6208.
        shared.edit().putString("access_token", "").commit();
        startActivity(new Intent(this, LoginActivity.class));
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess() {
            }
        });
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Callback for the TLS password login started in loginIm. Success continues into the IM login;
     * failure and timeout set the last errno to -1 and report through Util.notOK; an image code
     * request opens ImgCodeActivity.
     */
    class PwdLoginListener implements TLSPwdLoginListener {

        @Override
        public void OnPwdLoginSuccess(TLSUserInfo loginUserInfo) {
            L.S("im================================校验成功");
            // Resets the last errno to 0, the counterpart of the -1 set by the failure callbacks.
            TLSService.getInstance().setLastErrno(0);
            UserInfo.getInstance().setId("user_" + user_id);

            L.S("im==============sig=============" + tlsService.getUserSig("user_" + user_id));
            // The signature is fetched for the same user_<uid> identifier and stored with it in
            // UserInfo, from which the loginIm call below reads both.
            UserInfo.getInstance().setUserSig(tlsService.getUserSig("user_" + user_id));

            LoginBusiness.loginIm(UserInfo.getInstance().getId(), UserInfo.getInstance().getUserSig(), new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {

                    Log.e(TAG, "login error : code " + code + " " + desc);
                    L.S("im===========================失败");
                    // 6208 is treated as kicked offline and logs out; 6200 shows the timeout
                    // message; any other code shows the generic login error and leaves the user on
                    // this screen.
                    switch (code) {
                        case 6208://被踢下线
                            doOtherLogin("你的账号已在其他终端登录,重新登录");
                            break;
                        case 6200://登录超时
                            Toast.makeText(MainActivity.this, getString(R.string.login_error_timeout), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(MainActivity.this, getString(R.string.login_error), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }

                @Override
                public void onSuccess() {

                    PushUtil.getInstance();

                    MessageEvent.getInstance();
                    MessageEvent.getInstance().addObserver(new Observer() {
                        @Override
                        public void update(Observable o, Object arg) {

                        }
                    });
                    L.S("im===========================登录成功");
                    // Observers are added only after a successful IM login, so update receives
                    // nothing before then.
                    RefreshEvent.getInstance().addObserver(MainActivity.this);
                    FriendshipEvent.getInstance().addObserver(MainActivity.this);
                    GroupEvent.getInstance().addObserver(MainActivity.this);
                }
            });
        }

        @Override
        public void OnPwdLoginReaskImgcodeSuccess(byte[] picData) {
            // A refreshed image code is handed to ImgCodeActivity's static fillImageview.
            ImgCodeActivity.fillImageview(picData);
        }

        @Override
        public void OnPwdLoginNeedImgcode(byte[] picData, TLSErrInfo errInfo) {
            Intent intent = new Intent(MainActivity.this, ImgCodeActivity.class);
            intent.putExtra("com.tencent.tls.EXTRA_IMG_CHECKCODE", picData);
            intent.putExtra("com.tencent.tls.LOGIN_WAY", 8);
            startActivity(intent);
        }

        @Override
        public void OnPwdLoginFail(TLSErrInfo errInfo) {
            TLSService.getInstance().setLastErrno(-1);
            Util.notOK(MainActivity.this, errInfo);
        }

        @Override
        public void OnPwdLoginTimeout(TLSErrInfo errInfo) {
            TLSService.getInstance().setLastErrno(-1);
            Util.notOK(MainActivity.this, errInfo);
        }
    }

//------------------ 定位功能
    private LocationService locationService;
    boolean isLocationOk = false;

    @Override
    protected void onStop() {
        // Runs on every stop and nothing in this activity restarts the service afterwards, so a
        // fix is requested at most once per onCreate.
        locationService.unregisterListener(mListener); //注销掉监听
        locationService.stop(); //停止定位服务

        super.onStop();
    }

    private void startGetLocation() {
        // 获取locationservice实例
        locationService = ((MApplication) getApplication()).locationService;
        locationService.registerListener(mListener);    // 注册监听

        // The from extra picks the option set: 0 or absent uses the default client option, 1 uses
        // getOption(), and any other value keeps whatever option the service already had.
        int type = getIntent().getIntExtra("from", 0);
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        locationService.start();// 启动定位
    }

    private BDLocationListener mListener = new BDLocationListener() {

        public void onConnectHotSpotMessage(String s, int i) {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stops after the first fix that carries a city name; results without one keep the
            // listener waiting. The city is only logged.
            if (!TextUtils.isEmpty(location.getCity())) {
                L.S("=============BDLocationListener=====" + location.getCity());
                locationService.unregisterListener(mListener); //注销掉监听
                locationService.stop(); //停止定位服务
            }
        }
    };

}
