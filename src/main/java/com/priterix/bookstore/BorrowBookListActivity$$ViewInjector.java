/*
 * Binds BorrowBookListActivity's six annotated view fields. inject looks up each id in source
 * through the ButterKnife finder and casts the view to the field's type; findRequiredView throws
 * when an id is missing, so the layout must already be set. reset sets the same fields back to
 * null.
 */
package com.priterix.bookstore;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.priterix.bookstore.views.AutoListView;

public class BorrowBookListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.priterix.bookstore.BorrowBookListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rl_back'");
    target.rl_back = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rg_title, "field 'rg_title'");
    target.rg_title = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.lv_main_1, "field 'lv_main_1'");
    target.lv_main_1 = (AutoListView) view;
    view = finder.findRequiredView(source, R.id.lv_main_2, "field 'lv_main_2'");
    target.lv_main_2 = (AutoListView) view;
    view = finder.findRequiredView(source, R.id.rlayout_1, "field 'rlayout_1'");
    target.rlayout_1 = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rlayout_2, "field 'rlayout_2'");
    target.rlayout_2 = (RelativeLayout) view;
  }

  /**
   * Must clear the same set of fields that inject fills, so no view reference stays in the
   * activity after unbinding.
   */
  public static void reset(com.priterix.bookstore.BorrowBookListActivity target) {
    target.rl_back = null;
    target.rg_title = null;
    target.lv_main_1 = null;
    target.lv_main_2 = null;
    target.rlayout_1 = null;
    target.rlayout_2 = null;
  }
}
