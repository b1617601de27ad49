/*
 * Binds the five view fields of `MyShengyinActivity` to views found by id in a ButterKnife
 * `Finder` source, and `reset` clears them again. `inject` must run before the activity uses those
 * fields. The string argument names the field in the error raised when an id is absent.
 */
package com.priterix.bookstore.activity.tingshuo;

import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.priterix.bookstore.R;
import com.priterix.bookstore.views.AutoListView;

public class MyShengyinActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyShengyinActivity target, Object source) {
    target.rgTitle = (RadioGroup) finder.findRequiredView(source, R.id.rg_title, "field 'rgTitle'");
    target.lvMain1 = (AutoListView) finder.findRequiredView(source, R.id.lv_main_1, "field 'lvMain1'");
    target.rlayout1 = (RelativeLayout) finder.findRequiredView(source, R.id.rlayout_1, "field 'rlayout1'");
    target.lvMain2 = (AutoListView) finder.findRequiredView(source, R.id.lv_main_2, "field 'lvMain2'");
    target.rlayout2 = (RelativeLayout) finder.findRequiredView(source, R.id.rlayout_2, "field 'rlayout2'");
  }

  /**
   * Drops the view references so that the views are no longer reachable through the target.
   */
  public static void reset(MyShengyinActivity target) {
    target.rgTitle = null;
    target.lvMain1 = null;
    target.rlayout1 = null;
    target.lvMain2 = null;
    target.rlayout2 = null;
  }
}
