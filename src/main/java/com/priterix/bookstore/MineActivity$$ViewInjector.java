/*
 * Binds three header views of MineActivity from the given source and routes clicks on the head
 * image and user name to its onViewClicked; reset clears the same three fields.
 */
package com.priterix.bookstore;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.priterix.bookstore.views.CircleImageView;

public class MineActivity$$ViewInjector {
  /**
   * findRequiredView is used for all three ids, so the layout must contain each of them; the
   * description string names the field and the method, and it appears in the error raised when a
   * view is missing.
   */
  public static void inject(ButterKnife.Finder finder, final MineActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_mine_headimage, "field 'ivMineHeadimage' and method 'onViewClicked'");
    target.ivMineHeadimage = (CircleImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_username, "field 'tvUsername' and method 'onViewClicked'");
    target.tvUsername = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    target.tv_points = (TextView) finder.findRequiredView(source, R.id.tv_points, "field 'tv_points'");
  }

  /**
   * Nulls the three injected fields so the fragment keeps no view references after its view is
   * destroyed.
   */
  public static void reset(MineActivity target) {
    target.ivMineHeadimage = null;
    target.tvUsername = null;
    target.tv_points = null;
  }
}
