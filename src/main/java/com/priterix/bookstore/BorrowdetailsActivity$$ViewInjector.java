/*
 * Binds four views of BorrowdetailsActivity from a source by id, casting each to its field type,
 * and reset clears the same four fields. findRequiredView fails with an exception rather than
 * leaving a field null when an id is missing.
 */
package com.priterix.bookstore;

import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class BorrowdetailsActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, BorrowdetailsActivity activity, Object source)
  {
    activity.tvNocar = ((TextView)finder.findRequiredView(source, R.id.tv_nocar, "field 'tvNocar'"));
    activity.lv_main = ((ListView)finder.findRequiredView(source, R.id.lv_main, "field 'lv_main'"));
    activity.tvSubmit = ((TextView)finder.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit'"));
    // The tvcontent field is bound to the view whose id is R.id.test.
    activity.tvcontent = ((TextView)finder.findRequiredView(source, R.id.test, "field 'tvcontent'"));
  }
  
  /**
   * Clears exactly the fields set in inject, so a view reference does not outlive the layout it
   * was found in.
   */
  public static void reset(BorrowdetailsActivity activity)
  {
    activity.tvNocar = null;
    activity.lv_main = null;
    activity.tvSubmit = null;
    activity.tvcontent = null;
  }
}
