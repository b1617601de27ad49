/*
 * Layout that lets its first child be dragged down to refresh or up to load more, moving the child
 * by translation. Hint views are added at the top and bottom in onFinishInflate. The hint text
 * changes once a drag passes the trigger height. A release past that height calls the listener and
 * holds the content at the trigger offset. Touches are ignored until refreshFinish or
 * loadmoreFinish clears the busy flag half a second later and sends the content back to rest.
 */
package com.priterix.bookstore.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的布局：布局里的第一个子 View 是内容，头部和尾部由本类自己添加。
 */
public class PullToRefreshLayout extends RelativeLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private OnRefreshListener mListener;
    private View mContent;
    private final TextView mHeadView;
    private final TextView mLoadView;
    /**
     * 60dp in pixels. A release must reach this distance to trigger, and both hint views have this
     * height.
     */
    private final int mTriggerHeight;
    /**
     * System touch slop; a vertical move must exceed it before the layout takes the gesture from
     * its child.
     */
    private final int mTouchSlop;
    private final Handler mHandler = new Handler();
    /**
     * True from a triggering release until the finish delay ends. While true, every touch passes
     * through to the child.
     */
    private boolean mBusy;
    private boolean mDragging;
    private float mDownY;
    /**
     * Current translation of the content: positive when pulled down, negative when pulled up.
     */
    private float mOffset;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTriggerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeadView = createHint(context);
        mLoadView = createHint(context);
    }

    private TextView createHint(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xFF666666);
        tv.setVisibility(View.INVISIBLE);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before the hints are added, so the content must be the first child declared in the
        // layout.
        mContent = getChildAt(0);
        LayoutParams head = new LayoutParams(LayoutParams.MATCH_PARENT, mTriggerHeight);
        head.addRule(ALIGN_PARENT_TOP);
        addView(mHeadView, head);
        LayoutParams load = new LayoutParams(LayoutParams.MATCH_PARENT, mTriggerHeight);
        load.addRule(ALIGN_PARENT_BOTTOM);
        addView(mLoadView, load);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void refreshFinish(int refreshResult) {
        // Only the text changes right away; the content returns to rest 500 ms later through
        // finish.
        finish(mHeadView, refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
    }

    public void loadmoreFinish(int refreshResult) {
        finish(mLoadView, refreshResult == SUCCEED ? "加载成功" : "加载失败");
    }

    /**
     * Shared end of both refresh and load: it shows the result text, then clears mBusy and resets
     * the content after a delay.
     */
    private void finish(TextView hint, String text) {
        hint.setText(text);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBusy = false;
                // Moving to 0 also hides both hint views.
                moveContent(0);
            }
        }, 500);
    }

    /**
     * Single place that moves the content and decides which hint is visible from the sign of the
     * offset.
     */
    private void moveContent(float offset) {
        mOffset = offset;
        if (mContent != null) {
            mContent.setTranslationY(offset);
        }
        mHeadView.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
        mLoadView.setVisibility(offset < 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mBusy || mContent == null) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mDownY;
            // Takes the gesture only for a vertical move beyond the slop toward an edge the
            // content cannot scroll past: down when at its top, up when at its bottom. Every other
            // touch stays with the child.
            mDragging = (dy > mTouchSlop && !mContent.canScrollVertically(-1))
                    || (dy < -mTouchSlop && !mContent.canScrollVertically(1));
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mBusy || mContent == null) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the down event, such as a touch on an empty
                // area.
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The content moves half the finger's travel from the down point: a 120 px drag
                // gives a 60 px offset.
                moveContent((ev.getY() - mDownY) / 2);
                if (mOffset > 0) {
                    mHeadView.setText(mOffset >= mTriggerHeight ? "释放立即刷新" : "下拉刷新");
                } else {
                    mLoadView.setText(-mOffset >= mTriggerHeight ? "释放立即加载" : "上拉加载更多");
                }
                return true;
            default:
                mDragging = false;
                // Without a listener every release just springs back. Pull-down is checked first.
                if (mListener != null && mOffset >= mTriggerHeight) {
                    mBusy = true;
                    // The content is held at exactly the trigger height, with its hint visible,
                    // until the finish callback.
                    moveContent(mTriggerHeight);
                    mHeadView.setText("正在刷新...");
                    mListener.onRefresh(this);
                } else if (mListener != null && -mOffset >= mTriggerHeight) {
                    mBusy = true;
                    moveContent(-mTriggerHeight);
                    mLoadView.setText("正在加载...");
                    mListener.onLoadMore(this);
                } else {
                    // A release short of the trigger snaps back at once, with no animation.
                    moveContent(0);
                }
                return true;
        }
    }
}
