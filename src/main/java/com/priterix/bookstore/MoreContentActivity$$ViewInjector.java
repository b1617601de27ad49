/*
 * Binds MoreContentActivity's views to its fields: inject looks up each required view by id in
 * source through the finder, casts it to the field's type and assigns it, and sends clicks on the
 * back row to onViewClicked; reset sets every one of those fields back to null.
 */
package com.priterix.bookstore;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.priterix.bookstore.views.XListView;

public class MoreContentActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final MoreContentActivity target, Object source) {
        View view;
        // The text passed with each lookup names the field, and where there is one the method,
        // that the view is bound to, and is handed to the finder along with the id.
        view = finder.findRequiredView(source, R.id.rl_mybooks_back, "field 'rlMybooksBack' and method 'onViewClicked'");
        target.rlMybooksBack = (RelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onViewClicked();
            }
        });
        target.bookBook = (RadioButton) finder.findRequiredView(source, R.id.book_book, "field 'bookBook'");
        target.bookWrite = (RadioButton) finder.findRequiredView(source, R.id.book_write, "field 'bookWrite'");
        target.bookActivity = (RadioButton) finder.findRequiredView(source, R.id.book_activity, "field 'bookActivity'");
        target.tabBookMenu = (RadioGroup) finder.findRequiredView(source, R.id.tab_book_menu, "field 'tabBookMenu'");
        target.mainListView = (XListView) finder.findRequiredView(source, R.id.main_ListView, "field 'mainListView'");
        target.activityMoreContent = (LinearLayout) finder.findRequiredView(source, R.id.activity_more_content, "field 'activityMoreContent'");
    }

    /**
     * Must clear exactly the fields inject assigns; a field added to inject without a matching
     * line here keeps its view after reset.
     */
    public static void reset(MoreContentActivity target) {
        target.rlMybooksBack = null;
        target.bookBook = null;
        target.bookWrite = null;
        target.bookActivity = null;
        target.tabBookMenu = null;
        target.mainListView = null;
        target.activityMoreContent = null;
    }
}
