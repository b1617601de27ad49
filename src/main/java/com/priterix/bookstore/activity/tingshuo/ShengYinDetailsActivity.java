/*
 * Shows the details of one audio item, plays its audio, and lists and posts comments on it. The
 * sound id from the launching intent keys every request. onResume fetches the details into bean,
 * which gates all clicks and starts a download of the audio. When the file arrives, initVoice
 * builds a prepared MediaPlayer, and the play view toggles it. A background thread posts to
 * timeHandler every 300 ms so the seek bar and clock follow the player until onDestroy clears
 * isShow. Comments are paged ten at a time by loadData1, driven by the list's refresh and
 * load-more callbacks, and reloaded from page 1 after a successful post.
 */
package com.priterix.bookstore.activity.tingshuo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.hyphenate.easeui.EaseUI;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.tencent.qcloud.timchat.utils.FileUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.priterix.bookstore.IBaseActivity;
import com.priterix.bookstore.R;
import com.priterix.bookstore.BookStoreDetailsActivity;
import com.priterix.bookstore.activity.JubaoActivity;
import com.priterix.bookstore.activity.chongzhi.ChongzhiActivity;
import com.priterix.bookstore.adapter.CommentAdapter;
import com.priterix.bookstore.bean.CommentBean;
import com.priterix.bookstore.bean.ThemeShengyinDetailBean;
import com.priterix.bookstore.util.ImageUrlFormatUtils;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.util.L;
import com.priterix.bookstore.util.TextUtil;
import com.priterix.bookstore.views.AutoListView;
import com.zaaach.citypicker.CheckPermissionsListener;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音频详情页
 */
