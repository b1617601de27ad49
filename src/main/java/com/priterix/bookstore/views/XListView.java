/*
 * Wraps a ListView with a pull-down refresh header and a load-more footer, and reports both to one
 * listener. The constructor builds the header as a zero-height container inside a LinearLayout and
 * adds it as the list's one non-selectable header. setAdapter adds the footer once, before the
 * first adapter. onTouchEvent tracks the finger's raw Y from event to event; it grows the header
 * while the list is at the top, or counts upward drag at the bottom, and on release decides
 * whether to start a refresh or a load. The caller ends each with stopRefresh or stopLoadMore,
 * which do nothing when nothing is running.
 */
package com.priterix.bookstore.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priterix.bookstore.R;

/**
 * 下拉刷新、上拉(或点击底部)加载更多的 ListView。
 * 自带且只带一个头部(刷新头)，position 需减 1。
 */
public class XListView extends ListView {

    /**
     * onRefresh fires on release after a long enough pull; onLoadMore fires on a footer tap or on
     * release after a long enough upward drag at the bottom.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Upward drag in raw pixels, summed in mPullUp, that a release must exceed to start a load.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    private IXListViewListener mListener;
    private final View mHeaderContainer;
    private final View mHeaderContent;
    private final View mHeaderProgress;
    private final TextView mHeaderHint;
    /**
     * The full refresh height, 60 dp in pixels: a pull past it arms a refresh, and a running
     * refresh holds the header at it.
     */
    private final int mHeaderHeight;
    private final View mFooterView;
    private final View mFooterContent;
    private final View mFooterProgress;
    private final TextView mFooterHint;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mFooterAdded;
    /**
     * -1 marks no gesture in progress; onTouchEvent then seeds it from the current event.
     */
    private float mLastY = -1;
    /**
     * Upward movement summed over the current gesture, counted only while the last row shows;
     * reset on down and on release.
     */
    private float mPullUp;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // For example, on a screen of density 2 this is 120 px.
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
        LinearLayout headerView = new LinearLayout(context);
        mHeaderContainer = LayoutInflater.from(context).inflate(R.layout.xlistview_header, headerView, false);
        // The header starts at height 0, so the list shows no gap until a pull; setHeaderHeight
        // casts these params back to LinearLayout's, which holds because of this wrapper.
        headerView.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        mHeaderContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
        mHeaderProgress = mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
        // Added as not selectable, so it sits at list position 0 and the adapter's rows start at
        // position 1.
        addHeaderView(headerView, null, false);

        mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        // The footer's content stays gone until setPullLoadEnable(true); the footer still takes
        // clicks, and startLoadMore ignores them while loading is off.
        mFooterContent.setVisibility(View.GONE);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The flag keeps a second setAdapter call from adding the footer again.
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE keeps the header's slot in the layout, and collapsing to 0 drops any pull
        // already under way.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Also clears a running load's footer state, so this call ends a load the way stopLoadMore
        // does.
        mPullLoading = false;
        mFooterProgress.setVisibility(View.GONE);
        mFooterHint.setText("查看更多");
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing when no refresh runs; otherwise it collapses the header straight to 0, with no
     * animation.
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderProgress.setVisibility(View.GONE);
            mHeaderHint.setText("下拉刷新");
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterProgress.setVisibility(View.GONE);
            mFooterHint.setText("查看更多");
        }
    }

    private void startLoadMore() {
        // Both a footer click and a release after an upward drag end here; the flag starts one
        // load at a time until stopLoadMore.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterProgress.setVisibility(View.VISIBLE);
        mFooterHint.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        // A negative height, from an upward move on a partly pulled header, is clamped to 0.
        lp.height = Math.max(height, 0);
        mHeaderContainer.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no down event was seen, seed the last Y from this event so that the first delta is
        // zero.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive delta means the finger moved down.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Pulling applies at the top while the header is open or the finger moves down, so
                // an upward move shrinks an open header before the list scrolls.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // The move is damped by 1.8: a 90 px finger move adds 50 px of header.
                    setHeaderHeight((int) (getHeaderHeight() + deltaY / 1.8f));
                    mHeaderHint.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
                    setSelection(0);
                } else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    // deltaY is negative here, so subtracting adds its size: moves of -20 and -40
                    // give 60, past the threshold of 50.
                    mPullUp -= deltaY;
                    mFooterHint.setText(mPullUp > PULL_LOAD_MORE_DELTA ? "松开载入更多" : "查看更多");
                }
                break;
            // Every action other than down and move ends the gesture, up and cancel among them.
            default:
                mLastY = -1;
                // A refresh starts only if the header was pulled past its full height; it is then
                // held at that height until stopRefresh.
                if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderHeight) {
                    mPullRefreshing = true;
                    setHeaderHeight(mHeaderHeight);
                    mHeaderProgress.setVisibility(View.VISIBLE);
                    mHeaderHint.setText("正在刷新...");
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else if (!mPullRefreshing) {
                    setHeaderHeight(0);
                }
                if (mPullUp > PULL_LOAD_MORE_DELTA) {
                    startLoadMore();
                } else if (mEnablePullLoad && !mPullLoading) {
                    mFooterHint.setText("查看更多");
                }
                mPullUp = 0;
                break;
        }
        // The event is always passed on, so normal scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }
}
