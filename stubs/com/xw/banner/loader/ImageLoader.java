/*
 * Stand-in for the com.xw.banner image loader base, which no registry serves. Subclasses implement
 * displayImage(Context, Object, ImageView); pages are cropped ImageViews.
 */
package com.xw.banner.loader;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoaderInterface;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
