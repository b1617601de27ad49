/*
 * Finds the create/edit academy form's views by id and stores each in the matching field of the
 * activity. No listeners are attached here, and reset nulls exactly the fields that inject set.
 */
package com.priterix.bookstore;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

public class AddAcademyActivity$$ViewInjector {
  /**
   * Every lookup is required, so the layout must contain all nine ids for injection to succeed.
   */
  public static void inject(ButterKnife.Finder finder, final AddAcademyActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlayout_image, "field 'rlayout_image'");
    target.rlayout_image = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.img_image, "field 'img_image'");
    target.img_image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.et_shuyuan_name, "field 'et_shuyuan_name'");
    target.et_shuyuan_name = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_shuyuan_gonggao, "field 'et_shuyuan_gonggao'");
    target.et_shuyuan_gonggao = (EditText) view;
    view = finder.findRequiredView(source, R.id.gv_type, "field 'gv_type'");
    target.gv_type = (GridView) view;
    view = finder.findRequiredView(source, R.id.gv_quanxian, "field 'gv_quanxian'");
    target.gv_quanxian = (GridView) view;
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'btn_delete'");
    target.btn_delete = (Button) view;
    view = finder.findRequiredView(source, R.id.llayout_type, "field 'llayout_type'");
    target.llayout_type = (LinearLayout) view;
    // This field is named etShuyuanMoney, while the other fields reuse their view-id names.
    view = finder.findRequiredView(source, R.id.et_shuyuan_money, "field 'etShuyuanMoney'");
    target.etShuyuanMoney = (EditText) view;
  }

  /**
   * Clears the same nine fields inject assigned, in the same order.
   */
  public static void reset(AddAcademyActivity target) {
    target.rlayout_image = null;
    target.img_image = null;
    target.et_shuyuan_name = null;
    target.et_shuyuan_gonggao = null;
    target.gv_type = null;
    target.gv_quanxian = null;
    target.btn_delete = null;
    target.llayout_type = null;
    target.etShuyuanMoney = null;
  }
}
