/*
 * Stand-in for the Getui analytics SDK (com.getui.gs.sdk.GsManager), which no registry serves. Only
 * what the app calls; it sends nothing and keeps every report where a run can read it.
 */
package com.getui.gs.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GsManager {

    private static final String TAG = "GsManager";
    private static final GsManager instance = new GsManager();

    /**
     * Every report, oldest first, as "kind|eventId|data": kind is init, event, begin, end or profile,
     * data is the JSONObject's toString() or "" without one (init and profile have an empty eventId).
     */
    public static final List<String> REPORTS = Collections.synchronizedList(new ArrayList<>());

    private GsManager() {
    }

    public static GsManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        report("init", "", null);
    }

    public void onEvent(String eventId) {
        report("event", eventId, null);
    }

    public void onEvent(String eventId, JSONObject data) {
        report("event", eventId, data);
    }

    public void onBeginEvent(String eventId) {
        report("begin", eventId, null);
    }

    public void onBeginEvent(String eventId, JSONObject data) {
        report("begin", eventId, data);
    }

    public void onEndEvent(String eventId) {
        report("end", eventId, null);
    }

    public void onEndEvent(String eventId, JSONObject data) {
        report("end", eventId, data);
    }

    public void setProfile(JSONObject data) {
        report("profile", "", data);
    }

    private void report(String kind, String eventId, JSONObject data) {
        String line = kind + "|" + eventId + "|" + (data == null ? "" : data.toString());
        REPORTS.add(line);
        Log.i(TAG, "统计上报 " + line);
    }
}
