/*
 * Shows three paged activity lists, each on its own tab, and switches between them with a radio
 * group. Each list has its own data list, adapter, page counter and loader, and each loader posts
 * to a different endpoint. initData builds the adapters and loads the first pages. setEvent wires
 * load-more and pull-to-refresh for each list, plus the tab switch and item clicks. onResume
 * reloads lists 1 and 2 from page 1. The loaders work on the shared data lists and then notify the
 * matching adapter.
 */
package com.priterix.bookstore;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.adapter.HuodongAdapter;
import com.priterix.bookstore.bean.HuodongBean;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.util.L;
import com.priterix.bookstore.views.AutoListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyActivityActivity extends IBaseActivity  {
	
	@InjectView(R.id.lv_main_1)
	AutoListView lvMain1;
	@InjectView(R.id.lv_main_2)
	AutoListView lvMain2;
	@InjectView(R.id.lv_main_3)
	AutoListView lvMain3;
	
	
	@InjectView(R.id.rlayout_1)		RelativeLayout rlayout1;
	@InjectView(R.id.rlayout_2)		RelativeLayout rlayout2;
	@InjectView(R.id.rlayout_3)		RelativeLayout rlayout3;
	@InjectView(R.id.rg_title)RadioGroup rgTitle;
	private HuodongAdapter mAdapter1;
	HuodongAdapter mAdapter2;
	HuodongAdapter mAdapter3;
	/**
	 * Each adapter is given one of these list instances, so clearing or appending here changes
	 * what that adapter shows once it is notified.
	 */
	List<HuodongBean> mListData1 = new ArrayList<HuodongBean>();
	List<HuodongBean> mListData2 = new ArrayList<HuodongBean>();
	List<HuodongBean> mListData3 = new ArrayList<HuodongBean>();
	 /**
	  * Holds 1, 2 or 3 to match the visible tab; only the tab listener sets it.
	  */
	 int currType = 1;
	@Override
	public void initView() {
		setSubTitle(true, "我的活动", "创建活动", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyActivityActivity.this,
						AddHuoDongAvtivity.class);
				intent.putExtra("title", "创建活动");
				// Request code 100 is passed on to the base class's onActivityResult unchanged.
				startActivityForResult(intent, 100);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resetting to page 1 makes the loader clear and replace the list instead of appending to
		// it.
		page1 = 1;
		loadData1(page1);
		page2 = 1;
		loadData2(page2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void initOnClick(View view) {
	}

	@Override
	public void initData() {
		// Only the second adapter gets true for its boolean flag; the other two get false.
		mAdapter1 = new HuodongAdapter(this, this.mListData1, false,access_token());
		lvMain1.setAdapter(mAdapter1);
		mAdapter2 = new HuodongAdapter(mContext, mListData2, true, access_token());
		lvMain2.setAdapter(mAdapter2);
		mAdapter3 = new HuodongAdapter(mContext, mListData3, false, access_token());
		lvMain3.setAdapter(mAdapter3);
		
		// The page fields are initialised to 1 before this runs, so each list starts with its
		// first page.
		loadData1(page1);
		loadData2(page2);
		loadData3(page3);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_three_tab_list;
	}

	@Override
	public void setEvent() {
		lvMain1.setOnItemClickListener(itemClickListener);
		lvMain1.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {
				// The counter is incremented before the request, so the page requested is always
				// the one after the last one asked for.
				page1++;
				loadData1(page1);
			}
		});
		lvMain1.setOnRefreshListener(new AutoListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Page 1 makes loadData1 clear mListData1 before adding results, so a refresh
				// replaces the list.
				page1 = 1;
				loadData1(page1);
			}
		});
		
		lvMain2.setOnItemClickListener(itemClickListener);
		lvMain2.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {
				page2++;
				loadData2(page2);
			}
		});
		lvMain2.setOnRefreshListener(new AutoListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				page2 = 1;
				loadData2(page2);
			}
		});

		lvMain3.setOnItemClickListener(itemClickListener);
		lvMain3.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {
				page3++;
				loadData3(page3);
			}
		});
		lvMain3.setOnRefreshListener(new AutoListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				page3 = 1;
				loadData3(page3);
			}
		});

		rgTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group,
					@IdRes int checkedId) {
				// All three containers are hidden first and then the checked one is shown. A
				// checkedId that matches no case leaves all three hidden and currType unchanged.
				rlayout1.setVisibility(View.GONE);
				rlayout2.setVisibility(View.GONE);
				rlayout3.setVisibility(View.GONE);

				switch (checkedId) {
				
				case R.id.rb_title_1:
					rlayout1.setVisibility(View.VISIBLE);
					currType = 1;
					break;
				case R.id.rb_title_2:
					rlayout2.setVisibility(View.VISIBLE);
					currType = 2;
					break;
				case R.id.rb_title_3:
					rlayout3.setVisibility(View.VISIBLE);
					currType = 3;
					break;
				}
			}
		});
	}

	/**
	 * Each counter holds the last page requested for its list. The value 1 means the next result
	 * replaces the data instead of being appended.
	 */
	int page1 = 1;
	int page2 = 1;
	int page3 = 1;
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Positions count header rows first. Example: with 1 header and 10 items, positions 1
			// to 10 map to indexes 0 to 9, and position 11 (a footer) fails the size check.
			if (position < ((ListView) parent).getHeaderViewsCount()) return;
			if (parent == lvMain1) {
				if (position < mListData1.size() + lvMain1.getHeaderViewsCount()) {// 不是HeaderView或者FooterView
					HuodongBean data = mListData1.get(position - lvMain1.getHeaderViewsCount());
					
					Intent intent = new Intent(MyActivityActivity.this,MyActivityDetailsActivity.class);
					intent.putExtra("id", data.getActivity_id());
					startActivity(intent);
				}
			} else if (parent == lvMain2) {
				if (position < mListData2.size() + lvMain2.getHeaderViewsCount()) {// 不是HeaderView或者FooterView
					HuodongBean data = mListData2.get(position - lvMain2.getHeaderViewsCount());
					
					Intent intent = new Intent(MyActivityActivity.this,MyActivityDetailsActivity.class);
					intent.putExtra("id", data.getActivity_id());
					startActivity(intent);
				}
			} else if (parent == lvMain3) {
				if (position < mListData3.size() + lvMain3.getHeaderViewsCount()) {// 不是HeaderView或者FooterView
					HuodongBean data = mListData3.get(position - lvMain3.getHeaderViewsCount());
					
					Intent intent = new Intent(MyActivityActivity.this,MyActivityDetailsActivity.class);
					intent.putExtra("id", data.getActivity_id());
					startActivity(intent);
				}
			}
		}
	};
	
	
	/**
	 * 我的活动
	 * @param page
	 */
	private void loadData1(final int page) {
		// Posts the token, the page number and a fixed page size of 10 as form parameters.
		HttpInfo info = HttpInfo.Builder()
				.setUrl("https://www.bookstore.example/api/activity/myActivity")
				.addParam("access_token", access_token())
				.addParam("page", "" + page)
				.addParam("size", "10")
				.build();
		OkHttpUtil.getDefault(this).doPostAsync(info, new Callback() {

			@Override
			public void onFailure(HttpInfo failedInfo) throws IOException {
				
			}

			@Override
			public void onSuccess(HttpInfo info) throws IOException {
				// The list's loading state is ended before parsing, whatever code the server
				// returns.
				lvMain1.onComplete();
				try {
					JSONObject jsObj = new JSONObject(info.getRetDetail());
					String code = jsObj.optString("code");
					// Only code "1" is handled; any other code leaves mListData1 and the adapter
					// untouched.
					if("1".equals(code)){
						JSONArray js = jsObj.optJSONObject("data").optJSONArray("list");
						// Clearing happens only for page 1. Later pages append, so page 3 after
						// pages 1 and 2 grows the list from 20 to up to 30 rows.
						if(page == 1){
							mListData1.clear();
						}
						if (code.equals("1") && js != null) {
							List<HuodongBean> list = new ArrayList<HuodongBean>();
							for (int i = 0; i < js.length(); i++) {
								HuodongBean model = JSONUtil .fromJsonToJava(js.optJSONObject(i), HuodongBean.class);
								list.add(model);
							}
							mListData1.addAll(list);
							// Passes the row count of this page alone, not the running total.
							lvMain1.setResultSize(list.size());
							// The list is hidden when the combined data is empty, for example when
							// page 1 returns no rows.
							if(mListData1.size()>0){
								lvMain1.setVisibility(View.VISIBLE);
							}else{
								lvMain1.setVisibility(View.GONE);
							}
							
							mAdapter1.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 我收藏的活动
	 * @param page
	 */
	private void loadData2(final int page) {
		// Works like loadData1 but requests the collected list and fills mListData2, lvMain2 and
		// mAdapter2.
		HttpInfo info = HttpInfo.Builder()
				.setUrl("https://www.bookstore.example/api/activity/collectList")
				.addParam("access_token", access_token())
				.addParam("page", "" + page)
				.addParam("size", "10")
				.build();
		OkHttpUtil.getDefault(this).doPostAsync(info, new Callback() {

			@Override
			public void onFailure(HttpInfo failedInfo) throws IOException {
				
			}

			@Override
			public void onSuccess(HttpInfo info) throws IOException {
				lvMain2.onComplete();
				try {
					JSONObject jsObj = new JSONObject(info.getRetDetail());
					String code = jsObj.optString("code");
					if("1".equals(code)){
						JSONArray js = jsObj.optJSONObject("data").optJSONArray("list");
						if(page == 1){
							mListData2.clear();
						}
						if (code.equals("1") && js != null) {
							List<HuodongBean> list = new ArrayList<HuodongBean>();
							for (int i = 0; i < js.length(); i++) {
								HuodongBean model = JSONUtil .fromJsonToJava(js.optJSONObject(i), HuodongBean.class);
								list.add(model);
							}
							mListData2.addAll(list);
							lvMain2.setResultSize(list.size());
							if(mListData2.size()>0){
								// Logs the current size of mListData2 whenever it is not empty.
								L.S("==============mListData4==="+mListData2.size());
								lvMain2.setVisibility(View.VISIBLE);
							}else{
								lvMain2.setVisibility(View.GONE);
							}
							
							
							mAdapter2.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 我参加的活动
	 * @param page
	 */
	private void loadData3(final int page) {
		// Works like loadData1 but requests the joined list and fills mListData3, lvMain3 and
		// mAdapter3.
		HttpInfo info = HttpInfo.Builder()
				.setUrl("https://www.bookstore.example/api/activity/myJoinActivity")
				.addParam("access_token", access_token())
				.addParam("page", "" + page)
				.addParam("size", "10")
				.build();
		OkHttpUtil.getDefault(this).doPostAsync(info, new Callback() {

			@Override
			public void onFailure(HttpInfo failedInfo) throws IOException {
				
			}

			@Override
			public void onSuccess(HttpInfo info) throws IOException {
				lvMain3.onComplete();
				try {
					JSONObject jsObj = new JSONObject(info.getRetDetail());
					String code = jsObj.optString("code");
					if("1".equals(code)){
						JSONArray js = jsObj.optJSONObject("data").optJSONArray("list");
						// As in the other loaders, page 1 replaces the list and any later page
						// appends to it.
						if(page == 1){
							mListData3.clear();
						}
						if (code.equals("1") && js != null) {
							List<HuodongBean> list = new ArrayList<HuodongBean>();
							for (int i = 0; i < js.length(); i++) {
								HuodongBean model = JSONUtil .fromJsonToJava(js.optJSONObject(i), HuodongBean.class);
								list.add(model);
							}
							mListData3.addAll(list);
							lvMain3.setResultSize(list.size());
							if(mListData3.size()>0){
								L.S("==============mListData4==="+mListData3.size());
								lvMain3.setVisibility(View.VISIBLE);
							}else{
								lvMain3.setVisibility(View.GONE);
							}
							
							
							mAdapter3.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
}
