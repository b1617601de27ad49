/*
 * Shows three pageable lists of activities behind a three-button radio tab, and each list has its
 * own worker thread, endpoint and main-thread handler. initView must run first to bind the views;
 * then initData attaches adapters over the three backing lists and requests page 1 of each.
 * setEvent wires load-more, tab switching and item taps. Each worker posts the raw response to its
 * handler, which parses it, replaces or appends rows and decides whether more pages may be loaded.
 * The page counters and load-more flags are shared by the listeners, the workers and the handlers.
 */
package com.priterix.bookstore.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.priterix.bookstore.IBaseActivity;
import com.priterix.bookstore.MyActivityDetailsActivity;
import com.priterix.bookstore.R;
import com.priterix.bookstore.adapter.MoreHuodongAdapter;
import com.priterix.bookstore.bean.MainHuodongBean;
import com.priterix.bookstore.bean.MoreHuodongBean;
import com.priterix.bookstore.util.HttpPostUtils;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.views.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreHuodongActivity extends IBaseActivity {


    @InjectView(R.id.book_book)
    RadioButton bookBook;
    @InjectView(R.id.book_write)
    RadioButton bookWrite;
    @InjectView(R.id.book_activity)
    RadioButton bookActivity;
    @InjectView(R.id.tab_book_menu)
    RadioGroup tabBookMenu;
    @InjectView(R.id.lv_main_1)
    XListView lv_main_1;


    /**
     * State for the first list; the second and third lists use the same fields with suffixes 2 and
     * 3. page1 is the 1-based page sent to the server, size1 is the page size, and isloadMore1
     * tells handler1 whether to append rather than replace.
     */
    private MoreHuodongAdapter mAdapter1;
    private List<MoreHuodongBean> mListData1 = new ArrayList<MoreHuodongBean>();
    private int page1 = 1;
    private int size1 = 10;
    private boolean isloadMore1 = false;

    
    private MoreHuodongAdapter mAdapter2;
    private List<MoreHuodongBean> mListData2 = new ArrayList<MoreHuodongBean>();
    private int page2 = 1;
    private int size2 = 10;
    private boolean isloadMore2 = false;
    

    private MoreHuodongAdapter mAdapter3;
    private List<MoreHuodongBean> mListData3 = new ArrayList<MoreHuodongBean>();
    private int page3 = 1;
    private int size3 = 10;
    private boolean isloadMore3 = false;

    @InjectView(R.id.lv_main_2)
    XListView lv_main_2;
    @InjectView(R.id.lv_main_3)
    XListView lv_main_3;
    @InjectView(R.id.activity_more_content)
    LinearLayout activityMoreContent;

    @Override
    public void initView() {
        // Must run before any bound field is used, because initData and setEvent rely on the lists
        // being set here.
        ButterKnife.inject(this);
        setSubTitle(true, "活动");
    }

    @Override
    public void initData() {
    	
        // Each adapter wraps the list object itself, so the handlers change the list in place and
        // only call notifyDataSetChanged.
        mAdapter1 = new MoreHuodongAdapter(MoreHuodongActivity.this, mListData1);
        lv_main_1.setAdapter(mAdapter1);
        mAdapter2 = new MoreHuodongAdapter(MoreHuodongActivity.this, mListData2);
        lv_main_2.setAdapter(mAdapter2);
        mAdapter3 = new MoreHuodongAdapter(MoreHuodongActivity.this, mListData3);
        lv_main_3.setAdapter(mAdapter3);
        
        // All three first pages are requested at once on separate threads, so their results reach
        // the handlers in any order.
        new Thread(new mThread1()).start();
        new Thread(new mThread2()).start();
        new Thread(new mThread3()).start();
        
    }

    @Override
    public void setEvent() {

        lv_main_1.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The counter goes up before the worker reads it, so the request asks for the next
                // page; handler1 lowers it again if parsing fails.
                page1++;
                new Thread(new mThread1()).start();
                // Marks the coming result as an append, so handler1 keeps the rows already shown.
                isloadMore1=true;
            }
        });
        // Only load-more is offered; onRefresh does nothing, so pull-to-refresh is turned off.
        lv_main_1.setPullLoadEnable(true);
        lv_main_1.setPullRefreshEnable(false);
        
        lv_main_2.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                page2++;
                new Thread(new mThread2()).start();
                isloadMore2=true;
            }
        });
        lv_main_2.setPullLoadEnable(true);
        lv_main_2.setPullRefreshEnable(false);

        lv_main_3.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                page3++;
                new Thread(new mThread3()).start();
                isloadMore3=true;
            }
        });
        lv_main_3.setPullLoadEnable(true);
        lv_main_3.setPullRefreshEnable(false);

        tabBookMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Exactly one list is visible at a time, and the hidden lists keep their rows and
                // page state.
                switch (checkedId){
                    case R.id.book_book:
                        lv_main_1.setVisibility(View.VISIBLE);
                        lv_main_2.setVisibility(View.GONE);
                        lv_main_3.setVisibility(View.GONE);
                        break;
                    case R.id.book_write:
                        lv_main_1.setVisibility(View.GONE);
                        lv_main_2.setVisibility(View.VISIBLE);
                        lv_main_3.setVisibility(View.GONE);
                        break;
                    case R.id.book_activity:
                        lv_main_1.setVisibility(View.GONE);
                        lv_main_2.setVisibility(View.GONE);
                        lv_main_3.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        lv_main_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the row from the list's own adapter by position and passes its id to the
                // details screen under the key id.
                MainHuodongBean item= (MainHuodongBean) parent.getAdapter().getItem(position);
                Intent mIntent=new Intent(MoreHuodongActivity.this,MyActivityDetailsActivity.class);
                mIntent.putExtra("id",item.getId());
                startActivity(mIntent);
            }
        });

        lv_main_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainHuodongBean item= (MainHuodongBean) parent.getAdapter().getItem(position);
                Intent mIntent=new Intent(MoreHuodongActivity.this,MyActivityDetailsActivity.class);
                mIntent.putExtra("id",item.getId());
                startActivity(mIntent);
            }
        });
        lv_main_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainHuodongBean item= (MainHuodongBean) parent.getAdapter().getItem(position);
                Intent mIntent=new Intent(MoreHuodongActivity.this,MyActivityDetailsActivity.class);
                mIntent.putExtra("id",item.getId());
                startActivity(mIntent);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_huodong;
    }

    @Override
    public void initOnClick(View view) {

    }
    
    /**
     * Created on the main thread, so it runs there and may touch views. It expects a data object
     * that holds a list array; each getString or constructor here throws JSONException when a
     * field is absent or the response is not JSON.
     */
    Handler handler1 = new Handler() {
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        	String result = msg.getData().getString("result");
    		try {
    			JSONObject json = new JSONObject(result);
    			String code = json.getString("code");
    			String data = json.getString("data");
    			JSONObject dataObject = new JSONObject(data);
    			String list = dataObject.getString("list");
    			JSONArray array = new JSONArray(list);
    			
                    // Clears the rows only while no load-more has been requested; no code here
                    // sets the flag back to false once onLoadMore has set it to true.
                    if (!isloadMore1){
                        mListData1.clear();
                        isloadMore1=false;
                    }
    				// Any code other than 1 leaves the list as the step above left it and changes
    				// no paging state.
    				if (code.equals("1")) {
    					
    					for (int i = 0; i < array.length(); i++) {
    						JSONObject item = array.optJSONObject(i);
                            mListData1.add(JSONUtil.fromJsonToJava(item, MoreHuodongBean.class));
    					}
    					
    					mAdapter1.notifyDataSetChanged();
    					
    					// Holding fewer rows than page times size means the last page was short,
    					// so load-more is turned off. For example, page 2 with size 10 expects 20
    					// rows, and 15 rows disables it.
    					if (mListData1.size() < page1 * size1){
                            lv_main_1.setPullLoadEnable(false);
                        }else {
                            lv_main_1.setPullLoadEnable(true);
                        }
    				
    				}
    		} catch (JSONException e) {
    			e.printStackTrace();
    			// Stops the load-more spinner and undoes a raised page, so the next attempt asks
    			// for the same page; page 1 is never lowered.
    			lv_main_1.stopLoadMore();
    			if (page1 > 1) page1--;
    			showToast("网络连接失败，请稍后再试");
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
    };
    
    
/**
 * Same parsing and paging as handler1, but it clears the rows only once the code is 1, and any
 * exception stops loading, restores the page and shows the failure toast.
 */
Handler handler2 = new Handler() {
        public void handleMessage(Message msg) {
        super.handleMessage(msg);
        	String result = msg.getData().getString("result");
    		try {
                JSONObject json = new JSONObject(result);
    			String code = json.getString("code");
    			String data = json.getString("data");
    			JSONObject dataObject = new JSONObject(data);
    			String list = dataObject.getString("list");
    			JSONArray array = new JSONArray(list);
                if (code.equals("1")) {
                	if (!isloadMore2){
                        mListData2.clear();
                        isloadMore2=false;
                    }

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        mListData2.add(JSONUtil.fromJsonToJava(item, MoreHuodongBean.class));
                    }
                    mAdapter2.notifyDataSetChanged();

                    if (mListData2.size() < page2 * size2){
                        lv_main_2.setPullLoadEnable(false);
                    }else {
                        lv_main_2.setPullLoadEnable(true);
                    }

                }
    			
    		} catch (Exception e) {
    			e.printStackTrace();
    			lv_main_2.stopLoadMore();
    			if (page2 > 1) page2--;
    			showToast("网络连接失败，请稍后再试");
    		}
        }
    };
    
