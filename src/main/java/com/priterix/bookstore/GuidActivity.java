/*
 * Shows a three-page swipe intro; its last page has a button that opens LoginActivity and closes
 * the intro. Opening the screen clears the isfirst flag in the USER_INFOMATION preferences at
 * once, so the flag is cleared whether or not the user reaches the button. TEXTS and COLORS are
 * indexed together by page position, so the two arrays must keep the same length.
 */
package com.priterix.bookstore;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * 首次启动的引导页
 */
public class GuidActivity extends Activity {

    private static final String[] TEXTS = {"加入书院，和书友一起读书", "借书赠书，让好书流动起来", "记笔记、听声音，分享读书心得"};
    /**
     * Background colour for each page, in the same order as TEXTS.
     */
    private static final int[] COLORS = {0xFF36A3F7, 0xFF4CAF50, 0xFFFF9800};

    private ViewPager vp_guid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guid);
        // 引导页只在第一次启动时显示
        SharedPreferences shared = getSharedPreferences("USER_INFOMATION", MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before the pager is built.
        shared.edit().putBoolean("isfirst", false).commit();

        vp_guid = (ViewPager) findViewById(R.id.vp_guid);
        // 页面很少，全部保留，最后一页的按钮随时可用
        vp_guid.setOffscreenPageLimit(TEXTS.length);
        vp_guid.setAdapter(new GuidAdapter());
    }

    private void toLogin() {
        startActivity(new Intent(GuidActivity.this, LoginActivity.class));
        // finish removes the intro from the back stack, so pressing Back on the login screen does
        // not return here.
        finish();
    }

    class GuidAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return TEXTS.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = View.inflate(GuidActivity.this, R.layout.item_guid_page, null);
            page.setBackgroundColor(COLORS[position]);
            ((TextView) page.findViewById(R.id.tv_guid_text)).setText(TEXTS[position]);
            Button btn_guid_start = (Button) page.findViewById(R.id.btn_guid_start);
            // Every page inflates the same layout, so pages other than the last must hide the
            // start button explicitly.
            if (position == TEXTS.length - 1) {
                btn_guid_start.setVisibility(View.VISIBLE);
                btn_guid_start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toLogin();
                    }
                });
            } else {
                btn_guid_start.setVisibility(View.GONE);
            }
            // The page view itself is returned as the key object, which isViewFromObject matches
            // by identity.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
