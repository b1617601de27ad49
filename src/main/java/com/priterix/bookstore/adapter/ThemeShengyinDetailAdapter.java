/*
 * Lists a theme's audio items with book image, name, counters and publish time, and swaps the
 * image block for a placeholder view when no image is given. The class also owns one shared
 * MediaPlayer. doPlay downloads a voice file to a fixed path under the voice directory, then calls
 * playVoice. playVoice sends output to the speaker or the earpiece according to the chat settings
 * and starts playback. stopPlayVoice stops and releases the current player, and the completion
 * listener releases the player itself when playback ends.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.EaseUI;
import com.hyphenate.util.PathUtil;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.ThemeShengyinDetailBean;
import com.priterix.bookstore.util.ImageUrlFormatUtils;
import com.priterix.bookstore.util.L;
import com.priterix.bookstore.views.CircleImageView;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class ThemeShengyinDetailAdapter extends BaseAdapter {

    private Context context;

    private List<ThemeShengyinDetailBean> list;

    LayoutInflater inflater;
    /**
     * Shared by all rows; each playVoice call replaces it with a new player.
     */
    MediaPlayer mediaPlayer;

    public ThemeShengyinDetailAdapter(Context context, List<ThemeShengyinDetailBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_theme_shengyin_list, null);
            holder = new ViewHolder();
            holder.llayout_title = convertView.findViewById(R.id.llayout_title);
            holder.img_avatar = convertView.findViewById(R.id.img_avatar);
            holder.tv_user_name = convertView.findViewById(R.id.tv_user_name);
            holder.btn_title = convertView.findViewById(R.id.btn_title);
            holder.img_tushu = convertView.findViewById(R.id.img_tushu);
            holder.tv_desc = convertView.findViewById(R.id.tv_desc);
            holder.tv_num_sc = convertView.findViewById(R.id.tv_num_sc);
            holder.tv_num_pl = convertView.findViewById(R.id.tv_num_pl);
            holder.tv_num_ds = convertView.findViewById(R.id.tv_num_ds);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.v_play = convertView.findViewById(R.id.v_play);
            holder.v_no_pic = convertView.findViewById(R.id.v_no_pic);
            holder.rlayout_iamge = convertView.findViewById(R.id.rlayout_iamge);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ThemeShengyinDetailBean bean = list.get(position);

        ImageUrlFormatUtils.showImageView(context, bean.getBook_image(), holder.img_tushu, R.drawable.default_gao);
        holder.tv_desc.setText(bean.getName());
        holder.tv_num_sc.setText(bean.getCollect_num());
        holder.tv_num_pl.setText(bean.getComment_num());
        holder.tv_num_ds.setText(bean.getReward_num());
        holder.tv_time.setText("发布时间:" + bean.getCreate_time());

        // Null, empty and the literal "[]" all count as no image, so an empty JSON array in the
        // field shows the placeholder.
        if (!TextUtils.isEmpty(bean.getBook_image()) && !"[]".equals(bean.getBook_image())) {
            holder.v_no_pic.setVisibility(View.GONE);
            holder.rlayout_iamge.setVisibility(View.VISIBLE);
        } else {
            holder.v_no_pic.setVisibility(View.VISIBLE);
            holder.rlayout_iamge.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void doPlay(final String url) {
        L.S("============开始下载url" + url);
        // Every download writes to the same file name, so a new download replaces the previous
        // file.
        final String localPath = PathUtil.getInstance().getVoicePath() + "/a.amr";
        new FinalHttp().download(url, localPath,
                new AjaxCallBack<File>() {
                    @Override
                    public void onLoading(long count, long current) {
                    }

                    @Override
                    public void onSuccess(File file) {
                        L.S("============下载完成");
                        //播放录音
                        playVoice(localPath);

                    }

                });

    }

    public void playVoice(String filePath) {
        L.S("============filePath" + filePath);
        // Returns silently when the file is absent, for example after a download that did not
        // complete.
        if (!(new File(filePath).exists())) {
            return;
        }
        System.out.println("lly=====================" + filePath);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();

        // With the speaker setting on, playback uses normal mode on the ring stream. Otherwise the
        // device switches to in-call mode with the speaker off and uses the voice-call stream, so
        // sound comes from the earpiece. This class never restores the previous audio mode.
        if (EaseUI.getInstance().getSettingsProvider().isSpeakerOpened()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        } else {
            audioManager.setSpeakerphoneOn(false);// 关闭扬声器
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }

        try {
            mediaPlayer.setDataSource(filePath);
            // prepare() blocks until the file is loaded on the calling thread, before start. A
            // failure while setting the source or preparing falls into the catch, and nothing
            // plays.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    // The player is released and cleared here, so the stopPlayVoice call that
                    // follows finds null and does nothing.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    stopPlayVoice();
                }

            });
            mediaPlayer.start();
        } catch (Exception e) {
            System.out.println();
        }

    }

    /**
     * 停止播放录音
     */
    public void stopPlayVoice() {
        // Acts only when a player exists, and leaves the field set after releasing it. The
        // released player must not be used again before playVoice creates a new one.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }

    }

    class ViewHolder {
        LinearLayout llayout_title;
        CircleImageView img_avatar;
        TextView tv_user_name;
        TextView btn_title;
        ImageView img_tushu;
        RelativeLayout rlayout_iamge;
        View v_play;
        TextView tv_desc;
        TextView tv_num_sc;
        TextView tv_num_pl;
        TextView tv_num_ds;
        TextView tv_time;
        View v_no_pic;
    }

}
