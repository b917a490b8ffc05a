/*
 * Tests of the app's HTTP layer against a local BackendServer started by TestBackend with per-path
 * overrides. The server logs each request as "POST path params", and the tests count or compare
 * these strings. The record callback turns each reply into a string that says whether it ran on
 * the main looper, so the tests can check both the outcome and the thread it was delivered on.
 * Splash tests launch the app through AppRunner and wait for BottomNavigationActivity. The other
 * tests point TMServerConfig.BASE_URL at the server and call the ajax models directly. startServer
 * must run before base or count are used, and tearDown stops the server.
 */
package com.zenbefen.android.app.dongyang;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.navigation.cache.FragmentCache;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.zenbefen.android.app.dongyang.app.SystemUtil;
import com.zenbefen.android.app.dongyang.server.impl.TMAppAjaxModelImpl;
import com.zenbefen.android.app.dongyang.server.impl.TMAppAjaxModelImplMonitor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppRunner runner = new AppRunner();
    /**
     * Callbacks may add entries off the main thread while runFor polls the size, hence a
     * concurrent list.
     */
    private final List<String> replies = new CopyOnWriteArrayList<>();
    private BackendServer server;
    private String base;

    /**
     * Entries take the form "<main|other> <next|error|cancel> <tag> [result or message]"; the
     * assertions below show that the tag is the full request URL.
     */
    private final RxStringCallback record = new RxStringCallback() {
        public void onNext(Object tag, String result) {
            add("next " + tag + " " + result);
        }

        public void onError(Object tag, Throwable e) {
            add("error " + tag + " " + e.getMessage());
        }

        public void onCancel(Object tag, Throwable cause) {
            add("cancel " + tag);
        }

        private void add(String s) {
            replies.add((Looper.getMainLooper().isCurrentThread() ? "main " : "other ") + s);
        }
    };

    @Before
    public void setUp() {
        // FragmentCache is static and keeps its contents between tests, so it is cleared to make
        // the size checks count only this launch. Agreement is stored as true so the launch does
        // not stop at the protocol screen.
        FragmentCache.mMainFragments.clear();
        TMSharedPUtil.saveTMAgreeAgreement(app, true);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private void startServer(Map<String, String> overrides) throws Exception {
        server = TestBackend.start(overrides);
        base = "http://127.0.0.1:" + server.getPort();
    }

    /**
     * Counts exact string matches, so a repeated request is counted once for each time it was
     * sent.
     */
    private long count(String request) {
        return server.getRequests().stream().filter(request::equals).count();
    }

    @Test
    public void freshInstallSplashSendsItsRequestsToTheStandInAndItsRepliesDriveTheSplash() throws Exception {
        // On a fresh install the stored base config is the packaged TMBaseConfig.geojson asset,
        // and that config names tm_app_config as its config file.
        String packaged = new String(app.getAssets().open("TMBaseConfig.geojson").readAllBytes(), UTF_8);
        assertEquals(packaged, TMSharedPUtil.getTMBaseConfigString(app));
        assertEquals("tm_app_config", TMSharedPUtil.getTMBaseConfig(app).getConfigFile());
        String config = Files.readString(new File("stubs/backend-data/configs/tm_app_config.json").toPath());
        // Replaces d32f2f with 123456 in the served config, so that "#123456" below can only come
        // from the server reply and not from the packaged config, which keeps #d32f2f.
        startServer(Map.of("configs/tm_app_config.json", config.replace("d32f2f", "123456")));

        runner.launch();
        runner.runFor(20_000, () -> runner.top() instanceof BottomNavigationActivity);

        assertTrue(AppRunner.describe(runner.top()), runner.top() instanceof BottomNavigationActivity);
        assertEquals(base, TMServerConfig.BASE_URL);
        assertEquals(1, count("POST /api/Appconf/getConfig file_name=tm_app_config"));
        assertEquals(1, count("POST /api/Appconf/checkUpdate version=1.0.0&platform=Android"));
        assertEquals(1, count("POST /api/Popup/getList size=100"));
        // During one launch, getConfigs is requested twice while each of the other calls is
        // requested once.
        assertEquals(2, count("POST /api/Usercenter/getConfigs"));
        assertEquals("#123456", TMSharedPUtil.getTMThemeColor(app));
        assertEquals(2, FragmentCache.mMainFragments.size());
    }

    @Test
    public void eachRequestPostsItsPathAndParametersAndRepliesOnTheMainThread() throws Exception {
        // Seven calls, each expected to produce one reply, so runFor waits for seven entries; the
        // order is not fixed, which is why requests are compared as a set.
        startServer(Map.of("start/7.json", "S7", "popups.json", "[1,2,3]"));
        TMServerConfig.BASE_URL = base;
        JsonObject log = new JsonObject();
        log.addProperty("url", "u");

        TMAppAjaxModelImpl ajax = TMAppAjaxModelImpl.getInstance(app);
        ajax.getConfig("{\"file_name\":\"tm_app_config\"}", record);
        ajax.getStartConfig(7, record);
        ajax.getStartConfigNew(7, record);
        ajax.checkUpdateClient("2.0", "Android", record);
        TMAppAjaxModelImplMonitor.getInstance(app).addMonitorApplog(log, record);
        TMUserAjaxModelImpl.getInstance(app).getConfigs(record);
        TMUserAjaxModelImpl.getInstance(app).getPopupList("{\"size\":2}", record);
        runner.runFor(10_000, () -> replies.size() == 7);

        assertEquals(Set.of("POST /api/Appconf/getConfig file_name=tm_app_config",
                "POST /api/Appconf/getStartConfig start_id=7", "POST /api/Appconf/getStartConfigNew start_id=7",
                "POST /api/Appconf/checkUpdate version=2.0&platform=Android", "POST /api/Monitor/addApplog {\"url\":\"u\"}",
                "POST /api/Usercenter/getConfigs", "POST /api/Popup/getList size=2"), Set.copyOf(server.getRequests()));
        assertEquals(List.of("{\"url\":\"u\"}"), server.getMonitorLogs());
        assertTrue(replies.contains("main next " + base + "/api/Appconf/getStartConfig S7"));
        assertTrue(replies.contains("main next " + base + "/api/Appconf/getStartConfigNew S7"));
        // The server holds [1,2,3], but the request asked for size=2 and only [1,2] comes back.
        assertTrue(replies.contains("main next " + base + "/api/Popup/getList [1,2]"));
        assertEquals(7, replies.stream().filter(r -> r.startsWith("main next " + base + "/api/")).count());
    }

    @Test
    public void non2xxCutShortAndDeadServerGoToOnErrorOnTheMainThreadAtTheCurrentBaseUrl() throws Exception {
        startServer(Map.of());
        String dead;
        // Binds port 0 and closes it right away, which yields a local port with nothing listening
        // on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            dead = "http://127.0.0.1:" + socket.getLocalPort();
        }
        // This one-shot server reads the request, then sends headers that promise a 99-byte body,
        // sends only one byte and closes. The reply is cut short.
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = cut.accept()) {
                    s.getInputStream().read(new byte[8192]);
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 99\r\n\r\n{".getBytes(UTF_8));
                } catch (IOException ignored) {
                }
            }).start();
            TMAppAjaxModelImpl ajax = TMAppAjaxModelImpl.getInstance(app);
            // BASE_URL changes before each call. Each error tag keeps the URL that was set when
            // its call was made, and the assertions below rely on that.
            TMServerConfig.BASE_URL = base;
            ajax.getConfig("{\"file_name\":\"absent\"}", record);
            TMServerConfig.BASE_URL = dead;
            ajax.getConfig("{\"file_name\":\"tm_app_config\"}", record);
            TMServerConfig.BASE_URL = "http://127.0.0.1:" + cut.getLocalPort();
            ajax.getConfig("{\"file_name\":\"tm_app_config\"}", record);
            runner.runFor(10_000, () -> replies.size() == 3);
        }

        // Only the first call reaches the logging server; the other two go to the dead port and
        // the truncating socket.
        assertEquals(List.of("POST /api/Appconf/getConfig file_name=absent"), server.getRequests());
        String path = "/api/Appconf/getConfig";
        assertTrue(replies.toString(), replies.contains("main error " + base + path + " HTTP 404 " + base + path));
        assertTrue(replies.toString(), replies.stream().anyMatch(r -> r.startsWith("main error " + dead + path)));
        // At this point BASE_URL still holds the truncating server's URL from the last assignment.
        assertTrue(replies.toString(), replies.stream().anyMatch(r -> r.startsWith("main error " + TMServerConfig.BASE_URL + path)));
    }

    @Test
    public void threeFailedConfigRequestsLeaveAMonitorLogAndApplyThePackagedLocalConfig() throws Exception {
        startServer(Map.of());
        JsonObject baseConfig = GsonUtil.gson.fromJson(TMSharedPUtil.getTMBaseConfigString(app), JsonObject.class);
        baseConfig.addProperty("configFile", "absent");
        TMSharedPUtil.saveTMBaseConfig(app, baseConfig.toString());

        runner.launch();
        runner.runFor(20_000, () -> !server.getMonitorLogs().isEmpty() && runner.top() instanceof BottomNavigationActivity);

        assertEquals(3, count("POST /api/Appconf/getConfig file_name=absent"));
        assertEquals(1, server.getMonitorLogs().size());
        JsonObject log = GsonUtil.gson.fromJson(server.getMonitorLogs().get(0), JsonObject.class);
        // The monitor log records the failed URL, its parameters as a JSON string, and
        // network_type "mobile".
        assertEquals(base + "/api/Appconf/getConfig", log.get("url").getAsString());
        assertEquals("{\"file_name\":\"absent\"}", log.get("param").getAsString());
        assertEquals("mobile", log.get("network_type").getAsString());
        String packaged = SystemUtil.decodeToString(baseConfig.get("local_config").getAsString());
        // The fallback writes the decoded local_config into files/config.json, and the theme then
        // comes from the packaged colour #d32f2f.
        assertEquals(packaged, Files.readString(new File(app.getFilesDir(), "config.json").toPath()));
        assertEquals(2, FragmentCache.mMainFragments.size());
        assertEquals("#d32f2f", TMSharedPUtil.getTMThemeColor(app));
        assertTrue(runner.top() instanceof BottomNavigationActivity);
    }
}
