/*
 * Renders each book as a row with name, description and cover, and can add a borrow button whose
 * meaning depends on the book's status. If the user has already joined the book's academy, a
 * borrow tap opens a KeyMapDailog for a message. Two seconds after it is sent, the message is
 * saved to preferences and borrowadd sends it in an asynchronous GET. Otherwise a confirmation
 * dialog starts AddjoinAcademyThreah on a worker thread, which POSTs a join request. The thread
 * posts the result to joinAcademyHandler, which marks the row's bean as joined and refreshes the
 * list. The preferences file "USER_INFOMATION" is shared state: it holds the access token and the
 * last borrow message.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.MainBookBean;
import com.priterix.bookstore.util.HttpPostUtils;
import com.priterix.bookstore.util.ImageUrlFormatUtils;
import com.priterix.bookstore.util.KeyMapDailog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页图书列表适配器
 */
public class MainBookListAdapter extends ArrayAdapter<MainBookBean> {

    /**
     * Same list instance handed to the ArrayAdapter superclass, so getCount, getView and the join
     * handler all index into it. getList returns that same object to callers.
     */
    private List<MainBookBean> list = new ArrayList<>();
    LayoutInflater inflater;
    /**
     * When false every row hides its button whatever the book status; it is only set at
     * construction.
     */
    boolean needShowButton = false;

    /**
     * Used to show the KeyMapDailog fragment that collects the borrow message.
     */
    FragmentManager manager;
    /**
     * Holds the access token read by borrowadd and the last borrow message, which sendBack writes
     * just before borrowadd reads it back.
     */
    private SharedPreferences shared;

    public MainBookListAdapter(Context context, List<MainBookBean> list,boolean needShowButton,FragmentManager manager) {
        super(context, 0, list);
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.needShowButton = needShowButton;
        this.manager = manager;
        // This file name has to match the one AddjoinAcademyThreah opens, because both read the
        // same access_token key.
        shared = context.getSharedPreferences("USER_INFOMATION", Context.MODE_PRIVATE);

    }

    public List<MainBookBean> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // Counts the backing list directly, so every position passed to getView is a valid index
        // into list.
        return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a view is inflated and its children cached in a ViewHolder tag only
        // on first use, otherwise the tag is reused. For that reason every branch below sets the
        // button's visibility again.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_main_book_item, null);
            holder.btn_book = (Button) convertView.findViewById(R.id.btn_book);
            holder.tv_bookname =  (TextView) convertView.findViewById(R.id.tv_bookname);
            holder.tv_desc =  (TextView) convertView.findViewById(R.id.tv_desc);
            holder.img_book = (ImageView) convertView.findViewById(R.id.img_book);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener and dialog callback below capture this row's bean rather
        // than a later one.
        final MainBookBean bean = list.get(position);
        holder.tv_bookname.setText(bean.getBook_name());
        holder.tv_desc.setText(bean.getDescription());

        ImageUrlFormatUtils.showImageView(getContext(),bean.getCover_image(),holder.img_book,R.drawable.default_gao);

