/*
 * Pins down the paging behaviour of XListView and AutoListView by driving each with a three-item
 * adapter and counting listener calls. In calls, [0] counts refreshes and [1] counts load-more
 * requests; JUnit makes a new instance for each test, so every test starts both counts from zero.
 * footer(list) fetches the last adapter position, the footer row, and its hint text shows which
 * paging state the view is in.
 */
package com.priterix.bookstore.views;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priterix.bookstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> data = Arrays.asList("a", "b", "c");
    private final int[] calls = new int[2];

    private static View footer(ListView list) {
        // The last position is the footer; the wrapping header/footer adapter returns the footer
        // view itself, so every call sees the same view.
        return list.getAdapter().getView(list.getCount() - 1, null, list);
    }

    private static String hint(ListView list) {
        return ((TextView) footer(list).findViewById(R.id.xlistview_footer_hint_textview)).getText().toString();
    }

    /** Callers read list.get(position - 1); BookStoreDetailsActivity adds a header of its own and reads position - 2. */
    @Test
    public void xListViewHasExactlyOneHeaderOfItsOwn() {
        XListView list = new XListView(context, null);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, data));
        assertEquals(1, list.getHeaderViewsCount());
        // Three items, XListView's one header and its footer give 5 positions. The items sit at
        // positions 1 to 3, so a click at position p reads data[p − 1].
        assertEquals(data.size() + 2, list.getCount());
        for (int position = 1; position <= data.size(); position++) {
            assertEquals(data.get(position - 1), list.getItemAtPosition(position));
        }

        XListView detail = new XListView(context, null);
        // A caller's header puts two headers ahead of the items, so the first item moves to
        // position 2. Neither header is enabled, so taps on them are not item clicks.
        detail.addHeaderView(new View(context), null, false);
        detail.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, data));
        assertEquals(data.get(0), detail.getItemAtPosition(2));
        assertFalse(detail.getAdapter().isEnabled(0));
        assertFalse(detail.getAdapter().isEnabled(1));
    }

    /** The footer shows with setPullLoadEnable(true); a click asks onLoadMore once until stopLoadMore. */
    @Test
    public void xListViewFooterLoadsMore() {
        XListView list = new XListView(context, null);
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                calls[0]++;
            }

            @Override
            public void onLoadMore() {
                calls[1]++;
            }
        });
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, data));
        View content = footer(list).findViewById(R.id.xlistview_footer_content);
        // The footer content stays hidden until paging is enabled.
        assertEquals(View.GONE, content.getVisibility());

        list.setPullLoadEnable(true);
        assertEquals(View.VISIBLE, content.getVisibility());
        // Two clicks give one onLoadMore, because once loading starts the footer ignores clicks
        // until stopLoadMore.
        footer(list).performClick();
        footer(list).performClick();
        assertEquals(1, calls[1]);
        list.stopLoadMore();
        // stopLoadMore resets the hint to 查看更多 (view more) and lets the next click load again.
        assertEquals("查看更多", hint(list));
        footer(list).performClick();
        assertEquals(2, calls[1]);

        // Disabled again, the footer hides and ignores clicks; footer clicks never start a
        // refresh.
        list.setPullLoadEnable(false);
        assertEquals(View.GONE, content.getVisibility());
        footer(list).performClick();
        assertEquals(2, calls[1]);
        assertEquals(0, calls[0]);
    }

    /** Callers pass each page's size: a full page (10) keeps loading at the bottom, a short one stops it. */
    @Test
    public void autoListViewPagesUntilShortPage() {
        AutoListView list = new AutoListView(context, null);
        list.setOnRefreshListener(() -> calls[0]++);
        list.setOnLoadListener(() -> calls[1]++);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, data));
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(1, list.getFooterViewsCount());
        // An exact 480 × 2000 layout keeps the three rows and the footer on screen, so the list is
        // already at its bottom without scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);

        // No load happens before the first setResultSize, even at the bottom.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("no page loaded yet", 0, calls[1]);

        // A full page of 10 shows 加载更多 (load more). The first idle scroll starts one load, and the
        // second is ignored while that load runs.
        list.setResultSize(10);
        assertEquals("加载更多", hint(list));
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, calls[1]);

        // onComplete ends the load. A page of 3, less than 10, shows 没有更多了 (no more), and later
        // idle scrolls load nothing.
        list.onComplete();
        list.setResultSize(3);
        assertEquals("没有更多了", hint(list));
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, calls[1]);

        // pull down past the header height: onRefresh, and no load while refreshing
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
        assertEquals(1, calls[0]);
        list.setResultSize(10);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, calls[1]);
        // onComplete ends a refresh as well as a load, so the same full page now loads on the next
        // idle scroll.
        list.onComplete();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, calls[1]);
    }
}
