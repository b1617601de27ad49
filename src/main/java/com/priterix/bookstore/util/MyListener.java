/*
 * Refresh listener that does no loading: each pull-down or pull-up is reported as successfully
 * finished one second later, which returns the PullToRefreshLayout to rest.
 */
package com.priterix.bookstore.util;

import android.os.Handler;

import com.priterix.bookstore.views.PullToRefreshLayout;

/**
 * 下拉刷新 / 上拉加载：稍候结束刷新状态
 */
public class MyListener implements PullToRefreshLayout.OnRefreshListener {

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // new Handler() binds to the calling thread's looper. These callbacks arrive from the
        // layout's touch handling on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }, 1000);
    }
}
