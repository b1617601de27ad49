/*
 * Binds the views of MyActivityAddAvtivity and wires its clicks. inject looks up each required
 * view in source through the ButterKnife finder, stores it in the matching target field and, for
 * three views, attaches a listener that forwards the click to a target method. reset clears only
 * the five stored fields and leaves the listeners attached.
 */
package com.priterix.bookstore;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MyActivityAddAvtivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.priterix.bookstore.MyActivityAddAvtivity target, Object source) {
    View view;
    // The quoted text names the field or method for the finder's error message, so a layout
    // missing any of these ids stops injection at that lookup.
    view = finder.findRequiredView(source, R.id.rl_choice_time, "field 'rlChoiceTime'");
    target.rlChoiceTime = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.activity_address, "field 'activityAddress'");
    target.activityAddress = (EditText) view;
    view = finder.findRequiredView(source, R.id.rl_academy_start, "field 'rlAcademyStart' and method 'onViewClickedAcademy'");
    target.rlAcademyStart = (RelativeLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClickedAcademy();
        }
      });
    view = finder.findRequiredView(source, R.id.activity_store, "field 'activityStore'");
    target.activityStore = (TextView) view;
    view = finder.findRequiredView(source, R.id.activity_ren, "field 'activityRen'");
    target.activityRen = (EditText) view;
    // The start and end time views get listeners but no stored field; the activity finds them
    // itself with findViewById.
    view = finder.findRequiredView(source, R.id.activity_statetime, "method 'onViewClickedStart'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClickedStart();
        }
      });
    // The end time view forwards to onViewClicked, while the start time view forwards to
    // onViewClickedStart.
    view = finder.findRequiredView(source, R.id.activity_endtime, "method 'onViewClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked();
        }
      });
  }

  public static void reset(com.priterix.bookstore.MyActivityAddAvtivity target) {
    target.rlChoiceTime = null;
    target.activityAddress = null;
    target.rlAcademyStart = null;
    target.activityStore = null;
    target.activityRen = null;
  }
}
