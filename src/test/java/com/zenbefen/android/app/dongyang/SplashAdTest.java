/*
 * Tests of splash ads, where each launch serves the next ad from start/default.json while the
 * splash shows the ad cached by the launch before. Each step therefore checks the ad cached one
 * step earlier and then calls awaitCached for the ad just served, which is the one the next step
 * will show. reset gives every test a cached app config under the version name, a new EventBus, a
 * reset UtilHelper.lastClickTime, agreement already given, and a MediaPlayer listener that
 * collects each shadow player in players.
 */
package com.zenbefen.android.app.dongyang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.navigation.UserProtocolActivity;
import com.pelnelix.ventures.navigation.cache.FragmentCache;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.usercenter.utils.download.FileUtils;
import com.youth.banner.Banner;
import com.zenbefen.android.app.dongyang.utils.UtilHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private BackendServer server;
    private AppRunner runner;
    private String url;

    @Before
    public void reset() throws Exception {
        FragmentCache.mMainFragments.clear();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field click = UtilHelper.class.getDeclaredField("lastClickTime");
        click.setAccessible(true);
        // Resets the static lastClickTime that an earlier test may have set, before this test
        // starts clicking.
        click.set(null, -1000L);
        TMSharedPUtil.saveTMAgreeAgreement(app, true);
        // Puts the packaged tm_app_config JSON in CONFIG_CACHE under the app's version name.
        app.getSharedPreferences("CONFIG_CACHE", 0).edit().putString(TMAndroid.getVersionName(app),
                Files.readString(Path.of("stubs/backend-data/configs/tm_app_config.json"))).commit();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Builds one ad record whose window runs from start_time 0 to a fixed far-future end_time.
     * files is the comma-separated list of quoted paths that goes inside file_arr. For example
     * ad(1, 1, 1, 1, 3, "\"/files/ad1.png\"") is ad 1 with a 3-second show_duration and one file.
     */
    private static String ad(int id, int type, int site, int jump, int seconds, String files) {
        return "{\"id\":" + id + ",\"adv_type\":" + type + ",\"file_arr\":[" + files + "],\"start_time\":0,\"end_time\":4102444800,"
                + "\"show_adv_label\":2,\"adv_site\":" + site + ",\"show_jump\":" + jump + ",\"show_countdown\":0,\"url\":\"/pages/ad.html\","
                + "\"app_start_title\":\"活动" + id + "\",\"adv_name\":\"广告" + id + "\",\"show_duration\":" + seconds + ",\"change_time\":1}";
    }

    /** Launches while the stand-in serves nextAd, and waits until GetConfigService has cached it and its files. */
    private Activity launchServing(String nextAd) throws Exception {
        // Stops the previous server, so the ad served at each launch is the one passed in.
        stop();
        server = TestBackend.start(Map.of("start/default.json", "{\"code\":200,\"data\":" + nextAd + "}",
                "files/ad2.png", "png", "files/ad.mp4", "mp4"));
        url = "http://127.0.0.1:" + server.getPort();
        runner = new AppRunner();
        Activity splash = runner.launch();
        runner.step();
        return splash;
    }

    /**
     * Waits until the splash is gone, the START_CONFIG_CACHE entry contains "\"id\":N," and every
     * listed file exists. The trailing comma keeps id 1 from matching "\"id\":13".
     */
    private void awaitCached(int id, int type, String... files) {
        SharedPreferences cache = app.getSharedPreferences("START_CONFIG_CACHE", 0);
        runner.runFor(20_000, () -> {
            boolean done = !(runner.top() instanceof SplashActivity) && cache.getString(TMAndroid.getVersionName(app), "").contains("\"id\":" + id + ",");
            for (String file : files) {
                done &= FileUtils.getAdvFile(app, file, id, type).exists();
            }
            return done;
        });
    }

    private boolean onMain() {
        return runner.top() instanceof BottomNavigationActivity;
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void cachedAdShowsPerTypeCountsDownSkipsAndOpensItsPage() throws Exception {
        launchServing(ad(1, 1, 1, 1, 3, "\"/files/ad1.png\""));
        awaitCached(1, 1, "/files/ad1.png");

        Activity image = launchServing(ad(3, 3, 2, 0, 10, "\"/files/ad1.png\",\"/files/ad2.png\""));
        // This launch shows the cached ad 1. Its image and label are visible and tv_skip is
        // hidden.
        assertTrue(shown(image, R.id.second_launcher_iv) && shown(image, R.id.tvad3) && !shown(image, R.id.tv_skip));
        // Even after this click on ll_count_down, the countdown asserted below runs from 3 to 0,
        // which matches ad 1's show_duration of 3.
        image.findViewById(R.id.ll_count_down).performClick();
        List<String> seconds = new ArrayList<>();
        boolean[] drawn = {false};
        runner.runFor(10_000, () -> {
            drawn[0] |= ((ImageView) image.findViewById(R.id.second_launcher_iv)).getDrawable() != null;
            String second = ((TextView) image.findViewById(R.id.tv_second)).getText().toString();
            // Keeps a value only when it differs from the last one kept, so each second appears
            // once however often the loop polls.
            if (!second.isEmpty() && (seconds.isEmpty() || !seconds.get(seconds.size() - 1).equals(second))) {
                seconds.add(second);
            }
            return onMain();
        });
        assertEquals(List.of("3", "2", "1", "0"), seconds);
        assertTrue(drawn[0]);
        awaitCached(3, 3, "/files/ad1.png", "/files/ad2.png");

        Activity carousel = launchServing(ad(4, 4, 3, 0, 10, "\"/files/ad.mp4\""));
        Banner banner = carousel.findViewById(R.id.splash_ad_banner);
        assertTrue(banner.isShown() && shown(carousel, R.id.tvad1));
        // Ad 3 has two files, and the banner's pager holds two pages.
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        runner.runFor(3_000, () -> shown(carousel, R.id.ll_count_down));
        // Moves the clock forward one second before tapping ll_count_down, after which the app
        // must reach the main screen within 4 s.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        carousel.findViewById(R.id.ll_count_down).performClick();
        runner.runFor(4_000, this::onMain);
        assertTrue(onMain());
        awaitCached(4, 4, "/files/ad.mp4");

        String video = FileUtils.getAdvFile(app, "/files/ad.mp4", 4, 4).getAbsolutePath();
        // Registers the cached ad 4 video as a 10-second source, so the shadow player can play the
        // path the app passes to it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        // Ad 5 gets a start_time in the future, so that once cached it should not be shown; the
        // expired step below depends on this.
        Activity videoAd = launchServing(ad(5, 1, 1, 0, 10, "\"/files/ad1.png\"").replace("\"start_time\":0", "\"start_time\":4000000000"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(shown(videoAd, R.id.rlVideoView) && shown(videoAd, R.id.llad2));
        ShadowMediaPlayer player = players.get(0);
        assertEquals(DataSource.toDataSource(video), player.getDataSource());
        assertTrue(player.isReallyPlaying());
        // The video starts at volume 0; tapping the voice icon raises it to 1.
        assertEquals(0f, player.getLeftVolume(), 0);
        videoAd.findViewById(R.id.videoViewVoiceIv).performClick();
        assertEquals(1f, player.getLeftVolume(), 0);
        videoAd.findViewById(R.id.videoView).performClick();
        runner.step();
        Intent page = runner.top().getIntent();
        assertTrue(runner.top() instanceof SplashWebActivity);
        // Tapping the video opens SplashWebActivity with ad 4's fields, and its link is the
        // relative url prefixed with the server address.
        assertEquals(url + "/pages/ad.html", page.getStringExtra("launchAdvertisingLinksAndroid"));
        assertEquals("活动4", page.getStringExtra("launchAdvertisingTitleAndroid"));
        assertEquals("广告4", page.getStringExtra("launchAdvertisingName"));
        awaitCached(5, 1);

        Activity expired = launchServing(ad(6, 1, 1, 0, 3, "\"/files/ad1.png\""));
        runner.runFor(5_000, this::onMain);
        assertTrue(onMain());
        // The cached ad 5 has not reached its start_time, so no image or label is shown and the
        // app goes straight to the main screen.
        assertTrue(!shown(expired, R.id.second_launcher_iv) && !shown(expired, R.id.tvad3));
    }

    @Test
    public void cachedAdWithoutFilesGoesStraightToMain() throws Exception {
        // Pre-caches an ad record with no file_arr at all; the splash must then skip the ad and go
        // to the main screen.
        app.getSharedPreferences("START_CONFIG_CACHE", 0).edit().putString(TMAndroid.getVersionName(app),
                ad(7, 1, 1, 0, 3, "").replace("\"file_arr\":[],", "")).commit();
        Activity splash = launchServing(ad(8, 1, 1, 0, 3, "\"/files/ad1.png\""));
        runner.runFor(5_000, this::onMain);
        assertTrue(onMain());
        assertFalse(shown(splash, R.id.second_launcher_iv));
    }

    @Test
    public void adPageShowsNameLoadsLinkSharesAndBacksToProtocol() {
        // BASE_URL is the prefix that SplashWebActivity adds to the relative link.
        TMServerConfig.BASE_URL = "https://m.dongyang.test";
        Intent intent = new Intent(app, SplashWebActivity.class).putExtra("launchAdvertisingLinksAndroid", "/pages/ad.html")
                .putExtra("launchAdvertisingTitleAndroid", "活动").putExtra("launchAdvertisingName", "开屏广告");
        runner = new AppRunner();
        Activity web = runner.start(intent, null);
        runner.step();
        String screen = AppRunner.describe(web);
        assertTrue(screen, screen.contains("文字: 开屏广告\n") && screen.contains("网页: https://m.dongyang.test/pages/ad.html\n"));

        web.findViewById(R.id.right_iv).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text is the ad name, a newline, then the full link.
        assertTrue(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).matches("开屏广告\n.*/pages/ad.html"));

        web.findViewById(R.id.back_rl).performClick();
        runner.step();
        assertTrue(web.isDestroyed() && runner.top() instanceof UserProtocolActivity);
        // Both the back button and onBackPressed close the page and open UserProtocolActivity with
        // isTop false. Agreeing there then leads to the main screen.
        assertFalse(runner.top().getIntent().getBooleanExtra("isTop", true));

        Activity again = runner.start(intent, null);
        again.onBackPressed();
        runner.step();
        assertTrue(again.isDestroyed() && runner.top() instanceof UserProtocolActivity);
        assertFalse(runner.top().getIntent().getBooleanExtra("isTop", true));
        AppRunner.tap(runner.top(), app.getString(R.string.protocol_agree));
        runner.step();
        assertTrue(onMain());
    }
}
