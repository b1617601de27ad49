/*
 * Shows person entries as rows with a round avatar and a user name. It extends ArrayAdapter, so
 * getItem returns the entry itself. The same list is passed to the superclass and kept in a field;
 * getCount reads the field while getItem reads through the superclass, so the two agree only while
 * both refer to that one list.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.DshhySelectPersonBean;
import com.priterix.bookstore.util.L;
import com.priterix.bookstore.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DshhySelectPersonAdapter extends ArrayAdapter<DshhySelectPersonBean> {
	LayoutInflater inflater;
	private List<DshhySelectPersonBean> list = new ArrayList<DshhySelectPersonBean>();
	/**
	 * Resource id 0 is passed because getView inflates its own row layout.
	 */
	public DshhySelectPersonAdapter(Context context, List<DshhySelectPersonBean> list) {
		super(context, 0, list);
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * Returns the same list object the adapter shows, not a copy.
	 */
	public List<DshhySelectPersonBean> getList() {
		return list;
	}

	@Override
	public int getCount() {
		// Counts the kept list, so a null list passed in fails here.
		return list.size() ;
	}


	class ViewHolder{
		CircleImageView img_person ;
		TextView tv_person_name ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		final ViewHolder holder;
		// A fresh row is inflated and tagged with its holder; a recycled row gives back the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_dshhy_select_person, null);

			holder.img_person = (CircleImageView) view.findViewById(R.id.img_person);
			holder.tv_person_name = (TextView) view.findViewById(R.id.tv_person_name);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		L.S("==getView==" + position);
		// ArrayAdapter.getItem returns the entry at this position from the list passed to super.
		DshhySelectPersonBean bean =   getItem(position) ;
		// A null or empty avatar shows the default avatar.
		if(!TextUtils.isEmpty(bean.getAvatar())){
			// A non-empty avatar URL loads with bj shown on error.
			Glide.with(getContext()).
					load(bean.getAvatar()).error(R.drawable.bj)
					.into(holder.img_person);
		}else{
			Glide.with(getContext()).load(R.drawable.default_touxiang).into(holder.img_person);
		}
		holder.tv_person_name.setText(bean.getUsername());



		return view;
	}


	/**
	 * Stays null until setOnBtnClickListener is called.
	 */
	OnBtnClickListener onBtnClickListener = null;

	public interface OnBtnClickListener{
		void onBtnClick(DshhySelectPersonBean bean );
	}

	public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
		this.onBtnClickListener = onBtnClickListener;
	}
}
