/*
 * Lists BorrowBookListMyBean borrow requests in rows of item_borrow_book_list_my. Each new row
 * builds a ViewHolder whose constructor has ButterKnife fill its annotated fields, and later calls
 * reuse that holder from the row's tag. getView then shows the book image, title and user name,
 * and maps the request status to a state label and an optional note. A null list yields no rows.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.BorrowBookListMyBean;
import com.priterix.bookstore.util.ImageUrlFormatUtils;

import java.util.List;

public class MyBorrowBookListAdapter extends BaseAdapter{

	LayoutInflater inflater;
	private Context context;
	private List<BorrowBookListMyBean> list;

	class ViewHolder {
		@InjectView(R.id.img_tushu)
		ImageView imgTushu;
		@InjectView(R.id.tv_book_name)
		TextView tvBookName;
		@InjectView(R.id.tv_author_name)
		TextView tvAuthorName;
		@InjectView(R.id.tv_reason)
		TextView tvReason;
		@InjectView(R.id.tv_state)
		TextView tvState;

		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	public MyBorrowBookListAdapter(Context context,List<BorrowBookListMyBean> list) {
		this.context = context;
		this.list=list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 :list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder mHolder = null;

		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_borrow_book_list_my, null);
			// The holder is built after inflation because injection looks up its views inside this
			// row.
			mHolder = new ViewHolder(view);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		BorrowBookListMyBean bean = list.get(position);

		// The book image goes through ImageUrlFormatUtils with default_gao as its fallback.
		ImageUrlFormatUtils.showImageView(context, bean.getBook_image(), mHolder.imgTushu,R.drawable.default_gao);

		mHolder.tvBookName.setText(bean.getBook_name());
		mHolder.tvAuthorName.setText(bean.getUsername());
		// Handles status "1" applying, "2" agreed, "3" refused and "5" renewing. Any other value,
		// including null, clears state and reason.
		if ("1".equals(bean.getStatus())){//申请中
			mHolder.tvState.setText("申请中");
			if (!TextUtils.isEmpty(bean.getComment())){
				mHolder.tvReason.setText("留言:"+bean.getComment());
			}else {
				mHolder.tvReason.setText("");
			}
		}else if ("2".equals(bean.getStatus())){//已同意
			mHolder.tvState.setText("已同意");
			if (!TextUtils.isEmpty(bean.getComment())){
				mHolder.tvReason.setText("留言:"+bean.getComment());
			}else {
				mHolder.tvReason.setText("");
			}
		}else if ("3".equals(bean.getStatus())){//3已拒绝
			mHolder.tvState.setText("已拒绝");
			// Refused rows read getReason, while the other statuses read getComment. The empty
			// branch clears the text so a recycled row does not keep the previous item's note.
			if (!TextUtils.isEmpty(bean.getReason())){
				mHolder.tvReason.setText("拒绝理由:"+bean.getReason());
			}else {
				mHolder.tvReason.setText("");
			}
		}else if ("5".equals(bean.getStatus())){//续借中
			mHolder.tvState.setText("续借中");
			if (!TextUtils.isEmpty(bean.getComment())){
				mHolder.tvReason.setText("留言:"+bean.getComment());
			}else {
				mHolder.tvReason.setText("");
			}
		}else {
			mHolder.tvState.setText("");
			mHolder.tvReason.setText("");
		}
		return view;
	}
}
