/* Stand-in for com.bigkoo.convenientbanner.holder.CBViewHolderCreator of the ConvenientBanner
 * library: makes one Holder per banner page. */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {

    H createHolder();
}
