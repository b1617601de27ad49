/*
 * Shows a paged list of culture articles under a header holding an auto-turning image banner, both
 * filled by POST requests that carry the access token from shared preferences. onCreateView
 * inflates the layout, adds the banner header, starts the banner request and the first page
 * request, then binds the adapter to mlist. The list's load-more and pull-to-refresh listeners
 * move the shared page1 counter and reuse loadData1, whose callback clears mlist only for page 1
 * and appends otherwise. Tapping a list row or a banner slide opens WenhuaDetailActivity with that
 * item's url.
 */
package com.priterix.bookstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.annotation.RequestType;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.adapter.CultureAdapter;
import com.priterix.bookstore.bean.CultureBean;
import com.priterix.bookstore.bean.CultureImageBean;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.views.AutoListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainCultureFragment extends Fragment {

    private String TAG = "MainCultureFragment";
    private FragmentActivity fragmentActivity;
    /**
     * Rows shown by cultureAdapter, which is built with this list; it is only cleared and appended
     * in place, never reassigned.
     */
    private List<CultureBean> mlist = new ArrayList<>();
    /**
     * Banner items, refilled on each successful banner response, given to the banner pages and
     * indexed by slide position on click.
     */
    private List<CultureImageBean> ciList = new ArrayList<>();

    AutoListView lv_main;
    CultureAdapter cultureAdapter;
    View view;
    String access_token;

    /**
     * Next page to request; 1 means a fresh load that replaces mlist, larger values append to it.
     */
    int page1 = 1;

    ConvenientBanner culture_banner;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads the token from the USER_INFOMATION preferences on every call and yields an empty
     * string when none is stored, in which case requests still go out.
     */
    private String access_token() {
        return this.getActivity().getSharedPreferences(
                "USER_INFOMATION", Context.MODE_PRIVATE).getString("access_token", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_culture, container, false);
        lv_main = (AutoListView) view.findViewById(R.id.lv_culture);
        // initView must run first because it adds the header and finds culture_banner, which the
        // banner callback later uses in initViewPager.
        initView();
        initData();
        // The fragment instance can outlive its view, so page1 may still hold the last page
        // loaded; it is reset before the first request.
        page1 = 1;
        loadData1(page1);

        cultureAdapter = new CultureAdapter(getActivity(), mlist);
        lv_main.setAdapter(cultureAdapter);

        lv_main.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // The counter moves before the request; loadData1's failure callback steps it back
                // so the same page is asked for again.
                page1++;
                loadData1(page1);
            }
        });

        lv_main.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page1 = 1;
                loadData1(page1);
            }
        });

        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the banner header row, so the header count is subtracted: with
                // one header, position 1 maps to mlist index 0 and the header's position 0 gives
                // -1, which the range check drops.
                int pos = position - lv_main.getHeaderViewsCount();

                if (pos >= 0 && pos < mlist.size()) {
                    // 跳转至详情界面
                    Intent intent = new Intent(getContext(), WenhuaDetailActivity.class);
                    intent.putExtra("url",mlist.get(pos).getUrl());
                    intent.putExtra("id", mlist.get(pos).getId());
                    intent.putExtra("title",mlist.get(pos).getTitle());
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * On code "1" replaces ciList with data.list and rebuilds the banner, otherwise toasts the
     * server's msg. A missing data object or list raises inside the try and is only printed; a
     * failed request does nothing.
     */
    private void loadBannerData() {
        HttpInfo info = HttpInfo.Builder()
                .setUrl("https://www.bookclub.example/api/culture/rollList")
                .setRequestType(RequestType.POST)
                .addParam("access_token",access_token())
                .build();
        OkHttpUtil.getDefault(this).doAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {

                String json = info.getRetDetail();
                try {
                    JSONObject object = new JSONObject(json);
                    if ("1".equals(object.optString("code"))) {
                        JSONArray array = object.optJSONObject("data").optJSONArray("list");
                        ciList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            CultureImageBean ciBean = JSONUtil.fromJsonToJava(array.optJSONObject(i),CultureImageBean.class);
                            ciList.add(ciBean);
                        }
                        initViewPager();
                    } else {
                        Toast.makeText(getActivity(), object.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {

            }
        });
    }

    /**
     * Asks for page `page` with ten items per page. Both callbacks call onComplete first, so the
     * list is told the load finished whatever the outcome.
     */
    private void loadData1(final int page) {
        HttpInfo info = HttpInfo.Builder()
                .setUrl("https://www.bookclub.example/api/culture/getList")
                .addParam("access_token", access_token())
                .addParam("page", page + "")
                .addParam("size", "10")
                .build();

        OkHttpUtil.getDefault(this).doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                lv_main.onComplete();
                String json = info.getRetDetail();
                try {
                    JSONObject object1 = new JSONObject(json);
                    String code = object1.optString("code");
                    if ("1".equals(code)) {
                        JSONArray array = object1.optJSONObject("data").optJSONArray("list");
                        // Page 1 drops the old rows before the null check, so a refresh whose
                        // response has no list leaves mlist empty; later pages only append.
                        if (page == 1) {
                            mlist.clear();
                        }
                        if (code.equals("1") && array != null) {
                            List<CultureBean> mList = new ArrayList<CultureBean>();
                            for (int i = 0; i < array.length(); i++) {
                                CultureBean cultureBean = JSONUtil.fromJsonToJava(array.optJSONObject(i), CultureBean.class);
                                mList.add(cultureBean);
                            }
                            mlist.addAll(mList);
                            // Passes this page's count, not the running total: 10 for a full page,
                            // 3 for a short last page.
                            lv_main.setResultSize(mList.size());
                            cultureAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                lv_main.onComplete();
                // Undoes onLoad's increment: if page 3 fails, page1 goes back to 2 and the next
                // load asks for 3 again. Page 1 needs no rollback because refresh sets it
                // directly.
                if (page > 1) page1--;
            }
        });
    }


    /**
     * Only the banner is loaded here; the first list page is started separately in onCreateView.
     */
    private void initData() {
        loadBannerData();
    }

    /**
     * Gives ciList to the banner with one LocalImageHolderView per slide, sets the two indicator
     * icons aligned right and starts turning every 3000 ms. It runs on every successful banner
     * response, so it can be called more than once.
     */
    private void initViewPager() {
        //设置图片集合
        culture_banner.setPages(
                new CBViewHolderCreator<LocalImageHolderView>() {
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView();
                    }
                }, ciList)

                //设置两个点图片作为翻页指示器
                .setPageIndicator(new int[]{R.drawable.icon_wx, R.drawable.icon_xz})

                //设置指示器的位置（左、中、右）
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        culture_banner.startTurning(3000);
        //点击事件

        culture_banner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // The slide index picks the ciList entry; only its url is sent, while list rows
                // also send id and title.
                Intent intent = new Intent(getContext(), WenhuaDetailActivity.class);
                intent.putExtra("url",ciList.get(i).getUrl());
                startActivity(intent);
            }
        });
    }

    /**
     * Builds and fills one banner slide: createView inflates the slide layout and keeps its image
     * and title views, then UpdateUI writes the item's description and loads its image with Glide,
     * using placeholder_map on error. With an empty image URL the image view is left untouched.
     */
    public class  LocalImageHolderView implements Holder<CultureImageBean> {
        private ImageView imageView;
        private TextView tv_title;
        @Override
        public View createView(Context context) {
            View view = View.inflate(getContext(), R.layout.item_banner_wenhua, null);
            imageView = (ImageView) view.findViewById(R.id.img_title);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            return view;
        }

        @Override
        public void UpdateUI(Context context, int i, CultureImageBean ciBean) {
            tv_title.setText(ciBean.getDescription());
            if (!TextUtils.isEmpty(ciBean.getImage())) {
                Glide.with(getActivity()).load(ciBean.getImage()).error(R.drawable.placeholder_map).into(imageView);
            }
        }
    }

    /**
     * Keeps fragmentActivity and adds the banner header to the list, keeping culture_banner for
     * initViewPager.
     */
    private void initView() {
        fragmentActivity = getActivity();
        View headView = View.inflate(getActivity(), R.layout.view_culture_head, null);
        lv_main.addHeaderView(headView);
        culture_banner = (ConvenientBanner) headView.findViewById(R.id.culture_banner);
    }
}
