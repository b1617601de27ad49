/*
 * Binds borrowing records to list rows that show the book cover, title, borrower with academy, and
 * due date. Each row also has an action button whose label, background and clickability depend on
 * the record's status and, for status 2, on the constructor's type and the borrow status. Taps on
 * the action button and on the more view go to the single listener given to
 * setmOnBtnClickListener, which receives only the row position. A tap on the talk view first
 * stores the borrower as a conversation contact in the FinalDb database and then opens
 * ChatActivity for that user.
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

import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.easeui.model.ConversationBean;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.BookJRBean;
import com.priterix.bookstore.util.ImageUrlFormatUtils;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class BookJRAdapter extends BaseAdapter {
    private Context context;
    LayoutInflater inflater;
    private List<BookJRBean> list;
    /**
     * Chooses which pair of button labels status 2 uses. The constructor always overwrites this
     * initial value.
     */
    String type = "2";
    FinalDb finalDb;
    public BookJRAdapter(Context context, List<BookJRBean> list, String type) {
        this.context = context;
        this.list = list;
        this.type = type;
        // The FinalDb handle is created once here and reused by addContact on every talk tap.
        finalDb = FinalDb.create(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        int count;
        if (list == null) {
            count = 0;
        } else {
            count = list.size();
        }
        return count;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_book_jr_list, null);
            holder = new ViewHolder();

            holder.llayout_content = (LinearLayout) view.findViewById(R.id.llayout_content);
            holder.tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            holder.tv_book_name = (TextView) view.findViewById(R.id.tv_book_name);
            holder.tv_button = (TextView) view.findViewById(R.id.tv_button);
            holder.img_tushu = (ImageView) view.findViewById(R.id.img_tushu);

            holder.v_talk = view.findViewById(R.id.v_talk);
            holder.v_more = view.findViewById(R.id.v_more);

            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final BookJRBean bean = list.get(position);

        ImageUrlFormatUtils.showImageView(context, bean.getBook_image(), holder.img_tushu, R.drawable.default_gao);
        holder.tv_book_name.setText(bean.getBook_name());
        holder.tv_user_name.setText("借书人:" + bean.getUsername() + "(" + bean.getAcademy_name() + ")");
        holder.tv_time.setText("应还时间:" + bean.getDealine());

        holder.v_talk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The contact is saved before the chat opens, and the borrower's user id serves as
                // both its id and its hx_id.
                ConversationBean contact = new ConversationBean();
                contact.setId(bean.getUser_id());
                contact.setHx_id(bean.getUser_id());
                contact.setUsername(bean.getUsername());
                addContact(contact);

                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("chatType", 1);
                intent.putExtra("userId", bean.getUser_id());
                context.startActivity(intent);
            }
        });
        // Statuses 1, 3 and 4 share one look: a fixed label on a white, non-clickable button, with
        // the due date hidden. Only status 2 shows the due date.
        if ("1".equals(bean.getStatus())) {//申请中
            holder.tv_button.setText("申请中");
            holder.tv_button.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.tv_button.setClickable(false);
            holder.tv_time.setVisibility(View.GONE);
        }else if ("2".equals(bean.getStatus())) {
            // With type 2 the button is clickable and reads return when the borrow status is 1, or
            // renew otherwise. With any other type, borrow status 1 gives a white, non-clickable
            // lent-out label, and any other value gives a clickable urge-return button.
            if (type.equals("2")) {
                if ("1".equals(bean.getBorrow_status())) {
                    holder.tv_button.setText("还书");
                } else {
                    holder.tv_button.setText("续借");
                }
                holder.tv_button.setBackgroundResource(R.drawable.common_btn_bg_selector);
                holder.tv_button.setClickable(true);
            } else {
                if ("1".equals(bean.getBorrow_status())) {
                    holder.tv_button.setText("借出中");
                    holder.tv_button.setBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.tv_button.setClickable(false);
                } else {
                    holder.tv_button.setText("催还");
                    holder.tv_button.setBackgroundResource(R.drawable.common_btn_bg_selector);
                    holder.tv_button.setClickable(true);
                }
            }
            holder.tv_time.setVisibility(View.VISIBLE);
        }else if ("3".equals(bean.getStatus())) {//已拒绝
            holder.tv_button.setText("已拒绝");
            holder.tv_button.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.tv_button.setClickable(false);
            holder.tv_time.setVisibility(View.GONE);
        }else if ("4".equals(bean.getStatus())) {//已归还
            holder.tv_button.setText("已归还");
            holder.tv_button.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.tv_button.setClickable(false);
            holder.tv_time.setVisibility(View.GONE);
        }
        // A new listener on each bind captures this row's position. A tap does nothing when no
        // listener has been set.
        holder.tv_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onClick(position);
                }
            }
        });
        // The more view reports the same position to the same listener as the action button, so
        // the listener cannot tell which of the two was tapped.
        holder.v_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onClick(position);
                }
            }
        });
        return view;
    }

    /**
     * Updates or inserts by id. The where clause is built from the escaped id and queried; if any
     * rows match, they are updated with the bean, otherwise the bean is saved as a new row. For an
     * id of o'k the clause reads id='o''k'.
     */
    private void addContact(ConversationBean bean) {
        // escape single quotes so the id cannot break out of the where clause
        String escapedId = bean.getId() == null ? null : bean.getId().replace("'", "''");

        List<ConversationBean> existing = finalDb.findAllByWhere(ConversationBean.class, "id='" + escapedId + "'");
        // 判断是否已经存在
        if (existing.size() != 0) {
            // 修改
            finalDb.update(bean, "id='" + escapedId + "'");
        } else {
            // 添加
            finalDb.save(bean);
        }

    }

    /**
     * Null until setmOnBtnClickListener is called; both tap handlers check for null before using
     * it.
     */
    OnBtnClickListener mOnBtnClickListener;

    public void setmOnBtnClickListener(OnBtnClickListener mOnBtnClickListener) {
        this.mOnBtnClickListener = mOnBtnClickListener;
    }

    /**
     * Receives only the row index, so the tapped record has to be looked up in the list by that
     * index.
     */
    public interface OnBtnClickListener {
        public void onClick(int position);
    }


    class ViewHolder {
        ImageView img_tushu;
        LinearLayout llayout_content;

        TextView tv_user_name;
        TextView tv_book_name;
        TextView tv_button;
        TextView tv_time;
        View v_talk;

        View v_more;
    }
}
