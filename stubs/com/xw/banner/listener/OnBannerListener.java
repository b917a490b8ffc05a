/*
 * Stand-in for the com.xw.banner click listener, which no registry serves. Its OnBannerClick(int)
 * is the com.youth.banner stand-in's, on which the com.xw.banner Banner is built.
 */
package com.xw.banner.listener;

public interface OnBannerListener extends com.youth.banner.listener.OnBannerListener {
}
