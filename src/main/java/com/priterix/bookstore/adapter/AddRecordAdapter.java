/*
 * Lists recorded sounds by name, with play, edit and delete controls on each row. Play and edit go
 * to the caller's OnEditClickListener, passing the audio URL or the row position. Delete posts the
 * sound_id and access token to the deleteSound endpoint. On a "1" code the first item with that id
 * is removed from the shared list and the rows are redrawn; any other code shows a failure toast.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.ThemeShengyinDetailBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddRecordAdapter extends ArrayAdapter<ThemeShengyinDetailBean> {
    private List<ThemeShengyinDetailBean> list = new ArrayList<>();
    LayoutInflater inflater;
    OnEditClickListener onEditClickListener;
    /**
     * Sent as access_token with every delete request.
     */
    String token;
    Context context;

    public List<ThemeShengyinDetailBean> getList() {
        return list;
    }

    /**
     * onEditClickListener is used on clicks without a null check, so callers must supply one. The
     * list is shared with the ArrayAdapter superclass.
     */
    public AddRecordAdapter(String token, Context context, List<ThemeShengyinDetailBean> list, OnEditClickListener onEditClickListener) {
        super(context, 0, list);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.onEditClickListener = onEditClickListener;
        this.token = token;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_add_record, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.v_play = convertView.findViewById(R.id.v_play);
            holder.v_edit = convertView.findViewById(R.id.v_edit);
            holder.v_delete = convertView.findViewById(R.id.v_delete);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        // The bean is captured per bind, so a delete always sends the id of the sound shown in
        // this row.
        final ThemeShengyinDetailBean bean = list.get(position);
        holder.tv_title.setText(bean.getName());
        holder.v_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDeleteSoundEvent(bean.getSound_id());
            }
        });
        holder.v_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bound position, not an id, so the caller has to read getList() before
                // the list changes.
                onEditClickListener.onClick(position);
            }
        });
        holder.v_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditClickListener.onPlay(bean.getAudio());
            }
        });

        return convertView;
    }

    /**
     * Removes the sound on the server first and changes the local list only after a success code,
     * so a failed request leaves the row in place.
     */
    private void doDeleteSoundEvent(final String id) {
        OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder()
                .setUrl("https://www.bookstore.example/api/sound/deleteSound")
                .addParam("access_token", token)
                .addParam("sound_id", id)
                .build(), new Callback() {
            // Network failures are ignored: no toast, and no change to the list.
            @Override
            public void onFailure(HttpInfo info) throws IOException {

            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                try {

                    JSONObject jsonObject = new JSONObject(info.getRetDetail());
                    // optString turns both a JSON number 1 and the string "1" into "1", so either
                    // form counts as success.
                    String code = jsonObject.optString("code");
                    if ("1".equals(code)) {//删除成功
                        // Only the first item with a matching sound_id is removed, and then the
                        // loop stops. If the item is already gone, nothing changes.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getSound_id().equals(id)) {
                                list.remove(i);
                                notifyDataSetChanged();
                                break;
                            }
                        }
                    } else {//错误提示
                        Toast.makeText(context, "删除音频失败", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    class ViewHolder {
        TextView tv_title;
        View v_delete, v_edit, v_play;
    }

    /**
     * onClick receives the row position and onPlay the sound's audio URL.
     */
    public interface OnEditClickListener {
        void onClick(int pos);

        void onPlay(String url);
    }
}
