/*
 * Connects the AddHuoDongAvtivity fields to the views found in source by resource id, and wires
 * three of those views' clicks to the activity's handler methods. Each lookup is followed by a
 * cast to the field's declared widget type. reset later clears the same seven fields.
 */
package com.priterix.bookstore;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class AddHuoDongAvtivity$$ViewInjector {
  /**
   * Every lookup goes through findRequiredView, so a layout missing one of these ids fails during
   * injection rather than leaving a null field. The description string names the field and method
   * that needed the view. The anonymous listeners capture target, so each click calls that
   * activity instance's handler.
   */
  public static void inject(ButterKnife.Finder finder, final AddHuoDongAvtivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.r_start, "field 'r_start' and method 'onViewClickedStart'");
    target.r_start = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view
        ) {
          target.onViewClickedStart();
        }
      });
    view = finder.findRequiredView(source, R.id.r_end, "field 'r_end' and method 'onViewClicked'");
    target.r_end = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view
        ) {
          target.onViewClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.activity_address, "field 'activityAddress'");
    target.activityAddress = (TextView) view;
    view = finder.findRequiredView(source, R.id.rlayout_address, "field 'rlayout_address'");
    target.rlayout_address = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_academy_start, "field 'rlAcademyStart' and method 'onViewClickedAcademy'");
    target.rlAcademyStart = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view
        ) {
          target.onViewClickedAcademy();
        }
      });
    view = finder.findRequiredView(source, R.id.activity_store, "field 'activityStore'");
    target.activityStore = (TextView) view;
    view = finder.findRequiredView(source, R.id.activity_ren, "field 'activityRen'");
    target.activityRen = (EditText) view;
  }

  /**
   * Only the field references are cleared. The click listeners set in inject stay attached to the
   * views themselves.
   */
  public static void reset(AddHuoDongAvtivity target) {
    target.r_start = null;
    target.r_end = null;
    target.activityAddress = null;
    target.rlayout_address = null;
    target.rlAcademyStart = null;
    target.activityStore = null;
    target.activityRen = null;
  }
}
