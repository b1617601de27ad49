/*
 * Shows the paged list of sound themes, filtered by the province and city stored in shared
 * preferences, under a header row of fixed category shortcuts. onCreateView wires refresh and
 * load-more to loadData4, adds the category header and registers a receiver that reloads page 1 on
 * a "city_change" broadcast. Tapping a row first asks JoinShuyuanUtil whether the user belongs to
 * the item's academy. Depending on that answer and the item's payment state, the tap opens the
 * detail screen, a join prompt, or a payment screen whose result comes back through
 * onActivityResult with request code 1001.
 */
package com.priterix.bookstore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.activity.chongzhi.TingshuoPayActivity;
import com.priterix.bookstore.activity.search.SearchActivity;
import com.priterix.bookstore.activity.tingshuo.MyShengyinActivity;
import com.priterix.bookstore.activity.tingshuo.ShengyinResultActivity;
import com.priterix.bookstore.adapter.ShengyinAdapter;
import com.priterix.bookstore.bean.SearchTypeBean;
import com.priterix.bookstore.bean.ShengyinBean;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.util.JoinShuyuanUtil;
import com.priterix.bookstore.views.AutoListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainTingshuoFragment extends Fragment {
   /**
    * Assigned in onCreateView, so getCityId and getProId work only after the view has been
    * created.
    */
   SharedPreferences shared;
   private List<ShengyinBean> mListData4 = new ArrayList<>();
   private List<SearchTypeBean> typeBeanList = new ArrayList<>();
   LinearLayout llayout_menu;
   /**
    * Sent as the type filter on every list request, starting as an empty string.
    */
   String checkedId = "";
   int page4 = 1;
   AutoListView lv_main;
   ShengyinAdapter mAdapter4;
   private ProgressDialog progressDialog;
   View view;
   /**
    * Raw list position of the row awaiting payment, header views included; -1 until a payment is
    * started.
    */
   int selectPosition = -1;
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   public String access_token() {
      // Reads the token on every call from the "USER_INFOMATION" preferences, giving an empty
      // string when none is stored.
      return getActivity().getSharedPreferences("USER_INFOMATION", Context.MODE_PRIVATE).getString("access_token", "");
   }

   private void showSearchButton() {
      RelativeLayout llayout = (RelativeLayout) view.findViewById(R.id.relayout_search);
      llayout.setVisibility(View.VISIBLE);
      llayout.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            // Type "2" is handed to the search screen, which decides what it selects.
            intent.putExtra("type", "2");
            startActivity(intent);
         }
      });
   }
   public String getUserId() {
      return getActivity().getSharedPreferences("USER_INFOMATION", Context.MODE_PRIVATE).getString("uid", "");
   }

   public void showDialog(String title, String text, DialogInterface.OnClickListener listener) {
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setTitle(title);
      builder.setMessage(text);
      // Only the positive button runs the caller's listener; the negative one just dismisses the
      // dialog.
      builder.setPositiveButton("是", listener);
      builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

         @Override
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
         }
      });
      builder.show();
   }

   public BroadcastReceiver receiver = new BroadcastReceiver() {

      @Override
      public void onReceive(Context context, Intent intent) {
         // The reload restarts at page 1, so loadData4 clears the list and rereads province and
         // city from preferences.
         if("city_change".equals(intent.getAction())) {
            page4 = 1;
            loadData4(page4);
         }
      }
   };

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      view = inflater.inflate(R.layout.fragment_main_tingshuo, container, false);
      final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
      shared = getActivity().getSharedPreferences("USER_INFOMATION", Context.MODE_PRIVATE);

      showSearchButton();
      tv_title.setText("听说");

      lv_main = (AutoListView) view.findViewById(R.id.lv_main);
      lv_main.setOnRefreshListener(new AutoListView.OnRefreshListener() {
         @Override
         public void onRefresh() {
            page4 = 1;
            loadData4(page4);
         }
      });
      lv_main.setOnLoadListener(new AutoListView.OnLoadListener() {
         @Override
         public void onLoad() {
            page4++;
            loadData4(page4);
         }
      });
      lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Taps on the category header row are ignored here; the header handles its own clicks.
            if (position < lv_main.getHeaderViewsCount()) return;
            if (position < mListData4.size() + lv_main.getHeaderViewsCount()) {
               final ShengyinBean bean = mListData4.get(position - lv_main.getHeaderViewsCount());
               // The row's action is decided only after the membership check calls back with
               // noJoin or havaJoin.
               JoinShuyuanUtil.joinShuyuan(getActivity(), access_token(), bean.getAcademy_id(), new JoinShuyuanUtil.IsJoinCallBack() {
                  @Override
                  public void noJoin() {
                     showDialog("提示", "您尚未加入"+bean.getAcademy_name()+",请先加入书院", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           Intent intent = new Intent(getActivity(), SearchActivity.class);
                           // Type "4" with the academy name as text lets the user find the academy
                           // in order to join it.
                           intent.putExtra("type", "4");
                           intent.putExtra("text", bean.getAcademy_name());
                           startActivity(intent);
                        }
                     });
                  }

                  @Override
                  public void havaJoin() {
                     // The detail opens directly when the item is already paid (is_pay other than
                     // "0"), belongs to the current user, or is free (price "0"); any other case
                     // asks for payment first.
                     if(!bean.getIs_pay().equals("0") || bean.getUser_id().equals(getUserId())||bean.getPrice().equals("0")) {
                        Intent intent = new Intent(getActivity(), ThemeShengyinDetailActivity.class);
                        intent.putExtra("id", bean.getTheme_id());
                        startActivity(intent);
                     } else {
                        showDialog("", "需支付"+bean.getPrice()+"元,是否支付?", new DialogInterface.OnClickListener() {

                           @Override
                           public void onClick(DialogInterface dialog, int which) {
                              // Saved only when the user confirms payment, so onActivityResult can
                              // find the same row once paying finishes.
                              selectPosition = position;
                              Intent intent = new Intent(getActivity(), TingshuoPayActivity.class);
                              intent.putExtra("pay_academy_id", bean.getPay_academy_id());
                              intent.putExtra("theme_id", bean.getTheme_id());
                              startActivityForResult(intent,1001);
                           }
                        });
                     }
                  }
               });
            }
         }
      });
      mAdapter4 = new ShengyinAdapter(getActivity(),mListData4,true);
      lv_main.setAdapter(mAdapter4);
      // page4 is reset because onCreateView can run again on a fragment that keeps its fields.
      page4 = 1;
      loadData4(page4);
      View typeView = View.inflate(getActivity(), R.layout.view_type_head_view, null);
      // The header is added after the adapter is set, so the header count taken in the click and
      // result handlers includes it.
      lv_main.addHeaderView(typeView);
      llayout_menu = (LinearLayout) typeView.findViewById(R.id.llayout_menu);
      initTypeView();
      // Paired with the unregister in onDestroy.
      registerBroadcastReceiver();
      return view;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      getActivity().unregisterReceiver(receiver);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if(requestCode == 1001 && resultCode == Activity.RESULT_OK) {
         // selectPosition includes the header views, so they are subtracted; e.g. one header and
         // tapped position 4 means item 3 is marked paid locally before its detail opens.
         mListData4.get(selectPosition - lv_main.getHeaderViewsCount()).setIs_pay("1");
         Intent intent = new Intent(getActivity(), ThemeShengyinDetailActivity.class);
         intent.putExtra("id", mListData4.get(selectPosition - lv_main.getHeaderViewsCount()).getTheme_id());
         startActivity(intent);
      }
   }

   private void initTypeView() {
      // Clearing first keeps the list at exactly six entries on each call, although menu views are
      // still added to llayout_menu each time.
      typeBeanList.clear();
      typeBeanList.add(new SearchTypeBean("-1", "精品", R.drawable.icon_shuyuan_type_s_recommend, R.drawable.icon_shuyuan_type_recommend, false));
      typeBeanList.add(new SearchTypeBean("1", "诗歌", R.drawable.icon_tingshuo_type_s_poem, R.drawable.icon_tingshuo_type_poem, false));
      typeBeanList.add(new SearchTypeBean("2", "小说", R.drawable.icon_tingshuo_type_s_fiction, R.drawable.icon_tingshuo_type_fiction, false));
      typeBeanList.add(new SearchTypeBean("3", "教育", R.drawable.icon_shuyuan_type_s_campus, R.drawable.icon_shuyuan_type_campus, false));
      typeBeanList.add(new SearchTypeBean("4", "杂文", R.drawable.icon_tingshuo_type_s_essay, R.drawable.icon_tingshuo_type_essay, false));
      typeBeanList.add(new SearchTypeBean("-2", "我的", R.drawable.icon_shuyuan_type_s_all, R.drawable.icon_shuyuan_type_all, true));
      for(int i = 0; i < typeBeanList.size(); i++) {
         View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_search_type, null);
         View v_type = v.findViewById(R.id.v_type);
         final TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
         final SearchTypeBean bean = typeBeanList.get(i);
         tv_name.setText(bean.getName());
         // Only the normal image is applied; no code here switches to the other drawable.
         v_type.setBackgroundResource(bean.getImgNormal());
         v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               // Id "-2" opens the user's own list; every other id goes to the result screen as
               // its type, together with its label.
               if(bean.getId().equals("-2")) {
                  Intent intent = new Intent(getActivity(), MyShengyinActivity.class);
                  startActivity(intent);
               } else {
                  Intent intent = new Intent(getActivity(), ShengyinResultActivity.class);
                  intent.putExtra("type", bean.getId());
                  intent.putExtra("name", bean.getName());
                  startActivity(intent);
               }
            }
         });
         llayout_menu.addView(v);
      }
   }

   public String getCityId() {
      // Falls back to a fixed default city id when none is stored; getProId does the same for the
      // province.
      return shared.getString("city_id", "220");
   }

   public String getProId() {
      return shared.getString("pro_id", "16");
   }

   private void loadData4(final int page) {
      // Besides paging, each request carries checkedId as type, the stored province and city, and
      // a fixed order_type of "1".
      HttpInfo info = HttpInfo.Builder().setUrl("https://www.backend.example/api/sound/getList")
              .addParam("access_token", access_token())
              .addParam("page", page+"")
              .addParam("size", "10")
              .addParam("type", checkedId)
              .addParam("province_id", getProId())
              .addParam("city_id", getCityId())
              .addParam("order_type", "1")
              .build();
      OkHttpUtil.getDefault(this).doPostAsync(
              info,
              new Callback() {
                 @Override
                 public void onSuccess(HttpInfo info) throws IOException {
                    // Called first on success and also in onFailure, so each request ends the list
                    // view's pending refresh or load.
                    lv_main.onComplete();
                    try {
                       JSONObject jsonObject = new JSONObject(info.getRetDetail());
                       String code = jsonObject.optString("code");
                       if ("1".equals(code)) {
                          JSONObject data = jsonObject.optJSONObject("data");
                          JSONArray array = data.optJSONArray("list");
                          // A first-page response replaces the rows, which is what both refresh
                          // and the city broadcast rely on.
                          if (page == 1) {
                             mListData4.clear();
                          }
                          if (code.equals("1") && array != null) {
                             List<ShengyinBean> mList = new ArrayList<>();
                             for (int i = 0; i < array.length(); i++) {
                                ShengyinBean bean = JSONUtil.fromJsonToJava(array.optJSONObject(i), ShengyinBean.class);
                                mList.add(bean);
                             }
                             mListData4.addAll(mList);
                             // Reports this page's item count, e.g. fewer than the requested 10 on
                             // the last page.
                             lv_main.setResultSize(mList.size());
                             mAdapter4.notifyDataSetChanged();
                          }
                       }
                    } catch (Exception e) {
                       // A failed parse, including a response with no data object, is only printed
                       // and the existing rows stay as they were.
                       e.printStackTrace();
                    }
                 }

                 @Override
                 public void onFailure(HttpInfo info) throws IOException {
                    lv_main.onComplete();
                    // Rolls back the increment from onLoad so the next scroll asks for the same
                    // page again; page 1 is always set directly and needs no rollback.
                    if (page > 1) page4--;
                 }
              });
   }

   public void playProgressDialog(Context con, String message){
      // One dialog is created and reused, so the message passed on later calls is ignored once the
      // first one has been set.
      if(progressDialog == null){
         progressDialog = new ProgressDialog(con);                                                                                              //实例化对象
         if("".equals(message) || message == null){
            progressDialog.setMessage("数据加载中...");                                                                                                             // 设置 提示信息
         }else{
            progressDialog.setMessage(message);
         }
         progressDialog.setCancelable(true);                                                                                              // 设置 进度对话框可关闭
      }

      if(!progressDialog.isShowing()){                                                                                                    // 如果此对话框未显示，则显示。
         progressDialog.show();
      }
   }

   public void dismissProgressDialog(){
      if(progressDialog != null){                                                                                                          // 如果进度对话框不为空
         if(progressDialog.isShowing()){                                                                                                   // 并且正在显示则
            progressDialog.dismiss();                                                                                                      // 停止进度对话框
         }
      }
   }
   private void registerBroadcastReceiver() {
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("city_change");
      // Registered on the host activity's context, which is why onDestroy unregisters through
      // getActivity().
      getActivity().registerReceiver(receiver, intentFilter);
   }
   public void showToast(String text) {
      Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
   }
}