public class ShengYinDetailsActivity extends IBaseActivity {
    @InjectView(R.id.et_comment)
    EditText et_comment;
    @InjectView(R.id.tv_bottom_author)
    TextView tv_bottom_author;
    @InjectView(R.id.tv_bottom_shouchang)
    TextView tv_bottom_shouchang;
    @InjectView(R.id.tv_bottom_dashang)
    TextView tv_bottom_dashang;
    @InjectView(R.id.tv_bottom_fenxiang)
    TextView tv_bottom_fenxiang;
    @InjectView(R.id.v_jubao)
    View v_jubao;
    @InjectView(R.id.lv_main_1)
    AutoListView lv_main_1;
    /**
     * Built in initData over mListData1. loadData1 changes that list and then calls
     * notifyDataSetChanged on this adapter.
     */
    CommentAdapter mAdapter1;
    private List<CommentBean> mListData1 = new ArrayList<>();//评论列表
    /**
     * These views live in the list header inflated by initView, not in the activity layout, so the
     * injector does not bind them.
     */
    ImageView img_tushu;
    View v_no_pic;
    RelativeLayout rlayout_iamge;
    TextView tv_desc;
    TextView tv_time;
    TextView tv_comment_count;
    /**
     * Play/pause toggle. Its background switches between the stop and play icons to show the
     * state.
     */
    View v_play;
    TextView tv_time_curr;
    TextView tv_time_total;
    /**
     * While the file downloads, it shows bytes received as secondary progress. Once initVoice sets
     * its max to the duration, it shows the playback position in milliseconds.
     */
    SeekBar seekbar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_shengyindetails;
    }

    /**
     * 绑定事件
     */
    @Override
    public void setEvent() {
        // v_play and seekbar below come from the header built in initView, so initView must
        // already have run or these calls fail on null.
        tv_bottom_author.setOnClickListener(mOnClickListener);
        tv_bottom_shouchang.setOnClickListener(mOnClickListener);
        tv_bottom_dashang.setOnClickListener(mOnClickListener);
        tv_bottom_fenxiang.setOnClickListener(mOnClickListener);
        v_jubao.setOnClickListener(mOnClickListener);
        v_play.setOnClickListener(mOnClickListener);
        lv_main_1.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more advances the counter before fetching, so page1 always holds the last
                // page requested.
                page1++;
                loadData1(page1);
            }
        });
        lv_main_1.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets to page 1, which makes loadData1 clear the list before
                // appending.
                page1 = 1;
                loadData1(page1);
            }
        });
        et_comment.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter sends, so one press posts once. Returning false lets
                // the view still handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //收起键盘，发送
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ShengYinDetailsActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    sendComment(et_comment.getText().toString());
                    // The field is cleared right after the request is queued, before any reply
                    // arrives.
                    et_comment.setText("");
                }
                return false;
            }
        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                L.S("===222==============onProgressChanged");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                L.S("===222=============onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in milliseconds once initVoice has set the max to the duration, so
                // it goes straight to seekTo. Before a player exists, a drag only moves the bar.
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(seekBar.getProgress());
                }

                L.S("===222==============onStopTrackingTouch");
            }
        });
    }

    @Override
    public void initOnClick(View v) {
        // Every action needs the detail bean, so clicks do nothing until loadDataDetail has
        // succeeded at least once.
        if (bean == null) {
            return;
        }
        if (v == v_jubao) {
            //举报
            Intent mIntent = new Intent(mContext, JubaoActivity.class);
            mIntent.putExtra("type", "5");
            mIntent.putExtra("target_id", bean.getTheme_id());
            startActivity(mIntent);
        } else if (v == tv_bottom_author) {
            Intent mIntent = new Intent(mContext, BookStoreDetailsActivity.class);
            mIntent.putExtra("id", "" + bean.getAcademy_id());
            startActivity(mIntent);
        } else if (v == tv_bottom_shouchang) {
            // Only the academy id is passed here; doCollectionEvent takes the sound id from the id
            // field.
            doCollectionEvent(bean.getAcademy_id());
        } else if (v == tv_bottom_dashang) {
            // Opens the top-up screen, carrying the sound id, a source type and the owner's user
            // id.
            Intent intent2 = new Intent(this, ChongzhiActivity.class);
            intent2.putExtra("from_id", bean.getSound_id());
            intent2.putExtra("from_type", "2");
            intent2.putExtra("user_id", bean.getUser_id());
            startActivity(intent2);
        } else if (v == tv_bottom_fenxiang) {
            //分享
            UMImage image = new UMImage(this, R.drawable.icon_share_logo);//资源文件
            // Shares a web page for this sound id with a fixed title, description and the app logo
            // as thumbnail. The result callbacks only show toasts.
            UMWeb web = new UMWeb("http://web.readclub.example/sound/" + bean.getSound_id());
            web.setTitle("书香悦读——分享你的美好读书时光！");//标题
            web.setThumb(image);  //缩略图
            web.setDescription("以书为媒，聚合相同志趣的人，以声音为联系，聚合共读此书的人，以书院为载体，传播企业、校园中有价值之事");//描述
            new ShareAction(this).withMedia(web)
                    .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            //分享开始的回调
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            showToast("分享成功");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            showToast("失败" + throwable.getMessage());
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            showToast("分享取消了");
                        }
                    }).open();
        } else if (v == v_play) {
            //播放
            if (isPlay) {
                // isPlay decides the toggle. The completion listener also clears it, so a tap
                // after the track ends starts playback again.
                stopPlay();
            } else {
                startPlay();
            }
        }
    }


    /**
     * A null player means the download or prepare has not finished or has failed, so the user is
     * told to wait and nothing starts. Otherwise the icon switches to stop and playback begins.
     */
    private void startPlay() {
        if (mediaPlayer == null) {
            if (seekbar.getSecondaryProgress() != 0) {
                showToast("正在缓冲，请稍后");
            } else {
                showToast("正在缓冲，请稍后");
            }
            return;
        }
        isPlay = true;
        v_play.setBackgroundResource(R.drawable.icon_v_stop);
        mediaPlayer.start();
    }

    /**
     * Keeps timeThread looping. onDestroy sets it false, so the loop ends within about 300 ms.
     */
    boolean isShow = true;
    boolean isPlay = false;//是否在播放
    /**
     * Ticks the UI about three times a second. It only sends empty messages and never touches
     * views itself.
     */
    Thread timeThread = new Thread() {
        @Override
        public void run() {
            super.run();
            while (isShow) {
                timeHandler.sendEmptyMessage(0);
                try {
                    sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Created on the thread that constructs the activity, so its messages run there and can update
     * the seek bar and clock.
     */
    Handler timeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mediaPlayer != null) {
                L.S("===222==============timeHandler");
                seekbar.setProgress(mediaPlayer.getCurrentPosition());
                // Converts the position to whole seconds through the rounded total. At 62800 ms of
                // a 125600 ms track with total 126, 62800*126/125600 gives 63.
                tv_time_curr.setText(TextUtil.getClockStrBySecond(mediaPlayer.getCurrentPosition() * total / mediaPlayer.getDuration()));
            }

        }
    };
    /**
     * Shows total once initVoice has computed it. It is sent only after a successful prepare.
     */
    Handler totalTimeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mediaPlayer != null) {
                tv_time_total.setText(TextUtil.getClockStrBySecond(total));
            }

        }
    };
    /**
     * Track length in whole seconds, rounded half up from the player's duration. It stays 0 until
     * initVoice succeeds.
     */
    public int total = 0;

    /**
     * Pauses rather than stops, so the position is kept and the next startPlay continues from it.
     */
    private void stopPlay() {
        isPlay = false;
        v_play.setBackgroundResource(R.drawable.icon_v_play);
        mediaPlayer.pause();
    }

    //播放器的句柄
    MediaPlayer mediaPlayer;
    /**
     * Latest detail from loadDataDetail. It is null until the first success, which is what
     * initOnClick checks.
     */
    ThemeShengyinDetailBean bean;
    /**
     * Sound id from the launching intent, sent as sound_id or target_id in every request.
     */
    String id;

    @Override
    public void initView() {
        setSubTitle(true, "听说详情");
        // The header holds the cover, description, times, comment count and player controls.
        // Adding it to the list makes it scroll with the comments.
        View headerView = View.inflate(mContext, R.layout.view_shengyin_detail_head, null);
        img_tushu = (ImageView) headerView.findViewById(R.id.img_tushu);
        v_no_pic = headerView.findViewById(R.id.v_no_pic);
        rlayout_iamge = (RelativeLayout) headerView.findViewById(R.id.rlayout_iamge);
        tv_desc = (TextView) headerView.findViewById(R.id.tv_desc);
        tv_time = (TextView) headerView.findViewById(R.id.tv_time);
        tv_time = (TextView) headerView.findViewById(R.id.tv_time);
        tv_comment_count = (TextView) headerView.findViewById(R.id.tv_comment_count);
        v_play = headerView.findViewById(R.id.v_play);
        tv_time_curr = (TextView) headerView.findViewById(R.id.tv_time_curr);
        tv_time_total = (TextView) headerView.findViewById(R.id.tv_time_total);
        seekbar = (SeekBar) headerView.findViewById(R.id.seekbar);
        lv_main_1.addHeaderView(headerView);

    }

    /**
     * Every download writes to the same cache file name, so a new download replaces the previous
     * file. Meanwhile the seek bar tracks bytes received.
     */
    private void downloadVoice(String url) {
        L.S("============开始下载url" + url);
        final String localPath = FileUtil.getCacheFilePath("tempPlay.amr");
        FinalHttp fh = new FinalHttp();
        fh.download(url, localPath, new AjaxCallBack<File>() {
            @Override
            public void onLoading(long count, long current) {
                //设置进度条的最大值
                seekbar.setMax((int) count);
                //设置进度条的二级进度，表示进度条的缓冲进度
                seekbar.setSecondaryProgress((int) current);
            }

            @Override
            public void onSuccess(File t) {
                L.S("============下载完成");

                // The player is built only after the file is complete, which is why startPlay
                // finds it null while buffering.
                initVoice(localPath);
            }
        });

    }

    /**
     * Ending isShow stops the tick thread. The audio mode is set back to normal because initVoice
     * may have switched it to in-call.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShow = false;
        if (mediaPlayer != null)
            mediaPlayer.stop();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
    }

    /**
     * Drops any playing or existing player before creating a new one, so repeated downloads from
     * onResume do not leave several players.
     */
    private void initVoice(String filePath) {
        L.S("============filePath" + filePath);
        if (!new File(filePath).exists()) {
            return;
        }
        System.out.println("player=====================" + filePath);
        AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        if (isPlay) stopPlay();
        stopPlayVoice();
        mediaPlayer = new MediaPlayer();
        // Output follows the EaseUI speaker setting. With the speaker on, audio plays on the music
        // stream in normal mode. Otherwise it goes to the earpiece on the voice-call stream in
        // in-call mode.
        if (EaseUI.getInstance().getSettingsProvider().isSpeakerOpened()) {
            am.setMode(AudioManager.MODE_NORMAL);


            am.setSpeakerphoneOn(true);

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } else {
            am.setSpeakerphoneOn(false);// 关闭扬声器
            // 把声音设定成Earpiece（听筒）出来，设定为正在通话中
            am.setMode(AudioManager.MODE_IN_CALL);

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
        try {
            mediaPlayer.setDataSource(filePath);
            // prepare runs synchronously on this thread, so the duration is valid right after it.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlay();
                }
            });
            // From here the bar's range is milliseconds, replacing the byte count set during
            // download.
            seekbar.setMax(mediaPlayer.getDuration());
            L.S("getDuration==========================" + mediaPlayer.getDuration());
            // Example: a duration of 125600 ms gives 125.6, which rounds half up to 126 seconds.
            total = new BigDecimal(mediaPlayer.getDuration() / (float) 1000).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
            totalTimeHandler.sendEmptyMessage(0);

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println();
            // On failure the player is released and nulled, which leaves startPlay reporting
            // buffering.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Stops and releases the current player. initVoice assigns a new one to the field right after
     * calling this.
     */
    public void stopPlayVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    @Override
    public void initData() {
        // Comments start loading here, while details load from onResume. The tick thread and the
        // storage permission request start once per activity.
        id = getIntent().getStringExtra("id");
        mAdapter1 = new CommentAdapter(this, mListData1);
        lv_main_1.setAdapter(mAdapter1);
        loadData1(page1);
        new Thread(timeThread).start();
        initPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Details are fetched on every resume. Returning from another screen therefore refreshes
        // the collect icon and report button, and also downloads the audio again.
        loadDataDetail();
    }

    /**
     * Empty text only shows a hint. A reply with code 1 reloads comments from page 1, and the
     * server's msg is shown whenever the reply parses.
     */
    private void sendComment(String content) {
        if (TextUtils.isEmpty(content)) {
            showToast("请输入评论内容");
            return;
        }
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://api.readclub.example/api/notes/comment_add")
                        .addParam("access_token", access_token())
                        .addParam("content", content)
                        .addParam("target", "2")
                        .addParam("target_id", id)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        String jsonstr = info.getRetDetail();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(jsonstr);
                            if ("1".equals(jsonObject.optString("code"))) {
                                page1 = 1;
                                loadData1(page1);
                            }
                            showToast(jsonObject.optString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {

                    }
                });
    }

    /**
     * Toggles collection: if is_collect is 1 it sends status 2, otherwise status 1. On success it
     * fetches the details again so the icon reflects the server state.
     */
    private void doCollectionEvent(String pay_academy_id) {
        final String status;

        if ("1".equals(bean.getIs_collect())) {
            status = "2";
        } else {
            status = "1";
        }
        OkHttpUtil.getDefault(ShengYinDetailsActivity.this).doPostAsync(
                HttpInfo.Builder().setUrl("https://api.readclub.example/api/sound/collect")
                        .addParam("access_token", access_token())
                        .addParam("sound_id", id)
                        .addParam("pay_academy_id", pay_academy_id)
                        .addParam("status", status).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {

                        String jsonstr = info.getRetDetail();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(jsonstr);
                            if ("1".equals(jsonObject.optString("code"))) {
                                showToast("成功");
                                loadDataDetail();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                    }
                });
    }

    /**
     * Only a reply with code 1 updates anything. Any parse or null error inside is caught, and the
     * screen keeps its previous state.
     */
    private void loadDataDetail() {
        OkHttpUtil.getDefault(ShengYinDetailsActivity.this).doPostAsync(
                HttpInfo.Builder().setUrl("https://api.readclub.example/api/sound/sound_detail")
                        .addParam("access_token", access_token())
                        .addParam("sound_id", id)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(info.getRetDetail());

                            if ("1".equals(obj.optString("code"))) {
                                JSONObject datas = obj.optJSONObject("data");
                                bean = JSONUtil.fromJsonToJava(datas, ThemeShengyinDetailBean.class);
                                // The report button is hidden when the audio's owner is the
                                // current user.
                                if (bean.getUser_id().equals(getUid())) {
                                    v_jubao.setVisibility(View.GONE);
                                } else {
                                    v_jubao.setVisibility(View.VISIBLE);

                                }
                                //初始化声音
                                downloadVoice(bean.getAudio());
                                if (!TextUtils.isEmpty(bean.getBook_description())) {
                                    TextUtil.setTextView(tv_desc, bean.getBook_description());
                                } else {
                                    // Falls back to the name when there is no book description.
                                    TextUtil.setTextView(tv_desc, bean.getName());
                                }

                                tv_time.setText(bean.getCreate_time());
                                // The server's seconds fill the total until initVoice replaces it
                                // with the rounded player duration.
                                tv_time_total.setText(TextUtil.getClockStrBySecond(Integer.valueOf(bean.getSecond())));
                                ImageUrlFormatUtils.showImageView(mContext, bean.getBook_image(), img_tushu, R.drawable.default_gao);

                                // An empty string and an empty JSON array both mean no image, so
                                // the placeholder shows instead of the picture block.
                                if (TextUtils.isEmpty(bean.getBook_image()) || "[]".equals(bean.getBook_image())) {
                                    //无图
                                    v_no_pic.setVisibility(View.VISIBLE);
                                    rlayout_iamge.setVisibility(View.GONE);
                                } else {
                                    //有图
                                    v_no_pic.setVisibility(View.GONE);
                                    rlayout_iamge.setVisibility(View.VISIBLE);
                                }

                                if ("1".equals(bean.getIs_collect())) {
                                    Drawable topDrawable = getResources().getDrawable(R.drawable.icon_sc);
                                    // setCompoundDrawables needs explicit bounds, so the icon is
                                    // sized to its minimum dimensions first.
                                    topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                                    tv_bottom_shouchang.setCompoundDrawables(null, topDrawable, null, null);
                                } else {
                                    Drawable topDrawable = getResources().getDrawable(R.drawable.icon_sc_not);
                                    topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                                    tv_bottom_shouchang.setCompoundDrawables(null, topDrawable, null, null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                    }
                });
    }


    /**
     * Last comment page requested, starting at 1.
     */
    int page1 = 1;

    /**
     * Asks for ten comments per page for this sound. Page 1 clears the list first, so a refresh
     * replaces rather than appends.
     */
    private void loadData1(final int page) {
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://api.readclub.example/api/notes/comments")
                        .addParam("access_token", access_token())
                        .addParam("page", "" + page)
                        .addParam("size", "" + 10)
                        .addParam("target", "2")
                        .addParam("target_id", id)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        // The list's loading state ends on any successful HTTP reply, before the
                        // body is checked.
                        lv_main_1.onComplete();
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(info.getRetDetail());
                            if ("1".equals(obj.optString("code"))) {
                                JSONObject datas = obj.optJSONObject("data");
                                JSONArray list = datas.optJSONArray("list");

                                if (page == 1) {

                                    mListData1.clear();
                                }
                                // A missing list leaves the adapter and the comment count
                                // untouched.
                                if (list != null) {
                                    List<CommentBean> listTemp = new ArrayList<>();
                                    for (int i = 0; i < list.length(); i++) {
                                        JSONObject json = list.optJSONObject(i);
                                        CommentBean bean = JSONUtil.fromJsonToJava(json, CommentBean.class);
                                        listTemp.add(bean);
                                    }
                                    mListData1.addAll(listTemp);
                                    L.S("getView============111==========" + mListData1.size());
                                    // The list is given this page's count alone, while the header
                                    // shows the total loaded so far: 10 after page 1, and 17 after
                                    // a second page of 7.
                                    lv_main_1.setResultSize(listTemp.size());
                                    mAdapter1.notifyDataSetChanged();
                                    tv_comment_count.setText("评论(" + mListData1.size() + ")");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                    }
                });
    }

    // 存储读写权限
    protected final String[] neededPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * The runtime request applies only from API 23. Earlier versions grant manifest permissions at
     * install. A denial only shows a toast.
     */
    private void initPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(this, neededPermissions, new CheckPermissionsListener() {
                @Override
                public void onGranted() {

                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    showToast("请求权限被拒绝,请在设置中打开");
                }
            });
        }
    }
}
