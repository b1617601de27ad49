/*
 * Shows academy rows, each with a header and up to two book or audio entries parsed from a JSON
 * string on the bean. In index mode there are always two rows, and missing rows become a
 * placeholder image or a panel of buttons that open the academy, note and audio creation screens,
 * depending on type and list size. Outside index mode every entry is shown in full. getView
 * chooses the case; showItem binds the header and calls showBooks, which uses showSecond for
 * durations. Rows are recycled through a ViewHolder tag, so every path sets each visibility again.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priterix.bookstore.AddAcademyActivity;
import com.priterix.bookstore.AddNoteActivity;
import com.priterix.bookstore.BookStoreDetailsActivity;
import com.priterix.bookstore.R;
import com.priterix.bookstore.activity.tingshuo.AddShengyinActivity;
import com.priterix.bookstore.activity.tingshuo.ShengYinDetailsActivity;
import com.priterix.bookstore.bean.MainBookBean;
import com.priterix.bookstore.bean.MainShuyuanBean;
import com.priterix.bookstore.util.ImageUrlFormatUtils;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 首页默认书院
 */
public class MainShuyuanListAdapter extends ArrayAdapter<MainShuyuanBean> {

    private List<MainShuyuanBean> list = new ArrayList<>();
    LayoutInflater inflater;
    /**
     * When true getCount is pinned at two and getView must supply placeholders for rows without an
     * entry.
     */
    boolean isIndex;
    int type = 0;//0公告 1声音

    public MainShuyuanListAdapter(boolean isIndex, Context context, List<MainShuyuanBean> list, int type) {
        super(context, 0, list);
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.type = type;
        this.isIndex = isIndex;
    }

    public List<MainShuyuanBean> getList() {
        return list;
    }

