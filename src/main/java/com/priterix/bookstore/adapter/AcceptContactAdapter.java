/*
 * Shows incoming friend requests as list rows and lets the user accept or refuse each one. Each
 * row looks up its profile in the map by hxid; with no profile it falls back to the default avatar
 * and the raw hxid. The state string decides the row's look: "0" shows both buttons, while "1" and
 * "2" hide them and show the accepted or refused label. A button sends the request through
 * FriendshipManagerPresenter, and on success updateState writes the new state to the FinalDb row
 * and fires OnBtnClickListener. updateState changes the stored bean rather than this adapter's
 * list and never calls notifyDataSetChanged, so refreshing the rows is left to that listener.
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
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.HXContactBean;
import com.priterix.bookstore.bean.SearchContactBean;
import com.priterix.bookstore.util.L;
import com.priterix.bookstore.views.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * Each HXContactBean is one request row, keyed by its hxid.
 */
public class AcceptContactAdapter extends ArrayAdapter<HXContactBean> {

    /**
     * The constructor replaces this with the caller's list, which is also the list handed to the
     * ArrayAdapter superclass, so both use the same rows and getCount reads its size.
     */
    private List<HXContactBean> list = new ArrayList<>();
    /**
     * Maps an hxid to the profile shown for it. A missing key is not an error; getView then uses
     * the fallback row.
     */
    Map<String, SearchContactBean> map = new HashMap<>();
    LayoutInflater inflater;
    /**
     * Opened once in the constructor from the adapter's context. Only updateState uses it.
     */
    FinalDb finalDb;
    public List<HXContactBean> getList() {
        return list;
    }

