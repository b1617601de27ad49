/*
 * Lists the audio entries for a book, showing duration, author avatar, name and counts, and plays
 * an entry's audio when its content area is tapped. A tap passes the entry's URL to doPlay. doPlay
 * downloads the file with FinalHttp to a fixed file in the voice directory from PathUtil and, once
 * the download finishes, hands that path to playVoice. playVoice keeps one MediaPlayer in the
 * mediaPlayer field and releases any previous one, so clips do not overlap.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.util.PathUtil;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.BookDetailShengyinBean;
import com.priterix.bookstore.util.L;
import com.priterix.bookstore.util.TextUtil;
import com.priterix.bookstore.views.CircleImageView;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class BookDetailShengyinAdapter extends BaseAdapter {
    Context context;
    List<BookDetailShengyinBean> mListData;
    /**
     * Shared by all rows; playVoice replaces it, and the completion listener releases it and sets
     * it to null.
     */
    MediaPlayer mediaPlayer;

    public BookDetailShengyinAdapter(Context context, List<BookDetailShengyinBean> mListData) {
        this.mListData = mListData;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView tv_time;
        RelativeLayout rlayout_content;
        CircleImageView img_avatar;
        TextView tv_name, tv_pinglun, tv_zhan, tv_dashang;
        Button btn_dashang;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is returned as is; a new row is inflated only when none is given.
        View layoutView = null;
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            layoutView = LayoutInflater.from(context).inflate(R.layout.item_book_detail_shengyin, null);
            vh.tv_time = (TextView) layoutView.findViewById(R.id.tv_time);
            vh.rlayout_content = (RelativeLayout) layoutView.findViewById(R.id.rlayout_content);
            vh.img_avatar = (CircleImageView) layoutView.findViewById(R.id.img_avatar);
            vh.tv_name = (TextView) layoutView.findViewById(R.id.tv_name);
            vh.btn_dashang = (Button) layoutView.findViewById(R.id.btn_dashang);
            vh.tv_pinglun = (TextView) layoutView.findViewById(R.id.tv_pinglun);
            vh.tv_zhan = (TextView) layoutView.findViewById(R.id.tv_zhan);
            vh.tv_dashang = (TextView) layoutView.findViewById(R.id.tv_dashang);
            layoutView.setTag(vh);
        } else {
            layoutView = convertView;
            vh = (ViewHolder) convertView.getTag();
        }
        final BookDetailShengyinBean bean = mListData.get(position);
        // The duration is stored as a string of seconds; Integer.valueOf throws
        // NumberFormatException if it is not a whole number, and TextUtil turns the seconds into
        // clock text.
        vh.tv_time.setText(TextUtil.getClockStrBySecond(Integer.valueOf(bean.getSecond())));
        // A new listener is set on each bind, so a recycled row plays the audio of its current
        // entry.
        vh.rlayout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPlay(bean.getAudio());
                L.S("============点击开始播放");
            }
        });
        Glide.with(context).load(bean.getAvatar()).error(R.drawable.default_touxiang).into(vh.img_avatar);
        vh.tv_name.setText(bean.getUsername());

        // Counts follow fixed prefixes, e.g. a comment count of 3 is shown as 评论3.
        vh.tv_pinglun.setText("评论" + bean.getComment_num());
        vh.tv_zhan.setText("赞" + bean.getComment_num());
        vh.tv_dashang.setText("打赏" + bean.getExceptional_num());
        return layoutView;
    }

    private void doPlay(String url) {
        L.S("============开始下载url"+url);
        // Every download is written to the same file name, so each tap replaces the previous clip
        // on disk before it is played.
        final String localPath = PathUtil.getInstance().getVoicePath() + "/a.amr";
        FinalHttp finalHttp = new FinalHttp();
        // Playback starts only in onSuccess, after the whole file is on disk; onLoading is left
        // empty, so no progress is shown.
        finalHttp.download(url, localPath, new AjaxCallBack<File>() {
            @Override
            public void onSuccess(File file) {
                L.S("============下载完成");
                playVoice(localPath);
            }

            @Override
            public void onLoading(long count, long current) {

            }
        });
    }

    /**
     * 播放音频
     */
    public void playVoice(String filePath) {
        L.S("============filePath" + filePath);
        File file = new File(filePath);
        // Returns when the downloaded file is missing, leaving any current player as it is.
        if (!file.exists()) {
            return;
        }
        System.out.println("lly=====================" + filePath);
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A player still playing an earlier entry is released before the new one starts.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        // The speaker setting picks the route. Speaker uses normal mode and the ring stream.
        // Otherwise the audio goes to the earpiece through in-call mode and the voice-call stream.
        // The mode and speakerphone changes apply to the whole device; completion sets the mode
        // back to normal.
        if (EaseUI.getInstance().getSettingsProvider().isSpeakerOpened()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        } else {
            audioManager.setSpeakerphoneOn(false);// 关闭扬声器
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            // 把声音设定成Earpiece（听筒）出来，设定为正在通话中
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
        try {
            // 播放录音
            mediaPlayer.setDataSource(filePath);
            // prepare() runs synchronously, which suits a local file. The completion listener is
            // set before start(), so the end of each clip releases the player and restores normal
            // mode.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {// 播放结束
                    mediaPlayer.release();
                    mediaPlayer = null;
                    stopPlayVoice();
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                }

            });
            mediaPlayer.start();
        } catch (Exception e) {
            System.out.println();
        }

    }

    /**
     * Stops and releases the current player when the field holds one.
     */
    public void stopPlayVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }
}
