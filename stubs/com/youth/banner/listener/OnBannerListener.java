/*
 * Stand-in for the com.youth.banner 1.x click listener, which no registry serves (only 2.x, with
 * another API). Only what the app calls.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    /**
     * @param position index of the tapped page in the list given to Banner.setImages
     */
    void OnBannerClick(int position);
}
