/*
 * Stand-in for the Sobey TMKit click-tracking agent (com.sobey.tmkit.dev.track2.AutoTrackerAgent),
 * which no registry serves. Only what the app calls; it keeps the id of every clicked view.
 */
package com.sobey.tmkit.dev.track2;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AutoTrackerAgent {

    /**
     * Ids of the clicked views, oldest first (View.NO_ID for views without one).
     */
    public static final List<Integer> CLICKED_VIEW_IDS = new ArrayList<>();

    public static void onViewClick(View view) {
        CLICKED_VIEW_IDS.add(view.getId());
        Log.i("AutoTrackerAgent", "点击 id=" + view.getId());
    }
}
