/*
 * Shows a selectable list of VipTypeBean plans with their prices, and keeps the one checked plan
 * in checkedId and checkedPrice. A row is highlighted when its vip_id matches checkedId. When a
 * usable favorable price exists, the row shows it first and the regular price struck through.
 * Tapping a row stores its id and effective price and redraws every row, so only one stays
 * highlighted. It then calls the OnCheckedListener, so the owner can read getCheckedId and
 * getCheckedPrice.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.VipTypeBean;

import java.util.ArrayList;
import java.util.List;

public class VipTypeAdapter extends BaseAdapter {

	class ViewHolder {
		@InjectView(R.id.tv_name)
		TextView tvName;
		@InjectView(R.id.tv_price_1)
		TextView tvPrice1;
		@InjectView(R.id.tv_price_2)
		TextView tvPrice2;
		@InjectView(R.id.v_xz)
		View vXz;
		@InjectView(R.id.v_zk)
		View vZk;
		@InjectView(R.id.llayout_content)
		LinearLayout llayoutContent;

		/**
		 * ButterKnife.inject fills the annotated fields from the row view passed in.
		 */
		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}

	}

	LayoutInflater inflater;
	OnCheckedListener mOnCheckedListener;

	Context context;

	public interface OnCheckedListener {
		void onChecked();
	}

	private List<VipTypeBean> list = new ArrayList<VipTypeBean>();
	private static final String TAG = "AcademyActivityAdapter";
	/**
	 * Compared with each bean's vip_id in getView to pick the highlighted row, and overwritten by
	 * the row click handler.
	 */
	String checkedId = "";

	public String getCheckedId() {
		return checkedId;
	}

	public void setCheckedId(String checkedId) {
		this.checkedId = checkedId;
	}
	
	/**
	 * Effective price of the checked plan. It stays 0 until a row is tapped.
	 */
	float checkedPrice = 0;

	public float getCheckedPrice() {
		return checkedPrice;
	}

	public void setCheckedPrice(int checkedPrice) {
		this.checkedPrice = checkedPrice;
	}

	public VipTypeAdapter(Context context, List<VipTypeBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Unlike VipAdapter, this one has no null guard, so the list passed in must not be null.
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_vip_type, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final VipTypeBean bean = list.get(i);
		holder.tvName.setText(bean.getName());
		// checkedId sits on the left of equals, so a null vip_id just fails to match and the row
		// is not highlighted.
		if (checkedId.equals(bean.getVip_id())) {
			holder.llayoutContent.setBackgroundResource(R.drawable.bg_selected);
			holder.vXz.setVisibility(View.VISIBLE);
		} else {
			holder.llayoutContent.setBackgroundResource(R.drawable.bg_nomar);
			holder.vXz.setVisibility(View.GONE);
		}
		// A favorable price counts only when it is not "0", not the text "null" and not empty. For
		// example, "19.9" shows ¥19.9 first and the regular price second, with the discount marker
		// visible.
		if (!"0".equals(bean.getFavorable_price()) && !"null".equals(bean.getFavorable_price()) && !TextUtils.isEmpty(bean.getFavorable_price())) {
			holder.tvPrice1.setText("¥" + bean.getFavorable_price());
			holder.tvPrice2.setText("¥" + bean.getPrice());
			holder.vZk.setVisibility(View.VISIBLE);
		} else {
			holder.tvPrice1.setText("¥" + bean.getPrice());
			holder.vZk.setVisibility(View.GONE);
		}
		// Sets strike-through on tvPrice2 on every bind, so the regular price always reads as
		// crossed out.
		holder.tvPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.llayoutContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				checkedId = bean.getVip_id();

				if (!"0".equals(bean.getFavorable_price()) && !"null".equals(bean.getFavorable_price()) && !TextUtils.isEmpty(bean.getFavorable_price())) {
					// Uses the same three-way test as the display, so the stored price matches
					// what the row shows. Float.valueOf throws NumberFormatException on text that
					// is not a number.
					checkedPrice = Float.valueOf(bean.getFavorable_price());
				} else {
					checkedPrice = Float.valueOf(bean.getPrice());
				}

				// Every row must redraw, because each row's highlight depends on the shared
				// checkedId.
				notifyDataSetChanged();
				// The listener is optional, and it is called only after the new id and price are
				// stored, so the getters already return the new selection.
				if (mOnCheckedListener != null) {
					mOnCheckedListener.onChecked();
				}

			}
		});
		return view;
	}

	public void setmOnCheckedListener(OnCheckedListener mOnCheckedListener) {
		this.mOnCheckedListener = mOnCheckedListener;
	}
}
