/*
 * Binds the activity's v_more view at injection time: finder looks it up as a required view,
 * stores it in vMore and routes its clicks to onViewClicked, while reset clears the field again.
 */
package com.priterix.bookstore;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class ShuyuanResultActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ShuyuanResultActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_more, "field 'vMore' and method 'onViewClicked'");
    target.vMore = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked();
        }
      });
  }

  public static void reset(ShuyuanResultActivity target) {
    target.vMore = null;
  }
}
