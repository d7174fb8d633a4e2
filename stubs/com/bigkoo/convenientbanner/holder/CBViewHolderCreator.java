/*
 * Stand-in for com.bigkoo.convenientbanner (not served), 2.0.x shape: makes one Holder per page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {

    Holder createHolder();
}
