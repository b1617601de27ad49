/*
 * Shows one academy screen: a header with cover, notice and counts, and below it one paged list
 * that switches among four tabs (books, notes, voices, activities). initData reads the academy id
 * from the intent extras, requests the header info, and requests the first page of all four lists
 * at once. Each response fills its own backing list and adapter, while showType decides which
 * adapter the XListView is showing. Each tab keeps its own page number in currentPage, and
 * onLoadMore advances the shown tab's page and refetches only that tab. Header info is requested
 * again on every onResume and is handed back to the caller through setResult.
 */
package com.priterix.bookstore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.annotation.RequestType;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.activity.tingshuo.ShengYinDetailsActivity;
import com.priterix.bookstore.adapter.BookStoreDetailsBJListAdapter;
import com.priterix.bookstore.adapter.BookStoreDetailsHDListAdapter;
import com.priterix.bookstore.adapter.BookStoreDetailsTSHListAdapter;
import com.priterix.bookstore.adapter.MyShengyinAdapter;
import com.priterix.bookstore.bean.BookStoreBookListBean;
import com.priterix.bookstore.bean.BookStoreHuodongBean;
import com.priterix.bookstore.bean.GetNotesList;
import com.priterix.bookstore.bean.MyShengyinBean;
import com.priterix.bookstore.bean.ShuyuanBean;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.util.KeyMapDailog;
import com.priterix.bookstore.util.ReturnValue;
import com.priterix.bookstore.views.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's XListView listener, receiving onRefresh and onLoadMore, and as the book
 * adapter's AdapterInterface, receiving setTextOnClickListener.
 */
public class BookStoreDetailsActivity extends IBaseActivity implements XListView.IXListViewListener,BookStoreDetailsTSHListAdapter.AdapterInterface{

    private XListView bookstoredetails_list;
    private String bookStroeId;
    /**
     * The values 1 to 4 also index currentPage and decide which backing list and which adapter are
     * in use.
     */
    private int showType = 1;//1:藏书；2：笔记；3：声音；4：活动
    private BookStoreDetailsTSHListAdapter bookStoreDetailsTSHListAdapter;
    private BookStoreDetailsBJListAdapter bookStoreDetailsBJListAdapter;
    private BookStoreDetailsHDListAdapter bookStoreDetailsHDListAdapter;
    private MyShengyinAdapter shengyinAdapter;
    /**
     * Items requested per page; it is also the base of the load-more rule size >= pageCount *
     * page.
     */
    private int pageCount = 10;
    /**
     * Sized 5 so that showType 1 to 4 can index it directly; slot 0 belongs to no tab.
     */
    private int[] currentPage = {1, 1, 1, 1, 1};// 每个 showType 各自的页码
    /**
     * Shared by every tab: false makes a response replace its list, true makes it append.
     */
    private boolean isLoadmore = false;
    /**
     * Backing lists handed to the adapters in initData; the callbacks mutate them in place and
     * then notify the adapter, so each must stay the same instance.
     */
    private List<BookStoreBookListBean> mbooklist = new ArrayList<>();
    private List<GetNotesList.DataBean.ListBean> notesLists = new ArrayList<>();
    private List<MyShengyinBean> shengyinLists = new ArrayList<>();
    private List<BookStoreHuodongBean> macademyactivitieslist = new ArrayList<>();
    private final static String TAG = "BookStoreDetailsActivit";
    /**
     * No-data label, shown when the list of the current tab is empty.
     */
    private TextView tv_nocar;
    private RadioGroup tab_book_menu;
    KeyMapDailog dialog;
    private ImageView myPager;
    private View viewHeader;
    private TextView bookstoredetails_details;
    private TextView bookstoredetails_ren;
    private TextView bookstoredetails_shu;
    private TextView bookstoredetails_biji;
    private TextView bookstoredetails_shengyin;
    /**
     * join_type, type, enterprise, cover_image, description and academy_name are captured from the
     * header response in loadBookInfo.
     */
    private String join_type;
    private String type;
    private String enterprise;
    private SharedPreferences sp;
    private String cover_image;
    private String description;
    private String academy_name;

