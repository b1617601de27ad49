/*
 * Shows a list of academies with cover, name, a coloured type badge, counters and price, plus one
 * action button whose label and handler depend on the academy type. For type "1" entries the
 * button toggles a follow state: the adapter posts to the collect endpoint itself and updates the
 * bean when the server answers with code "1". For every other type the tap goes to the
 * OnJoinBtnClick callback supplied at construction. The access token and current user id, both
 * given to the constructor, feed the follow request and decide whether the button appears at all.
 */
package com.priterix.bookstore.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.annotation.RequestType;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.ShuyuanBean;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShuyuanAdapter extends BaseAdapter {

    private Activity context;

    private List<ShuyuanBean> list;

    LayoutInflater inflater;

    /**
     * access_token is sent with follow requests; user_id is compared with each academy's owner id
     * to hide the action button on the user's own academies.
     */
    String access_token, user_id;

    OnJoinBtnClick mOnJoinBtnClick;

    public ShuyuanAdapter(Activity context, List<ShuyuanBean> list, String access_token, String user_id, OnJoinBtnClick l) {
        this.context = context;
        this.list = list;
        this.access_token = access_token;
        this.user_id = user_id;
        mOnJoinBtnClick = l;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shuyuan_list, null);
            holder = new ViewHolder();
            holder.img_shuyuan = convertView.findViewById(R.id.img_shuyuan);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_type = convertView.findViewById(R.id.tv_type);
            holder.tv_desc = convertView.findViewById(R.id.tv_desc);
            holder.tv_num_person = convertView.findViewById(R.id.tv_num_person);
            holder.tv_num_book = convertView.findViewById(R.id.tv_num_book);
            holder.tv_num_note = convertView.findViewById(R.id.tv_num_note);
            holder.tv_num_listen = convertView.findViewById(R.id.tv_num_listen);
            holder.tv_num_activity = convertView.findViewById(R.id.tv_num_activity);
            holder.tv_join = convertView.findViewById(R.id.tv_join);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.llayout_content = convertView.findViewById(R.id.llayout_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ShuyuanBean bean = list.get(position);
        // An empty or zero price reads as free: "0.00" parses to 0 and shows the free label, while
        // "9.9" shows "¥9.9". A non-numeric price makes Float.valueOf throw NumberFormatException.
        if (TextUtils.isEmpty(bean.getPrice()) || Float.valueOf(bean.getPrice()) == 0) {
            holder.tv_price.setText("免费");
        } else {
            holder.tv_price.setText("¥" + bean.getPrice());
        }

        Glide.with(context).load(bean.getCover_image()).error(R.drawable.default_kuan).into(holder.img_shuyuan);
        holder.tv_name.setText(bean.getAcademy_name());
        holder.tv_desc.setText(bean.getDescription());
        holder.tv_num_person.setText(bean.getJoin_num());
        holder.tv_num_book.setText(bean.getBook_num());
        holder.tv_num_note.setText(bean.getNotes_num());
        holder.tv_num_listen.setText(bean.getSound_num());
        holder.tv_num_activity.setText(bean.getActivity_num());
        holder.tv_type.setText(bean.getType_name());
        // The badge background must be a GradientDrawable, and type_rgb must hold six or eight hex
        // digits without the "#"; otherwise the cast or Color.parseColor throws.
        GradientDrawable myGrad = (GradientDrawable) holder.tv_type.getBackground();
        myGrad.setColor(Color.parseColor("#" + bean.getType_rgb()));

        // The button shows only for academies owned by someone else whose relevant flag is
        // present: is_collect for type "1", is_join for other types. The owner id must be
        // non-null. INVISIBLE keeps the button's space in the row, unlike GONE.
        if (!bean.getUser_id().equals(user_id)
                && (("1".equals(bean.getType()) && !TextUtils.isEmpty(bean.getIs_collect()))
                || (!"1".equals(bean.getType()) && !TextUtils.isEmpty(bean.getIs_join())))) {
            holder.tv_join.setVisibility(View.VISIBLE);
        } else {
            holder.tv_join.setVisibility(View.INVISIBLE);
        }

        // Types other than "1" use join wording and show the price; type "1" hides the price and
        // uses follow wording.
        if (!"1".equals(bean.getType())) {
            holder.tv_price.setVisibility(View.VISIBLE);
            // With join_type "2", a pending application (is_verify "1") takes priority over
            // membership, so the label offers to cancel the application before offering to leave.
            if ("2".equals(bean.getJoin_type())) {

                if ("1".equals(bean.getIs_verify())) {
                    holder.tv_join.setText("取消申请");
                } else if ("1".equals(bean.getIs_join())) {
                    holder.tv_join.setText("退出");
                } else {
                    holder.tv_join.setText("+加入");
                }
            } else {
                if ("1".equals(bean.getIs_join())) {
                    holder.tv_join.setText("退出");
                } else {
                    holder.tv_join.setText("+加入");
                }
            }
            // Join, leave and cancel are all delegated: the callback receives only the row index
            // and must work out the action from the bean. There is no null check here, so a
            // callback must be passed to the constructor.
            holder.tv_join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnJoinBtnClick.onClick(position);
                }
            });
        } else {
            holder.tv_price.setVisibility(View.GONE);
            if ("1".equals(bean.getIs_collect())) {
                holder.tv_join.setText("已关注");
            } else {
                holder.tv_join.setText("+关注");
            }

            // Follow toggling stays inside the adapter and goes through doGuanzhuEvent.
            holder.tv_join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doGuanzhuEvent(position);
                }
            });

        }

        return convertView;
    }

    /**
     * Sends the opposite of the current follow flag: is_collect "1" sends status "2" to unfollow,
     * and any other value sends "1" to follow. is_collect must be non-null; getView shows this
     * button only when it is non-empty.
     */
    private void doGuanzhuEvent(int position) {
        final String status;
        if (list.get(position).getIs_collect().equals("1")) {
            status = "2";
        } else {
            status = "1";
        }
        // 关注/取消
        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder().setUrl("https://www.academy-books.example/api/academy/collect")
                        .setRequestType(RequestType.POST)
                        .addParam("access_token", access_token)
                        .addParam("academy_user_id", list.get(position).getUser_id())
                        .addParam("status", status)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        String jsonStr = info.getRetDetail();
                        try {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            String code = jsonObject.optString("code");
                            String msg = jsonObject.optString("msg");
                            // The server's message is shown whether or not the request succeeded.
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT)
                                    .show();
                            // Only code "1" updates the cached flag. The sent status is stored, so
                            // the next tap sends the opposite, and notifyDataSetChanged rebinds
                            // the row to flip the label.
                            if ("1".equals(code)) {
                                list.get(position).setIs_collect(status);
                                notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A network failure shows nothing and leaves the label unchanged.
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {

                    }
                });
    }

    class ViewHolder {
        TextView tv_join;
        ImageView img_shuyuan;
        TextView tv_name;
        TextView tv_type;
        TextView tv_desc;
        TextView tv_num_person;
        TextView tv_num_book;
        TextView tv_num_note;
        TextView tv_num_listen;
        TextView tv_num_activity;
        TextView tv_price;

        LinearLayout llayout_content;
    }

    /**
     * Receives the index of the tapped row for academies that are not type "1".
     */
    public interface OnJoinBtnClick {
        void onClick(int position);
    }

}
