/*
 * Shows a paged list of publication types fetched from the server and hands the chosen type's id
 * and name back to the caller. initData reads the access token, starts a background Runnable that
 * posts the page and size, and the Runnable always passes the raw response (empty on failure) to
 * the Handler under the Bundle key "result". The Handler parses it on the main thread and rebuilds
 * each entry as a JSON string in the list that backs the adapter. It also turns pull-to-load on or
 * off from the number of rows received so far. onLoadMore moves to the next page and fetches
 * again, and tapping a row finishes with result code 4.
 */
package com.priterix.bookstore;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.priterix.bookstore.adapter.BookPublicationtypeAdapter;
import com.priterix.bookstore.util.HttpPostUtils;
import com.priterix.bookstore.views.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：得到发布类型
 */
@SuppressLint("HandlerLeak")
public class BookpublishtypeActivity extends BaseActivity
		implements XListView.IXListViewListener {
	/**
	 * Preferences file "USER_INFOMATION", read once in initData for access_token.
	 */
	SharedPreferences sp;
	XListView xlv;
	String access_token;
	String name;
	String id;
	BookPublicationtypeAdapter adapter;
	/**
	 * Backing list shared by the adapter and the Handler; each element is a JSON object string
	 * with id, name, added_time, updated_time and status, parsed again when a row is tapped.
	 */
	List<String> list = new ArrayList<String>();
	/**
	 * Holds the most recently rebuilt entry string; it is overwritten for every row parsed.
	 */
	String value="";
	// 是加载更多，还是刷新
	boolean isloadMore = false;

	// 初始页码
	int page = 1;
	/**
	 * Page length used in the pull-load check; the request itself sends the literal "10".
	 */
	int size = 10;

	/**
	 * Created in a field initializer, so it is bound to the main thread and handleMessage can
	 * touch the adapter and list view directly.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String result = b.getString("result");
			try {
				// An empty result from a failed request throws JSONException here, which lands in
				// the catch block that rolls the page back.
				JSONObject all = new JSONObject(result);
				String s = all.getString("data");
				String code = all.getString("code");
				JSONObject data = new JSONObject(s);
				// When this is not a load-more response the list is emptied, so page 1 replaces
				// the current rows instead of adding to them.
				if (isloadMore == false) {
					list.clear();
					isloadMore = false;
				}
				// Only code "1" adds rows; any other code leaves the list as it was after the
				// clear above.
				if (code.equals("1")) {
					String list = data.getString("list");

					JSONArray typeArray = new JSONArray(list);
					List<String> allTypes = new ArrayList<String>();
					for (int i = 0; i < typeArray.length(); i++) {
						JSONObject obj = typeArray.optJSONObject(i);
						value="{\"id\":\""+obj.getString("id")+"\",\"name\":\"" + obj.getString("name") + "\",\"added_time\":\"" + obj.getString("added_time")
								+ "\",\"updated_time\":\"" + obj.getString("updated_time") + "\",\"status\":\""
								+ obj.getString("status") + "\"}";
						allTypes.add(value);
						System.out.println("发布类型"+value);
					}
					BookpublishtypeActivity.this.list.addAll(allTypes);
					adapter.notifyDataSetChanged();
					// Example: on page 2 with size 10, 20 rows are expected; 17 rows means the
					// last page came back short, so load-more is switched off, while exactly 20
					// keeps it on.
					if (BookpublishtypeActivity.this.list.size() < page * size) {
						xlv.setPullLoadEnable(false);
					} else {
						xlv.setPullLoadEnable(true);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				xlv.stopLoadMore();
				// Undoes the increment from onLoadMore so the next attempt asks for the same page
				// again; page never drops below 1.
				if (page > 1) page--;
				showToast("网络连接失败，请稍后再试");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bookpublicationtype);
		initView();
		initData();
		listener();
	}

	private void listener() {
		// Refresh stays off because onRefresh does nothing.
		xlv.setPullRefreshEnable(false);
		findViewById(R.id.rl_mybook_publsication_back)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				try {
					// The XListView counts its header as position 0, so position 1 maps to list
					// index 0.
					JSONObject obj = new JSONObject(list.get(position - 1));
					Intent i=new Intent();
					i.putExtra("id", obj.getString("id"));
					i.putExtra("name", obj.getString("name"));
					// Result code 4, with the chosen type in the "id" and "name" extras.
					setResult(4,i);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initView() {
		xlv = (XListView) findViewById(R.id.bookpublication_xlv);
	}

	private void initData() {
		sp = getSharedPreferences("USER_INFOMATION", MODE_PRIVATE);
		access_token = sp.getString("access_token", "");
		// The fetch starts before the adapter exists, but the Handler's message is queued on the
		// main thread and cannot run until onCreate returns, by which time the adapter below is
		// set.
		setData();
		adapter = new BookPublicationtypeAdapter(BookpublishtypeActivity.this,
				list);
		xlv.setAdapter(adapter);

		xlv.setVisibility(View.VISIBLE);

	}

	public void setData() {
		new Thread(new BookPublicationtype()).start();
	}

	/**
	 * Runs on a worker thread and reads page and access_token when it runs, so it picks up the
	 * value onLoadMore just incremented.
	 */
	class BookPublicationtype implements Runnable {

		public void run() {
			String result = "";
			Bundle b = new Bundle();
			Message msg = new Message();
			try {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("access_token", access_token + "");
				paramsMap.put("page", page + "");
				paramsMap.put("size", "10");
				result = HttpPostUtils.submitPostData(
						"https://www.library.example/api/books/bookType",
						paramsMap, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// In finally so the Handler always gets a message, even after an exception, in
				// which case result is "".
				b.putString("result", result);
				msg.setData(b);
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

		// Incremented before the request so it asks for the next page; the Handler's catch block
		// rolls it back on failure.
		page++;

		setData();

		// Set after the thread starts; the Handler reads it when the response arrives and, while
		// it is true, keeps the existing rows.
		isloadMore = true;
	}

}