        // Status picks the button: "1" shows a borrow button, "3" shows a label with no action,
        // and "4" or anything else hides it. For example, status "2" reaches the last else and
        // gets no button.
        if (needShowButton) {
            if ("1".equals(bean.getStatus())) {
                holder.btn_book.setVisibility(View.VISIBLE);
                holder.btn_book.setText("借阅");
                holder.btn_book.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // IsJoin "1" lets the user borrow directly; any other value, including
                        // null, leads to the join prompt instead.
                        if("1".equals(bean.getIsJoin())){
                            dialog = new KeyMapDailog("借阅留言...", new KeyMapDailog.SendBackListener() {
                                @Override
                                public void sendBack(String inputText) {
                                    // The delayed runnable reads the dialog field at run time, so
                                    // it acts on whichever dialog was created last. The message
                                    // must be committed to preferences before borrowadd runs,
                                    // because borrowadd reads the comment back from there rather
                                    // than from inputText.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.hideProgressdialog();
                                            shared.edit().putString("inputText", inputText).commit();
                                            borrowadd(bean);
                                            dialog.dismiss();
                                        }
                                    }, 2000);
                                }
                            });
                            dialog.show(manager,"dialog");
                        }else{
                            // Passes "1" as the join status, and passes position so the result
                            // handler can mark this row's bean as joined.
                            showNormalDialog(bean.getAcademy_id(),"1",position);
                        }

                    }
                });
            } else if ("3".equals(bean.getStatus())) {
                holder.btn_book.setVisibility(View.VISIBLE);
                holder.btn_book.setText("已借出");
                // 已借出的书不可借阅，清除复用视图上残留的点击事件
                holder.btn_book.setOnClickListener(null);
            }else if ("4".equals(bean.getStatus())) {
                holder.btn_book.setVisibility(View.GONE);
            } else {
                holder.btn_book.setVisibility(View.GONE);
            }
        }else{
            holder.btn_book.setVisibility(View.GONE);
        }

        return convertView;
    }
    KeyMapDailog dialog;
    /**
     * Missing preference values become empty strings. The response's msg is toasted whether code
     * is "1" or not, a JSON parse error is only printed, and a transport failure is only logged.
     * So the list never changes after a borrow.
     */
    private void borrowadd(MainBookBean bean) {
        OkHttpUtil.getDefault(this).doGetAsync(
                HttpInfo.Builder()
                        .setUrl("https://www.library.example/api/borrow/add")
                        .addParam("access_token", shared.getString("access_token", ""))
                        .addParam("bookId", bean.getId())
                        .addParam("status", "1")
                        .addParam("comment", "" + shared.getString("inputText", ""))
                        .build(), new com.okhttplib.callback.Callback() {

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        Log.i("GifHeaderParser", "onSuccess: "+info.getRetDetail());
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            if (json.getString("code").equals("1")) {
                                Toast.makeText(getContext(),json.getString("msg"),Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(getContext(),json.getString("msg"),Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        Log.i("GifHeaderParser", "onFailure: "+info.getRetDetail());
                    }
                });
    }
    /**
     * Only the positive button starts the join request, and it runs on a new thread so the
     * blocking POST stays off the UI thread; the negative button just closes the dialog.
     */
    private void showNormalDialog(String id,String state,int position){
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(getContext());
        normalDialog.setTitle("提示");
        normalDialog.setMessage("您还未加入该书院,是否加入该书院?");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Thread(new AddjoinAcademyThreah(id,state,position)).start();
                        dialog.dismiss();
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // 显示
        normalDialog.show();
    }
    //加入书院的线程
    class AddjoinAcademyThreah implements Runnable {

        String academyId;
        String status;
        int position;

        public AddjoinAcademyThreah(String academyId,String status,int position) {
            this.academyId = academyId;
            this.status = status;
            this.position = position;
        }

        @Override
        public void run() {
            // Result starts empty so that, if the request throws, the finally block still posts a
            // message. The handler then fails to parse the empty string, prints the JSONException
            // and shows no toast.
            String result = "";
            Message msg = new Message();
            Bundle data = new Bundle();
            try {
                String accessToken = getContext().getSharedPreferences("USER_INFOMATION", Context.MODE_PRIVATE).getString("access_token", "");
                Map<String, String> map = new HashMap<String, String>();//访问接口的置顶参数
                // The "" + concatenation turns a null academyId or status into the text "null"
                // rather than putting a null value in the map.
                map.put("access_token", ""+accessToken);
                map.put("academyId", "" + academyId);
                map.put("status", "" + status);
                result = HttpPostUtils.submitPostData("https://www.library.example/api/academy/joinAcademy", map, "utf-8");
                Log.i("GifHeaderParser", "run: "+result);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.putString("result", result);
                data.putInt("p", position);
                msg.setData(data);
                joinAcademyHandler.sendMessage(msg);
            }
        }
    }

    //加入藏书院
    Handler joinAcademyHandler = new Handler() {
        // The Handler was built without a Looper, so this runs on the looper of the thread that
        // created the adapter, not on the worker thread. On code "1" the bean at the saved
        // position gets isJoin "1". After the refresh, its button opens the borrow dialog instead
        // of the join prompt.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            try {
                JSONObject resultJson = new JSONObject(result);
                if (resultJson.getString("code").equals("1")){
                    Toast.makeText(getContext(), "申请加入书院成功", Toast.LENGTH_LONG).show();
                    list.get(msg.getData().getInt("p")).setIsJoin("1");
                    MainBookListAdapter.this.notifyDataSetChanged();
                }else{
                    Toast.makeText(getContext(), resultJson.optString("msg"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        Button btn_book;
        TextView tv_bookname, tv_desc;
        ImageView img_book;
    }
}
