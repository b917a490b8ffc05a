/*
 * Stand-in for the com.xw.banner page transformers, which no registry serves. Only the default one,
 * which the app passes to Banner.setBannerAnimation.
 */
package com.xw.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class Transformer {

    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    /**
     * The plain slide: pages keep their place, scale and alpha.
     */
    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }
}
