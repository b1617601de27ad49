/*
 * Binds each VipTypeAdapter.ViewHolder field to its view by resource id within the given source,
 * and reset sets them all back to null. findRequiredView fails when an id is absent, and the
 * quoted field name goes into its error message.
 */
package com.priterix.bookstore.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.priterix.bookstore.R;

public class VipTypeAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VipTypeAdapter.ViewHolder target, Object source) {
    target.tvName = (TextView) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvPrice1 = (TextView) finder.findRequiredView(source, R.id.tv_price_1, "field 'tvPrice1'");
    target.tvPrice2 = (TextView) finder.findRequiredView(source, R.id.tv_price_2, "field 'tvPrice2'");
    // vZk and vXz are declared as plain View, so these two need no cast.
    target.vZk = finder.findRequiredView(source, R.id.v_zk, "field 'vZk'");
    target.vXz = finder.findRequiredView(source, R.id.v_xz, "field 'vXz'");
    target.llayoutContent = (LinearLayout) finder.findRequiredView(source, R.id.llayout_content, "field 'llayoutContent'");
  }

  /**
   * Clearing the fields drops the holder's references to the row's views.
   */
  public static void reset(VipTypeAdapter.ViewHolder target) {
    target.tvName = null;
    target.tvPrice1 = null;
    target.tvPrice2 = null;
    target.vZk = null;
    target.vXz = null;
    target.llayoutContent = null;
  }
}
