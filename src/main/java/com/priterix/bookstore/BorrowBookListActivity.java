/*
 * Two-tab screen: tab 1 lists borrow records and tab 2 lists donation records, each in its own
 * AutoListView with its own adapter, data list and page cursor. setEvent wires tab switching, row
 * taps, load-more and refresh; initData attaches both adapters and fetches page 1 of both lists at
 * once. loadData1 and loadData2 post a page asynchronously and fill their list from the "list"
 * array as BorrowBookListBean objects, clearing it first when the page is 1. Row taps open a
 * borrow or give screen for a result, and a RESULT_OK return reloads that tab from page 1.
 */
package com.priterix.bookstore;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.adapter.BorrowBookListAdapter;
import com.priterix.bookstore.bean.BorrowBookListBean;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.util.L;
import com.priterix.bookstore.views.AutoListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BorrowBookListActivity extends IBaseActivity {
	/**
	 * Filled by the generated ViewInjector; setEvent and initData dereference these views, so
	 * injection must have run before them.
	 */
	@InjectView(R.id.rl_back)
	RelativeLayout rl_back;
	@InjectView(R.id.rg_title)
	RadioGroup rg_title;
	@InjectView(R.id.lv_main_1)
	AutoListView lv_main_1;
	@InjectView(R.id.lv_main_2)
	AutoListView lv_main_2;
	@InjectView(R.id.rlayout_1)
	RelativeLayout rlayout_1;
	@InjectView(R.id.rlayout_2)
	RelativeLayout rlayout_2;

	/**
	 * Each tab has its own adapter over its own list, so loading one tab never touches the other's
	 * rows.
	 */
	BorrowBookListAdapter mAdapter1;
	private List<BorrowBookListBean> mListData1 = new ArrayList<>();
	BorrowBookListAdapter mAdapter2;
	private List<BorrowBookListBean> mListData2 = new ArrayList<>();
	/**
	 * Independent page cursors, both starting at 1.
	 */
	int page1 = 1;
	int page2 = 1;
	/**
	 * 1 for the borrow tab and 2 for the donation tab, set by the tab listener.
	 */
	int currType = 1;// 当前选项卡

	@Override
	public int getLayoutId() {
		return R.layout.activity_borrow_book;
	}

	@Override
	public void initView() {

	}

	@Override
	public void setEvent() {
		// Goes through the shared mOnClickListener, which ends in initOnClick.
		rl_back.setOnClickListener(mOnClickListener);
		rg_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				// Both containers are hidden first and then only the chosen one is shown; an
				// unknown checkedId leaves both hidden.
				rlayout_1.setVisibility(View.GONE);
				rlayout_2.setVisibility(View.GONE);
				switch (checkedId) {
				case R.id.rb_title_1:
					rlayout_1.setVisibility(View.VISIBLE);
					currType = 1;
					break;
				case R.id.rb_title_2:
					rlayout_2.setVisibility(View.VISIBLE);
					currType = 2;
					break;
				}
			}
		});
		lv_main_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores positions past the data rows and removes the header offset before
				// indexing mListData1.
				if (position < mListData1.size() + lv_main_1.getHeaderViewsCount()) {
					BorrowBookListBean bean = mListData1.get(position - lv_main_1.getHeaderViewsCount());
					Intent intent = new Intent(mContext, PersonBorrowActivity.class);
					intent.putExtra("book_id",bean.getBook_id());
					intent.putExtra("type",bean.getType());
					// Request codes 100 and 101 tell onActivityResult which tab to reload.
					startActivityForResult(intent, 100);
				}
			}
		});
		lv_main_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < mListData2.size() + lv_main_2.getHeaderViewsCount()) {
					BorrowBookListBean bean = mListData2.get(position - lv_main_2.getHeaderViewsCount());
					Intent intent = new Intent(mContext, PersonGiveActivity.class);
					intent.putExtra("book_id",bean.getBook_id());
					intent.putExtra("type",bean.getType());
					startActivityForResult(intent, 101);
				}
			}
		});
		lv_main_1.setOnLoadListener(new AutoListView.OnLoadListener() {
			public void onLoad() {
				// Incremented before the request; onFailure rolls it back.
				page1++;
				loadData1(page1);
			}
		});
		lv_main_1.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			public void onRefresh() {
				// Back to page 1 so the callback replaces the rows instead of adding to them.
				page1 = 1;
				loadData1(page1);
			}
		});
		lv_main_2.setOnLoadListener(new AutoListView.OnLoadListener() {
			public void onLoad() {
				page2++;
				loadData2(page2);
			}
		});
		lv_main_2.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			public void onRefresh() {
				page2 = 1;
				loadData2(page2);
			}
		});
	}

	@Override
	public void initOnClick(View v) {
		if (v == rl_back) {
			finish();
		}
	}

	@Override
	public void initData() {
		mAdapter1 = new BorrowBookListAdapter(this, mListData1);
		lv_main_1.setAdapter(mAdapter1);
		mAdapter2 = new BorrowBookListAdapter(this, mListData2);
		lv_main_2.setAdapter(mAdapter2);
		// Both tabs load at start, whichever one is visible.
		loadData1(page1);
		loadData2(page2);
	}

	/**
	 * 借书数据
	 * 
	 * @param page
	 */
	private void loadData1(final int page) {
		// The page is captured as final so the callback checks the page this request asked for.
		HttpInfo info = HttpInfo.Builder().setUrl("https://www.library.example/api/borrow/borrow_books")
				.addParam("access_token", access_token())
				.addParam("page", "" + page)
				.addParam("size", "10")
				.build();
		OkHttpUtil.getDefault(this).doPostAsync(
				info,
				new Callback() {
					@Override
					public void onSuccess(HttpInfo info) throws IOException {
						// Stops the indicator before parsing so it stops even if parsing throws.
						lv_main_1.onComplete();
						try {
							JSONObject jsonObject = new JSONObject(info.getRetDetail());
							String code = jsonObject.optString("code");
							if ("1".equals(code)) {
								JSONObject obj = jsonObject.optJSONObject("data");
								JSONArray array = obj.optJSONArray("list");
								// Cleared only after a success code, so a failed refresh keeps the
								// rows already shown.
								if (page == 1) {
									mListData1.clear();
								}
								if (code.equals("1") && array != null) {
									List<BorrowBookListBean> listtmp = new ArrayList<BorrowBookListBean>();
									for (int i = 0; i < array.length(); i++) {
										JSONObject tmptag = array.optJSONObject(i);
										listtmp.add(JSONUtil.fromJsonToJava(tmptag, BorrowBookListBean.class));
									}
									mListData1.addAll(listtmp);
									// Passes only this page's row count to the list view.
									lv_main_1.setResultSize(listtmp.size());
									if (mListData1.size() > 0) {
										L.S("==============mListData1==="+mListData1.size());
										lv_main_1.setVisibility(View.VISIBLE);
									} else {
										lv_main_1.setVisibility(View.GONE);
									}
									mAdapter1.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpInfo info) throws IOException {
						lv_main_1.onComplete();
						// Example: if page 4 fails, page1 goes back to 3 and the next load-more
						// asks for page 4 again.
						if (page > 1) page1--;
					}

                });
    }
    /**
     * 赠书数据
     *
     * @param page
     */
    private void loadData2(final int page) {
        // Same parameters and parsing as loadData1, but for the donation list, lv_main_2 and
        // page2.
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.library.example/api/borrow/donote_books")
                .addParam("access_token", access_token())
                .addParam("page", "" + page)
                .addParam("size", "10")
                .build();
        OkHttpUtil.getDefault(this).doPostAsync(
                info,
                new Callback() {
					@Override
					public void onSuccess(HttpInfo info) throws IOException {
						lv_main_2.onComplete();
						try {
							JSONObject jsonObject = new JSONObject(info.getRetDetail());
							String code = jsonObject.optString("code");
							if ("1".equals(code)) {
								JSONObject obj = jsonObject.optJSONObject("data");
								JSONArray array = obj.optJSONArray("list");
								if (page == 1) {
									// Page 1 replaces the donation rows, as in loadData1.
									mListData2.clear();
								}
								if (code.equals("1") && array != null) {
									List<BorrowBookListBean> listtmp = new ArrayList<BorrowBookListBean>();
									for (int i = 0; i < array.length(); i++) {
										JSONObject tmptag = array.optJSONObject(i);
										listtmp.add(JSONUtil.fromJsonToJava(tmptag, BorrowBookListBean.class));
									}
									mListData2.addAll(listtmp);
									lv_main_2.setResultSize(listtmp.size());
									if (mListData2.size() > 0) {
										L.S("==============mListData2==="+mListData2.size());
										lv_main_2.setVisibility(View.VISIBLE);
									} else {
										lv_main_2.setVisibility(View.GONE);
									}
									mAdapter2.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        lv_main_2.onComplete();
                        // Rolls page2 back on failure so the same page is asked for next time;
                        // page 1 is never decremented.
                        if (page > 1) page2--;
                        showToast("网络连接失败，请稍后再试");
                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK return reloads that tab from page 1, which replaces its rows; any other
        // result code leaves the lists as they are.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            page1 = 1;
            loadData1(page1);
        }
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            page2 = 1;
            loadData2(page2);
        }
    }
}
