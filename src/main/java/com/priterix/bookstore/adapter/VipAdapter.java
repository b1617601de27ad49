/*
 * Binds a list of VipBean entries into rows, each with a name, a remaining count and two buttons.
 * getView reuses recycled rows through a ViewHolder kept as the view's tag, then attaches new
 * click listeners that capture the row position. The buy button opens BuyVipActivity with the
 * entry's id, a fixed type of 2 and its discount fields. The detail button opens VipCodeActivity
 * with only the id.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterix.bookstore.BuyVipActivity;
import com.priterix.bookstore.R;
import com.priterix.bookstore.VipCodeActivity;
import com.priterix.bookstore.bean.VipBean;

import java.util.List;

public class VipAdapter extends BaseAdapter {
	LayoutInflater inflater;
	private List<VipBean> list;
	private Context context;
	String access_token;

	public VipAdapter(Context context, List<VipBean> list, String access_token) {
		this.context = context;
		this.list = list;
		this.access_token = access_token;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		TextView tv_name;
		TextView tv_count;
		TextView tv_buy;
		TextView tv_detail;
		LinearLayout llayout_content;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_vip, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_count = (TextView) view.findViewById(R.id.tv_count);
			holder.tv_buy = (TextView) view.findViewById(R.id.tv_buy);
			holder.tv_detail = (TextView) view.findViewById(R.id.tv_detail);
			holder.llayout_content = (LinearLayout) view.findViewById(R.id.llayout_content);
			// The holder travels with the row view as its tag, and the else branch reads it back
			// when Android passes the row in for reuse.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final VipBean bean = list.get(position);
		holder.tv_name.setText(bean.getName());
		// The count is shown after the label "剩余", so a num of 3 shows as "剩余3".
		holder.tv_count.setText("剩余" + bean.getNum());
		// Both listeners are replaced on every bind, so a recycled row always acts on the position
		// it shows now, not the one it first showed.
		holder.tv_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, BuyVipActivity.class);
				// The entry is read from the list at click time, at the position captured when the
				// row was bound.
				intent.putExtra("vip_class_id", list.get(position).getId());
				intent.putExtra("type", 2);
				// The same discount value is sent under both the "zk" and the "discount" keys.
				intent.putExtra("zk", list.get(position).getDiscount());
				intent.putExtra("discount", list.get(position).getDiscount());
				intent.putExtra("discount_txt", list.get(position).getDiscount_txt());
				context.startActivity(intent);
			}
		});
		holder.tv_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, VipCodeActivity.class);
				intent.putExtra("vip_class_id", list.get(position).getId());
				context.startActivity(intent);
			}
		});
		return view;
	}
}
