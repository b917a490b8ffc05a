/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface), which no registry serves.
 * Only what the app calls; it keeps each report where a run can read it.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    /**
     * Every notification-opened report, as "msgId|platform", oldest first.
     */
    public static final List<String> OPENED_REPORTS = new ArrayList<>();

    public static void reportNotificationOpened(Context context, String msgId, byte platform) {
        OPENED_REPORTS.add(msgId + "|" + platform);
        Log.i(TAG, "通知打开上报 msgId=" + msgId + " platform=" + platform);
    }
}
