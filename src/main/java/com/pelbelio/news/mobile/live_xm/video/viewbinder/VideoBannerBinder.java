/*
 * Binds a plate of video items to a list row that holds an auto-playing image carousel, where each
 * slide opens the item it shows. Binding fills three lists in the holder: images, titles and the
 * item behind each slide. The three lists share one index per slide. The carousel gets the first
 * two, and its click and page listeners read the third by page position. An ad item gives a slide
 * only when it has at least one ad response, and its first response supplies the picture, title
 * and link. Show events are tracked for each item at bind time and again as each page is selected.
 */
package com.pelbelio.news.mobile.live_xm.video.viewbinder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioDetailsActivity;
import com.pelbelio.news.mobile.live_xm.common.GSEventManager;
import com.pelbelio.news.mobile.live_xm.pojo.VideoAdResp;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.pojo.VideoPlateResult;
import com.pelbelio.news.mobile.live_xm.video.ui.VideoPlayActivity;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.pelbelio.news.mobile.live_xm.view.ExternalH5Activity;
import com.xw.banner.Banner;
import com.xw.banner.TitleData;
import com.xw.banner.Transformer;
import com.xw.banner.listener.OnBannerListener;
import com.xw.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 轮播
 */

public class VideoBannerBinder extends ItemViewBinder<VideoPlateResult.VideoPlate, VideoBannerBinder.BannerViewHolder> {
    @NonNull
    @Override
    protected BannerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
      // Inflates without attaching, since the RecyclerView attaches the row itself.
      return new  BannerViewHolder(inflater.inflate(R.layout.item_banner, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BannerViewHolder bannerViewHolder, @NonNull VideoPlateResult.VideoPlate videoPlate) {
        // Stored so the page listener can tell a bound holder from one that has never been bound.
        bannerViewHolder.plate = videoPlate;
        // Holders are recycled, so these lists still hold the previous plate's slides; clearing
        // all three together keeps them aligned by index.
        bannerViewHolder.imageList.clear();
        bannerViewHolder.titleList.clear();
        bannerViewHolder.slideItems.clear();
        for (int i = 0; i < videoPlate.videoItemList.size(); i++) {
            if (videoPlate.videoItemList.get(i).getIs_adv() == 1){//广告类型
                // With a null or empty response list, the ad item is left out of the carousel
                // altogether.
                if (videoPlate.videoItemList.get(i).getAdRespList() != null && !videoPlate.videoItemList.get(i).getAdRespList().isEmpty()) {
                    // Only the first response is shown; any later ones are not used here.
                    VideoAdResp videoAdResp = videoPlate.videoItemList.get(i).getAdRespList().get(0);
                    bannerViewHolder.imageList.add(videoAdResp.getResource_url());
                    bannerViewHolder.titleList.add(new TitleData(videoAdResp.getName(), 1, videoAdResp.getTag()));
                    bannerViewHolder.slideItems.add(videoPlate.videoItemList.get(i));
                }
            }else {//普通类型
                bannerViewHolder.imageList.add(videoPlate.videoItemList.get(i).getVideo_img());
                bannerViewHolder.titleList.add(new TitleData(videoPlate.videoItemList.get(i).getVideo_title()));
                bannerViewHolder.slideItems.add(videoPlate.videoItemList.get(i));
            }
            // Runs for every plate item, including ads that got no slide, so one bind records a
            // show for all items at once.
            VideoUtils.trackShow(videoPlate.videoItemList.get(i).getVideo_id(), "视频");
        }
        bannerViewHolder.mBanner.setImages(bannerViewHolder.imageList);
        bannerViewHolder.mBanner.setBannerTitles(bannerViewHolder.titleList);
        // Both lists were filled in the same loop and so have the same length; start() then begins
        // paging with the delay set in the holder.
        bannerViewHolder.mBanner.start();
    }

    /**
     * Hands each slide's image source, here a URL string from imageList, to Glide, which loads it
     * into that slide's view.
     */
    private class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }

    class BannerViewHolder extends RecyclerView.ViewHolder{

