/*
 * Tests that drive TMDataStatistics in two ways, by broadcasts whose actions start with A and by
 * posts on the default EventBus, and then compare the ordered strings it leaves in REPORTS. Each
 * entry reads "kind|id|data"; for example "event|E1|{\"a\":1}" or "init||". reset runs before
 * every test so that no subscription or report carries over. init saves the zjsptDataStatistics
 * block into the stored base config before it broadcasts "init", so the config is already in place
 * when the init handler runs.
 */
package com.quavovik.ventures.tm_data_statistics;

import static com.getui.gs.sdk.GsManager.REPORTS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.event.TMDataStatisticsEvent;
import com.pelnelix.ventures.event.TMFCDataStatisticsEvent;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.zenbefen.android.app.dongyang.AppRunner;
import com.zenbefen.android.app.dongyang.TestBackend;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsBridgeTest {
    /**
     * Action prefix: send appends "init", "event" or "destroy" to it.
     */
    private static final String A = "com.quavovik.ventures.tm_data_statistics.";
    private final Application app = RuntimeEnvironment.getApplication();
    private final TMDataStatistics stats = TMDataStatistics.getInstance();

    @Before
    public void reset() {
        // onDestroy unregisters the singleton from the bus (see destroyUnregisters...), so a
        // subscription left by an earlier test cannot add a second report.
        stats.onDestroy();
        REPORTS.clear();
    }

    /**
     * A null argument leaves its key out, which lets tests send a payload missing eventId or
     * eventType; an empty string still adds the key. For example pay("E1", null, "{}") gives
     * {"eventId":"E1","eventData":"{}"}.
     */
    private static String pay(String id, String type, String data) {
        JsonObject o = new JsonObject();
        if (id != null) o.addProperty("eventId", id);
        if (type != null) o.addProperty("eventType", type);
        if (data != null) o.addProperty("eventData", data);
        return o.toString();
    }

    private static TMDataStatisticsEvent ev(String data) {
        TMDataStatisticsEvent e = new TMDataStatisticsEvent();
        e.setData(data);
        return e;
    }

    private static TMFCDataStatisticsEvent fc(String data) {
        TMFCDataStatisticsEvent e = new TMFCDataStatisticsEvent();
        e.setData(data);
        return e;
    }

    /**
     * Extras come as alternating key/value pairs, with values cast to Serializable. Idling the
     * main looper makes the receiver run before send returns, so the following assertion sees its
     * report.
     */
    private void send(String action, Object... extras) {
        Intent i = new Intent(A + action);
        for (int k = 0; k < extras.length; k += 2) i.putExtra((String) extras[k], (Serializable) extras[k + 1]);
        app.sendBroadcast(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void init(String config) {
        JsonObject base = JsonParser.parseString(TMSharedPUtil.getTMBaseConfigString(app)).getAsJsonObject();
        if (config != null) base.add("zjsptDataStatistics", JsonParser.parseString(config));
        TMSharedPUtil.saveTMBaseConfig(app, base.toString());
        send("init");
    }

    @Test
    public void launchToMainInitsStatisticsAndReportsStartEventAfter500ms() throws Exception {
        TMSharedPUtil.saveTMAgreeAgreement(app, true);
        BackendServer server = TestBackend.start(Map.of());
        try {
            // One-element array so that the anonymous receiver can store the time at which init
            // arrived.
            long[] t0 = {0};
            app.registerReceiver(new BroadcastReceiver() {
                public void onReceive(Context c, Intent i) {
                    t0[0] = SystemClock.uptimeMillis();
                }
            }, new IntentFilter(A + "init"), Context.RECEIVER_NOT_EXPORTED);
            AppRunner runner = new AppRunner();
            runner.launch();
            runner.runFor(30_000, () -> runner.top() instanceof BottomNavigationActivity);
            assertTrue(runner.top() instanceof BottomNavigationActivity);
            assertTrue(EventBus.getDefault().isRegistered(stats));
            // Idles for t0+499−now ms, so the clock ends 499 ms after init however long the launch
            // took; if init came at 1000, the clock stops at 1499 with only "init||" present, and
            // one more ms brings AS0000.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(t0[0] + 499 - SystemClock.uptimeMillis()));
            assertEquals(List.of("init||"), REPORTS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals(List.of("init||", "event|AS0000|{\"EventCode\":\"AS0000\",\"EventName\":\"客户端启动\"}"), REPORTS);
        } finally {
            server.stop();
        }
    }

    @Test
    public void eventBroadcastReachesMatchingCallAndFcEventTakesPrecedence() {
        init(null);
        String d = "{\"a\":1}";
        send("event", "event", ev(pay("E1", "normal", d)));
        send("event", "event", ev(pay("P1", "pageBegin", "")));
        send("event", "event", ev(pay("P1", "pageEnd", d)));
        send("event", "event", ev(pay("U", "profile", d)));
        // When one broadcast carries both extras, only the fc_event payload is reported, so E2
        // never shows up.
        send("event", "event", ev(pay("E2", "normal", d)), "fc_event", fc(pay("F1", "normal", d)));
        // pageBegin with empty data reports "begin|P1|", and profile reports no id:
        // "profile||{...}".
        assertEquals(List.of("init||", "event|E1|" + d, "begin|P1|", "end|P1|" + d, "profile||" + d, "event|F1|" + d), REPORTS);
    }

    @Test
    public void disabledOrEmptyAppIdDropsNormalEventsButNotFcEvents() {
        // Checks both ways normal events get dropped, enable false or an empty appID. Each config
        // gets the broadcast path and the bus path for both event kinds.
        for (String config : new String[]{"{\"enable\":false,\"appID\":\"x\"}", "{\"enable\":true,\"appID\":\"\"}"}) {
            REPORTS.clear();
            init(config);
            send("event", "event", ev(pay("E1", "normal", "")));
            EventBus.getDefault().post(ev(pay("E2", "normal", "")));
            send("event", "fc_event", fc(pay("F1", "normal", "")));
            EventBus.getDefault().post(fc(pay("F2", "normal", "")));
            assertEquals(config, List.of("init||", "event|F1|", "event|F2|"), REPORTS);
        }
    }

    @Test
    public void payloadWithoutIdOrTypeOrWithNonJsonDataIsDroppedAndWithoutDataIsSentBare() {
        init(null);
        send("event", "event", ev(pay(null, "normal", "{}")));
        send("event", "event", ev(pay("E1", null, "{}")));
        send("event", "event", ev(pay("E1", "normal", "not json")));
        send("event", "event", ev(pay("E2", "normal", "{}")));
        send("event", "event", ev(pay("E3", "normal", null)));
        // Missing eventId, missing eventType or non-JSON eventData each drop the event. A missing
        // eventData still reports it, with an empty data field ("event|E3|").
        assertEquals(List.of("init||", "event|E2|{}", "event|E3|"), REPORTS);
    }

    @Test
    public void destroyUnregistersSoLaterBusEventsAreNotReported() {
        init(null);
        EventBus.getDefault().post(ev(pay("E1", "normal", "")));
        send("destroy");
        assertFalse(EventBus.getDefault().isRegistered(stats));
        EventBus.getDefault().post(ev(pay("E2", "normal", "")));
        // E1 was posted before destroy and is reported; E2 came after unregistering and is not.
        assertEquals(List.of("init||", "event|E1|"), REPORTS);
    }
}
