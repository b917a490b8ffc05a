/*
 * Receives broadcasts that control the statistics singleton: separate actions initialise it,
 * unregister it, or deliver one statistics event. Event broadcasts carry a serialized event object
 * in the extras. The receiver calls the singleton's onEvent directly instead of posting it to
 * EventBus, so the event is handled even when init has not registered the subscriber.
 */
package com.quavovik.ventures.tm_data_statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelnelix.ventures.event.TMDataStatisticsEvent;
import com.pelnelix.ventures.event.TMFCDataStatisticsEvent;

public class TMDataStatisticsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // Intents without an action are ignored before any string comparison.
            if (action == null || TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals("com.quavovik.ventures.tm_data_statistics.init")) {  // 初始化

                TMDataStatistics.getInstance().init(context);

            } else if (action.equals("com.quavovik.ventures.tm_data_statistics.destroy")) {   // 销毁

                TMDataStatistics.getInstance().onDestroy();

            } else if (action.equals("com.quavovik.ventures.tm_data_statistics.event")) { // 数据统计事件
                // An event broadcast with no extras is ignored.
                if (intent.getExtras() != null) {
                    // If both extras are present, only the fc_event one is used, and it bypasses
                    // the enable flag.
                    if (intent.hasExtra("fc_event")) {
                        TMFCDataStatisticsEvent event = (TMFCDataStatisticsEvent) intent.getSerializableExtra("fc_event");
                        TMDataStatistics.getInstance().onEvent(event);
                    } else {
                        // Without an event extra this yields null, which onEvent's null check then
                        // drops.
                        TMDataStatisticsEvent event = (TMDataStatisticsEvent) intent.getSerializableExtra("event");
                        TMDataStatistics.getInstance().onEvent(event);
                    }
                }
            }
        }
    }
}
