/*
 * Lists published items with a book image, a title, a description, collect, comment and reward
 * counts, a publish time and a price, optionally topped by a header with the author's avatar, name
 * and follow button. The showTitle flag, fixed at construction, decides whether that header is
 * bound at all. Tapping the avatar opens a one-to-one chat with the author. The follow button
 * sends a follow or unfollow POST, and only a success code from the server writes the new follow
 * state into the item and redraws. Row views are cached in a ViewHolder stored as the view's tag.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.annotation.RequestType;
import com.okhttplib.callback.Callback;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.ui.ChatActivity;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.ShengyinBean;
import com.priterix.bookstore.util.ImageUrlFormatUtils;
import com.priterix.bookstore.util.TextUtil;
import com.priterix.bookstore.views.CircleImageView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShengyinAdapter extends BaseAdapter {

    private List<ShengyinBean> list;
    private Context context;
    LayoutInflater inflater;
    private boolean showTitle = true;

    public ShengyinAdapter(Context context, List<ShengyinBean> list,boolean showTitle) {
        this.showTitle=showTitle;
        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer and not the bean, so code that needs the bean must
        // index its own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shengyin_list, null);
            holder = new ViewHolder();
            holder.llayout_title = convertView.findViewById(R.id.llayout_title);
            holder.img_avatar = convertView.findViewById(R.id.img_avatar);
            holder.tv_user_name = convertView.findViewById(R.id.tv_user_name);
            holder.btn_title = convertView.findViewById(R.id.btn_title);
            holder.img_tushu = convertView.findViewById(R.id.img_tushu);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_desc = convertView.findViewById(R.id.tv_desc);
            holder.tv_num_sc = convertView.findViewById(R.id.tv_num_sc);
            holder.tv_num_pl = convertView.findViewById(R.id.tv_num_pl);
            holder.tv_num_ds = convertView.findViewById(R.id.tv_num_ds);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.v_play = convertView.findViewById(R.id.v_play);
            holder.v_no_pic = convertView.findViewById(R.id.v_no_pic);
            holder.rlayout_iamge=convertView.findViewById(R.id.rlayout_iamge);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ShengyinBean bean = list.get(position);

        ImageUrlFormatUtils.showImageView(context, bean.getBook_image(), holder.img_tushu, R.drawable.default_gao);

        // The theme name wins unless it is null, empty or the literal text "null", in which case
        // the plain name is shown; the description below follows the same rule.
        if (!TextUtils.isEmpty(bean.getTheme_name()) && !"null".equals(bean.getTheme_name())) {
            TextUtil.setTextView(holder.tv_name, bean.getTheme_name());
        } else {
            TextUtil.setTextView(holder.tv_name, bean.getName());
        }
        if (!TextUtils.isEmpty(bean.getBook_description())&&!bean.getBook_description().equals("null")) {
            TextUtil.setTextView(holder.tv_desc, bean.getBook_description());
        } else {
            TextUtil.setTextView(holder.tv_desc, bean.getDescription());
        }

        holder.tv_num_sc.setText(bean.getCollect_num());
        holder.tv_num_pl.setText(bean.getComment_num());
        holder.tv_num_ds.setText(bean.getReward_num());

        holder.tv_time.setText("发布时间:" + bean.getCreate_time());

        // The price is parsed as a float, so "0.00" shows the free label just as "0" does, while
        // "12.5" shows "¥12.5".
        if (!TextUtils.isEmpty(bean.getPrice()) && Float.valueOf(bean.getPrice()) != 0) {
            holder.tv_price.setText("¥" + bean.getPrice());
        } else {
            holder.tv_price.setText("免费");
        }

        // With the header off, the avatar, name and follow button are never bound for any row.
        if (showTitle) {
            holder.llayout_title.setVisibility(View.VISIBLE);
            showTitle(bean,holder,position);
        } else {
            holder.llayout_title.setVisibility(View.GONE);
        }

        // A null or empty image field, or the text "[]" for an empty array, shows the no-picture
        // view in place of the image block.
        if (TextUtils.isEmpty(bean.getBook_image())||"[]".equals(bean.getBook_image())) {
            holder.v_no_pic.setVisibility(View.VISIBLE);
            holder.rlayout_iamge.setVisibility(View.GONE);
        } else {
            holder.v_no_pic.setVisibility(View.GONE);
            holder.rlayout_iamge.setVisibility(View.VISIBLE);
        }

        // The chat peer id is the user id with a "user_" prefix, so user id 42 opens the
        // conversation with "user_42".
        holder.img_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatActivity.navToChat(context, "user_"+bean.getUser_id(), TIMConversationType.C2C);
            }
        });


        return convertView;
    }

    private void showTitle(ShengyinBean bean, ViewHolder holder, final int position) {
        Glide.with(context).load(bean.getAvatar()).error(R.drawable.default_touxiang).into(holder.img_avatar);
        holder.tv_user_name.setText(bean.getUsername());
        // Only "1" counts as followed; any other value, null included, gets the follow label.
        if ("1".equals(bean.getIs_follow())) {
            holder.btn_title.setVisibility(View.VISIBLE);
            holder.btn_title.setText("已关注");
        } else {
            holder.btn_title.setVisibility(View.VISIBLE);
            holder.btn_title.setText("+关注");
        }
        // A new listener is set on each bind, so the request goes for this row's position.
        holder.btn_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doGuanzhuEvent(position);
            }
        });
        holder.btn_title.setVisibility(View.GONE);
    }

    /**
     * Sends the opposite of the current state: a followed item ("1") sends status "2", any other
     * value sends "1".
     */
    private void doGuanzhuEvent(final int position) {
        final  String status;
        if (list.get(position).getIs_follow().equals("1")) {
            status = "2";
        } else {
            status = "1";
        }
        // The access token comes from the "USER_INFOMATION" preferences and is an empty string
        // when none is saved.
        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder().setUrl("https://www.app-host.example/api/academy/collect")
                        .setRequestType(RequestType.POST)
                        .addParam("access_token", context.getSharedPreferences(
                                "USER_INFOMATION", Context.MODE_PRIVATE).getString("access_token", ""))
                        .addParam("academy_user_id", list.get(position).getUser_id())
                        .addParam("status",status)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {

                        String retDetail = info.getRetDetail();

                        // The server message is shown as a toast for every reply, but only code
                        // "1" commits the new status; after that, a status of "2" makes the label
                        // read as not followed on the next redraw. A reply that is not valid JSON
                        // only prints a stack trace.
                        try {
                            JSONObject object = new JSONObject(retDetail);
                            String code = object.optString("code");
                            Toast.makeText(context, object.optString("msg"), Toast.LENGTH_SHORT).show();
                            if ("1".equals(code)) {
                                list.get(position).setIs_follow(status);
                                notifyDataSetChanged();
                            }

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
     * Views of one row, found once when the row is inflated and reused for every item it later
     * shows.
     */
    class ViewHolder {
        CircleImageView img_avatar;
        TextView tv_user_name;
        TextView btn_title;
        LinearLayout llayout_title;


        ImageView img_tushu;
        TextView tv_name;
        TextView tv_desc;
        TextView tv_num_sc;
        TextView tv_num_pl;
        TextView tv_num_ds;
        TextView tv_time;
        TextView tv_price;
        View v_play;
        View v_no_pic;
        RelativeLayout rlayout_iamge;
    }

}
