/*
 * Shows a list of academies and lets the user join, leave, follow or unfollow each one from its
 * row. getView binds each bean from the shared list into a recycled row and attaches click
 * listeners that capture the bean and its position. Follow requests go out through an async
 * FinalHttp post. Join requests run on a plain thread that hands its result to joinAcademyHandler.
 * Both paths change the bean at that position in the same list and then call notifyDataSetChanged,
 * so the list must still hold that bean when the reply arrives.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.AcademygetList;
import com.priterix.bookstore.util.HttpPostUtils;
import com.priterix.bookstore.views.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class academysListAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied. The network replies change its beans in place through
     * setIsFollow and setIsJoin.
     */
    private List<AcademygetList.DataBean.ListBean> list;
    private Context context;

    public academysListAdapter(List<AcademygetList.DataBean.ListBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the ListView shows no rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, the same value getItemId gives. Code that needs the bean
        // reads the list directly.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private static final String TAG = "academysListAdapter";
    /**
     * Written by AddjoinAcademyThreah on its worker thread each time it runs. The follow path does
     * not use it and reads the token through access_token() instead.
     */
    private String access_token;
    private SharedPreferences sp;

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        // A row is inflated and its child views looked up only when no recycled view is passed in.
        // The holder stored as the tag saves those lookups on every later bind.
        ViewHolder vh = null;
        if (null == view) {
            vh = new ViewHolder();
            // Inflated with a null parent, so the row is built without the ListView's layout
            // params.
            view = LayoutInflater.from(context).inflate(R.layout.academy_list_item, null);
            vh.iv_right_img = (CircleImageView) view.findViewById(R.id.iv_right_img);
            vh.ivImg1 = (ImageView) view.findViewById(R.id.iv_img1);
            vh.ivCollection1 = (ImageView) view.findViewById(R.id.iv_collection_1);
            vh.tvAcaedemy1 = (TextView) view.findViewById(R.id.tv_acaedemy1);
            vh.tvContent1 = (TextView) view.findViewById(R.id.tv_content_1);
            vh.tvPersonRemark31 = (TextView) view.findViewById(R.id.tv_person_remark_3_1);
            vh.tvCollectionRemark31 = (TextView) view.findViewById(R.id.tv_collection_remark_3_1);
            vh.tvAdd1 = (TextView) view.findViewById(R.id.tv_add_1);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // Catches a position beyond the current list size and returns the row as it was last
        // bound.
        try {
            final AcademygetList.DataBean.ListBean bean = list.get(i);
            if (null != bean) {
                Log.i(TAG, "getView: " + bean.getCover_image());
                // A URL ending in "gif" goes into a GlideDrawableImageViewTarget with a loop count
                // of 1, so the animation plays once. Any other URL loads straight into the
                // ImageView. Both cases fall back to default_fang on error.
                if (bean.getCover_image().endsWith("gif")) {
                    Glide.with(context).load(bean.getCover_image())
                            .error(R.drawable.default_fang)
                            .into(new GlideDrawableImageViewTarget(vh.ivImg1, 1));
                } else {
                    Glide.with(context).load(bean.getCover_image())
                            .error(R.drawable.default_fang)
                            .into(vh.ivImg1);
                }

                if (bean.getCover_image().endsWith("gif")) {
                    Glide.with(context).load(bean.getAvatar())
                            .error(R.drawable.default_fang)
                            .into(new GlideDrawableImageViewTarget(vh.iv_right_img, 1));
                } else {
                    Glide.with(context).load(bean.getAvatar())
                            .error(R.drawable.default_fang)
                            .into(vh.iv_right_img);
                }
                // The literal text "null" and the empty string both clear the field, so a server
                // "null" is never shown.
                if (bean.getAcademy_name().equals("null")) {
                    vh.tvAcaedemy1.setText("");
                } else if (bean.getAcademy_name().equals("")) {
                    vh.tvAcaedemy1.setText("");
                } else {
                    vh.tvAcaedemy1.setText(bean.getAcademy_name());
                }
                if (bean.getDescription().equals("")) {
                    vh.tvContent1.setText("");
                } else if (bean.getDescription().equals("null")) {
                    vh.tvContent1.setText("");
                } else {
                    vh.tvContent1.setText(bean.getDescription());
                }
                // The join count from the bean, followed by a suffix meaning "people joined".
                vh.tvPersonRemark31.setText(bean.getJoinnum() + "人加入");

                // 1 shows "quit", 2 shows "join" and 3 shows "pending review". Any other value
                // leaves the text from the last time this recycled row was bound.
                if (bean.getIsJoin() == 1) {
                    vh.tvAdd1.setText("退出");
                } else if (bean.getIsJoin() == 2) {
                    vh.tvAdd1.setText("加入");
                } else if (bean.getIsJoin() == 3) {
                    vh.tvAdd1.setText("待审核");
                }

                // Set again on every bind, so a recycled row's button always acts on the bean and
                // position it currently shows.
                vh.tvAdd1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i(TAG, "onClick: " + i);
                        toggleJoin(bean, i);
                    }
                });

                // 1 means followed (collected label, filled icon) and 2 means not followed
                // (not-collected label, outline icon).
                if (bean.getIsFollow() == 1) {
                    vh.tvCollectionRemark31.setText("已收藏");
                    vh.ivCollection1.setImageResource(R.drawable.icon_sc);
                } else if (bean.getIsFollow() == 2) {
                    vh.tvCollectionRemark31.setText("未收藏");
                    vh.ivCollection1.setImageResource(R.drawable.icon_sc_not);
                }

                vh.tvCollectionRemark31.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sends the opposite state: a followed bean (1) sends "2" and an
                        // unfollowed bean (2) sends "1". Other values send nothing.
                        if (bean.getIsFollow() == 1) {
                            doFollowEvent(bean.getId(), "2", i);
                        } else if (bean.getIsFollow() == 2) {
                            doFollowEvent(bean.getId(), "1", i);
                        }
                    }
                });
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Reads the token from the "USER_INFOMATION" preferences on every call. If it was never saved,
     * the result is "".
     */
    public String access_token() {
        SharedPreferences userInfo = context.getSharedPreferences("USER_INFOMATION", Context.MODE_PRIVATE);
        return userInfo.getString("access_token", "");
    }

    /**
     * Posts the token, academy id and target status. Only onSuccess is overridden. The server's
     * msg is toasted whatever the code. Only code "1" stores the new state at position and
     * refreshes the rows. For example, status "2" with code "1" sets isFollow to 2, and the row
     * then shows the not-collected label.
     */
    private void doFollowEvent(String id, final String status, final int position) {
        String url = "https://www.academy-books.example/api/academy/followAcademy";
        FinalHttp finalHttp = new FinalHttp();
        final AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("access_token", access_token());
        ajaxParams.put("academyId", id);
        ajaxParams.put("status", status);
        finalHttp.post(url, ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.optString("code");
                    Toast.makeText(context, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    if ("1".equals(code)) {
                        if (status.equals("1")) {
                            list.get(position).setIsFollow(1);
                        } else {
                            list.get(position).setIsFollow(2);
                        }
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Bean state 2 (not joined) sends a join request with status "1". State 1 (joined) sends a
     * leave request with status "2". State 3 (pending) starts no request, so tapping "pending
     * review" does nothing.
     */
    private void toggleJoin(AcademygetList.DataBean.ListBean bean, int position) {
        if (bean.getIsJoin() == 2) {
            new Thread(new AddjoinAcademyThreah(bean, "1", position)).start();
        } else if (bean.getIsJoin() == 1) {
            new Thread(new AddjoinAcademyThreah(bean, "2", position)).start();
        }

    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the adapter. Worker results reach the list and the views only through this handler.
     */
    Handler joinAcademyHandler = new Handler() {
        /**
         * 接收消息
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This is "" when the request threw. new JSONObject("") then raises JSONException,
            // which is caught here, so a failed request shows no toast and changes no state.
            String result = msg.getData().getString("result");

            try {
                JSONObject jsonObject = new JSONObject(result);
                // getString throws JSONException when "code" is absent, so a reply with no code is
                // dropped the same way as bad JSON.
                String code = jsonObject.getString("code");
                if (code.equals("1")) {
                    Toast.makeText(context, "成功", Toast.LENGTH_LONG).show();
                    if ("1".equals(msg.getData().getString("status"))) {
                        // A successful join request (status "1") moves the bean to 3, pending
                        // review, not to 1. A successful leave request (status "2") moves it back
                        // to 2.
                        list.get(msg.getData().getInt("p")).setIsJoin(3);
                    } else if ("2".equals(msg.getData().getString("status"))) {
                        list.get(msg.getData().getInt("p")).setIsJoin(2);
                    }
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Carries the bean, the status to send and the list position. The position goes back in the
     * message so the handler can update the same list entry.
     */
    class AddjoinAcademyThreah implements Runnable {
        AcademygetList.DataBean.ListBean bean;
        String status;
        int position;

        public AddjoinAcademyThreah(AcademygetList.DataBean.ListBean bean, String status, int position) {
            this.bean = bean;
            this.status = status;
            this.position = position;
        }

        public void run() {
            // Starts as "" so that the finally block always has a value to send, even if the
            // request throws.
            String result = "";
            Message msg = new Message();
            Bundle data = new Bundle();
            try {
                //创建map对象
                sp = context.getSharedPreferences("USER_INFOMATION", Context.MODE_PRIVATE);
                access_token = sp.getString("access_token", "");
                Map<String, String> map = new HashMap<>();
                map.put("access_token", access_token + "");
                map.put("academyId", bean.getId() + "");
                map.put("status", status + "");
                // 发送请求，调用提交数据的方法
                result = HttpPostUtils.submitPostData("https://www.academy-books.example/api/academy/joinAcademy", map, "utf-8");
                Log.i(TAG, "run: " + result);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.putString("result", result);
                data.putInt("p", position);
                data.putString("status", status);
                msg.setData(data);
                //将消息发送到主线程的消息队列
                joinAcademyHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Holds the views looked up once for each inflated row. getView stores it as the row's tag and
     * fills only the fields it found.
     */
    class ViewHolder {
        TextView tvAdd1;
        TextView tvCollectionRemark31;
        TextView tvPersonRemark31;
        TextView tvContent1;
        TextView tvAcaedemy1;
        RelativeLayout rlInfo11;
        RelativeLayout layoutActivity1;
        ImageView ivPerson1;
        ImageView ivCollection1;
        ImageView ivImg1;
        ImageView iv_right_img;
        ImageView ivRightImg;
        RelativeLayout rlInfo5;
        LinearLayout llContent1;
    }
}
