/* Stand-in for com.bigkoo.convenientbanner.listener.OnItemClickListener of the ConvenientBanner
 * library: a tap on the banner page at position. */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
