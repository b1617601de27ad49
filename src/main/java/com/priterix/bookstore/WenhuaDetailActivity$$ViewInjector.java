/*
 * Fills WenhuaDetailActivity's injected view fields: inject looks up each of the four required
 * views by id in source through the ButterKnife finder and casts it to the field's type, and reset
 * sets the same fields back to null. The fields stay null until inject runs.
 */
package com.priterix.bookstore;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.priterix.bookstore.views.AutoListView;

public class WenhuaDetailActivity$$ViewInjector {
  /**
   * The description string is what the finder reports if the view with that id is absent from
   * source.
   */
  public static void inject(ButterKnife.Finder finder, final com.priterix.bookstore.WenhuaDetailActivity target, Object source) {
    target.lv_main_1 = (AutoListView) finder.findRequiredView(source, R.id.lv_main_1, "field 'lv_main_1'");
    target.et_comment = (EditText) finder.findRequiredView(source, R.id.et_comment, "field 'et_comment'");
    target.tv_bottom_kefu = (TextView) finder.findRequiredView(source, R.id.tv_bottom_kefu, "field 'tv_bottom_kefu'");
    target.tv_bottom_fenxiang = (TextView) finder.findRequiredView(source, R.id.tv_bottom_fenxiang, "field 'tv_bottom_fenxiang'");
  }

  public static void reset(com.priterix.bookstore.WenhuaDetailActivity target) {
    target.lv_main_1 = null;
    target.et_comment = null;
    target.tv_bottom_kefu = null;
    target.tv_bottom_fenxiang = null;
  }
}
