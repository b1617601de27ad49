/*
 * Binds DialogBorrowOutActivity's views: inject resolves each id in source through the finder,
 * casts it to TextView or LinearLayout and stores it in the matching field. Every TextView, cancel
 * included, gets a listener that forwards to onViewClicked, while the LinearLayout containers are
 * bound as fields only, with no listener. reset nulls the same fourteen fields.
 */
package com.priterix.bookstore;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class DialogBorrowOutActivity$$ViewInjector {
  /**
   * Clears exactly the fields inject assigns, so the activity keeps no reference to the old views.
   */
  public static void reset(DialogBorrowOutActivity activity) {
    activity.tvSelectFace1 = null;
    activity.tvSelectFace2 = null;
    activity.tvSelectFace3 = null;
    activity.tvSelectFace4 = null;
    activity.cancel = null;
    activity.llayout1 = null;
    activity.llayout2 = null;
    activity.llayout3 = null;
    activity.tvSelectFace5 = null;
    activity.llayout5 = null;
    activity.tvSelectFace6 = null;
    activity.llayout6 = null;
    activity.tvSelectFace7 = null;
    activity.llayout7 = null;
  }

  /**
   * target is final so the anonymous listeners can capture it; every listener calls the single
   * onViewClicked handler, which tells the buttons apart by view id.
   */
  public static void inject(ButterKnife.Finder finder, final DialogBorrowOutActivity target, Object source) {
    View view;
    // findRequiredView raises ButterKnife's error when the layout lacks the id, naming the field
    // or method given in this string, so every one of these ids must exist in the bound layout.
    view = (View) finder.findRequiredView(source, R.id.tvSelectFace1, "field 'tvSelectFace1' and method 'onViewClicked'");
    target.tvSelectFace1 = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          target.onViewClicked(v);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.tvSelectFace2, "field 'tvSelectFace2' and method 'onViewClicked'");
    target.tvSelectFace2 = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          target.onViewClicked(v);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.tvSelectFace3, "field 'tvSelectFace3' and method 'onViewClicked'");
    target.tvSelectFace3 = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          target.onViewClicked(v);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.tvSelectFace4, "field 'tvSelectFace4' and method 'onViewClicked'");
    target.tvSelectFace4 = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          target.onViewClicked(v);
        }
      });
    // cancel is bound like the other buttons and reaches the same handler, where its id leads
    // straight to finish().
    view = (View) finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClicked'");
    target.cancel = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          target.onViewClicked(v);
        }
      });
    // These containers are the ones showView toggles; each lookup is independent, so the binding
    // order does not matter.
    view = (View) finder.findRequiredView(source, R.id.llayout_1, "field 'llayout1'");
    target.llayout1 = (LinearLayout) view;
    view = (View) finder.findRequiredView(source, R.id.llayout_2, "field 'llayout2'");
    target.llayout2 = (LinearLayout) view;
    view = (View) finder.findRequiredView(source, R.id.llayout_3, "field 'llayout3'");
    target.llayout3 = (LinearLayout) view;
    view = (View) finder.findRequiredView(source, R.id.tvSelectFace5, "field 'tvSelectFace5' and method 'onViewClicked'");
    target.tvSelectFace5 = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          target.onViewClicked(v);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.llayout_5, "field 'llayout5'");
    target.llayout5 = (LinearLayout) view;
    view = (View) finder.findRequiredView(source, R.id.tvSelectFace6, "field 'tvSelectFace6' and method 'onViewClicked'");
    target.tvSelectFace6 = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          target.onViewClicked(v);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.llayout_6, "field 'llayout6'");
    target.llayout6 = (LinearLayout) view;
    view = (View) finder.findRequiredView(source, R.id.tvSelectFace7, "field 'tvSelectFace7' and method 'onViewClicked'");
    target.tvSelectFace7 = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          target.onViewClicked(v);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.llayout_7, "field 'llayout7'");
    target.llayout7 = (LinearLayout) view;
  }
}