    @Override
    public void initView() {
        // shared is read in loadBookInfo for the owner check; it opens the same preferences file
        // that initData later assigns to sp.
        shared = getSharedPreferences("USER_INFOMATION", Context.MODE_PRIVATE);
        // The header is inflated without a parent and then attached to the list as a header row,
        // so it scrolls with the items; every view below except tv_nocar and the list itself is
        // looked up inside it.
        viewHeader = View.inflate(this, R.layout.activity_bookstore_detail_head,null);
        myPager = (ImageView) viewHeader.findViewById(R.id.myvp);

        tv_nocar = (TextView) findViewById(R.id.tv_nocar);
        bookstoredetails_list = (XListView) findViewById(R.id.bookstoredetails_list);
        tab_book_menu = (RadioGroup) viewHeader.findViewById(R.id.tab_book_menu);
        bookstoredetails_details = (TextView) viewHeader.findViewById(R.id.bookstoredetails_details);
        bookstoredetails_ren = (TextView) viewHeader.findViewById(R.id.tv_book_people_num);
        bookstoredetails_shu = (TextView) viewHeader.findViewById(R.id.tv_book_Collection_num);
        bookstoredetails_biji = (TextView) viewHeader.findViewById(R.id.tv_book_notes_num);
        bookstoredetails_shengyin = (TextView) viewHeader.findViewById(R.id.tv_book_voice_num);
        // Passing false makes the header row unselectable; because it sits ahead of the data, it
        // shifts every item position, which setEvent offsets with position - 2.
        bookstoredetails_list.addHeaderView(viewHeader, null, false);
    }

    @Override
    public void initData() {
        sp = getSharedPreferences("USER_INFOMATION", Context.MODE_PRIVATE);
        // Load-more starts enabled and each response then narrows it; pull refresh stays off,
        // which is why onRefresh is empty.
        bookstoredetails_list.setVisibility(View.VISIBLE);
        bookstoredetails_list.setXListViewListener(this);
        bookstoredetails_list.setPullLoadEnable(true);
        bookstoredetails_list.setPullRefreshEnable(false);
        Bundle bundle = getIntent().getExtras();
        if(bundle !=null){
            // Accepts the academy id under "bookStroeId", or under "id" as the default; with no
            // extras at all, bookStroeId stays null.
            bookStroeId = bundle.getString("bookStroeId", bundle.getString("id"));
        }

        // Asynchronous request; its callback touches only header views and the title bar, so it
        // does not depend on the adapters created below.
        academyInfo();

        // The book adapter is attached first because showType starts at 1; the other three are
        // built now but attached only when their tab is checked. The third argument registers this
        // activity as the adapter's AdapterInterface.
        bookStoreDetailsTSHListAdapter = new BookStoreDetailsTSHListAdapter(this, mbooklist, BookStoreDetailsActivity.this);
        bookstoredetails_list.setAdapter(bookStoreDetailsTSHListAdapter);

        bookStoreDetailsBJListAdapter = new BookStoreDetailsBJListAdapter(this,notesLists);
        shengyinAdapter = new MyShengyinAdapter(this,shengyinLists);
        bookStoreDetailsHDListAdapter = new BookStoreDetailsHDListAdapter(this,macademyactivitieslist);

        // All four first pages are requested together. Book results are kept only while tab 1 is
        // shown, but notes, voices and activities are stored whatever tab is shown, so switching
        // to them later needs no new request.
        getBookList();
        getNoteList();
        getShengyinList();
        getHuodongList();
    }