/**
 * Reads data and list with the opt getters, which return null instead of throwing. A missing field
 * then fails when it is used, and ends in the same catch that restores the page.
 */
Handler handler3 = new Handler() {
        public void handleMessage(Message msg) {
        super.handleMessage(msg);
        	String result = msg.getData().getString("result");
    		try {
                JSONObject json = new JSONObject(result);
                String code = json.getString("code");
                if ("1".equals(code)){
                    JSONObject json_data=json.optJSONObject("data");
                    JSONArray array=json_data.optJSONArray("list");
                        if (!isloadMore3){
                            mListData3.clear();
                            isloadMore3=false;
                        }

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.optJSONObject(i);
                             mListData3.add(JSONUtil.fromJsonToJava(item, MoreHuodongBean.class));
                        }
                        mAdapter3.notifyDataSetChanged();

                        if (mListData3.size() < page3 * size3){
                            lv_main_3.setPullLoadEnable(false);
                        }else {
                            lv_main_3.setPullLoadEnable(true);
                        }

                }

    		} catch (Exception e) {
    			e.printStackTrace();
    			lv_main_3.stopLoadMore();
    			if (page3 > 1) page3--;
    			showToast("网络连接失败，请稍后再试");
    		}
        }
    };

    /**
     * Background fetch for the first list. It reads page1 and size1 when it runs, so it sends
     * whatever page the listener has just set.
     */
    class mThread1 implements Runnable {

		@Override
		public void run() {
			String response = "";
			Bundle bundle = new Bundle();
			Message msg = new Message();
			try {

				Map<String, String> param = new HashMap<String, String>();
				// Appending an empty string turns the token into text, so a null token would be
				// sent as the text null.
				param.put("access_token", access_token() + "");
				param.put("page", page1 + "");
				param.put("size", size1 + "");
				response = HttpPostUtils.submitPostData("https://www.bookstore-api.example/api/activity/myActivity", param, "utf-8");
				System.out.println("活动=================发布的===="+response);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The message is sent even after an exception, so handler1 always runs; response
				// then keeps its initial value, and handler1's parse fails into its failure path.
				bundle.putString("result", response);
				msg.setData(bundle);
				handler1.sendMessage(msg);
			}
		}
	}
    
    
