/*
 * Binds the eight annotated view fields of MoreShuyuanActivity to views in a layout source, and
 * clears them again. inject looks up each id through the Finder's required-view lookup, passing a
 * field label for its error text, and casts the result to the field's declared widget type. reset
 * nulls the same eight fields so the activity stops holding those views.
 */
package com.priterix.bookstore.activity.home;

import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.priterix.bookstore.R;
import com.priterix.bookstore.views.XListView;

public class MoreShuyuanActivity$$ViewInjector {
  /**
   * Each cast must match the widget type that id has in the layout, or the assignment fails with a
   * ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, MoreShuyuanActivity target, Object source) {
    target.bookBook = (RadioButton) finder.findRequiredView(source, R.id.book_book, "field 'bookBook'");
    target.bookWrite = (RadioButton) finder.findRequiredView(source, R.id.book_write, "field 'bookWrite'");
    target.bookActivity = (RadioButton) finder.findRequiredView(source, R.id.book_activity, "field 'bookActivity'");
    target.tabBookMenu = (RadioGroup) finder.findRequiredView(source, R.id.tab_book_menu, "field 'tabBookMenu'");
    target.lv_main_1 = (XListView) finder.findRequiredView(source, R.id.lv_main_1, "field 'lv_main_1'");
    target.lv_main_2 = (XListView) finder.findRequiredView(source, R.id.lv_main_2, "field 'lv_main_2'");
    target.lv_main_3 = (XListView) finder.findRequiredView(source, R.id.lv_main_3, "field 'lv_main_3'");
    target.activityMoreContent = (LinearLayout) finder.findRequiredView(source, R.id.activity_more_content, "field 'activityMoreContent'");
  }

  public static void reset(MoreShuyuanActivity target) {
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
