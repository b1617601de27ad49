/*
 * Binds four views of AddShengyinActivity to its fields by resource id and undoes that binding:
 * inject looks each view up in source through the finder and casts it to the field's type, and
 * reset sets the same four fields back to null.
 */
package com.priterix.bookstore.activity.tingshuo;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.priterix.bookstore.R;

public class AddShengyinActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, AddShengyinActivity target, Object source) {
      // Each lookup passes a description naming the field, which the finder uses to report a
      // missing view.
      target.btn_delete = (Button) finder.findRequiredView(source, R.id.btn_delete, "field 'btn_delete'");
      target.llayout_type = (LinearLayout) finder.findRequiredView(source, R.id.llayout_type, "field 'llayout_type'");
      target.tv_type = (TextView) finder.findRequiredView(source, R.id.tv_type, "field 'tv_type'");
      target.tv_time = (TextView) finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
  }

  public static void reset(AddShengyinActivity target) {
    target.btn_delete = null;
    target.llayout_type = null;
    target.tv_type = null;
    target.tv_time = null;
  }
}
