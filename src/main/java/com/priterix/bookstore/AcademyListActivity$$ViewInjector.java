/*
 * Binds four views of the academy list screen into the activity's fields and makes a click on the
 * publish button call onViewClicked. reset later nulls the same four fields so the activity stops
 * holding the views.
 */
package com.priterix.bookstore;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.priterix.bookstore.views.XListView;

public class AcademyListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AcademyListActivity target, Object source) {
    View view;
    // The description names the field being bound, so a required view that cannot be found is
    // reported against that field.
    view = finder.findRequiredView(source, R.id.rl_mybooks_back, "field 'rlMybooksBack'");
    target.rlMybooksBack = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.btn_Publish_books, "field 'btnPublishBooks' and method 'onViewClicked'");
    target.btnPublishBooks = (Button) view;
    // target is final because this listener captures it and calls back into the activity on every
    // click.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onViewClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.xlv, "field 'xlv'");
    target.xlv = (XListView) view;
    view = finder.findRequiredView(source, R.id.activity_academy_list, "field 'activityAcademyList'");
    target.activityAcademyList = (LinearLayout) view;
  }

  public static void reset(AcademyListActivity target) {
    target.rlMybooksBack = null;
    target.btnPublishBooks = null;
    target.xlv = null;
    target.activityAcademyList = null;
  }
}
