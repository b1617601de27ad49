/*
 * ListView adapter for NoteBean entries in item_note_list rows. Each row shows a description,
 * collect, comment and reward counts, a creation time and a strip of cover images. getView binds
 * through a ViewHolder cached in the row tag and fills the strip through showImage. A tap on the
 * content area opens NoteDetailActivity with the note's id and the theme_id given to the
 * constructor.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priterix.bookstore.NoteDetailActivity;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.NoteBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NoteAdapter extends BaseAdapter {

	LayoutInflater inflater;

	private Context context;

	private List<NoteBean> list;

	private boolean isEdit;
	/**
	 * Passed unchanged as the theme_id extra for every row's detail screen.
	 */
	String theme_id;

	public NoteAdapter(Context context, List<NoteBean> list, boolean isEdit, String theme_id) {
		super();
		this.context = context;
		this.list = list;
		this.isEdit = isEdit;
		this.theme_id=theme_id;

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
		return list == null? 0: list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// The first time a row is shown, its six views are looked up and cached in the tag, and
		// later binds read them back.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_note_list, null);
			holder = new ViewHolder();
			holder.llayout_content = (LinearLayout) convertView
					.findViewById(R.id.llayout_content);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.tv_num_sc = (TextView) convertView
					.findViewById(R.id.tv_num_sc);
			holder.tv_num_pl = (TextView) convertView
					.findViewById(R.id.tv_num_pl);
			holder.tv_num_ds = (TextView) convertView
					.findViewById(R.id.tv_num_ds);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.llayout_img = (LinearLayout) convertView
					.findViewById(R.id.llayout_img);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listener below can capture the bean of this bind.
		final NoteBean bean = list.get(position);
		holder.tv_desc.setText(bean.getDescription());
		holder.tv_num_sc.setText(bean.getCollect_num());
		holder.tv_num_pl.setText(bean.getComment_num());
		holder.tv_num_ds.setText(bean.getReward_num());
		holder.tv_time.setText("发布时间:" + bean.getCreate_time());
		// The image strip's visibility is set here on every bind, because a recycled row may have
		// been hidden for an earlier bean.
		showImage(bean.getCover_image(), holder.llayout_img);

		// Replaced on every bind, so a recycled row opens the note it currently shows.
		holder.llayout_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, NoteDetailActivity.class);
				// The note id is stored under the key id and the constructor's theme under
				// theme_id.
				intent.putExtra("id",bean.getNote_id());
				intent.putExtra("theme_id",theme_id);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * 显示图片
	 */
	private void showImage(String cover_image, LinearLayout llayout) {
		// A null cover string hides the whole strip.
		if (cover_image == null) {
			llayout.setVisibility(View.GONE);
		} else {
			try {
				// Expects a JSON array of addresses: ["u1","u2"] adds two item_image views.
				JSONArray jsonArray = new JSONArray(cover_image);
				// An empty array such as [] also hides the strip.
				if (cover_image == null || jsonArray.length() == 0) {
					llayout.setVisibility(View.GONE);
				} else {
					// Clears the images left by the bean this row showed before, so views do not
					// pile up on reuse.
					llayout.removeAllViews();
					for (int i = 0; i < jsonArray.length(); i++) {
						View view = View.inflate(context, R.layout.item_image, null);
						ImageView imageView = (ImageView) view.findViewById(R.id.img_content);
						// optString turns each element into text. A failed load shows
						// default_fang.
						Glide.with(context).load(jsonArray.optString(i)).error(
								R.drawable.default_fang).into(imageView);
						llayout.addView(view);
					}
					// Needed because a reused row may have been set to GONE by an earlier bean.
					llayout.setVisibility(View.VISIBLE);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Text that is not a JSON array hides the strip instead of leaving images from the
				// previous bean.
				llayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Caches the row's views and is kept as the convertView tag.
	 */
	class ViewHolder {
		LinearLayout llayout_content;
		TextView tv_desc;
		TextView tv_num_sc;
		TextView tv_num_pl;
		TextView tv_num_ds;
		TextView tv_time;
		LinearLayout llayout_img;
	}
}