/**
 * Same as mThread1 for the second list, using page2, size2, its own endpoint and handler2.
 */
class mThread2 implements Runnable {

		@Override
		public void run() {
			String response = "";
			Bundle bundle = new Bundle();
			Message msg = new Message();
			try {

				Map<String, String> param = new HashMap<String, String>();
				param.put("access_token", access_token() + "");
				param.put("page", page2 + "");
				param.put("size", size2 + "");
				response = HttpPostUtils.submitPostData("https://www.bookstore-api.example/api/activity/myJoinActivity", param, "utf-8");
				System.out.println("活动=================加入===="+response);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				bundle.putString("result", response);
				msg.setData(bundle);
				handler2.sendMessage(msg);
			}
		}
	}


/**
 * Same as mThread1 for the third list, using page3, size3, its own endpoint and handler3.
 */
class mThread3 implements Runnable {

    @Override
    public void run() {
        String response = "";
        Bundle bundle = new Bundle();
        Message msg = new Message();
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("access_token", access_token() + "");
            param.put("page", page3 + "");
            param.put("size", size3 + "");
            response = HttpPostUtils.submitPostData("https://www.bookstore-api.example/api/activity/hotActivity", param, "utf-8");
            System.out.println("活动=================热门===="+response);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            bundle.putString("result", response);
            msg.setData(bundle);
            handler3.sendMessage(msg);
        }
    }
}
}
