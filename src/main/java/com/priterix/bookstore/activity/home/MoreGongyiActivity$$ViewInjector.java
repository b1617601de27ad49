/*
 * Binds the views of MoreGongyiActivity's layout to its fields and later clears them. inject looks
 * up each resource id in source through the ButterKnife finder and casts the view to the field's
 * type. reset sets the same eight fields back to null, so a field added to one method needs the
 * same change in the other.
 */
package com.priterix.bookstore.activity.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.priterix.bookstore.R;
import com.priterix.bookstore.views.XListView;

public class MoreGongyiActivity$$ViewInjector {
  /**
   * Every view here is required: the finder fails with the quoted field description when an id is
   * missing from source. A view of a different class fails at the cast that follows.
   */
  public static void inject(ButterKnife.Finder finder, final MoreGongyiActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.book_book, "field 'bookBook'");
    target.bookBook = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.book_write, "field 'bookWrite'");
    target.bookWrite = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.book_activity, "field 'bookActivity'");
    target.bookActivity = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.tab_book_menu, "field 'tabBookMenu'");
    target.tabBookMenu = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.lv_main_1, "field 'lv_main_1'");
    target.lv_main_1 = (XListView) view;
    view = finder.findRequiredView(source, R.id.lv_main_2, "field 'lv_main_2'");
    target.lv_main_2 = (XListView) view;
    view = finder.findRequiredView(source, R.id.lv_main_3, "field 'lv_main_3'");
    target.lv_main_3 = (XListView) view;
    view = finder.findRequiredView(source, R.id.activity_more_content, "field 'activityMoreContent'");
    target.activityMoreContent = (LinearLayout) view;
  }

  public static void reset(MoreGongyiActivity target) {
    target.bookBook = null;
    target.bookWrite = null;
    target.bookActivity = null;
    target.tabBookMenu = null;
    target.lv_main_1 = null;
    target.lv_main_2 = null;
    target.lv_main_3 = null;
    target.activityMoreContent = null;
  }
}
