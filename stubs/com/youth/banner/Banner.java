/*
 * Stand-in for the com.youth.banner 1.x image carousel, which no registry serves (only 2.x, with
 * another API). Only what the app calls, as a working carousel on a ViewPager: one page per image,
 * each filled by the image loader, advancing every delay while started, a tap reporting the page's
 * position. The com.xw.banner stand-in builds on it.
 */
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Banner extends FrameLayout {

    protected final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Moves to the next page, wrapping after the last, and schedules itself again.
     */
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            pager.setCurrentItem((pager.getCurrentItem() + 1) % pager.getAdapter().getCount());
            handler.postDelayed(this, delayTime);
        }
    };
    private List<?> images = Collections.emptyList();
    private int delayTime = 2000;
    private ImageLoaderInterface<?> imageLoader;
    private OnBannerListener listener;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * @param delayTime milliseconds each page stays before the next one
     */
    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
    }

    public void setImageLoader(ImageLoaderInterface<?> imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Copied, so the caller may refill its list; the pages change at the next start().
     */
    public void setImages(List<?> images) {
        this.images = new ArrayList<>(images);
    }

    /**
     * Shows the images from the first page and, with more than one, advances every delay until
     * stopAutoPlay. Calling it again restarts with the current images.
     */
    public void start() {
        stopAutoPlay();
        pager.setAdapter(new Pages(images));
        if (images.size() > 1) {
            handler.postDelayed(autoPlay, delayTime);
        }
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(autoPlay);
    }

    /**
     * Stops advancing and drops the pages.
     */
    public void releaseBanner() {
        stopAutoPlay();
        pager.setAdapter(null);
    }

    /**
     * The view shown for one page around its image view; subclasses add to it.
     */
    protected View createPage(int position, View image) {
        return image;
    }

    /**
     * The loader's view for the page, or a plain ImageView when it makes none, filled with path.
     */
    @SuppressWarnings("unchecked")
    private View loadImage(Object path) {
        ImageLoaderInterface<View> loader = (ImageLoaderInterface<View>) imageLoader;
        View view = loader.createImageView(getContext());
        if (view == null) {
            view = new ImageView(getContext());
        }
        loader.displayImage(getContext(), path, view);
        return view;
    }

    /**
     * One page per image of the list it was made with; a tap on a page reports its position.
     */
    private class Pages extends PagerAdapter {

        private final List<?> paths;

        Pages(List<?> paths) {
            this.paths = paths;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = createPage(position, loadImage(paths.get(position)));
            page.setOnClickListener(v -> {
                if (listener != null) {
                    listener.OnBannerClick(position);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
