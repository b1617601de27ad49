/*
 * Shows activity entries (HuodongBean) as rows with a name, description, end time, academy tag and
 * a strip of cover images. An optional title bar adds the poster's avatar, name, join count and a
 * join/leave button, and tapping the avatar opens a one-to-one chat. The button goes through
 * doEvengt: a joined user confirms leaving, while anyone else is first checked for academy
 * membership through JoinShuyuanUtil. A non-member is sent to SearchActivity to find the academy,
 * and a member is asked for a contact note. Both the leave and join paths end in doJoinEvent,
 * which posts the toggled status and, on success code "1", updates the bean's is_join and redraws
 * the list.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.ui.ChatActivity;
import com.priterix.bookstore.R;
import com.priterix.bookstore.activity.search.SearchActivity;
import com.priterix.bookstore.bean.HuodongBean;
import com.priterix.bookstore.util.JoinShuyuanUtil;
import com.priterix.bookstore.views.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuodongAdapter extends BaseAdapter {

    private List<HuodongBean> list = new ArrayList<>();
    LayoutInflater inflater;
    /**
     * This is fixed at construction and applies to every row: false hides the whole title bar, so
     * the avatar, chat tap and join button are never bound.
     */
    private boolean showTitle = true;
    Context context;

    /**
     * Only the JoinShuyuanUtil membership check uses this token. The join request itself reads
     * access_token from the USER_INFOMATION preferences at send time.
     */
    String token;

    public HuodongAdapter(Context context, List<HuodongBean> list, boolean showTitle, String token) {
        this.showTitle = showTitle;
        this.list = list;
        this.context = context;
        this.token = token;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // This returns the position boxed, not the HuodongBean. getView and the join logic read
        // beans straight from list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_huodong_list, null);
            holder.llayout_content = (LinearLayout) view.findViewById(R.id.llayout_content);
            holder.llayout_title = (LinearLayout) view.findViewById(R.id.llayout_title);
            holder.img_avatar = (CircleImageView) view.findViewById(R.id.img_avatar);
            holder.tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            holder.btn_title = (TextView) view.findViewById(R.id.btn_title);
            holder.tv_count = (TextView) view.findViewById(R.id.tv_count);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_shuyuan = (TextView) view.findViewById(R.id.tv_shuyuan);
            holder.llayout_img = (LinearLayout) view.findViewById(R.id.llayout_img);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The bean is read by position, so list must still hold at least position + 1 entries when
        // the row is bound.
        final HuodongBean bean = list.get(position);
        holder.tv_name.setText(bean.getName());
        holder.tv_desc.setText(bean.getDescription());
        holder.tv_time.setText("结束时间:" + bean.getEnd_time());
        holder.tv_shuyuan.setText("#" + bean.getAcademy_name());
        // cover_image is expected to be a JSON array string of image URLs; see showImage for how
        // null, empty and malformed values are handled.
        showImage(bean.getCover_image(), holder.llayout_img);

        if (showTitle) {
            holder.llayout_title.setVisibility(View.VISIBLE);
            showTitle(bean,holder,position);
        } else {
            holder.llayout_title.setVisibility(View.GONE);
        }
        // The chat peer id is "user_" followed by the bean's user id, so a user_id of 42 opens a
        // C2C conversation with "user_42".
        holder.img_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.navToChat(context, "user_" + bean.getUser_id(), TIMConversationType.C2C);
            }
        });
        return view;
    }

    private void showTitle(HuodongBean bean, ViewHolder holder, final int position) {
        Glide.with(context)
                .load(bean.getAvatar())
                .error(R.drawable.default_touxiang)
                .into(holder.img_avatar);
        holder.tv_user_name.setText(bean.getUsername());
        // Only an is_join of exactly "1" counts as joined. Any other value, including null (which
        // "1".equals tolerates), shows "+参加".
        if ("1".equals(bean.getIs_join())) {
            holder.btn_title.setVisibility(View.VISIBLE);
            holder.btn_title.setText("已参加");
        } else {
            holder.btn_title.setVisibility(View.VISIBLE);
            holder.btn_title.setText("+参加");
        }
        holder.tv_count.setText(bean.getJoin_num() + "人已参加");
        // The handler passes the position rather than the bean, so doEvengt reads the current list
        // entry at click time.
        holder.btn_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doEvengt(position);
            }
        });
    }

    /**
     * comment is the contact note from showNormalDialog when joining, and an empty string when
     * leaving.
     */
    private void doJoinEvent(final int position, String comment) {
        final String status;
        // Toggles membership: a current "1" sends status "2", and anything else sends "1". status
        // is final so the success callback writes back exactly the value that was sent.
        if ("1".equals(list.get(position).getIs_join())) {
            status = "2";
        } else {
            status = "1";
        }
        OkHttpUtil.getDefault(this)
                .doPostAsync(HttpInfo.Builder()
                        .setUrl("https://www.app.example/api/activity/join")
                        .addParam("access_token", context.getSharedPreferences("USER_INFOMATION", Context.MODE_PRIVATE)
                                .getString("access_token", ""))
                        .addParam("activity_id", list.get(position).getActivity_id())
                        .addParam("status", status)
                        .addParam("comment", comment)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        try {
                            JSONObject object = new JSONObject(info.getRetDetail());
                            // The server's msg is toasted whatever the result code is.
                            Toast.makeText(context, object.optString("msg"), Toast.LENGTH_SHORT).show();
                            // Local state changes only on code "1". For example, a successful
                            // leave sets is_join to "2", and notifyDataSetChanged redraws that
                            // button as "+参加".
                            if ("1".equals(object.optString("code"))){
                                list.get(position).setIs_join(status);
                                notifyDataSetChanged();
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
     * Fills a row's image strip from a JSON array of URLs, hiding the strip when content is null,
     * an empty array, or not parseable.
     */
    private void showImage(String content, LinearLayout llayout_img) {
        if (content == null) {
            llayout_img.setVisibility(View.GONE);
            return;
        }

        try {
            // For example, "[\"a.jpg\",\"b.jpg\"]" adds two item_image views, "[]" hides the
            // strip, and non-JSON text throws JSONException and is hidden below.
            JSONArray jsonArray = new JSONArray(content);
            if (content == null || jsonArray.length() == 0) {
                llayout_img.setVisibility(View.GONE);
            } else {
                // Clearing first is needed because the row may be recycled; without it, images
                // from earlier binds would pile up next to the new ones.
                llayout_img.removeAllViews();
                for (int i = 0; i < jsonArray.length(); i++) {
                    View view = View.inflate(context, R.layout.item_image, null);
                    ImageView iv = (ImageView) view.findViewById(R.id.img_content);
                    Glide.with(context)
                            .load(jsonArray.optString(i))
                            .error(R.drawable.default_fang)
                            .into(iv);
                    llayout_img.addView(view);
                }

                llayout_img.setVisibility(View.VISIBLE);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            llayout_img.setVisibility(View.GONE);
        }
    }

    class ViewHolder {
        LinearLayout llayout_title, llayout_content;
        CircleImageView img_avatar;
        TextView btn_title, tv_user_name, tv_name, tv_desc, tv_time, tv_count, tv_shuyuan;
        LinearLayout llayout_img;
    }

    /**
     * Shows a two-button dialog: the positive button runs the caller's listener, and the negative
     * one only dismisses.
     */
    public void showDialog(String title, String msg, DialogInterface.OnClickListener onClickListener) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("确定", onClickListener);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Dispatches the join button. Joined users get a leave confirmation that calls doJoinEvent
     * with no comment; others go through the academy membership check first.
     */
    private void doEvengt(final int position) {
        if ("1".equals(list.get(position).getIs_join())) {
            showDialog("提示", "您确定要退出吗?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    doJoinEvent(position, "");
                }
            });
        } else {
            final HuodongBean bean = list.get(position);
            // The membership check reports back through havaJoin or noJoin, and the matching
            // dialog opens only after that callback.
            JoinShuyuanUtil.joinShuyuan(context, token, bean.getAcademy_id(), new JoinShuyuanUtil.IsJoinCallBack() {
                @Override
                public void havaJoin() {
                    showNormalDialog(position);

                }

                @Override
                public void noJoin() {
                    // Confirming this dialog opens SearchActivity with type "4" and the academy
                    // name as the search text, so the user can find and join that academy.
                    showDialog("提示", "您尚未加入" + bean.getAcademy_name() + "," + "请先加入书院", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(context, SearchActivity.class);
                            intent.putExtra("type", "4");
                            intent.putExtra("text", bean.getAcademy_name());
                            context.startActivity(intent);
                        }
                    });
                }
            });
        }
    }

    /**
     * Asks for a contact note in a custom dialog_imput_content view. Its send button submits the
     * join with the typed text and then closes the dialog.
     */
    private void showNormalDialog(final int position) {
        View view = View.inflate(context, R.layout.dialog_imput_content, null);
        final EditText et_content = (EditText) view.findViewById(R.id.et_content);
        et_content.setHint("请输入留言、电话和联系人，以便联系。");
        Button btn_send = (Button) view.findViewById(R.id.btn_send);
        btn_send.setText("确定参加");
        final android.support.v7.app.AlertDialog.Builder normalDialog =
                new android.support.v7.app.AlertDialog.Builder(context);
        normalDialog.setView(view);
        // show() returns the created dialog, which is kept here because the send button belongs to
        // the custom view and must dismiss the dialog itself.
        final android.support.v7.app.AlertDialog dialog = normalDialog.show();
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_content.getText().toString();
                doJoinEvent(position, content);
                dialog.dismiss();
            }
        });
    }
}
