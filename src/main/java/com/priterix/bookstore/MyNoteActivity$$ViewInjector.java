/*
 * Binds the five view fields of MyNoteActivity and clears them again. inject finds each required
 * view by ID in the source and casts it to the field's type. reset nulls the same five fields, so
 * any later use of them sees null until inject runs again.
 */
package com.priterix.bookstore;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.priterix.bookstore.views.AutoListView;

public class MyNoteActivity$$ViewInjector {
  /**
   * The description string passed with each lookup names the field that the ButterKnife finder
   * reports if that view cannot be found.
   */
  public static void inject(ButterKnife.Finder finder, final com.priterix.bookstore.MyNoteActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rg_title, "field 'rgTitle'");
    target.rgTitle = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.lv_main_1, "field 'lvMain1'");
    target.lvMain1 = (AutoListView) view;
    view = finder.findRequiredView(source, R.id.rlayout_1, "field 'rlayout1'");
    target.rlayout1 = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.lv_main_2, "field 'lvMain2'");
    target.lvMain2 = (AutoListView) view;
    view = finder.findRequiredView(source, R.id.rlayout_2, "field 'rlayout2'");
    target.rlayout2 = (RelativeLayout) view;
  }

  public static void reset(com.priterix.bookstore.MyNoteActivity target) {
    target.rgTitle = null;
    target.lvMain1 = null;
    target.rlayout1 = null;
    target.lvMain2 = null;
    target.rlayout2 = null;
  }
}
