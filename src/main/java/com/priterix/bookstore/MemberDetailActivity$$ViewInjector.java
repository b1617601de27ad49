/*
 * Binds MemberDetailActivity's four views from a source by id. inject looks up each required view,
 * casts it into the matching field, and sends clicks on the send and transfer buttons to the
 * activity's onViewClicked. reset sets the same four fields back to null. Each description string
 * passed to findRequiredView names the field and method that the lookup serves.
 */
package com.priterix.bookstore;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.priterix.bookstore.views.CircleImageView;

public class MemberDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MemberDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar'");
    target.imgAvatar = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onViewClicked'");
    target.btnSend = (TextView) view;
    // Both listeners pass the clicked view on, so onViewClicked tells the buttons apart by view
    // id.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_zhuanrang, "field 'btnZhuanrang' and method 'onViewClicked'");
    target.btnZhuanrang = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  public static void reset(MemberDetailActivity target) {
    target.imgAvatar = null;
    target.tvName = null;
    target.btnSend = null;
    target.btnZhuanrang = null;
  }
}
