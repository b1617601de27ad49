/*
 * Fills activity rows with a cover, the academy's avatar and name, a description and a joined
 * count. In index mode it always reports two rows and shows a placeholder view for any row with no
 * entry behind it; otherwise there is exactly one row per entry. Views are recycled through a
 * ViewHolder tag.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.MainHuodongBean;
import com.priterix.bookstore.util.ImageUrlFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页活动
 */
public class MainHuodongListAdapter extends ArrayAdapter<MainHuodongBean> {

	private List<MainHuodongBean> list = new ArrayList<>();
	LayoutInflater inflater;
	/**
	 * When true the row count is fixed at two, whatever the list size.
	 */
	boolean isIndex;
	public MainHuodongListAdapter(boolean isIndex,Context context, List<MainHuodongBean> list) {
		super(context, 0, list);
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.isIndex = isIndex;
	}

	public List<MainHuodongBean> getList() {
		return list;
	}

	@Override
	public int getCount() {
		if (isIndex){
			// Two even when the list is shorter or longer: getView fills missing rows with
			// placeholders, and entries past the second are never shown.
			return 2;
		}else{
			return list.size();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_main_index_huodong, null);

			holder.v_no_data_1 =  convertView.findViewById(R.id.v_no_data_1);
			holder.llayout_content =  (LinearLayout) convertView.findViewById(R.id.llayout_content);

			holder.img_shuyuan =  (ImageView) convertView.findViewById(R.id.img_shuyuan);
			holder.tv_shuyuan_name =  (TextView) convertView.findViewById(R.id.tv_shuyuan_name);

			holder.img_huodong =  (ImageView) convertView.findViewById(R.id.img_huodong);
			holder.tv_huodong_desc =  (TextView) convertView.findViewById(R.id.tv_huodong_desc);
			holder.tv_huodong_join =  (TextView) convertView.findViewById(R.id.tv_huodong_join);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Equivalent to position < list.size(). With isIndex and one entry, row 0 shows content
		// and row 1 the placeholder; an empty list gives two placeholders. Both branches set both
		// visibilities because the view may be a recycled one.
		if (list.size()-1 >= position){
			holder.v_no_data_1.setVisibility(View.GONE);
			holder.llayout_content.setVisibility(View.VISIBLE);
			MainHuodongBean bean = list.get(position);
			ImageUrlFormatUtils.showImageView(getContext(),bean.getCover_image(),holder.img_huodong,R.drawable.default_kuan);
			// The academy avatar loads through Glide with default_touxiang on error, while the
			// activity cover above goes through the shared image helper with default_kuan.
			Glide.with(getContext())
					.load(bean.getAc_cover_image())
					.error(R.drawable.default_touxiang)
					.into(holder.img_shuyuan);

			holder.tv_shuyuan_name.setText(bean.getAcademy_name());
			holder.tv_huodong_desc.setText(bean.getDescription());
			holder.tv_huodong_join.setText(bean.getJoinNum()+"人加入");
		}else{
			holder.v_no_data_1.setVisibility(View.VISIBLE);
			holder.llayout_content.setVisibility(View.GONE);
		}


		return convertView;
	}

	class ViewHolder {
		View v_no_data_1;
		LinearLayout llayout_content;

		ImageView img_shuyuan;
		TextView tv_shuyuan_name;

		ImageView img_huodong;
		TextView tv_huodong_desc,tv_huodong_join;

	}
}
