package com.pelbelio.news.mobile.live_xm.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.getui.gs.sdk.GsManager;
import com.google.gson.Gson;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.pojo.VideoPlateResult;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.VideoBannerBinder;
import com.zenbefen.android.app.dongyang.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 视频轮播示例：做列表宿主的那部分，只做那部分。A RecyclerView with a MultiTypeAdapter that registers
 * VideoBannerBinder for VideoPlate shows a plate of this example's own data (a video, an ad, an audio, an ad without
 * a response; covers are small PNGs in a temp dir), prints each page the carousel shows and the
 * statistics reports, then taps the first page and prints the screen it opens.
 * Run: mvn test -Dtest=VideoBannerExample (1080 px wide, so the banner becomes 610 px high).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class VideoBannerExample {

    private static final String PLATE_JSON = "{'videoItemList':["
            + "{'is_adv':0,'type':1,'video_id':'101','video_title':'晚间新闻','video_img':'%1$s/news.png'},"
            + "{'is_adv':1,'video_id':'201','adRespList':[{'resource_url':'%1$s/ad.png','name':'家电节',"
            + "'tag':'广告','external_url':'http://127.0.0.1:18080/pages/ad.html'}]},"
            + "{'is_adv':0,'type':2,'video_id':'301','video_title':'午后音乐','video_img':'%1$s/music.png'},"
            + "{'is_adv':1,'video_id':'202','adRespList':[]}]}";

    /** Each image view's loaded path, as Glide reports it. */
    private static final Map<View, Object> loaded = new HashMap<>();
    /** The activity on screen, whose image loads idle() waits for. */
    private static Activity screen;
    /** How many of GsManager's reports are printed. */
    private int reported;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        screen = null;
        // 统计初始化，与启动页一样经广播；点击和曝光经 EventBus 到达 GsManager 替身
        app.sendBroadcast(new Intent("com.quavovik.ventures.tm_data_statistics.init"));
        idle();

        File images = Files.createTempDirectory("video-banner").toFile();
        for (String name : new String[]{"news", "ad", "music"}) {
            ImageIO.write(new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB), "png", new File(images, name + ".png"));
        }
        VideoPlateResult.VideoPlate plate = new Gson().fromJson(
                String.format(PLATE_JSON, images.getAbsolutePath()), VideoPlateResult.VideoPlate.class);

        RecyclerView list = host(plate);
        View banner = list.findViewById(R.id.banner);
        ViewPager pager = (ViewPager) ((ViewGroup) banner).getChildAt(0);
        System.out.println("== 轮播 " + banner.getWidth() + "x" + banner.getHeight() + " px, "
                + pager.getAdapter().getCount() + " 页");
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("   第 " + (i + 1) + " 页: " + describe(show(pager, i)));
        }
        printReports();

        show(pager, 0).performClick();
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        VideoItem detail = (VideoItem) started.getSerializableExtra("detail");
        System.out.println("== 点击第 1 页，打开 " + started.getComponent().getClassName() + " video_id="
                + started.getStringExtra("video_id") + " detail=" + (detail == null ? null : detail.getVideo_title()));
        screen = new AppRunner().start(started, null);
        idle();
        System.out.print(AppRunner.describe(screen));
        printReports();
    }

    /**
     * The host list's part: a visible activity showing the items in a RecyclerView whose MultiTypeAdapter registers
     * VideoBannerBinder for VideoPlate, once its image loads are done. Glide records each image view's loaded path.
     */
    public static RecyclerView host(Object... items) throws InterruptedException {
        Glide.init(RuntimeEnvironment.getApplication(), new GlideBuilder().addGlobalRequestListener(new RequestListener<Object>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
                return record(model, target);
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource,
                                           boolean isFirstResource) {
                return record(model, target);
            }
        }));
        loaded.clear();
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.AppTheme);
        host.create();
        RecyclerView list = new RecyclerView(host.get());
        list.setLayoutManager(new LinearLayoutManager(host.get()));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(VideoPlateResult.VideoPlate.class, new VideoBannerBinder());
        adapter.setItems(Arrays.asList(items));
        list.setAdapter(adapter);
        host.get().setContentView(list);
        screen = host.start().resume().visible().get();
        idle();
        return list;
    }

    private static boolean record(Object model, Target<Object> target) {
        if (target instanceof ViewTarget) {
            loaded.put(((ViewTarget<?, ?>) target).getView(), model);
        }
        return false;
    }

    /**
     * Runs the main looper until no Glide load into the screen is still running (they decode on Glide's threads
     * and finish on the main looper); the clock stays put, so the carousel does not advance by itself.
     */
    public static void idle() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (screen != null && loading(screen.getWindow().getDecorView()) && System.currentTimeMillis() < end);
    }

    private static boolean loading(View view) {
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        if (request instanceof Request && ((Request) request).isRunning()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loading(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Selects page i and returns the page that the pager shows: the child laid out at its scroll position. */
    public static View show(ViewPager pager, int i) throws InterruptedException {
        pager.setCurrentItem(i, false);
        idle();
        for (int c = 0; c < pager.getChildCount(); c++) {
            if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(c);
            }
        }
        throw new IllegalStateException("轮播没有显示的页");
    }

    /** What a page shows: its texts in order, then the path loaded into its image. */
    public static String describe(View page) {
        List<String> texts = new ArrayList<>();
        View image = collect(page, texts);
        return String.join(" ", texts) + " | " + loaded.get(image);
    }

    /** Adds the page's texts in order and returns its image view. */
    private static View collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        View image = view instanceof ImageView ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = collect(((ViewGroup) view).getChildAt(i), texts);
                image = image == null ? found : image;
            }
        }
        return image;
    }

    private void printReports() {
        System.out.println("== 统计上报");
        for (; reported < GsManager.REPORTS.size(); reported++) {
            System.out.println("   " + GsManager.REPORTS.get(reported));
        }
    }
}
