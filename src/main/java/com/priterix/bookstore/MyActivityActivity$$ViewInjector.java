/*
 * Binds the views of a MyActivityActivity to its fields by resource id, and clears them again.
 * inject looks up each id through the Finder in the given source, casts the view to the field's
 * type and stores it on the target. The string passed with each id names the field, so a lookup
 * failure can say which binding failed. reset sets the same seven fields back to null.
 */
package com.priterix.bookstore;

import android.view.View;

import butterknife.ButterKnife;

public class MyActivityActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.priterix.bookstore.MyActivityActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rg_title, "field 'rgTitle'");
    target.rgTitle = (android.widget.RadioGroup) view;
    view = finder.findRequiredView(source, R.id.lv_main_1, "field 'lvMain1'");
    target.lvMain1 = (com.priterix.bookstore.views.AutoListView) view;
    view = finder.findRequiredView(source, R.id.rlayout_1, "field 'rlayout1'");
    target.rlayout1 = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.lv_main_2, "field 'lvMain2'");
    target.lvMain2 = (com.priterix.bookstore.views.AutoListView) view;
    view = finder.findRequiredView(source, R.id.rlayout_2, "field 'rlayout2'");
    target.rlayout2 = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.lv_main_3, "field 'lvMain3'");
    target.lvMain3 = (com.priterix.bookstore.views.AutoListView) view;
    view = finder.findRequiredView(source, R.id.rlayout_3, "field 'rlayout3'");
    target.rlayout3 = (android.widget.RelativeLayout) view;
  }

  public static void reset(com.priterix.bookstore.MyActivityActivity target) {
    target.rgTitle = null;
    target.lvMain1 = null;
    target.rlayout1 = null;
    target.lvMain2 = null;
    target.rlayout2 = null;
    target.lvMain3 = null;
    target.rlayout3 = null;
  }
}
