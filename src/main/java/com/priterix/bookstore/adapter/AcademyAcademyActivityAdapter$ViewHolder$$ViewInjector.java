/*
 * Binds the seven row views of a layout into an AcademyAcademyActivityAdapter.ViewHolder and
 * clears them again. inject looks each view up in source by its id and casts it to the field's
 * type; reset sets every field back to null so the holder no longer holds those views.
 */
package com.priterix.bookstore.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.priterix.bookstore.R;
import com.priterix.bookstore.views.CircleImageView;

public class AcademyAcademyActivityAdapter$ViewHolder$$ViewInjector {
  /**
   * Every lookup is required: a missing id makes findRequiredView fail, naming the quoted field in
   * its message, and a view of another class fails the cast.
   */
  public static void inject(ButterKnife.Finder finder, final AcademyAcademyActivityAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_caver, "field 'ivCaver'");
    target.ivCaver = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_activityName, "field 'tvActivityName'");
    target.tvActivityName = (TextView) view;
    view = finder.findRequiredView(source, R.id.main_huodong_personal_headportrait, "field 'mainHuodongPersonalHeadportrait'");
    target.mainHuodongPersonalHeadportrait = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.tv_userName, "field 'tvUserName'");
    target.tvUserName = (TextView) view;
    view = finder.findRequiredView(source, R.id.templinear, "field 'templinear'");
    target.templinear = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.describe, "field 'describe'");
    target.describe = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = (TextView) view;
  }

  /**
   * Clears the same fields inject set, so the holder can drop its views.
   */
  public static void reset(AcademyAcademyActivityAdapter.ViewHolder target) {
    target.ivCaver = null;
    target.tvActivityName = null;
    target.mainHuodongPersonalHeadportrait = null;
    target.tvUserName = null;
    target.templinear = null;
    target.describe = null;
    target.tvAddress = null;
  }
}
