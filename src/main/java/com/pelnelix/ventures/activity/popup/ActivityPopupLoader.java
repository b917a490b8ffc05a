package com.pelnelix.ventures.activity.popup;

import android.content.Context;

/**
 * Keeps the activity popup settings fetched at launch in the "activity_popup" preferences.
 */
public class ActivityPopupLoader {
    private static final String SP_NAME = "activity_popup";
    private static final ActivityPopupLoader INSTANCE = new ActivityPopupLoader();

    private ActivityPopupLoader() {
    }

    public static ActivityPopupLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The "appPopupRandom" user-center value.
     */
    public void savePopupRandom(Context context, int popupRandom) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt("popup_random", popupRandom).apply();
    }

    /**
     * The raw popup list reply.
     */
    public void savePopupList(Context context, String popupList) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString("popup_list", popupList).apply();
    }
}
