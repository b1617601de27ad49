/*
 * ListView with pull-down refresh and automatic load-more at the bottom. A header whose height
 * follows the drag is added first. A footer is added after it and stays hidden until setResultSize
 * is first called. A release past 60dp calls onRefresh. Coming to rest at the end of the list, or
 * tapping the footer, calls onLoad. The caller ends each round with onComplete and reports each
 * page's row count through setResultSize. The isRefreshing and isLoading flags keep a refresh and
 * a load from running at the same time.
 */
package com.priterix.bookstore.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priterix.bookstore.R;

/**
 * 下拉刷新、滑到底部自动加载的 ListView。
 * 自带一个头部(刷新头)和一个尾部(加载更多)，position 需减 getHeaderViewsCount()。
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    /** 每页条数，与调用方的 size 参数一致 */
    private static final int PAGE_SIZE = 10;

    private OnRefreshListener onRefreshListener;
    private OnLoadListener onLoadListener;
    private final View mHeaderContainer;
    private final View mHeaderProgress;
    private final TextView mHeaderHint;
    private final int mHeaderHeight;
    private final View mFooterContent;
    private final View mFooterProgress;
    private final TextView mFooterHint;
    private boolean isRefreshing;
    private boolean isLoading;
    /**
     * Set when the last page came back short. It blocks further loads until a later setResultSize
     * reports a full page.
     */
    private boolean isLoadFull;
    /**
     * -1 means no previous touch position is stored; it is reset on every release.
     */
    private float mLastY = -1;

    public AutoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pull distance, 60dp in pixels, past which a release starts a refresh; the header
        // also stays at this height while refreshing.
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout headerView = new LinearLayout(context);
        mHeaderContainer = inflater.inflate(R.layout.xlistview_header, headerView, false);
        // The real header sits at height 0 inside a LinearLayout wrapper, so it starts collapsed.
        // setHeaderHeight casts its params to LinearLayout.LayoutParams, which this wrapper
        // guarantees.
        headerView.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        mHeaderProgress = mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
        // Added as non-selectable, and it shifts every adapter position by one.
        addHeaderView(headerView, null, false);

        View footerView = inflater.inflate(R.layout.xlistview_footer, null);
        mFooterContent = footerView.findViewById(R.id.xlistview_footer_content);
        mFooterProgress = footerView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        // Hidden until setResultSize runs, which also keeps startLoad from loading before the
        // first page is reported.
        mFooterContent.setVisibility(View.GONE);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoad();
            }
        });
        addFooterView(footerView, null, false);
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener l) {
        onRefreshListener = l;
    }

    public void setOnLoadListener(OnLoadListener l) {
        onLoadListener = l;
    }

    /** 一次刷新或加载结束 */
    public void onComplete() {
        isRefreshing = false;
        isLoading = false;
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderHint.setText("下拉刷新");
        setHeaderHeight(0);
        mFooterProgress.setVisibility(View.GONE);
        mFooterHint.setText(isLoadFull ? "没有更多了" : "加载更多");
    }

    /** 传入本次加载到的条数：不足一页即没有更多 */
    public void setResultSize(int resultSize) {
        // For example, 7 rows against a page size of 10 marks the list as full. Exactly 10 rows
        // still allows one more load, which may return nothing.
        isLoadFull = resultSize < PAGE_SIZE;
        mFooterContent.setVisibility(View.VISIBLE);
        mFooterProgress.setVisibility(View.GONE);
        mFooterHint.setText(isLoadFull ? "没有更多了" : "加载更多");
    }

    /**
     * Shared by the footer click and scroll-idle paths.
     */
    private void startLoad() {
        // Refuses while a refresh or load is running, when no more data exists, without a
        // listener, or before the footer is shown. This way repeated triggers start only one load.
        if (isLoading || isRefreshing || isLoadFull || onLoadListener == null
                || mFooterContent.getVisibility() != View.VISIBLE) {
            return;
        }
        isLoading = true;
        mFooterProgress.setVisibility(View.VISIBLE);
        mFooterHint.setText("正在加载...");
        // The listener must eventually lead to onComplete. Until then isLoading stays true and
        // blocks both refresh and further loads.
        onLoadListener.onLoad();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With 1 header, 10 rows and 1 footer, getCount is 12 and the threshold is 10, the last
        // row's index. Stopping with the last row or the footer visible therefore triggers a load.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1 - getFooterViewsCount()) {
            startLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private int getHeaderHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        // Clamped so a drag back past the top cannot give a negative height.
        lp.height = Math.max(height, 0);
        mHeaderContainer.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the previous position when none is stored, so the first move after a reset has
        // zero delta.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header resizes only while the list is at its top and the header is either
                // already open or being pulled down. An open header can also shrink as the finger
                // moves back up.
                if (onRefreshListener != null && !isRefreshing && !isLoading && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // The drag is damped by 1.8: a 108 px pull adds 60 px of header.
                    setHeaderHeight((int) (getHeaderHeight() + deltaY / 1.8f));
                    mHeaderHint.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新" : "下拉刷新");
                    // Pins the list to its top so the rows do not scroll while the header is being
                    // dragged.
                    setSelection(0);
                }
                break;
            // Up, cancel and every other action end the drag.
            default:
                mLastY = -1;
                // Released beyond the trigger height, the header snaps to exactly that height and
                // stays open until onComplete.
                if (onRefreshListener != null && !isRefreshing && !isLoading && getHeaderHeight() > mHeaderHeight) {
                    isRefreshing = true;
                    setHeaderHeight(mHeaderHeight);
                    mHeaderProgress.setVisibility(View.VISIBLE);
                    mHeaderHint.setText("正在刷新...");
                    onRefreshListener.onRefresh();
                } else if (!isRefreshing) {
                    setHeaderHeight(0);
                }
                break;
        }
        // Every event still reaches ListView, so normal scrolling and row clicks keep working.
        return super.onTouchEvent(ev);
    }
}
