package com.pelnelix.ventures.bean.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.tools.GsonUtil;

import java.io.ByteArrayOutputStream;

/**
 * The app's stored settings, in the SharedPreferences file "tm_settings": consent, base config,
 * colours, the title bar image and the logged-in user.
 */
public class TMSharedPUtil {

    private static final String FILE = "tm_settings";
    private static final String KEY_AGREE_AGREEMENT = "agree_agreement";
    private static final String KEY_BASE_CONFIG = "base_config";
    private static final String KEY_THEME_COLOR = "theme_color";
    private static final String KEY_TITLE_TEXT_COLOR = "title_text_color";
    private static final String KEY_STATUS_BAR_TEXT_COLOR = "status_bar_text_color";
    private static final String KEY_TITLE_BAR_RGB_COLOR = "title_bar_rgb_color";
    private static final String KEY_TITLE_BAR_IMAGE = "title_bar_image";
    private static final String KEY_USER = "user";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getTMAgreeAgreement(Context context) {
        return sp(context).getBoolean(KEY_AGREE_AGREEMENT, false);
    }

    public static void saveTMAgreeAgreement(Context context, boolean agree) {
        sp(context).edit().putBoolean(KEY_AGREE_AGREEMENT, agree).apply();
    }

    /**
     * @return the stored base config JSON, "" when none is stored
     */
    public static String getTMBaseConfigString(Context context) {
        return sp(context).getString(KEY_BASE_CONFIG, "");
    }

    /**
     * @return the stored base config, null when none is stored
     */
    public static TMBaseConfig getTMBaseConfig(Context context) {
        String json = getTMBaseConfigString(context);
        return TextUtils.isEmpty(json) ? null : GsonUtil.gson.fromJson(json, TMBaseConfig.class);
    }

    public static void saveTMBaseConfig(Context context, String json) {
        put(context, KEY_BASE_CONFIG, json);
    }

    public static void saveTMThemeColor(Context context, String color) {
        put(context, KEY_THEME_COLOR, color);
    }

    /**
     * @return "#rrggbb", white when nothing is stored
     */
    public static String getTMThemeColor(Context context) {
        return sp(context).getString(KEY_THEME_COLOR, "#ffffff");
    }

    public static void saveTMTitleTextColor(Context context, String color) {
        put(context, KEY_TITLE_TEXT_COLOR, color);
    }

    /**
     * @return "#rrggbb", black when nothing is stored
     */
    public static String getTMTitleTextColor(Context context) {
        return sp(context).getString(KEY_TITLE_TEXT_COLOR, "#000000");
    }

    public static void saveTMStatusBarTextColor(Context context, String color) {
        put(context, KEY_STATUS_BAR_TEXT_COLOR, color);
    }

    public static void saveTMTitleBarRgbColor(Context context, String color) {
        put(context, KEY_TITLE_BAR_RGB_COLOR, color);
    }

    /**
     * Stores the title bar background image as Base64 PNG; null clears it.
     */
    public static void saveTMTitleBarColor(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            sp(context).edit().remove(KEY_TITLE_BAR_IMAGE).apply();
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        put(context, KEY_TITLE_BAR_IMAGE, Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
    }

    /**
     * @return the stored title bar background image, null when none is stored
     */
    public static Bitmap getTMTitleBarColor(Context context) {
        String image = sp(context).getString(KEY_TITLE_BAR_IMAGE, "");
        if (TextUtils.isEmpty(image)) {
            return null;
        }
        byte[] bytes = Base64.decode(image, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * @return the logged-in user, null when nobody is logged in
     */
    public static TMUser getTMUser(Context context) {
        String json = sp(context).getString(KEY_USER, "");
        return TextUtils.isEmpty(json) ? null : GsonUtil.gson.fromJson(json, TMUser.class);
    }

    public static void saveTMUser(Context context, TMUser user) {
        put(context, KEY_USER, GsonUtil.gson.toJson(user));
    }

    public static void clearTMUser(Context context) {
        sp(context).edit().remove(KEY_USER).apply();
    }
}
