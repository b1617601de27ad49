/*
 * Shows a list of BookBean entries as rows, each with a book part and an optional owner header
 * whose label can start a request to the server. getView fills the book fields and, when the
 * constructor's showTitle flag is set, calls showTitle for the avatar, names and label. Tapping
 * the label checks membership of the book's academy through JoinShuyuanUtil. Members get the input
 * dialog from showNormalDialog, whose send button calls doEvent to POST the request with the
 * stored access token. Non-members are offered a search for that academy. Clicks look entries up
 * in list by the position captured when the row was bound.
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
import com.okhttplib.annotation.RequestType;
import com.okhttplib.callback.Callback;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.ui.ChatActivity;
import com.priterix.bookstore.R;
import com.priterix.bookstore.activity.search.SearchActivity;
import com.priterix.bookstore.bean.BookBean;
import com.priterix.bookstore.util.ImageUrlFormatUtils;
import com.priterix.bookstore.util.JoinShuyuanUtil;
import com.priterix.bookstore.views.CircleImageView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are recycled through ViewHolder tags. getItem and getItemId both return the position
 * itself, so callers get an index rather than a BookBean.
 */
public class BookAdapter extends BaseAdapter {
    private Context context;
    private List<BookBean> list;
    /**
     * Decides for every row whether the owner header is shown; the constructor always overwrites
     * this default.
     */
    private boolean showTitle = true;
    /**
     * Sent as the access token both to the membership check and to the POST in doEvent.
     */
    String access_token;

