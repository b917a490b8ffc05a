/*
 * Tests of the app's start-up flow from SplashActivity through AppRunner: the protocol prompt,
 * applying the server config, the forbidden_do block, the signature check, the no-network dialog,
 * and launches from a notification or a URI scheme. reset clears the static state that outlives a
 * test: opened-push reports, FragmentCache and the EventBus default instance. Each server started
 * by serve is kept in servers so that stop shuts them all down. launch returns once the main
 * screen or any dialog appears, so tests that expect a dialog then inspect it through dialog().
 */
package com.zenbefen.android.app.dongyang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.navigation.UserProtocolActivity;
import com.pelnelix.ventures.navigation.cache.FragmentCache;
import com.pelnelix.ventures.navigation.service.GetUserCenterConfigService;
import com.pelnelix.ventures.tools.TMSharedP;
import com.quavovik.tm_new_time.MainFragmentBurst;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    /**
     * Server config with three tabs. Two are web pages, under one folder and marked nativeX false.
     * The third is native, named by the MainFragmentBurst class name. Colours come without a
     * leading '#', and the assertions expect the '#' to be added when they are stored.
     */
    private static final String CONFIG = "{\"APP_NAME\":\"测试台\",\"config\":{\"themeColor\":\"123456\",\"navBarTextColor\":\"abcdef\",\"extendParam\":\"\"},"
            + "\"content\":[{\"key\":\"home\",\"title\":\"要闻\",\"nativeX\":false,\"needTitleBar\":true,\"androidSrc\":\"home.html\",\"wwwFolderAndroid\":\"https://m.dongyang.test/pages/\"},"
            + "{\"key\":\"shop\",\"title\":\"服务\",\"nativeX\":false,\"needTitleBar\":false,\"androidSrc\":\"shop.html\",\"wwwFolderAndroid\":\"https://m.dongyang.test/pages/\"},"
            + "{\"key\":\"baoliao\",\"title\":\"爆料\",\"nativeX\":true,\"needTitleBar\":false,\"androidSrc\":\"" + MainFragmentBurst.class.getName() + "\"}],"
            + "\"youzan_info\":{\"client_id\":\"cid-9\",\"youzan_shop\":\"https://m.dongyang.test/pages/shop.html\"}}";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<BackendServer> servers = new ArrayList<>();
    private AppRunner runner;

    @Before
    public void reset() throws Exception {
        JPushInterface.OPENED_REPORTS.clear();
        FragmentCache.mMainFragments.clear();
        // Setting the private static defaultInstance to null makes EventBus.getDefault() build a
        // new bus, so subscribers left by earlier tests are dropped.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        TMSharedPUtil.saveTMAgreeAgreement(app, true);
    }

    @After
    public void stop() {
        servers.forEach(BackendServer::stop);
    }

    private BackendServer serve(Map<String, String> data) throws Exception {
        BackendServer server = TestBackend.start(data);
        servers.add(server);
        return server;
    }

    private void launch(Intent intent) {
        runner = new AppRunner();
        if (intent == null) {
            runner.launch();
        } else {
            runner.start(intent, null);
        }
        // Stops at whichever comes first, the main screen or a dialog, within 20 s of looper time.
        runner.runFor(20_000, () -> runner.top() instanceof BottomNavigationActivity || AppRunner.dialog() != null);
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) AppRunner.dialog();
    }

    @Test
    public void freshInstallAgreeAppliesServerConfigAndOpensItsTabs() throws Exception {
        // Agreement is false, so one step from the splash opens UserProtocolActivity, and the test
        // taps the agree button there.
        TMSharedPUtil.saveTMAgreeAgreement(app, false);
        serve(Map.of("configs/tm_app_config.json", CONFIG));
        runner = new AppRunner();
        Activity splash = runner.launch();
        runner.step();
        assertTrue(runner.top() instanceof UserProtocolActivity);
        assertTrue(AppRunner.tap(runner.top(), app.getString(R.string.protocol_agree)));
        runner.runFor(20_000, () -> runner.top() instanceof BottomNavigationActivity);

        assertTrue(TMSharedPUtil.getTMAgreeAgreement(app));
        assertEquals("#123456", TMSharedPUtil.getTMThemeColor(app));
        assertEquals("#abcdef", TMSharedPUtil.getTMTitleTextColor(app));
        assertEquals("测试台", prefs("app_name").getString("app_name", ""));
        assertEquals("cid-9", prefs("youzan").getString("client_id", ""));
        assertEquals("https://m.dongyang.test/pages/shop.html", prefs("youzan").getString("youzan_shop", ""));
        assertEquals(0, TMSharedP.getInt(app, "tm_sp", "forbidden_do"));
        // No splash ad view is visible, because none is cached on a fresh install.
        for (int ad : new int[]{R.id.second_launcher_iv, R.id.splash_ad_banner, R.id.rlVideoView}) {
            assertNotEquals(View.VISIBLE, splash.findViewById(ad).getVisibility());
        }
        ViewGroup tabBar = runner.top().findViewById(com.pelnelix.ventures.R.id.main_tab_bar);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabs.add(((TextView) tabBar.getChildAt(i)).getText().toString());
        }
        assertEquals(List.of("要闻", "服务", "爆料"), tabs);
        // The tab labels follow the order of content; the second fragment's config_xml argument is
        // an empty string.
        assertEquals("", FragmentCache.mMainFragments.get(1).requireArguments().getString("config_xml"));
        assertTrue(FragmentCache.mMainFragments.get(2) instanceof MainFragmentBurst);
        String screen = AppRunner.describe(runner.top());
        assertTrue(screen, screen.contains("文字: 要闻\n   网页: https://m.dongyang.test/pages/home.html\n"));
        // The description of the main screen lists the home tab's page URL, and shop.html does not
        // appear in it.
        assertFalse(screen, screen.contains("shop.html"));
    }

    @Test
    public void freshInstallRefuseLeavesSplashIdle() throws Exception {
        TMSharedPUtil.saveTMAgreeAgreement(app, false);
        BackendServer server = serve(Map.of());
        runner = new AppRunner();
        Activity splash = runner.launch();
        runner.step();
        assertTrue(AppRunner.tap(runner.top(), app.getString(R.string.protocol_refuse)));
        runner.runFor(1_500, null);
        assertEquals(splash, runner.top());
        assertFalse(splash.isFinishing());
        assertEquals(List.of(), server.getRequests());
        assertFalse(TMSharedPUtil.getTMAgreeAgreement(app));
    }

    @Test
    public void forbiddenDoOneShowsTipsAndNoMainScreenAndStickyRestartAsksAgain() throws Exception {
        // Reply with forbidden_do 1 and a tips string, which the app is expected to show in a
        // dialog while the splash stays on top.
        BackendServer server = serve(Map.of("usercenter.json", "{\"code\":200,\"data\":{\"data\":[{\"key\":\"forbidden_do\",\"value\":1},"
                + "{\"key\":\"forbidden_tips\",\"value\":\"停服升级中\"}]}}"));
        launch(null);
        runner.runFor(1_500, null);
        assertEquals("温馨提示", shadowOf(dialog()).getTitle());
        assertEquals("停服升级中", shadowOf(dialog()).getMessage());
        assertTrue(runner.top() instanceof SplashActivity);
        String ask = "POST /api/Usercenter/getConfigs";
        int asked = Collections.frequency(server.getRequests(), ask);
        // Calls GetUserCenterConfigService.onStartCommand by hand with START_FLAG_RETRY and
        // startId 2, and expects exactly one more getConfigs request.
        Robolectric.setupService(GetUserCenterConfigService.class).onStartCommand(null, Service.START_FLAG_RETRY, 2);
        runner.runFor(1_000, null);
        assertEquals(asked + 1, Collections.frequency(server.getRequests(), ask));
    }

    @Test
    public void signatureCheckStopsAForeignSasAndPassesTheAppsOwn() throws Exception {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature("0a1b2c3d")};
        StringBuilder own = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA1").digest(info.signatures[0].toByteArray())) {
            own.append(own.length() > 0 ? ":" : "").append(String.format("%02X", b));
        }
        BackendServer server = serve(Map.of());
        prefs("sas").edit().putString("sas", own.substring(3) + ":00").commit();
        launch(null);
        runner.runFor(1_000, null);
        assertEquals("请前往官方渠道下载正版app", shadowOf(dialog()).getMessage());
        assertEquals(List.of(), server.getRequests());

        dialog().dismiss();
        prefs("sas").edit().putString("sas", own.toString()).commit();
        launch(null);
        assertTrue(runner.top() instanceof BottomNavigationActivity);
    }

    @Test
    public void noNetworkShowsDialog() throws Exception {
        // With no active network the app must show the no-network dialog and must not send any
        // request.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        BackendServer server = serve(Map.of());
        launch(null);
        assertEquals("无可用网络", shadowOf(dialog()).getTitle());
        assertEquals(List.of(), server.getRequests());
    }

    @Test
    public void notificationLaunchStoresExtrasReportsOpenAndStoresLaunchData() throws Exception {
        serve(Map.of());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra("JMessageExtra", "{\"msg_id\":\"m7\",\"rom_type\":2,\"n_title\":\"标题\",\"n_extras\":{\"news\":\"12\"}}");
        launch(intent);
        assertTrue(runner.top() instanceof BottomNavigationActivity);
        assertEquals("{\"news\":\"12\"}", TMSharedP.getString(app, "jiguang", "jiguang_os_message"));
        assertEquals(List.of("m7|2"), JPushInterface.OPENED_REPORTS);
        assertEquals("{\"id\":1,\"update_type\":1,\"is_force\":0}", prefs("update_info").getString("update_info", ""));
        assertEquals(3, prefs("activity_popup").getInt("popup_random", 0));
        assertTrue(prefs("activity_popup").getString("popup_list", "").contains("\"title\":\"欢迎使用\""));
        File logo = new File(prefs("local_logo").getString("local_logo", ""));
        assertTrue(logo.getPath(), logo.length() > 0);
    }

    @Test
    public void schemeLaunchStoresQueryAndDomainOverrideServesOneLaunch() throws Exception {
        BackendServer override = serve(Map.of());
        BackendServer base = serve(Map.of());
        prefs("domain").edit().putString("domain", "{\"url\":\"http://127.0.0.1:" + override.getPort() + "\",\"hasUsed\":false}").commit();
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("dongyang://open?native=1&src=news&id=5"), app, SplashActivity.class));
        assertTrue(runner.top() instanceof BottomNavigationActivity);
        // Keeps native and src as top-level fields; paramStr holds every query parameter, id
        // included, as a JSON string.
        assertEquals("{\"native\":\"1\",\"src\":\"news\",\"paramStr\":\"{\\\"native\\\":\\\"1\\\",\\\"src\\\":\\\"news\\\",\\\"id\\\":\\\"5\\\"}\"}",
                TMSharedP.getString(app, "scheme", "scheme_message"));
        assertTrue(override.getRequests().toString(), override.getRequests().contains("POST /api/Appconf/getConfig file_name=tm_app_config"));
        assertEquals(List.of(), base.getRequests());
        assertEquals("", prefs("domain").getString("domain", ""));

        launch(null);
        assertTrue(base.getRequests().toString(), base.getRequests().contains("POST /api/Usercenter/getConfigs"));
    }
}
