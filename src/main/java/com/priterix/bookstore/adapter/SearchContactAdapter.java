/*
 * Lists contact search results, each with an avatar and a name. Pressing a row's button sends a
 * friend request for that result through the Tencent IM SDK friendship extension. A toast then
 * reports whether the request failed or whether a result came back for that user. Row views are
 * recycled through a holder stored in the view's tag.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMAddFriendRequest;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.SearchContactBean;
import com.priterix.bookstore.util.L;
import com.priterix.bookstore.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchContactAdapter extends ArrayAdapter<SearchContactBean> {
    /**
     * This is the same list passed to super, so ArrayAdapter's getItem and this getCount read the
     * same rows.
     */
    private List<SearchContactBean> list = new ArrayList<>();
    LayoutInflater inflater;
    OnBtnClickListener onBtnClickListener;
    public SearchContactAdapter(Context context, List<SearchContactBean> list) {
        super(context, 0, list);
        inflater = LayoutInflater.from(context);
        this.list = list;
    }
    public List<SearchContactBean> getList() {
        return list;
    }
    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only for a newly inflated row. A recycled row reuses the
        // holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_search_contact, null);
            holder.img_person = convertView.findViewById(R.id.img_person);
            holder.tv_person_name = convertView.findViewById(R.id.tv_person_name);
            holder.btn_out = convertView.findViewById(R.id.btn_out);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        L.S("==getView=="+position);
       final SearchContactBean bean = getItem(position);
        // Glide is called only for a non-empty avatar URL, and it falls back to the bj drawable on
        // error.
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            Glide.with(getContext()).load(bean.getAvatar()).error(R.drawable.bj).into(holder.img_person);
        }
        holder.tv_person_name.setText(bean.getUsername());
        holder.btn_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The IM identifier is "user_" followed by the bean's id, so id 42 becomes
               // "user_42". The remark and add wording are sent as empty strings.
               addFriend("user_" + bean.getId(),"","");
            }
        });
        return convertView;
    }
    /**
     * remark becomes the request's remark and addWording its add wording. The request list holds
     * only this one user.
     */
    public void addFriend(final String uin, String remark, String addWording) {
        List<TIMAddFriendRequest> reqList = new ArrayList<>();
        TIMAddFriendRequest req = new TIMAddFriendRequest(uin);
        req.setAddWording(addWording);
        req.setRemark(remark);
        reqList.add(req);
        // On error, one failure toast is shown whatever the code. On success, a toast is shown for
        // each returned result whose identifier equals uin. If no result matches, nothing is
        // shown.
        TIMFriendshipManagerExt.getInstance().addFriend(reqList, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int code, String desc) {
                Toast.makeText(getContext(), "发送添加请求失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(List<TIMFriendResult> result) {
                for (TIMFriendResult res: result){
                    if (res.getIdentifer().equals(uin)) {
                        Toast.makeText(getContext(), "发送添加请求成功", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }
    public interface OnBtnClickListener {
        void onBtnClick(SearchContactBean bean);
    }
    class ViewHolder {
        CircleImageView img_person;
        TextView tv_person_name;
        Button btn_out;
    }
}