    public BookAdapter(Context context, List<BookBean> list, boolean showTitle,String access_token) {
        this.showTitle=showTitle;
        this.context = context;
        this.list = list;
        this.access_token=access_token;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    class ViewHolder {
        LinearLayout llayout_title;
        CircleImageView img_avatar;
        TextView tv_user_name,tv_shuyuan_name,btn_title;
        ImageView img_tushu;
        TextView tv_name,tv_desc,tv_num_sc,tv_num_pl,tv_num_ds,tv_time;
    }
    LayoutInflater inflater;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // With a null parent the root's XML layout parameters are not applied; the holder is
            // kept as the view's tag so recycled rows skip the findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_book_list, null);
            vh = new ViewHolder();

            vh.llayout_title= (LinearLayout)convertView.findViewById(R.id.llayout_title);
            vh.img_avatar=(CircleImageView) convertView.findViewById(R.id.img_avatar);
            vh.tv_user_name=(TextView)convertView.findViewById(R.id.tv_user_name);
            vh.tv_shuyuan_name=(TextView)convertView.findViewById(R.id.tv_shuyuan_name);
            vh.btn_title = (TextView)convertView.findViewById(R.id.btn_title);

            vh.img_tushu=(ImageView)convertView.findViewById(R.id.img_tushu);
            vh.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
            vh.tv_desc=(TextView)convertView.findViewById(R.id.tv_desc);
            vh.tv_num_sc=(TextView)convertView.findViewById(R.id.tv_num_sc);
            vh.tv_num_pl=(TextView)convertView.findViewById(R.id.tv_num_pl);
            vh.tv_num_ds=(TextView)convertView.findViewById(R.id.tv_num_ds);
            vh.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Every field is set again on each call, because a recycled view still shows the values of
        // the entry it held before.
        final BookBean bean=list.get(position);
        ImageUrlFormatUtils.showImageView(context,bean.getBook_image(),vh.img_tushu,R.drawable.default_gao);
        // The name is wrapped in Chinese title marks, e.g. a name X is shown as 《X》.
        vh.tv_name.setText("《"+bean.getBook_name()+"》");
        vh.tv_desc.setText(bean.getDescription());
        vh.tv_num_sc.setText(bean.getCollect_num());
        vh.tv_num_pl.setText(bean.getComment_num());
        vh.tv_num_ds.setText(bean.getReward_num());
        vh.tv_time.setText("发布时间:"+bean.getCreate_time());
        if (showTitle){
            vh.llayout_title.setVisibility(View.VISIBLE);
            showTitle(bean,vh,position);
        }else {
            vh.llayout_title.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void showTitle(final BookBean bean, ViewHolder vh, final int position) {
        Glide.with(context).load(bean.getAvatar()).error(R.drawable.default_touxiang).into(vh.img_avatar);
        vh.tv_user_name.setText(bean.getUsername());
        vh.tv_shuyuan_name.setText(bean.getAcademy_name());
        // The type code picks the label text: "1", "2" and "3" each show their own word, and any
        // other value hides the label.
        if ("1".equals(bean.getType())){
            vh.btn_title.setVisibility(View.VISIBLE);
            vh.btn_title.setText("借阅");
        }else if ("2".equals(bean.getType())){
            vh.btn_title.setVisibility(View.VISIBLE);
            vh.btn_title.setText("获赠");
        }else if ("3".equals(bean.getType())){
            vh.btn_title.setVisibility(View.VISIBLE);
            vh.btn_title.setText("在读");
        }else {
            vh.btn_title.setVisibility(View.GONE);
        }

        // Checked after the type so that a status of "3" or "4" overrides the type label, e.g.
        // type "1" with status "3" shows 已借出 instead of 借阅.
        if ("3".equals(bean.getStatus())){
            vh.btn_title.setVisibility(View.VISIBLE);
            vh.btn_title.setText("已借出");
        }else if ("4".equals(bean.getStatus())){
            vh.btn_title.setVisibility(View.VISIBLE);
            vh.btn_title.setText("已赠与");
        }
        // The signed-in user's id comes from the USER_INFOMATION preferences, defaulting to an
        // empty string; when it matches the book's owner the label is hidden, which wins over both
        // checks above.
        String userid = context.getSharedPreferences("USER_INFOMATION", context.MODE_PRIVATE).getString("uid","");
        if (bean.getUser_id().equals(userid)){
            vh.btn_title.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, so a recycled row always acts on the bean at its
        // current position.
        vh.btn_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Books with status "3" or "4" show a label but ignore taps.
                if ("3".equals(bean.getStatus())||"4".equals(bean.getStatus())){
                    return;
                }
                // The membership result picks the next step: members get the request dialog,
                // others a cancelable prompt whose confirm button opens SearchActivity with type
                // "4" and the academy name as the search text.
                JoinShuyuanUtil.joinShuyuan(context, access_token, bean.getAcademy_id(), new JoinShuyuanUtil.IsJoinCallBack() {
                    @Override
                    public void havaJoin() {
                        showNormalDialog(position);
                    }

                    @Override
                    public void noJoin() {
                        showDialog("提示", "您尚未加入"+bean.getAcademy_name()+",请先加入书院", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent_qiu = new Intent(context, SearchActivity.class);
                                intent_qiu.putExtra("type", "4");
                                intent_qiu.putExtra("text", bean.getAcademy_name());
                                context.startActivity(intent_qiu);
                            }
                        },true);
                    }
                });
            }
        });
        vh.img_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat peer id is the owner id with a "user_" prefix, e.g. owner id 15 gives
                // user_15, opened as a one-to-one conversation.
                ChatActivity.navToChat(context, "user_"+bean.getUser_id(), TIMConversationType.C2C);
            }
        });
    }

    private void showNormalDialog(final int position) {
        View view = View.inflate(context, R.layout.dialog_imput_content, null);
        final EditText et_content=(EditText) view.findViewById(R.id.et_content);
        // Types "1" and "2" get the same hint. Type "3" returns before any dialog is built. Other
        // types get a dialog with no hint, and doEvent then sends nothing for them.
        if ("1".equals(list.get(position).getType())){
            et_content.setHint("请输入留言、电话和联系人，以便联系。（最多不超过30个字）");
        }else if ("2".equals(list.get(position).getType())){
            et_content.setHint("请输入留言、电话和联系人，以便联系。（最多不超过30个字）");
        }else if ("3".equals(list.get(position).getType())){
            return;
        }
        Button btn_send = (Button) view.findViewById(R.id.btn_send);
        btn_send.setText("发送请求");
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setView(view);
        // show() returns the dialog so the send button can dismiss it after handing the typed text
        // to doEvent; it closes whatever the request outcome.
        final AlertDialog dialog = builder.show();
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = et_content.getText().toString();
                doEvent(position,comment);
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds a two-button dialog: confirm runs the given listener, cancel only dismisses, and the
     * cancel flag decides whether back or an outside touch also closes it.
     */
    public void showDialog(String title, String message, DialogInterface.OnClickListener onClickListener,boolean cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancel);
        builder.setPositiveButton("确定", onClickListener);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    private void doEvent(final int position, String comment) {
        String doUrl = "";
        // The type picks the endpoint: "1" and "2" each have their own URL, and any other type
        // returns without a request.
        if ("1".equals(list.get(position).getType())){
            doUrl = "https://api.library.example/api/borrow/apply_book";
        }else if ("2".equals(list.get(position).getType())){
            doUrl = "https://api.library.example/api/borrow/donote_book";
        }else {
            return;
        }
        // The POST runs asynchronously with the token, book id, academy id and comment, read from
        // list by the same position.
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder()
                        .setUrl(doUrl)
                        .setRequestType(RequestType.POST)
                        .addParam("access_token", access_token)
                        .addParam("book_id", list.get(position).getBook_id())
                        .addParam("academy_id", list.get(position).getAcademy_id())
                        .addParam("comment", comment)
                        .build()
                , new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        // The server's msg field is shown as a toast whatever the code says; a
                        // body that is not JSON is only logged.
                        String result = info.getRetDetail();
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(result);
                            String code = jo.optString("code");
                            Toast.makeText(context, jo.optString("msg"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
