/*
 * Stand-in for the com.xw.banner titled image carousel, which no registry serves. Only what the app
 * calls, built on the com.youth.banner stand-in: the same carousel, each page also showing its title
 * (after its tag when it has one), and the page-change listener told which page is selected.
 */
package com.xw.banner;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Banner extends com.youth.banner.Banner {

    private List<TitleData> titles = Collections.emptyList();
    private List<TitleData> shownTitles = titles;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Accepted for the callers; this stand-in draws no indicator, the titles show on the pages.
     */
    public void setBannerStyle(int bannerStyle) {
    }

    /**
     * Accepted for the callers; this stand-in draws no indicator.
     */
    public void setIndicatorGravity(int gravity) {
    }

    public void setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            pager.setPageTransformer(true, transformer.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("无法创建切换动画 " + transformer, e);
        }
    }

    /**
     * Replaces the listener set before; it hears onPageSelected(position) whenever the page changes.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (pageChangeListener != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = listener;
        pager.addOnPageChangeListener(listener);
    }

    /**
     * Index-aligned with the images; copied, so the caller may refill its list. Like the images,
     * they show from the next start().
     */
    public void setBannerTitles(List<TitleData> titles) {
        this.titles = new ArrayList<>(titles);
    }

    @Override
    public void start() {
        shownTitles = titles;
        super.start();
    }

    /**
     * The image with a bar along its bottom holding the tag (when given) and the title.
     */
    @Override
    protected View createPage(int position, View image) {
        if (position >= shownTitles.size()) {
            return image;
        }
        TitleData title = shownTitles.get(position);
        LinearLayout bar = new LinearLayout(getContext());
        bar.setBackgroundColor(0x66000000);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        if (!TextUtils.isEmpty(title.getTag())) {
            bar.addView(label(title.getTag()));
        }
        bar.addView(label(title.getTitle()));
        FrameLayout page = new FrameLayout(getContext());
        page.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        page.addView(bar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return page;
    }

    private TextView label(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setSingleLine();
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setPadding(16, 8, 16, 8);
        return view;
    }
}
