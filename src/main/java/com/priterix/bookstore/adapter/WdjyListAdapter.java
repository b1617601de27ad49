/*
 * Lists WdjyBean borrow records and lets the user return a book from each row. Each row shows a
 * book cover and name, the other user's avatar and name, the borrow date and the due date. The row
 * button opens a confirm dialog. Confirming posts the record id, access_token and type "1" to the
 * cancelBorrow endpoint. When the JSON reply's code is "1", a toast shows and the
 * OnNeedRefreshListener is told to reload, because the adapter never changes the list itself.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.WdjyBean;
import com.priterix.bookstore.util.ImageUrlFormatUtils;
import com.priterix.bookstore.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class WdjyListAdapter extends ArrayAdapter<WdjyBean> {

	class ViewHolder {
		ImageView img_book;
		TextView tv_name;
		CircleImageView img_person;
		TextView tv_person_name;
		TextView tv_time_start;
		TextView tv_time_end;
		TextView btn_huan;
	}

	LayoutInflater inflater;
	/**
	 * The same list object goes to the ArrayAdapter constructor, so getItem(i), getCount and
	 * getList all see the same entries.
	 */
	private List<WdjyBean> list = new ArrayList<WdjyBean>();

	String access_token;

	public WdjyListAdapter(Context context, List<WdjyBean> list,
			String access_token) {
		// The resource id is 0 because getView inflates its own item_wdjy layout and never uses
		// ArrayAdapter's default view.
		super(context, 0, list);
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.access_token = access_token;
	}

	public List<WdjyBean> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_wdjy, null);
			holder.img_book = (ImageView) view.findViewById(R.id.img_book);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.img_person = (CircleImageView) view
					.findViewById(R.id.img_person);
			holder.tv_person_name = (TextView) view
					.findViewById(R.id.tv_person_name);
			holder.tv_time_start = (TextView) view
					.findViewById(R.id.tv_time_start);
			holder.tv_time_end = (TextView) view.findViewById(R.id.tv_time_end);
			holder.btn_huan = (TextView) view.findViewById(R.id.btn_huan);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final WdjyBean bean = getItem(i);

		ImageUrlFormatUtils.showImageView(getContext(),
				bean.getCover_image(), holder.img_book, R.drawable.default_gao);
		// If the avatar fails to load, Glide shows default_gao in its place.
		Glide.with(getContext()).load(
				bean.getAvatar()).error(R.drawable.default_gao)
				.into(holder.img_person);
		holder.tv_name.setText(bean.getBook_name());
		holder.tv_person_name.setText(bean.getUsername());
		// Only a value longer than 10 characters is cut to its first 10, so a "YYYY-MM-DD
		// hh:mm:ss" timestamp shows as "YYYY-MM-DD". A shorter value leaves the text unchanged.
		if (bean.getUpdate_time().length() > 10)
			holder.tv_time_start.setText("借书时间:"
					+ bean.getUpdate_time().substring(0, 10));
		holder.tv_time_end.setText("到期时间:" + bean.getReturn_time());

		holder.btn_huan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog(bean);
			}
		});

		return view;
	}

	/**
	 * The request is sent only from the positive button. The negative button just closes the
	 * dialog.
	 */
	protected void dialog(final WdjyBean bean) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage("确定要还书吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						doEvent(bean);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void doEvent(WdjyBean bean) {
		AjaxParams params = new AjaxParams();
		params.put("access_token", access_token);
		params.put("id", bean.getId());
		// Sends type "1", where WdjcListAdapter sends "2" to the same endpoint.
		params.put("type", "1");

		FinalHttp fh = new FinalHttp();
		fh.post("https://www.bookshare.example/api/borrow/cancelBorrow", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String s) {
						try {
							// optString gives "" when code is missing, so any reply without code
							// "1" does nothing. Malformed JSON is only logged.
							String code = new JSONObject(s).optString("code");
							if ("1".equals(code)) {
								// No Activity is stored here, so the toast uses the adapter's own
								// context.
								Toast.makeText(getContext(), "还书成功",
										Toast.LENGTH_SHORT).show();
								// Reloading is left to the listener. Without one, the row keeps
								// its old data after success.
								if (mOnNeedRefreshListener != null) {
									mOnNeedRefreshListener.onNeed();
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							return;
						}

					}
				});

	}

	OnNeedRefreshListener mOnNeedRefreshListener;

	/**
	 * Callback through which the owner reloads the list after a successful return.
	 */
	public interface OnNeedRefreshListener {
		public void onNeed();
	}

	public void setOnNeedRefreshListener(
			OnNeedRefreshListener onNeedRefreshListener) {
		this.mOnNeedRefreshListener = onNeedRefreshListener;
	}

}
