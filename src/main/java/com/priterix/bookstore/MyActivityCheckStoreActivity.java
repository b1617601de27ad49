/*
 * Shows 30 generated strings of the form {"txt":"…"} in an XListView, ten per page, adding a page
 * on each pull-up. setValue builds the full list and loads the first page. Each onLoadMore
 * advances currentPage, appends that page to listResult and rebuilds the adapter. onLoad then
 * compares listResult with list to decide whether pull-up stays enabled. Pull-to-refresh is
 * switched off, so onRefresh is empty.
 */
package com.priterix.bookstore;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priterix.bookstore.adapter.MyActivityCheckStoreAdapter;
import com.priterix.bookstore.views.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyActivityCheckStoreActivity extends Activity implements
		XListView.IXListViewListener {

	private RelativeLayout header_btnback;
	private XListView bookstorelist;
	private TextView tv_nocar;
	private List<String> list = null;// 模拟记载数据库数据
	private List<String> listResult = null;// 用于索引数据结果
	private MyActivityCheckStoreAdapter myActivityCheckStoreAdapter;
	private int pageCount = 10;// 每页的数据
	private int currentPage = 1;// 当前页数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_activity_checkstore);

		init();
		setValue();
		setListener();
	}

	private void init() {
		header_btnback = (RelativeLayout) findViewById(R.id.header_btnback);
		tv_nocar = (TextView) findViewById(R.id.tv_nocar);
		bookstorelist = (XListView) findViewById(R.id.bookstorelist);
	}

	private void setValue() {
		bookstorelist.setPullRefreshEnable(false);
		tv_nocar.setVisibility(View.GONE);
		bookstorelist.setVisibility(View.GONE);
		// 模拟数据库数据
		list = new ArrayList<String>();
		for (int i = 0; i < 30; i++) {
			String txt = "\"txt\":\"孔子书院" + (i + 1) + "\"";
			String data = "{" + txt + "}";
			list.add(data);
		}

		listResult = new ArrayList<String>();
		LoadPageData();

	}

	private void setListener() {
		header_btnback.setOnClickListener(backOnClickListener);
		bookstorelist.setXListViewListener(this);
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * 分页加载数据
	 */
	protected void LoadPageData() {
		int Count = 0;
		// 分页获得分页数据
		for (int i = pageCount; i >= 1; i--) {
			// Count runs over the page's indices in order: page 1 gives 0 to 9 and page 3 gives 20
			// to 29. The check below skips indices at or beyond list.size().
			Count = currentPage * pageCount - i;// 查找结果数据位置
			/* 判断越界问题 */
			if (Count <= (list.size() - 1)) {
				listResult.add(list.get(Count));
			}
		}
		// A new adapter over the growing listResult replaces the old one on every load.
		myActivityCheckStoreAdapter = new MyActivityCheckStoreAdapter(this,
				listResult);
		bookstorelist.setAdapter(myActivityCheckStoreAdapter);
		bookstorelist.setVisibility(View.VISIBLE);
		onLoad();
	}
	/**
	 * 列表停止加载
	 */
	private void onLoad() {
		bookstorelist.stopLoadMore();
		// With 30 items, pull-up stays on after pages 1 and 2 and turns off once page 3 brings
		// listResult to 30.
		if(listResult.size() < list.size()){
			bookstorelist.setPullLoadEnable(true);
		}else{
			bookstorelist.setPullLoadEnable(false);
		}
	}
	@Override
	public void onRefresh() {
	}
	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Moves to the next page only while items remain; otherwise it just stops the loading
		// indicator and rechecks the pull-up state.
		if(listResult.size() < list.size()){
			currentPage++;
			LoadPageData();
		}else{
			onLoad();
		}
	}
}