    /**
     * May stay null. It is only called after a database row has really been updated.
     */
    OnBtnClickListener onBtnClickListener;
    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener){
        this.onBtnClickListener = onBtnClickListener;
    }
    public AcceptContactAdapter(Context context, List<HXContactBean> list, Map<String, SearchContactBean> map) {
        super(context, 0,list);
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.map = map;
        finalDb = FinalDb.create(getContext());
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means a new row: inflate it once and cache its child views in a
        // ViewHolder tag; recycled rows reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_accept_contact, null);
            holder.img_person = (CircleImageView) convertView.findViewById(R.id.img_person);
            holder.tv_person_name = (TextView) convertView.findViewById(R.id.tv_person_name);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.btn_no = (Button) convertView.findViewById(R.id.btn_no);
            holder.btn_ok = (Button) convertView.findViewById(R.id.btn_ok);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        final HXContactBean hxBean = list.get(position);
        // A null result selects the else branch below, which shows the hxid in place of a name.
        SearchContactBean contact = map.get(hxBean.getHxid());
        if (contact!=null) {
            if (!TextUtils.isEmpty(contact.getAvatar())) {
                Glide.with(getContext()).load(contact.getAvatar()).error(R.drawable.default_touxiang).into(holder.img_person);
            }
            holder.tv_person_name.setText(contact.getUsername());
            // The three state values are checked with equals, so only exact "0", "1" or "2" change
            // the row's visibility.
            if (hxBean.getState().equals("0")) {
                holder.tv_state.setVisibility(View.GONE);
                holder.btn_no.setVisibility(View.VISIBLE);
                holder.btn_ok.setVisibility(View.VISIBLE);
            } else if (hxBean.getState().equals("1")) {
                holder.tv_state.setText("已接受");
                holder.tv_state.setVisibility(View.VISIBLE);
                holder.btn_no.setVisibility(View.GONE);
                holder.btn_ok.setVisibility(View.GONE);
            } else if (hxBean.getState().equals("2")) {
                holder.tv_state.setText("已拒绝");
                holder.tv_state.setVisibility(View.VISIBLE);
                holder.btn_no.setVisibility(View.GONE);
                holder.btn_ok.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind, so a recycled row's buttons act on the bean
            // at this position and not on the one it showed before.
            holder.btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request id is the hxid with "user_" in front; hxid "42" is sent as
                    // "user_42". On error only a toast is shown and the stored state stays as it
                    // was.
                    FriendshipManagerPresenter.refuseFriendRequest("user_"+hxBean.getHxid(), new TIMValueCallBack<TIMFriendResult>() {
                        @Override
                        public void onError(int i, String s) {
                            Toast.makeText(getContext(),getContext().getString(R.string.operate_fail),Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(TIMFriendResult timFriendResult) {
                            // "2" is the refused state, matching the label branch above.
                            updateState(hxBean.getHxid(),"2");
                        }
                    });
                }
            });
            holder.btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    L.S("========接受好友请求========user_"+hxBean.getHxid());
                    FriendshipManagerPresenter.acceptFriendRequest("user_"+hxBean.getHxid(), new TIMValueCallBack<TIMFriendResult>() {
                        @Override
                        public void onError(int i, String s) {
                            Toast.makeText(getContext(),getContext().getString(R.string.operate_fail),Toast.LENGTH_SHORT).show();
                            L.S("========接受好友请求====="+"onError==="+s);
                        }

                        @Override
                        public void onSuccess(TIMFriendResult timFriendResult) {
                            L.S("========接受好友请求====="+"onSuccess===");
                            // "1" is the accepted state, which hides both buttons on the next
                            // bind.
                            updateState(hxBean.getHxid(),"1");
                        }
                    });
                }
            });
        } else {
            // The default avatar is loaded every time here, so a recycled row never keeps another
            // contact's picture.
            Glide.with(getContext()).load(R.drawable.default_touxiang).error(R.drawable.default_touxiang).into(holder.img_person);
            holder.tv_person_name.setText(hxBean.getHxid());
            if (hxBean.getState().equals("0")) {
                holder.tv_state.setVisibility(View.GONE);
                holder.btn_no.setVisibility(View.VISIBLE);
                holder.btn_ok.setVisibility(View.VISIBLE);
            } else if (hxBean.getState().equals("1")) {
                holder.tv_state.setText("已接受");
                holder.tv_state.setVisibility(View.VISIBLE);
                holder.btn_no.setVisibility(View.GONE);
                holder.btn_ok.setVisibility(View.GONE);
            } else if (hxBean.getState().equals("2")) {
                holder.tv_state.setText("已拒绝");
                holder.tv_state.setVisibility(View.VISIBLE);
                holder.btn_no.setVisibility(View.GONE);
                holder.btn_ok.setVisibility(View.GONE);
            }

            // Same refuse and accept calls as the profile branch; only the name and avatar shown
            // differ.
            holder.btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FriendshipManagerPresenter.refuseFriendRequest("user_"+hxBean.getHxid(), new TIMValueCallBack<TIMFriendResult>() {
                        @Override
                        public void onError(int i, String s) {
                            Toast.makeText(getContext(),getContext().getString(R.string.operate_fail),Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(TIMFriendResult timFriendResult) {
                            updateState(hxBean.getHxid(),"2");
                        }
                    });
                }
            });

            holder.btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    L.S("========接受好友请求========user_"+hxBean.getHxid());
                    FriendshipManagerPresenter.acceptFriendRequest("user_"+hxBean.getHxid(), new TIMValueCallBack<TIMFriendResult>() {
                        @Override
                        public void onError(int i, String s) {
                            Toast.makeText(getContext(),getContext().getString(R.string.operate_fail),Toast.LENGTH_SHORT).show();
                            L.S("========接受好友请求====="+"onError==="+s);
                        }

                        @Override
                        public void onSuccess(TIMFriendResult timFriendResult) {
                            L.S("========接受好友请求====="+"onSuccess===");
                            updateState(hxBean.getHxid(),"1");
                        }
                    });
                }
            });
        }

        return convertView;
    }

    /**
     * Finds the stored rows whose hxid matches, sets the state on the first one and writes it back
     * with the same where clause. If nothing matches, nothing is written and the listener is not
     * called. For example, hxid O'Neil becomes the clause hxid='O''Neil'.
     */
    private void updateState(String hxid,String state){
        // single quotes are doubled so the id cannot break out of the SQL literal
        String where = "hxid='" + (hxid == null ? null : hxid.replace("'", "''")) + "'";
        // This local list hides the adapter's list field; it holds database results only.
        List<HXContactBean> list = finalDb.findAllByWhere(HXContactBean.class, where);
        if (list.size() != 0) {
            HXContactBean hxContactBean = list.get(0);
            hxContactBean.setState(state);
            // The update uses the where clause and not the bean's key, so every row with this hxid
            // gets the new state.
            finalDb.update(hxContactBean, where);
            if(onBtnClickListener!=null){
                onBtnClickListener.onBtnClick();
            }
        }
    }

    /**
     * Holds the row's views so that findViewById runs only when a row is inflated.
     */
    class ViewHolder {
        CircleImageView img_person;
        TextView tv_person_name, tv_state;
        Button btn_no, btn_ok;
    }
    /**
     * Called with no arguments once a state change has been saved, so its owner has to reload the
     * data.
     */
    public interface OnBtnClickListener{
        void onBtnClick();
    }
}
