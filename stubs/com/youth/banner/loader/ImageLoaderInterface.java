/*
 * Stand-in for the com.youth.banner 1.x image loader contract, which no registry serves (only 2.x,
 * with another API). Only what the app calls; raw use erases T to View.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {

    /**
     * Fills one page's view with the image at path (whatever was put in the Banner's image list).
     */
    void displayImage(Context context, Object path, T view);

    /**
     * The view of one page; null lets the Banner use a plain ImageView.
     */
    T createImageView(Context context);
}