    @Override
    public void setEvent() {
        bookstoredetails_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // position counts list rows, not data items; the - 2 assumes two rows come before
                // the data, one of them viewHeader. For example, the first book, at data index 0,
                // arrives as position 2.
                if (showType == 1) {
                    Intent intent1 = new Intent(BookStoreDetailsActivity.this,BorrowdetailsActivity.class);
                    intent1.putExtra("id", mbooklist.get(position - 2).getId());
                    intent1.putExtra("academy_id", mbooklist.get(position - 2).getAcademy_id());
                    startActivity(intent1);
                } else if (showType == 2) {
                    Intent intent2 = new Intent(BookStoreDetailsActivity.this,NoteDetailActivity.class);
                    intent2.putExtra("id",notesLists.get(position -2).getId());
                    intent2.putExtra("note_name",notesLists.get(position -2).getNote_name());
                    intent2.putExtra("description",notesLists.get(position -2).getDescription());
                    // The cast relies on getNoteList always building cover_image as an ArrayList
                    // holding the single cover URL.
                    intent2.putStringArrayListExtra("cover_image",(ArrayList<String>)notesLists.get(position -2).getCover_image());
                    startActivity(intent2);
                }else if(showType == 3){
                    Intent intent = new Intent(mContext, ShengYinDetailsActivity.class);
                    intent.putExtra("id", shengyinLists.get(position - 2).getId());
                    startActivity(intent);
                }else if(showType == 4){
                    Intent intent = new Intent(BookStoreDetailsActivity.this, MyActivityDetailsActivity.class);
                    intent.putExtra("id", macademyactivitieslist.get(position - 2).getId());
                    startActivity(intent);
                }
            }
        });

        setOnCheckedChangeListener();
    }

    /**
     * Switching tabs swaps the adapter rather than the data, so each tab keeps what it has already
     * loaded and returning to it shows those items without a new request.
     */
    private void setOnCheckedChangeListener() {
        tab_book_menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.bookstoredetails_bj:
                       showType = 2;
                        bookstoredetails_list.setAdapter(bookStoreDetailsBJListAdapter);
                        break;
                    case R.id.bookstoredetails_hd:
                        showType = 4;
                        bookstoredetails_list.setAdapter(bookStoreDetailsHDListAdapter);
                        break;
                    case R.id.bookstoredetails_shy:
                        showType = 3;
                        bookstoredetails_list.setAdapter(shengyinAdapter);
                        break;
                    case R.id.bookstoredetails_tsh:
                        showType = 1;
                        bookstoredetails_list.setAdapter(bookStoreDetailsTSHListAdapter);
                        break;

                }
                // An unknown checkedId leaves showType as it was. The empty label and load-more
                // are then recomputed for the list now shown. For example, with 17 notes loaded on
                // page 2, 17 < 10 * 2, so load-more turns off; with 20 notes it stays on.
                List<?> shown = showType == 1 ? mbooklist : showType == 2 ? notesLists : showType == 3 ? shengyinLists : macademyactivitieslist;
                tv_nocar.setVisibility(shown.size() == 0 ? View.VISIBLE : View.GONE);
                bookstoredetails_list.setPullLoadEnable(shown.size() >= pageCount * currentPage[showType]);
            }
        });
    }

    /**
     * Sent with each borrow request; only the values 1 and 2 change the row's button text
     * afterwards.
     */
    int status = 1;

    /**
     * Sends a borrow request for the book at data index position in mbooklist, with no header
     * offset, and uses the text stored under "inputText" in sp as the comment. On code "1" the
     * row's status text switches to the opposite action: 取消借阅 after status 1, 借阅 after status 2.
     * Any other code only shows the server message in a toast.
     */
    private void borrowadd(final BookStoreDetailsTSHListAdapter.ViewHolder viewHolder, final int position) {


        OkHttpUtil.getDefault(this).doGetAsync(
                HttpInfo.Builder().setUrl("https://api.bookstore.example/api/borrow/add")
                        .addParam("access_token", access_token())
                        .addParam("bookId", mbooklist.get(position).getId())
                    .addParam("status", status + "")
                        .addParam("comment", sp.getString("inputText","")+"")
                        .build()
                , new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        Log.i(TAG, "onSuccess: " + info.getRetDetail());
                        try {
                            JSONObject jsonObject = new JSONObject(info.getRetDetail());
                            if(jsonObject.optString("code").equals("1")){
                                Toast.makeText(mContext, jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                                if (status==1) {
                                    viewHolder.textViewStatus.setText("取消借阅");
                                } else if (status==2) {
                                    viewHolder.textViewStatus.setText("借阅");
                                }
                            }else {
                                Toast.makeText(mContext, jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        Log.i(TAG, "onFailure: " + info.getRetDetail());
                    }
                });

    }


    @Override
    public void initOnClick(View v) {
    }

    /**
     * Fetches the academy's header info. Code "1" passes the data object to loadBookInfo, "-2"
     * shows a fixed error toast, and any other code is turned into a message by
     * ReturnValue.getReturnValue.
     */
    private void academyInfo() {

        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder().setUrl("https://api.bookstore.example/api/academy/getAcademyInfo")
                        .setRequestType(RequestType.GET)
                        .addParam("access_token", access_token())
                        .addParam("academyId", bookStroeId)
                        .build()
                , new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        Log.i(TAG, "onSuccess: " + info.getRetDetail());
                        String response = info.getRetDetail();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            if (code.equals("1")) {
                                String data = jsonObject.optString("data");
                                // data is read as a string field and then parsed a second time
                                // into an object.
                                JSONObject jsonObject1 = new JSONObject(data);
                                loadBookInfo(jsonObject1);

                            } else if(code.equals("-2")){
                                Toast.makeText(getApplication(), "操作异常，请联系管理员", Toast.LENGTH_SHORT).show();
                            }else {

                                String statusText = ReturnValue.getReturnValue(Integer.parseInt(code));
                                Toast.makeText(getApplication(), statusText, Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        Log.i(TAG, "onFailure: " + info.getRetDetail());
                    }
                });
    }
    /**
     * Fills the header and captures fields from the academy object. Every step runs inside one try
     * block, so the first step that throws skips all the later ones, including setResult and the
     * title bar.
     */
    private void loadBookInfo(JSONObject jsonObject) {
        try {
            if (!jsonObject.optString("cover_image").isEmpty()) {
                // GIF covers go to a GlideDrawableImageViewTarget whose second argument limits the
                // animation to one loop; other images load straight into the view. default_fang
                // shows while loading and on error.
                if (jsonObject.optString("cover_image").endsWith("gif")) {
                    Glide.with(this).load(jsonObject.optString("cover_image"))
                            .placeholder(R.drawable.default_fang).error(R.drawable.default_fang).into(new GlideDrawableImageViewTarget(myPager, 1));
                    Log.i(TAG, "loadBookInfo:2 "+jsonObject.optString("cover_image"));
                } else {
                    Log.i(TAG, "loadBookInfo:1 "+jsonObject.optString("cover_image"));
                    Glide.with(this).load(jsonObject.optString("cover_image")).placeholder(R.drawable.default_fang).error(R.drawable.default_fang).into(myPager);
                }
                // The cover is recorded only when it is non-empty, so an empty value leaves any
                // earlier cover and image in place.
                cover_image = jsonObject.optString("cover_image");
            }

            if (jsonObject.optString("description").equals("")) {
                bookstoredetails_details.setText("公告："+"暂无");
            } else {
                bookstoredetails_details.setText("公告："+jsonObject.optString("description"));
            }

            // join_num is parsed as an integer: 0 shows 暂无, a positive count shows the number with
            // 人, and a negative count leaves the old text. An empty or non-numeric value throws,
            // which ends the method here.
            if(Integer.parseInt(jsonObject.optString("join_num")) == 0) {
                bookstoredetails_ren.setText("人数："+"暂无");
            } else if(Integer.parseInt(jsonObject.optString("join_num")) > 0) {
                bookstoredetails_ren.setText("人数："+jsonObject.optString("join_num")+"人");
            }

            // Unlike join_num, the three counts below treat an empty string as 暂无. A value of 0
            // matches neither branch and leaves the text as it was.
            if(jsonObject.optString("bookNum").equals("")) {
                bookstoredetails_shu.setText("藏书："+"暂无");
            } else if(Integer.parseInt(jsonObject.optString("bookNum")) > 0) {
                bookstoredetails_shu.setText("藏书："+jsonObject.optString("bookNum") +"本");
            }

            if(jsonObject.optString("noteNum").equals("")){
                bookstoredetails_biji.setText("笔记："+"暂无");
            }else if(Integer.parseInt(jsonObject.optString("noteNum")) > 0) {
                bookstoredetails_biji.setText("笔记："+jsonObject.optString("noteNum") +"条");
            }

            if(jsonObject.optString("audioNum").equals("")) {
                bookstoredetails_shengyin.setText("声音："+"暂无");
            } else if(Integer.parseInt(jsonObject.optString("audioNum")) > 0){
                bookstoredetails_shengyin.setText("声音："+jsonObject.optString("audioNum")+"个");
            }

            academy_name = jsonObject.optString("academy_name");
            description = jsonObject.optString("description");
            join_type = jsonObject.optString("join_type");
            type = jsonObject.optString("type");
            enterprise = jsonObject.optString("enterprise");
            // The result is the launching intent with three keys added, so the caller receives
            // join_type, is_join and is_verify when this screen finishes.
            setResult(RESULT_OK, getIntent().putExtra("join_type", join_type)
                    .putExtra("is_join", jsonObject.optString("is_join")).putExtra("is_verify", jsonObject.optString("is_verify")));

            // The edit action appears only when the stored uid equals the academy's user_id. In
            // that case the whole object is mapped to a ShuyuanBean and passed to
            // AddAcademyActivity with isEdit set to true.
            if (shared.getString("uid", "").equals(jsonObject.optString("user_id"))) {
                final ShuyuanBean bean = JSONUtil.fromJsonToJava(jsonObject, ShuyuanBean.class);

                setSubTitle(true, "书院详情", "编辑", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent1 = new Intent(mContext, AddAcademyActivity.class);
                        intent1.putExtra("isEdit", true);
                        intent1.putExtra("bean", bean);
                        startActivity(intent1);

                    }
                });

            } else {
                setSubTitle(true, "书院详情");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Requests page currentPage[1] of the academy's books, newest first, with pageCount items per
     * page.
     */
    private void getBookList() {


        OkHttpUtil.getDefault(this).doGetAsync(
                HttpInfo.Builder().setUrl("https://api.bookstore.example/api/books/getList")
                        .addParam("access_token", access_token())
                        .addParam("page", currentPage[1] + "")
                        .addParam("size", pageCount + "")
                        .addParam("academyId", bookStroeId)
                        .addParam("orderBy", "new")
                        .build()
                , new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        Log.i(TAG, "onSuccess:ssssss " + info.getRetDetail());

                        String response = info.getRetDetail();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            String data = jsonObject.optString("data");
                            // data and list are parsed before the code is checked; if either is
                            // missing, the JSONObject or JSONArray constructor throws and the
                            // catch drops the whole response.
                            JSONObject jsonObject1 = new JSONObject(data);

                            String jsArray = jsonObject1.optString("list");
                            JSONArray jsonArray = new JSONArray(jsArray);
                            if (code.equals("1")) {

                                // The page is kept only while the books tab is shown. A response
                                // that arrives after the user has switched tabs is discarded, and
                                // mbooklist keeps its previous contents.
                                if(showType==1) {
                                    // isLoadmore is shared by all four tabs and nothing in this
                                    // class sets it back to false. After the first load-more on
                                    // any tab, later responses here append instead of replacing.
                                    if (!isLoadmore) {
                                        mbooklist.clear();
                                        isLoadmore = false;
                                    }

                                    List<BookStoreBookListBean> mlist = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                                        BookStoreBookListBean b = JSONUtil.fromJsonToJava(jsonObject2, BookStoreBookListBean.class);
                                        mlist.add(b);
                                    }
                                    mbooklist.addAll(mlist);
                                    // Load-more stays on only while every requested page has come
                                    // back full. For example, page 3 at 10 per page needs 30
                                    // books; 28 turns it off.
                                    if (mbooklist.size() < pageCount * currentPage[1]) {
                                        bookstoredetails_list.setPullLoadEnable(false);
                                    } else {
                                        bookstoredetails_list.setPullLoadEnable(true);

                                    }
                                    // An empty list shows the no-data label and disables
                                    // load-more, overriding the check above.
                                    if (mbooklist.size() == 0) {
                                        tv_nocar.setVisibility(View.VISIBLE);
                                        bookstoredetails_list.setPullLoadEnable(false);
                                    }else if(mbooklist.size()>0) {
                                        tv_nocar.setVisibility(View.GONE);
                                    }

                                    bookStoreDetailsTSHListAdapter.notifyDataSetChanged();

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        Log.i(TAG, "onFailure: " + info.getRetDetail());
                    }
                });

    }

    /**
     * Requests page currentPage[2] of the academy's notes. Unlike the book list, results are
     * always stored; only the load-more and empty-label updates wait for the notes tab to be
     * shown.
     */
    private void getNoteList() {
        OkHttpUtil.getDefault(this).doGetAsync(
                HttpInfo.Builder().setUrl("https://api.bookstore.example/api/notes/getList")
                        .addParam("access_token", access_token())
                        .addParam("page", currentPage[2] + "")
                        .addParam("size", pageCount + "")
                        .addParam("academyId", bookStroeId)
                        .build()
                , new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        Log.i(TAG, "onSuccess: " + info.getRetDetail());
                        String response = info.getRetDetail();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            String data = jsonObject.optString("data");
                            JSONObject jsonObject1 = new JSONObject(data);
                            String jsArray = jsonObject1.optString("list");
                            JSONArray jsonArray = new JSONArray(jsArray);
                            if (code.equals("1")) {


                                if (!isLoadmore) {
                                    notesLists.clear();
                                    isLoadmore = false;
                                }
                                List<GetNotesList.DataBean.ListBean> mlist = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                                    // Each note is built field by field; the single cover_image
                                    // string is wrapped in a one-element list, which setEvent
                                    // later passes on as an ArrayList extra.
                                    GetNotesList.DataBean.ListBean b = new GetNotesList.DataBean.ListBean();
                                    b.setId(jsonObject2.optString("id"));
                                    b.setNote_name(jsonObject2.optString("note_name"));
                                    b.setDescription(jsonObject2.optString("description"));
                                    List<String> strings = new ArrayList<String>();
                                    strings.add(jsonObject2.optString("cover_image"));
                                    b.setCover_image(strings);
                                    b.setComment_num(jsonObject2.optString("comment_num"));
                                    // getInt throws when exceptional_num is missing or not a
                                    // number. Because mlist is added only after the loop, one such
                                    // item drops the whole page.
                                    b.setExceptional_num(jsonObject2.getInt("exceptional_num"));
                                    mlist.add(b);
                                }
                                notesLists.addAll(mlist);
                                // Data and the adapter are updated for any tab, but load-more and
                                // the empty label belong to the shown tab, so they change only
                                // while notes are shown.
                                if (showType == 2) {
                                    if (notesLists.size() < pageCount * currentPage[2]) {
                                        bookstoredetails_list.setPullLoadEnable(false);
                                    } else {
                                        bookstoredetails_list.setPullLoadEnable(true);

                                    }
                                    if (notesLists.size() == 0) {
                                        tv_nocar.setVisibility(View.VISIBLE);
                                        bookstoredetails_list.setPullLoadEnable(false);
                                    }else if(notesLists.size()> 0) {
                                        tv_nocar.setVisibility(View.GONE);
                                    }
                                }

                                bookStoreDetailsBJListAdapter.notifyDataSetChanged();


                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "onSuccess: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        Log.i(TAG, "onFailure: " + info.getRetDetail());
                    }
                });
    }
    /**
     * Fetches the academy's voice chapters with FinalHttp as a POST, unlike the other three lists.
     * Items are always appended to shengyinLists and the list is never cleared. Only code "1" is
     * handled, and the empty label is never touched here.
     */
    private void getShengyinList() {
        AjaxParams params = new AjaxParams();
        params.put("access_token", access_token());
        params.put("page", currentPage[3] + "");
        params.put("size", pageCount + "");
        params.put("academyId", bookStroeId);
        FinalHttp fh = new FinalHttp();
        fh.post("https://api.bookstore.example/api/books/getChapterList", params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optString("code").equals("1")) {
                        // optJSONObject and optJSONArray return null when the key is absent; the
                        // exception that follows lands in the catch, so nothing is added.
                        JSONObject jsonObject = object.optJSONObject("data");
                        JSONArray listObject = jsonObject.optJSONArray("list");
                        List<MyShengyinBean> mlist = new ArrayList<>();
                        for (int i = 0; i < listObject.length(); i++) {
                            JSONObject jsonObject2 = listObject.optJSONObject(i);
                            MyShengyinBean b = JSONUtil.fromJsonToJava(jsonObject2,MyShengyinBean.class);
                            mlist.add(b);
                        }
                        shengyinLists.addAll(mlist);
                        if (showType == 3) {
                            // The same full-page rule as the other tabs: with page 2 and 14
                            // voices, 14 < 20, so load-more turns off.
                            bookstoredetails_list.setPullLoadEnable(shengyinLists.size() >= pageCount * currentPage[3]);
                        }
                        shengyinAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        });
    }

    /**
     * Requests page currentPage[4] of the academy's activities and maps each item with Gson. No
     * code check is made: any response containing data.list is used.
     */
    private void getHuodongList() {


        OkHttpUtil.getDefault(this).doGetAsync(
                HttpInfo.Builder().setUrl("https://api.bookstore.example/api/activity/getList")
                        .addParam("access_token", access_token())
                        .addParam("page", currentPage[4] + "")
                        .addParam("size", pageCount + "")
                        .addParam("academyId", bookStroeId)
                        .build()
                , new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) {
                        Log.i(TAG, "onSuccess: " + info.getRetDetail());

                        String response = info.getRetDetail();
                        // The list is cleared before the response is parsed, so a replacing
                        // response that fails to parse still leaves the list empty, and in that
                        // case the adapter is not notified.
                        if (!isLoadmore) {
                            macademyactivitieslist.clear();
                            isLoadmore = false;
                        }
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }

                        JSONObject jsonObject1 =  jsonObject.optJSONObject("data");
                        JSONArray array = jsonObject1.optJSONArray("list");
                        for (int i = 0;i < array.length();i++){
                            JSONObject jsonObject2 = array.optJSONObject(i);
                            BookStoreHuodongBean b = new Gson().fromJson(jsonObject2.toString(), BookStoreHuodongBean.class);
                            macademyactivitieslist.add(b);
                        }


                        // As for notes, load-more and the empty label are updated only while the
                        // activities tab is shown, but the items are stored either way.
                        if (showType == 4) {
                            if (macademyactivitieslist.size() < pageCount * currentPage[4]) {
                                bookstoredetails_list.setPullLoadEnable(false);
                            } else {
                                bookstoredetails_list.setPullLoadEnable(true);
                            }
                            if (macademyactivitieslist.size() == 0) {
                                tv_nocar.setVisibility(View.VISIBLE);
                                bookstoredetails_list.setPullLoadEnable(false);
                            }
                            if (macademyactivitieslist.size() > 0) {
                                tv_nocar.setVisibility(View.GONE);
                            }
                        }
                        bookStoreDetailsHDListAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        Log.i(TAG, "onFailure: " + info.getRetDetail());
                    }
                });

    }

    /**
     * Requests the header info again every time the activity resumes, so changes made elsewhere,
     * such as on the edit screen, appear on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        academyInfo();
    }

    /**
     * Left empty because pull refresh is disabled in initData.
     */
    @Override
    public void onRefresh() {

    }
    /**
     * Advances the shown tab's page before fetching, so the request asks for the next page. For
     * example, the first load-more on the books tab moves currentPage[1] from 1 to 2, and
     * getBookList sends page=2. Setting isLoadmore makes the callback append rather than replace.
     */
    @Override
    public void onLoadMore() {
        currentPage[showType]++;
        isLoadmore = true;
        switch (showType) {
            case 1:
                getBookList();
                break;
            case 2:
                getNoteList();
                break;
            case 3:
                getShengyinList();
                break;
            case 4:
                getHuodongList();
                break;
        }

    }
    @Override
    public int getLayoutId() {
        return R.layout.layout_bookstore_details;
    }



    /**
     * On back, the transition animation is set and the activity finishes; the event is still
     * passed to super afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.overridePendingTransition(R.anim.in_from_right,
                    R.anim.out_to_left);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }




    /**
     * Callback required by the book adapter's AdapterInterface; it does nothing here.
     */
    @Override
    public void setTextOnClickListener(BookStoreDetailsTSHListAdapter.ViewHolder viewHolder, int position) {
    }
}