        /**
         * Null until the first bind; the page listener checks it before tracking.
         */
        VideoPlateResult.VideoPlate plate;
        /**
         * Image sources per slide, in the same order as titleList and slideItems.
         */
        List<String> imageList = new ArrayList<>();
        List<TitleData> titleList = new ArrayList<>();
        // The item behind each slide: an ad item without a response has no slide, so a page's
        // position is an index into this list, not into the plate's item list.
        List<VideoItem> slideItems = new ArrayList<>();
        Banner mBanner;
        LinearLayout linear_banner;



        /**
         * Listeners are set once per holder here and read the holder's fields, so they see the
         * lists from the latest bind.
         */
        public BannerViewHolder(View itemView) {
            super(itemView);
            mBanner = itemView.findViewById(R.id.banner);
            linear_banner  = itemView.findViewById(R.id.linear_banner);
            ViewTreeObserver observer = linear_banner.getViewTreeObserver();
            // Waits for a layout pass, when the row width is known, then sets the height from it
            // and removes itself so it runs only once.
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    linear_banner.getViewTreeObserver().removeOnPreDrawListener(this);
                    ViewGroup.LayoutParams linearParams = linear_banner.getLayoutParams(); //取控件当前的布局参数
                    // Keeps the banner at a width-to-height ratio of 1.77; for example, a 1080 px
                    // wide row gets (int)(1080 / 1.77) = 610 px.
                    linearParams.height = (int) (linear_banner.getWidth() / 1.77);
                    linear_banner.setLayoutParams(linearParams);
                    if(observer.isAlive()){
                        observer.removeOnDrawListener(() -> onPreDraw());
                    }
                    // Returning true lets the current frame draw with the new height requested.
                    return true;
                }
            });


            // banner style 5, indicator gravity 7
            mBanner.setBannerStyle(5);
            mBanner.setImageLoader(new GlideImageLoader());
            mBanner.setBannerAnimation(Transformer.Default);
            // Each slide stays for 2000 ms before the carousel moves on.
            mBanner.setDelayTime(2000);
            mBanner.setIndicatorGravity(7);
            mBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // The position is a slide index, which matches slideItems and not the plate's
                    // item list.
                    VideoItem videoItem = slideItems.get(position);
                    Context mContext = itemView.getContext();
                    if (videoItem.getIs_adv() == 1) {
                        // A slide exists for an ad item only when its response list is non-empty,
                        // so this first entry is the same response the slide shows.
                        VideoAdResp adResp = videoItem.getAdRespList().get(0);
                        Intent intent = new  Intent(mContext, ExternalH5Activity.class);
                        intent.putExtra("h5_url",adResp.getExternal_url());
                        mContext.startActivity(intent);
                    } else if (videoItem.getType() == 1) {
                        Intent detailIntent = new Intent(mContext, VideoPlayActivity.class);
                        detailIntent.putExtra("detail", videoItem);
                        detailIntent.putExtra("video_id", videoItem.getVideo_id());
                        mContext.startActivity(detailIntent);
                    } else if (videoItem.getType() == 2) {
                        Intent intent = new Intent(mContext, AudioDetailsActivity.class);
                        intent.putExtra("detail", videoItem);
                        intent.putExtra("moduleName", "音频");
                        intent.putExtra("video_id", videoItem.getVideo_id());
                        mContext.startActivity(intent);
                    }
                    // Fires after whichever branch ran, so clicks on ads and on unhandled types
                    // are logged too.
                    GSEventManager.getInstance(mContext).itemClickEvent(videoItem.getVideo_id(), videoItem.getVideo_title());
                }
            });

            mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // plate stays null until the first bind, and the bounds check skips pages
                    // whose index is past the slide list.
                    if (plate != null) {
                        if (slideItems.size() > 0 && i < slideItems.size()) {
                            // Records a show for the slide that came into view, in addition to the
                            // shows logged at bind.
                            VideoUtils.trackShow(slideItems.get(i).getVideo_id(), "视频");
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }

}