    @Override
    public int getCount() {
        if (isIndex) {
            // Always two rows in index mode, so getView guards positions beyond the list before
            // calling showItem.
            return 2;
        } else {
            return list.size();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_main_index_shuyuan, null);

            holder.v_no_data_1 = convertView.findViewById(R.id.v_no_data_1);

            holder.v_no_data_2 = (LinearLayout)convertView.findViewById(R.id.v_no_data_2);
            holder.btn_no_data_shuyuan =  (Button) convertView.findViewById(R.id.btn_no_data_shuyuan);
            holder.btn_no_data_biji =  (Button) convertView.findViewById(R.id.btn_no_data_biji);
            holder.btn_no_data_shengyin =  (Button) convertView.findViewById(R.id.btn_no_data_shengyin);

            holder.llayout_content =  (LinearLayout) convertView.findViewById(R.id.llayout_content);

            holder.rlayout_shuyuan =  (RelativeLayout) convertView.findViewById(R.id.rlayout_shuyuan);
            holder.img_shuyuan =  (ImageView) convertView.findViewById(R.id.img_shuyuan);
            holder.tv_shuyuan_name =  (TextView) convertView.findViewById(R.id.tv_shuyuan_name);
            holder.tv_shuyuan_desc =  (TextView) convertView.findViewById(R.id.tv_shuyuan_desc);

            holder.llayout_book1 =  (LinearLayout) convertView.findViewById(R.id.llayout_book1);
            holder.img_book1 =  (ImageView) convertView.findViewById(R.id.img_book1);
            holder.tv_book1_name =  (TextView) convertView.findViewById(R.id.tv_book1_name);
            holder.tv_book1_desc =  (TextView) convertView.findViewById(R.id.tv_book1_desc);
            holder.tv_book1_time =  (TextView) convertView.findViewById(R.id.tv_book1_time);

            holder.llayout_book2 =  (LinearLayout) convertView.findViewById(R.id.llayout_book2);
            holder.img_book2 =  (ImageView) convertView.findViewById(R.id.img_book2);
            holder.tv_book2_name =  (TextView) convertView.findViewById(R.id.tv_book2_name);
            holder.tv_book2_desc =  (TextView) convertView.findViewById(R.id.tv_book2_desc);
            holder.tv_book2_time =  (TextView) convertView.findViewById(R.id.tv_book2_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Index-mode cases for type 0: an empty list gives row 0 the pic_college image and row 1
        // the button panel. One entry gives row 0 that entry and row 1 the button panel, and two
        // or more show entries 0 and 1. Type 1 never shows the button panel; its placeholder is
        // the pic_sound image.
        if (isIndex){
            if (type == 0){
                if (list.size()==0){
                    if (position==0){
                        holder.v_no_data_1.setVisibility(View.VISIBLE);
                        holder.v_no_data_1.setBackgroundResource(R.drawable.pic_college);
                        holder.v_no_data_2.setVisibility(View.GONE);
                        holder.llayout_content.setVisibility(View.GONE);
                    }else if (position==1){
                        holder.v_no_data_1.setVisibility(View.GONE);
                        holder.v_no_data_2.setVisibility(View.VISIBLE);
                        holder.llayout_content.setVisibility(View.GONE);
                    }
                }else if (list.size()==1){
                    if (position==0){
                        showItem(holder, position);
                    }else if (position ==1){
                        holder.v_no_data_1.setVisibility(View.GONE);
                        holder.v_no_data_2.setVisibility(View.VISIBLE);
                        holder.llayout_content.setVisibility(View.GONE);
                    }
                }else{
                    showItem(holder, position);
                }
                // Attached on every type 0 bind, even while the panel is hidden, so a recycled
                // row's buttons always open the right screen once the panel becomes visible.
                holder.btn_no_data_shuyuan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), AddAcademyActivity.class);
                        intent.putExtra("title","创建书院");
                        getContext().startActivity(intent);
                    }
                });
                holder.btn_no_data_biji.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent =  new Intent();
                        intent.setClass(getContext(), AddNoteActivity.class);
                        getContext().startActivity(intent);
                    }
                });
                holder.btn_no_data_shengyin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), AddShengyinActivity.class);
                        getContext().startActivity(intent);
                    }
                });
            } else if (type == 1){
                // With no entries, position is not checked, so both rows show the pic_sound image.
                if (list.size()==0){
                    holder.v_no_data_1.setVisibility(View.VISIBLE);
                    holder.v_no_data_1.setBackgroundResource(R.drawable.pic_sound);
                    holder.v_no_data_2.setVisibility(View.GONE);
                    holder.llayout_content.setVisibility(View.GONE);
                }else if (list.size()==1){
                    if (position==0){
                        showItem(holder, position);
                    }else if (position ==1){
                        holder.v_no_data_1.setVisibility(View.VISIBLE);
                        holder.v_no_data_1.setBackgroundResource(R.drawable.pic_sound);
                        holder.v_no_data_2.setVisibility(View.GONE);
                        holder.llayout_content.setVisibility(View.GONE);
                    }
                }else{
                    showItem(holder, position);
                }
            }
        }else{
            // Outside index mode getCount equals list.size(), so every position maps to an entry.
            showItem(holder, position);
        }

        return convertView;
    }

    /**
     * Hides both placeholders first so a row recycled from a placeholder shows its content. The
     * header shows the academy name with an announcement suffix appended. Tapping it opens
     * BookStoreDetailsActivity with the academy id under the key bookStroeId and its description.
     */
    private void showItem(ViewHolder holder, int position) {
        final MainShuyuanBean bean = list.get(position);
        holder.v_no_data_1.setVisibility(View.GONE);
        holder.v_no_data_2.setVisibility(View.GONE);
        holder.llayout_content.setVisibility(View.VISIBLE);
        holder.tv_shuyuan_name.setText(bean.getAcademy_name() + "公告");
        holder.tv_shuyuan_desc.setText(bean.getDescription());

        // The header cover loads through Glide with default_kuan on error, while book covers in
        // showBooks go through the shared image helper with default_gao.
        Glide.with(getContext())
                .load(bean.getCover_image())
                .error(R.drawable.default_kuan)
                .into(holder.img_shuyuan);

        showBooks(holder, bean.getBooks());

        holder.rlayout_shuyuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BookStoreDetailsActivity.class);
                intent.putExtra("bookStroeId", bean.getId());
                intent.putExtra("description", bean.getDescription());
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Both book slots are hidden first so a recycled row never keeps an earlier academy's books; a
     * null or empty string leaves them hidden. An array of two or more objects fills both slots
     * from entries 0 and 1 and ignores the rest. One object fills only the first slot, and an
     * empty array shows neither.
     */
    private void showBooks(ViewHolder holder, String books) {
        holder.llayout_book1.setVisibility(View.GONE);
        holder.llayout_book2.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(books)) {

            try {
                final JSONArray jsonArray = new JSONArray(books);
                if (jsonArray.length() > 1) {
                    final MainBookBean bookBean1 = JSONUtil.fromJsonToJava(jsonArray.optJSONObject(0), MainBookBean.class);
                    holder.tv_book1_name.setText(bookBean1.getBook_name());
                    holder.tv_book1_desc.setText(bookBean1.getDescription());
                    ImageUrlFormatUtils.showImageView(getContext(), bookBean1.getCover_image(), holder.img_book1, R.drawable.default_gao);
                    showSecond(bookBean1.getSecond(), holder.tv_book1_time);

                    final MainBookBean bookBean2 = JSONUtil.fromJsonToJava(jsonArray.optJSONObject(1), MainBookBean.class);
                    holder.tv_book2_name.setText(bookBean2.getBook_name());
                    holder.tv_book2_desc.setText(bookBean2.getDescription());
                    showSecond(bookBean2.getSecond(), holder.tv_book2_time);
                    ImageUrlFormatUtils.showImageView(getContext(), bookBean2.getCover_image(), holder.img_book2, R.drawable.default_gao);

                    // Slots become visible only after both beans convert. If either conversion
                    // throws, the catch leaves both slots hidden, even though slot 1's text may
                    // already be set.
                    holder.llayout_book1.setVisibility(View.VISIBLE);
                    holder.llayout_book1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Either book slot opens ShengYinDetailsActivity with that book's id,
                            // whatever the row type.
                            Intent intent = new Intent(getContext(), ShengYinDetailsActivity.class);
                            intent.putExtra("id", bookBean1.getId());
                            getContext().startActivity(intent);
                        }
                    });

                    holder.llayout_book2.setVisibility(View.VISIBLE);
                    holder.llayout_book2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), ShengYinDetailsActivity.class);
                            intent.putExtra("id", bookBean2.getId());
                            getContext().startActivity(intent);
                        }
                    });

                } else if (jsonArray.length() == 1) {
                    final MainBookBean bookBean1 = JSONUtil.fromJsonToJava(jsonArray.optJSONObject(0), MainBookBean.class);
                    holder.tv_book1_name.setText(bookBean1.getBook_name());
                    holder.tv_book1_desc.setText(bookBean1.getDescription());
                    ImageUrlFormatUtils.showImageView(getContext(), bookBean1.getCover_image(), holder.img_book1, R.drawable.default_gao);
                    showSecond(bookBean1.getSecond(), holder.tv_book1_time);


                    holder.llayout_book1.setVisibility(View.VISIBLE);
                    holder.llayout_book1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), ShengYinDetailsActivity.class);
                            intent.putExtra("id", bookBean1.getId());
                            getContext().startActivity(intent);
                        }
                    });
                }

            } catch (Exception e) {
                // Any parse or conversion failure is only printed; the header stays bound and no
                // book slot is shown.
                e.printStackTrace();
            }
        }
    }

    /**
     * A positive duration is shown after a length label, formatted by TextUtil. Zero or negative
     * clears the text, so a value of 0 leaves the line empty and a recycled row never keeps an
     * earlier duration.
     */
    private void showSecond(int second, TextView tv) {
        if (second > 0) {
            tv.setText("音频时长:" + TextUtil.getTimeStrBySecond(second));
        } else {
            tv.setText("");
        }
    }

    /**
     * Holds one row's placeholder views, header and two book slots so recycled rows avoid repeated
     * lookups.
     */
    class ViewHolder {
        View v_no_data_1;
        LinearLayout v_no_data_2;
        Button btn_no_data_shuyuan,btn_no_data_biji,btn_no_data_shengyin;

        LinearLayout llayout_content;

        RelativeLayout rlayout_shuyuan;
        ImageView img_shuyuan;
        TextView tv_shuyuan_name, tv_shuyuan_desc;

        LinearLayout llayout_book1;
        ImageView img_book1;
        TextView tv_book1_name, tv_book1_desc,tv_book1_time;

        LinearLayout llayout_book2;
        ImageView img_book2;
        TextView tv_book2_name, tv_book2_desc,tv_book2_time;

    }
}
