/*
 * Tests the tip-off tab by running the whole app against a backend whose data files TestBackend
 * can override by path. open() launches from the launcher, waits up to 20 s for the bottom
 * navigation screen and taps the tab. It then collects the fragment, its web view wrapper, the
 * platform WebView inside it, and that view's clients and "android" JavaScript interface. Tests
 * drive the page by calling those directly and read the effects from the shadow web view, the
 * started intents and the views. Every open() must be paired with close(); tearDown closes the
 * last one.
 */
package com.quavovik.tm_new_time;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.usercenter.UserCenterActivity;
import com.quavovik.tm_new_time.scan.QRScanActivity;
import com.zenbefen.android.app.dongyang.AppRunner;
import com.zenbefen.android.app.dongyang.TestBackend;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class MainFragmentBurstTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppRunner run;
    private BackendServer server;
    private BottomNavigationActivity main;
    private MainFragmentBurst frag;
    private View x5;
    private WebView web;
    private ShadowWebView sw;
    private WebViewClient client;
    private WebChromeClient chrome;
    private AnalyticsWebInterface page;

    @Before
    public void setUp() throws Exception {
        // Stores the agreement as accepted before launch, so the wait below can end on the main
        // screen.
        TMSharedPUtil.saveTMAgreeAgreement(app, true);
        open(Map.of());
    }

    @After
    public void tearDown() {
        close();
    }

    private void open(Map<String, String> data) throws Exception {
        server = TestBackend.start(data);
        run = new AppRunner();
        run.launch();
        // If another screen is on top when time runs out, the cast below throws.
        run.runFor(20_000, () -> run.top() instanceof BottomNavigationActivity);
        main = (BottomNavigationActivity) run.top();
        AppRunner.tap(main, "爆料");
        // Lets the tab switch settle before the fragment is looked up by its tag.
        run.step();
        frag = (MainFragmentBurst) main.getSupportFragmentManager().findFragmentByTag("tab1");
        x5 = frag.requireView().findViewById(R.id.view_web_newjs_burst);
        // The layout holds a wrapper view; its getView() is the platform WebView that Robolectric
        // records loads, scripts and clients on.
        web = (WebView) ((com.tencent.smtt.sdk.WebView) x5).getView();
        sw = shadowOf(web);
        client = sw.getWebViewClient();
        chrome = sw.getWebChromeClient();
        // Fields are reassigned by each open(), so after a reopen they refer to the new launch's
        // fragment and web view.
        page = (AnalyticsWebInterface) sw.getJavascriptInterface("android");
    }

    private void close() {
        // Each pass finishes the top and steps, so AppRunner tears it down before the next one
        // becomes the top.
        for (Activity a; (a = run.top()) != null; run.step()) {
            a.finish();
        }
        server.stop();
    }

    private View view(int id) {
        return frag.requireView().findViewById(id);
    }

    private String pageUrl(String name) {
        // Built from the current server's port, so page URLs change with each open().
        return "http://127.0.0.1:" + server.getPort() + "/pages/" + name;
    }

    @Test
    public void tabLoadsTipOffPageOfEachLaunchServerUnderThemedHeader() throws Exception {
        // Two launches with separate servers check that the page URL comes from the current server
        // each time.
        for (int launch = 0; launch < 2; launch++) {
            if (launch > 0) {
                close();
                open(Map.of());
            }
            assertEquals(pageUrl("baoliao.html?height=48,24&isBack=2&fontSize=18"), sw.getLastLoadedUrl());
        }
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // Values are in px under the xhdpi qualifier.
        assertEquals(48, view(R.id.base_status_ll_burst).getLayoutParams().height);
        assertEquals(View.GONE, view(R.id.back_rl).getVisibility());
        assertEquals(0xffd32f2f, ((ColorDrawable) view(R.id.base_header_rl_burst).getBackground()).getColor());
        TextView title = (TextView) view(R.id.title_tv_burst);
        assertEquals("爆料", title.getText().toString());
        assertEquals(0xffffffff, title.getCurrentTextColor());
    }

    @Test
    public void pageSignInRequestOpensUserCenterAndSignInsAndOutsReachThePage() {
        // Calling the interface directly plays the page's message; the step then starts the
        // activity it asked for.
        page.postMessage("{\"method\":\"login\"}");
        run.step();
        Activity center = run.top();
        assertTrue(center instanceof UserCenterActivity);
        ((EditText) center.findViewById(R.id.user_center_name_et)).setText("张三");
        AppRunner.tap(center, "登录");
        run.step();
        assertSame(main, run.top());
        // The second argument is true for the sign-in the page asked for and false for the one at
        // 566, made in a user center started directly.
        assertEquals("nativeLoginCallback(" + GsonUtil.gson.toJson(TMSharedPUtil.getTMUser(app)) + ",true)", sw.getLastEvaluatedJavascript());
        center = run.start(new Intent(main, UserCenterActivity.class), null);
        AppRunner.tap(center, "退出登录");
        // Sign-out reaches the page even from a user center the page didn't open.
        assertEquals("nativeLogoutCallback()", sw.getLastEvaluatedJavascript());
        ((EditText) center.findViewById(R.id.user_center_name_et)).setText("李四");
        AppRunner.tap(center, "登录");
        assertEquals("nativeLoginCallback(" + GsonUtil.gson.toJson(TMSharedPUtil.getTMUser(app)) + ",false)", sw.getLastEvaluatedJavascript());
        assertEquals("李四", TMSharedPUtil.getTMUser(app).getNickname());
    }

    @Test
    public void qrRequestGetsTypedCodeOnceWhileOtherScansAndRequestsAreIgnored() {
        page.postMessage("{\"method\":\"qrcode\"}");
        page.postMessage("{\"method\":\"share\"}");
        // A qrcode message without timeStamp, an unhandled method and text that isn't JSON all
        // start nothing.
        page.postMessage("not json");
        run.step();
        assertSame(main, run.top());
        page.postMessage("{\"method\":\"qrcode\",\"timeStamp\":42}");
        run.step();
        Activity scan = run.top();
        assertTrue(scan instanceof QRScanActivity);
        // A scan event with a timestamp other than the request's (41 against 42) evaluates
        // nothing.
        EventBus.getDefault().post(new QREvent(41, "other"));
        assertNull(sw.getLastEvaluatedJavascript());
        ((EditText) scan.findViewById(R.id.qr_scan_code_et)).setText("Q\"1");
        AppRunner.tap(scan, "确定");
        run.step();
        assertSame(main, run.top());
        // A second matching event evaluates nothing new, so each request is answered once.
        EventBus.getDefault().post(new QREvent(42, "again"));
        assertEquals("nativeQRCallback(\"Q\\\"1\")", sw.getLastEvaluatedJavascript());
    }

    @Test
    public void backTitleBarAndTabBarFollowPageHistoryLevelAndHideParam() throws Exception {
        View header = view(R.id.header_burst), tabs = main.findViewById(R.id.main_tab_bar);
        String first = sw.getLastLoadedUrl(), next = pageUrl("home.html");
        // History is filled by hand so that going back in the web view behaves as after real
        // navigation.
        sw.pushEntryToHistory(first);
        client.shouldOverrideUrlLoading(web, next);
        sw.pushEntryToHistory(next);
        client.onPageFinished(web, next);
        // Two history entries hide both the header and the tab bar.
        assertEquals(View.GONE, header.getVisibility());
        assertEquals(View.GONE, tabs.getVisibility());
        // Back first goes back in the web view instead of leaving the screen.
        main.onBackPressed();
        assertEquals(first, web.getUrl());
        client.onPageFinished(web, first);
        assertEquals(View.VISIBLE, header.getVisibility());
        // The tab bar comes back after a delay, so 300 ms of looper time is advanced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // A level above 1 hides the tab bar, and level 1 shows it again.
        page.webPageLevel(2);
        run.step();
        assertEquals(View.GONE, tabs.getVisibility());
        page.webPageLevel(1);
        run.step();
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // At the first history entry, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        close();
        // Clears the cached config so the next launch takes the changed one from the server.
        app.getSharedPreferences("CONFIG_CACHE", 0).edit().clear().commit();
        String config = Files.readString(Path.of("stubs/backend-data/configs/tm_app_config.json"));
        // The replaced text must match the data file exactly; otherwise nothing changes and the
        // last assertion fails. It sets androidParam to a JSON string with tmHideNavgation 1.
        open(Map.of("configs/tm_app_config.json", config.replace("\"androidParam\": \"\", \"wwwFolderAndroid\": \"\"}",
                "\"androidParam\": \"{\\\"tmHideNavgation\\\":1}\", \"wwwFolderAndroid\": \"\"}")));
        client.onPageFinished(web, sw.getLastLoadedUrl());
        assertEquals(View.GONE, view(R.id.header_burst).getVisibility());
    }

    @Test
    public void appSchemeAndOtherSiteLinksOpenViewIntentsAndOwnLinksLoadInPlace() {
        String shown = sw.getLastLoadedUrl();
        // Each app scheme makes shouldOverrideUrlLoading return true and start a view intent with
        // the URL as data.
        for (String url : new String[]{"weixin://dl/x", "alipays://pay", "mailto://a@b.cn", "tel://110", "wvjbscheme://msg"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, url));
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(url, view.getDataString());
        }
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "tel://120"));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(shown, sw.getLastLoadedUrl());
        // A link to the server's own host loads in the same web view.
        client.shouldOverrideUrlLoading(web, pageUrl("home.html"));
        assertEquals(pageUrl("home.html"), sw.getLastLoadedUrl());
        shadowOf(app).checkActivities(false);
        // A link to another host opens a view intent, and the web view keeps its page.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://news.example.org/a.html"));
        assertEquals("https://news.example.org/a.html", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(pageUrl("home.html"), sw.getLastLoadedUrl());
    }

    @Test
    public void typeface2InjectsFontOnPageFinishAndAnswersItFromSongti() throws Exception {
        String shown = sw.getLastLoadedUrl();
        // With the default typeface, a finished page loads nothing more.
        client.onPageFinished(web, shown);
        assertEquals(shown, sw.getLastLoadedUrl());
        main.getSharedPreferences("Typeface", 0).edit().putInt("Typeface", 2).commit();
        client.onPageFinished(web, shown);
        // Typeface 2 makes onPageFinished load a script adding an @font-face whose source ends in
        // fonts/myfont.ttf; that path is answered with the Songti.ttc asset, and other URLs get
        // null.
        assertTrue(sw.getLastLoadedUrl().matches("(?s)javascript:.*@font-face\\{font-family:TMFontInitial;src:url\\('[^']*/fonts/myfont.ttf'\\).*"));
        assertArrayEquals(app.getAssets().open("Songti.ttc").readAllBytes(),
                client.shouldInterceptRequest(web, pageUrl("fonts/myfont.ttf")).getData().readAllBytes());
        assertNull(client.shouldInterceptRequest(web, shown));
    }

    @Test
    public void fileChooserOpensPickerByAcceptTypeAndReturnsPickOrNull() {
        List<Object> got = new ArrayList<>();
        Uri picked = Uri.parse("content://media/external/images/1");
        String[][] accepts = {{"image/*"}, {"video/*"}, {"image/*", "video/*"}, {""}};
        String[] pickers = {"image/*", "video/*", "*/*", "*/*"};
        for (int i = 0; i < accepts.length; i++) {
            chrome.onShowFileChooser(web, got::add, params(accepts[i]));
            Intent chooser = shadowOf(main).getNextStartedActivity();
            assertEquals(pickers[i], ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
            // The canceled first pick delivers null and the others an array with the picked URI;
            // the size check proves one callback per chooser.
            shadowOf(main).receiveResult(chooser, i == 0 ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().setData(picked));
        }
        assertNull(got.get(0));
        assertArrayEquals(new Uri[]{picked}, (Uri[]) got.get(3));
        assertEquals(4, got.size());
    }

    private static WebChromeClient.FileChooserParams params(String[] accept) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return accept; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    @Test
    public void fullScreenVideoTakesContainerAndTurnsScreenUntilLeft() {
        // Any view can serve as the full-screen content; the chrome client wraps it in a box under
        // the content view.
        View video = new View(main);
        chrome.onShowCustomView(video, () -> { });
        ViewGroup box = (ViewGroup) video.getParent();
        assertSame(main.findViewById(android.R.id.content), box.getParent());
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(View.GONE, x5.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        // Turns the configuration to landscape before leaving full screen, as a real rotation
        // would, so the test checks that portrait is requested again.
        RuntimeEnvironment.setQualifiers("+land");
        chrome.onHideCustomView();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        assertEquals(View.VISIBLE, x5.getVisibility());
        assertEquals(View.GONE, box.getVisibility());
        assertEquals(0, box.getChildCount());
    }

    @Test
    public void tabViewCreatedAgainKeepsItsSubscription() {
        // Detaching and attaching recreates the fragment's view without destroying the fragment,
        // so it must stay subscribed and get a new web view.
        main.getSupportFragmentManager().beginTransaction().detach(frag).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(frag).commitNow();
        assertTrue(EventBus.getDefault().isRegistered(frag));
        assertNotSame(x5, frag.requireView().findViewById(R.id.view_web_newjs_burst));
    }
}
