/*
 * Shows one book's detail screen: a header with a cover banner, the author, the description, a
 * favourite count and a row of tabs sits above a single ListView. That ListView's adapter is
 * swapped between notes, audio chapters and comments. initData reads the book id from the intent,
 * starts the book-info request on a worker thread and starts three list requests through
 * FinalHttp. Results reach the main thread through the two Handlers or through AjaxCallBack
 * callbacks, which fill shared list fields and notify the adapters. showtype, set by the tab
 * listener, decides what the submit button and list taps do, and book info is fetched again on
 * resume, after an edit and after a follow toggle.
 */
package com.priterix.bookstore;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.priterix.bookstore.activity.chongzhi.ChongzhiActivity;
import com.priterix.bookstore.activity.tingshuo.AddShengyinActivity;
import com.priterix.bookstore.adapter.BookDetailShengyinAdapter;
import com.priterix.bookstore.adapter.BookDetailsNoteListAdapter;
import com.priterix.bookstore.adapter.CommentAdapter;
import com.priterix.bookstore.bean.BookDetailShengyinBean;
import com.priterix.bookstore.bean.BookInfo;
import com.priterix.bookstore.bean.CommentBean;
import com.priterix.bookstore.bean.NoteListBean;
import com.priterix.bookstore.util.HttpPostUtils;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.util.KeyMapDailog;
import com.priterix.bookstore.views.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BorrowdetailsActivity extends IBaseActivity {
    private static final String TAG = "BorrowdetailsActivity";
    @InjectView(R.id.tv_nocar)
    TextView tvNocar;
    @InjectView(R.id.lv_main)
    ListView lv_main;
    @InjectView(R.id.tv_submit)
    TextView tvSubmit;
    /**
     * Starts at 2 so that taps act on notes, matching the notes adapter installed in initData.
     * After initData only the tab listener changes it, always together with the adapter.
     */
    private int showtype = 2;// 1 书籍   2 笔记   3 声音  4 评论
    private String submitType = "发布图书";

    private View viewHead;
    ConvenientBanner banner;
    TextView tv_heand_book_name;
    Button btn_dashang;
    private CircleImageView iv_avatar1;
    private TextView tv_author1, tv_details1;
    TextView tv_collection;
    private RadioGroup tab_book_menu1;
    RadioButton tv_notes, tv_shengying, tv_comment;
    @InjectView(R.id.test)
    TextView tvcontent;
    /**
     * Kept as a field so that the delayed Runnable in the comment callback can hide its progress
     * and dismiss it after sending.
     */
    KeyMapDailog dialog;
    private String academy_id;
    private int status;

    @Override
    public void initView() {
        setSubTitle(true, "图书详情");
        // tv_collection is looked up in the activity layout, not in the inflated header, unlike
        // the other book views.
        tv_collection = (TextView) findViewById(R.id.tv_collection);
    }


    @Override
    public void initData() {
        // The header is inflated without a parent, and its views are found through viewHead
        // because they are not bound by the view injector.
        viewHead = View.inflate(this, R.layout.activity_borrow_details_head,
                null);
        banner = (ConvenientBanner) viewHead.findViewById(R.id.banners);
        tv_heand_book_name = (TextView) viewHead.findViewById(R.id.tv_heand_book_name);
        iv_avatar1 = (CircleImageView) viewHead.findViewById(R.id.iv_avatar1);
        tv_author1 = (TextView) viewHead.findViewById(R.id.tv_author1);
        tv_details1 = (TextView) viewHead.findViewById(R.id.tv_details1);
        tab_book_menu1 = (RadioGroup) viewHead
                .findViewById(R.id.tab_book_menu1);
        tv_notes = (RadioButton) viewHead.findViewById(R.id.tv_notes1);
        tv_shengying = (RadioButton) viewHead.findViewById(R.id.tv_voice1);
        tv_comment = (RadioButton) viewHead.findViewById(R.id.rb_comment1);
        //打赏
        btn_dashang = (Button) viewHead.findViewById(R.id.btn_dashang);
        // Adding the header as unselectable makes it list position 0. Every row position seen by
        // the item listener is therefore one higher than its index in the backing list.
        lv_main.addHeaderView(viewHead, null, false);
        access_token = shared.getString("access_token", "");
        if (getIntent() != null) {
            // The id extra keys every request below. If it is missing, id stays null and the
            // worker threads send the text "null" because of their string concatenation.
            id = getIntent().getStringExtra("id");
        }
        // Book info is fetched on a plain thread, and its response reaches the main thread through
        // handler, which fills the header.
        new Thread(new getBooksInfoThread()).start();
        tvSubmit.setText(submitType);
        // The three calls only start requests. Their callbacks notify the adapters that are
        // created a few lines below.
        loadBijiList();
        loadShengyinList();
        loadCommentList();
        // Puts the screen into notes mode so that the submit label and the item taps agree with
        // the notes adapter set at the end of this method.
        showtype = 2;
        submitType = "发布笔记";
        tvSubmit.setText(submitType);
        // Each adapter wraps a list field that the loaders fill in place, so notifyDataSetChanged
        // is enough to show new rows.
        notesAdapter = new BookDetailsNoteListAdapter(this, notesLists);
        shengyinAdapter = new BookDetailShengyinAdapter(mContext, shengyinBeanList);
        mCommentadapter = new CommentAdapter(BorrowdetailsActivity.this, mCommentlist);
        lv_main.setAdapter(notesAdapter);
    }

    private String access_token, id;
    private BookDetailsNoteListAdapter notesAdapter;
    private BookDetailShengyinAdapter shengyinAdapter;

    @Override
    public void setEvent() {
        tab_book_menu1
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each tab sets showtype, the submit label and the adapter together. The
                        // three adapters and their lists persist, so switching tabs shows data
                        // that was already loaded without a new request.
                        switch (checkedId) {
                            case R.id.rb_comment1:
                                showtype = 4;
                                submitType = "发表评论";
                                tvSubmit.setText(submitType);
                                lv_main.setAdapter(mCommentadapter);
                                break;
                            case R.id.tv_notes1:
                                showtype = 2;
                                submitType = "发布笔记";
                                tvSubmit.setText(submitType);
                                lv_main.setAdapter(notesAdapter);
                                break;
                            case R.id.tv_voice1:
                                showtype = 3;
                                submitType = "发布声音";
                                tvSubmit.setText(submitType);
                                lv_main.setAdapter(shengyinAdapter);
                                break;
                            default:
                                break;
                        }


                    }
                });
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the header, so position 1 maps to notesLists index 0. The
                // unselectable header does not reach this listener.
                if (showtype == 2) {
                    Intent intent = new Intent(BorrowdetailsActivity.this, NoteDetailActivity.class);
                    intent.putExtra("id", notesLists.get(position - 1).getId());
                    intent.putExtra("note_name", notesLists.get(position - 1).getNote_name());
                    intent.putExtra("description", notesLists.get(position - 1).getDescription());
                    intent.putExtra("cover_image", notesLists.get(position - 1).getCover_image());
                    startActivity(intent);
                } else if (showtype == 3) {
                    // Audio rows only show a toast, and comment rows (showtype 4) do nothing on
                    // tap.
                    showToast("正在开发中");
                }

            }
        });

        tvSubmit.setOnClickListener(mOnClickListener);
        btn_dashang.setOnClickListener(mOnClickListener);
        tv_collection.setOnClickListener(mOnClickListener);
    }

    @Override
    public void initOnClick(View v) {


        // Compares the clicked view by identity against the three views registered in setEvent.
        if (v == tvSubmit) {
            // The add screen is chosen by the current tab. Comments are written in a dialog rather
            // than in another activity.
            if (showtype == 1) {
                Intent intent = new Intent();
                intent.setClass(this, AddBookActivity.class);
                startActivity(intent);
            } else if (showtype == 2) {
                Intent intent = new Intent();
                intent.setClass(this, AddNoteActivity.class);
                startActivity(intent);
            } else if (showtype == 3) {
                startActivity(new Intent(mContext, AddShengyinActivity.class));
            } else if (showtype == 4) {
                dialog = new KeyMapDailog("评论：", new KeyMapDailog.SendBackListener() {
                    @Override
                    public void sendBack(final String str) {
                        // The Handler is created on the main thread, so the delayed Runnable runs
                        // there two seconds after sending, where it can safely touch the dialog.
                        final Handler handler = new Handler();
                        // 模拟网络延迟，过一段时间之后执行括号里的Runnable对象
                        handler.postDelayed(new Runnable() {
                            // 重写run方法
                            @Override
                            public void run() {
                                // 隐藏进度条
                                dialog.hideProgressdialog();
                                // The comment text reaches addCommentThread through shared
                                // preferences. commit() writes synchronously, so inputText is
                                // stored before the thread starts and reads it.
                                shared.edit().putString("inputText", str).commit();
                                new Thread(new addCommentThread()).start();
                                // 取消掉弹出框
                                dialog.dismiss();
                            }
                        }, 2000);
                    }
                });
                // 显示dialog
                dialog.show(getSupportFragmentManager(), "dialog");
            }

        } else if (v == btn_dashang) {
            // Reward needs the book data. Until a book-info response has been parsed, taps on this
            // button do nothing.
            if (bookInfo != null && bookInfo.getData() != null) {
                Intent intent = new Intent(this, ChongzhiActivity.class);
                intent.putExtra("from_id", bookInfo.getData().getId());
                intent.putExtra("from_type", "1");
                intent.putExtra("name", bookInfo.getData().getUser_name());
                intent.putExtra("avatar", bookInfo.getData().getAvatar());
                intent.putExtra("reward_user_id", bookInfo.getData().getUser_id());

                startActivity(intent);
            }
        } else if (v == tv_collection) {
            if (bookInfo != null && bookInfo.getData() != null) {
                // Toggles the follow state: an isFollow of "1" sends status 2, and any other
                // value, including null, sends status 1.
                if ("1".equals(bookInfo.getData().getIsFollow())) {
                    doFollowEvent("2");
                } else {
                    doFollowEvent("1");
                }
            }
        }


    }

    /**
     * Holds the last parsed book response. It is null after a parse failure or an empty result,
     * which disables the reward and favourite taps.
     */
    BookInfo bookInfo;

    /**
     * Posts the follow status through FinalHttp and toasts the server's msg whatever the code is.
     * Only on code "1" does it fetch book info again, so that the count and the icon on
     * tv_collection reflect the change. Only onSuccess is overridden, so a failed request shows
     * nothing.
     */
    private void doFollowEvent(String status) {

        AjaxParams params = new AjaxParams();
        params.put("access_token", access_token());
        params.put("bookId", id);
        params.put("status", status);
        FinalHttp fh = new FinalHttp();
        fh.post("https://api.library.example/api/books/followBooks", params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            String code = object.optString("code");
                            showToast(object.optString("msg"));

                            if ("1".equals(code)) {
                                new Thread(new getBooksInfoThread()).start();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches book info each time the screen comes back to the foreground, so follow counts
        // and edits made elsewhere appear.
        new Thread(new getBooksInfoThread()).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used by the owner's edit action in handler. The reload runs
        // whatever the result code is.
        if (requestCode == 1001) {
            new Thread(new getBooksInfoThread()).start();
        }
    }

    /**
     * Receives addCommentThread's response on the main thread. On code "1" it toasts and reloads
     * the comments. An empty result from a failed request makes the JSONObject constructor throw,
     * and that is only logged.
     */
    Handler addhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result = bundle.getString("result");
            try {

                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");

                if (code.equals("1")) {
                    Toast.makeText(BorrowdetailsActivity.this, "评论成功", Toast.LENGTH_LONG).show();
                    loadCommentList();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Receives getBooksInfoThread's raw response on the main thread and parses it with Gson. Only
     * when code is 1 and data is present does it fill the header and choose the title action.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();


            String result = bundle.getString("result");

            System.out.println("result" + result);
            Gson gson = new Gson();
            try {
                bookInfo = gson.fromJson(result, BookInfo.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                bookInfo = null;
            }
            // an empty result (request failed) yields no BookInfo
            if (bookInfo != null && bookInfo.getCode() == 1) {
                if (bookInfo.getData() != null) {
                    academy_id = bookInfo.getData().getAcademy_id();
                    // The cover_image list becomes the banner pages, and each page is rendered by
                    // a LocalImageHolderView.
                    mPicPath = bookInfo.getData().getCover_image();
                    banner.setPages(
                            new CBViewHolderCreator<LocalImageHolderView>() {

                                @Override
                                public LocalImageHolderView createHolder() {
                                    return new LocalImageHolderView();
                                }
                            }, mPicPath).setPageIndicator(
                            new int[]{R.drawable.icon_wx,
                                    R.drawable.icon_xz})
                            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

                    // GIF avatars go through GlideDrawableImageViewTarget with a loop count of 1,
                    // so the animation plays once, while other formats load straight into the
                    // view. Both fall back to default_touxiang on error.
                    if (bookInfo.getData().getAvatar().endsWith("gif")) {
                        Glide.with(BorrowdetailsActivity.this).load(bookInfo.getData().getAvatar()).error(R.drawable.default_touxiang)
                                .into(new GlideDrawableImageViewTarget(iv_avatar1, 1));
                    } else {
                        Glide.with(BorrowdetailsActivity.this).load(bookInfo.getData().getAvatar()).error(R.drawable.default_touxiang)
                                .into(iv_avatar1);
                    }

                    tv_author1.setText(bookInfo.getData().getUser_name());
                    tv_heand_book_name.setText(bookInfo.getData().getBook_name());
                    tv_details1.setText(bookInfo.getData().getDescription());
                    tv_collection.setText(bookInfo.getData().getFollowNum());
                    // The icon follows the same isFollow test as the tap handler, so the icon
                    // shown always matches the status the next tap will send.
                    if ("1".equals(bookInfo.getData().getIsFollow())) {
                        Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_sc);//这里时控制收藏图标的
                        // setCompoundDrawables draws with the drawable's own bounds, so they are
                        // set from its minimum size. Without them the bounds stay empty and no
                        // icon appears.
                        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                        tv_collection.setCompoundDrawables(rightDrawable, null, null, null);
                    } else {
                        Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_sc_not);//这里时控制收藏图标的
                        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                        tv_collection.setCompoundDrawables(rightDrawable, null, null, null);

                    }
                    // When the book's user_id equals the stored uid, the title gets an edit
                    // action. It opens AddBookActivity with the parsed bean and the id and waits
                    // for result 1001.
                    if (bookInfo.getData().getUser_id().equals(shared.getString("uid", ""))) {
                        setSubTitle(true, "图书详情", "编辑", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, AddBookActivity.class);
                                intent.putExtra("bean", bookInfo);
                                intent.putExtra("id", id);
                                startActivityForResult(intent, 1001);
                            }
                        });


                    } else {
                        setSubTitle(true, "图书详情", "举报", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }


                }

            }
        }
    };

    /**
     * ConvenientBanner creates one holder per page through the creator in handler. createView
     * builds the ImageView, and UpdateUI loads that page's URL into it, showing default_gao on
     * error.
     */
    public class LocalImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            Glide.with(BorrowdetailsActivity.this).load(data)
                    .error(R.drawable.default_gao).into(imageView);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_borrow_details;
    }

    public void back(View v) {
        finish();
    }

    /**
     * Holds the cover image URLs from the latest book info, and the banner pages are built from
     * this list.
     */
    private List<String> mPicPath;

    /**
     * Runs the blocking POST off the main thread. result starts empty and the finally block always
     * posts a message, so handler runs even when the request throws, and it then receives an empty
     * string.
     */
    class getBooksInfoThread implements Runnable {
        @Override
        public void run() {
            String result = "";
            Bundle bundle = new Bundle();
            Message message = new Message();
            try {

                Map<String, String> map = new HashMap<String, String>();
                // Concatenating with "" turns a null token or id into the text "null" instead of a
                // null map value.
                map.put("access_token", access_token + "");
                map.put("bookId", id + "");
                result = HttpPostUtils.submitPostData(
                        "https://api.library.example/api/books/getBooksInfo", map,
                        "utf-8");
                Log.i(TAG, "run: " + result);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                bundle.putString("result", result);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }
    }

    private int commentId;

    /**
     * Sends the comment text stored under inputText with target 1 and the book id as targetId,
     * which is the same pair that loadCommentList queries. Like the info thread, it always
     * notifies addhandler, with an empty result on failure.
     */
    class addCommentThread implements Runnable {
        @Override
        public void run() {
            String result = "";
            Message message = new Message();
            Bundle bundle = new Bundle();
            try {

                Map<String, String> map = new HashMap<String, String>();
                map.put("access_token", access_token + "");
                map.put("content", shared.getString("inputText", "") + "");
                map.put("target", 1 + "");
                map.put("targetId", id + "");
                result = HttpPostUtils.submitPostData(
                        "https://api.library.example/api/comment/add", map,
                        "utf-8");
                System.out.println("adasdasdads" + shared.getString("inputText", "") + result);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                bundle.putString("result", result);
                message.setData(bundle);
                addhandler.sendMessage(message);
            }
        }
    }

    /**
     * 笔记列表
     */
    private List<NoteListBean> notesLists = new ArrayList<NoteListBean>();

    /**
     * Requests the first page of up to 20 notes for this book. data and list are read before code
     * is checked, so a response lacking either throws and is only logged. Parsed notes are
     * appended to notesLists rather than replacing it, and the tab label shows the new total; for
     * example, 3 notes give 笔记（3）.
     */
    private void loadBijiList() {
        AjaxParams params = new AjaxParams();
        params.put("access_token", access_token());
        params.put("page", "1");
        params.put("size", "20");
        params.put("bookId", id);
        FinalHttp fh = new FinalHttp();
        fh.post("https://api.library.example/api/notes/getList", params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            String code = object.getString("code");
                            String data = object.getString("data");
                            JSONObject object1 = new JSONObject(data);
                            String list = object1.getString("list");
                            JSONArray jsonArray = new JSONArray(list);
                            if (code.equals("1")) {

                                List<NoteListBean> tempList = new ArrayList<NoteListBean>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    tempList.add(JSONUtil
                                            .fromJsonToJava(
                                                    jsonArray.optJSONObject(i),
                                                    NoteListBean.class));
                                }
                                notesLists.addAll(tempList);
                                tv_notes.setText("笔记（" + notesLists.size() + "）");
                                notesAdapter.notifyDataSetChanged();

                            }

                        } catch (Exception e) {

                            e.printStackTrace();
                            Log.i(TAG, "handleMessage: " + e.getMessage());
                        }
                    }

                });

    }


    /**
     * Requests the first 20 chapter entries. Here code is checked first, and a response without a
     * list is skipped silently. Entries are appended to shengyinBeanList, and the voice tab label
     * shows the total count.
     */
    private void loadShengyinList() {
        AjaxParams params = new AjaxParams();
        params.put("access_token", access_token());
        params.put("page", "1");
        params.put("size", "20");
        params.put("bookId", id);
        FinalHttp fh = new FinalHttp();
        fh.post("https://api.library.example/api/books/getChapterInfo", params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            String code = object.optString("code");

                            if ("1".equals(code)) {
                                JSONObject jsonObject = object.optJSONObject("data");
                                JSONArray jsonArray = jsonObject.optJSONArray("list");
                                if (jsonArray != null) {
                                    List<BookDetailShengyinBean> temp = new ArrayList<BookDetailShengyinBean>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        temp.add(JSONUtil.fromJsonToJava(jsonArray.optJSONObject(i), BookDetailShengyinBean.class));
                                    }
                                    shengyinBeanList.addAll(temp);
                                    shengyinAdapter.notifyDataSetChanged();

                                    tv_shengying.setText("声音（" + shengyinBeanList.size() + "）");
                                }

                            }

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                });

    }

    private CommentAdapter mCommentadapter;
    /**
     * The list fields are created at declaration, so they already exist when initData wraps them
     * in adapters and before any callback fills them.
     */
    private List<BookDetailShengyinBean> shengyinBeanList = new ArrayList<>();
    private List<CommentBean> mCommentlist = new ArrayList<>();
    /**
     * Requests the first 10 comments for target 1 and this book id. Unlike the other loaders, it
     * clears mCommentlist before adding, so each call replaces the list. The tab count therefore
     * shows at most the page size of 10.
     */
    private void loadCommentList() {
        AjaxParams params = new AjaxParams();
        params.put("access_token", access_token());
        params.put("page", "1");
        params.put("size", "10");
        params.put("target", "1");
        params.put("targetId", id);
        FinalHttp fh = new FinalHttp();
        fh.post("https://api.library.example/api/comment/getList", params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String result) {
                        try {

                            JSONObject object = new JSONObject(result);
                            String code = object.optString("code");
                            if ("1".equals(code)) {

                                JSONObject jsonObject = object.optJSONObject("data");
                                JSONArray listArray = jsonObject.optJSONArray("list");
                                if (listArray != null) {

                                    List<CommentBean> tempList = new ArrayList<>();
                                    for (int i = 0; i < listArray.length(); i++) {
                                        tempList.add(JSONUtil.fromJsonToJava(listArray.optJSONObject(i), CommentBean.class));
                                    }
                                    // the list is reloaded after each new comment
                                    mCommentlist.clear();
                                    mCommentlist.addAll(tempList);
                                    mCommentadapter.notifyDataSetChanged();
                                    // The label counts only the loaded page, so a book with 25
                                    // comments still shows 评论（10）.
                                    tv_comment.setText("评论（" + mCommentlist.size() + "）");
                                }


                            }

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                });

    }

    public void shareOnClick(View view) {

    }
}
