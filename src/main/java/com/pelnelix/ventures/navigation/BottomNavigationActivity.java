/*
 * Builds the main screen. Every fragment that FragmentCache.mMainFragments holds goes into
 * main_container, or is reused by its "tab"+index tag after a recreation, and each gets a tab
 * labelled from the matching "content" entry of config.json. Switching tabs hides one fragment and
 * shows another, so current indexes both lists. The tab bar is hidden or shown through
 * TablayoutChange or a TablayoutEvent, and an AppPlaster event or the stored "appPlaster" value
 * can turn the whole window grey.
 */
package com.pelnelix.ventures.navigation;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.R;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.navigation.bean.BottomNavigationBean;
import com.pelnelix.ventures.navigation.cache.FragmentCache;
import com.pelnelix.ventures.navigation.event.AppPlaster;
import com.pelnelix.ventures.share.event.TablayoutEvent;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.tools.TMStatusBarUtil;
import com.pelnelix.ventures.tools.change_activity.TablayoutChange;
import com.quavovik.tm_new_time.BaseFragment;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: the splash's FragmentCache.mMainFragments as tabs in one container, switched by
 * show/hide so each page keeps its state, under a bottom tab bar titled from the "content" of the
 * files/config.json that the splash writes. The first tab is selected.
 */
public class BottomNavigationActivity extends AppCompatActivity implements TablayoutChange {
    private static final String TAG = "BottomNavigationActivity";
    private static final int TAB_TEXT_COLOR = 0xff999999;
    /**
     * fragments and tabs share indexes: entry i of each belongs to tab i, as filled in onCreate.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<TextView> tabs = new ArrayList<>();
    private LinearLayout tabBar;
    /**
     * Index of the shown tab; it starts at 0 to match the first fragment shown in onCreate.
     */
    private int current;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TMStatusBarUtil.translucentStatusBar(this, true);
        setContentView(R.layout.activity_bottom_navigation);
        tabBar = findViewById(R.id.main_tab_bar);
        List<BottomNavigationBean> beans = readTabs();
        // Fragments restored after a recreation are found by tag; the cached ones are added anew.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The tab count follows the fragment cache, not config.json: with 3 fragments and 2 config
        // entries, the third tab gets an empty title.
        for (int i = 0; i < FragmentCache.mMainFragments.size(); i++) {
            Fragment fragment = fm.findFragmentByTag("tab" + i);
            if (fragment == null) {
                fragment = FragmentCache.mMainFragments.get(i);
                transaction.add(R.id.main_container, fragment, "tab" + i);
            }
            // Only tab 0 is shown; the loop also hides restored fragments, so a recreated screen
            // starts on the first tab and matches current.
            if (i == 0) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
            fragments.add(fragment);
            addTab(i, i < beans.size() ? beans.get(i).getTitle() : "");
        }
        transaction.commit();
        updateTabColors();
        // Applies the stored appPlaster entry before subscribing, so the grey state is right even
        // if no event arrives.
        applyAppPlaster(TMSharedP.getString(this, "appPlaster", "appPlaster"));
        // Registered last so events reach only a fully built screen; onDestroy unregisters so the
        // bus stops holding the activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private List<BottomNavigationBean> readTabs() {
        List<BottomNavigationBean> beans = new ArrayList<>();
        // The file is read from app-private storage; a missing file, bad JSON or an absent
        // "content" array all land in the catch and give an empty list, so every tab title is
        // empty.
        try (Reader reader = new InputStreamReader(openFileInput("config.json"), StandardCharsets.UTF_8)) {
            JsonObject config = GsonUtil.gson.fromJson(reader, JsonObject.class);
            for (JsonElement content : config.getAsJsonArray("content")) {
                beans.add(GsonUtil.gson.fromJson(content, BottomNavigationBean.class));
            }
        } catch (Exception e) {
            TMLog.e(TAG, "读取config.json失败: " + e.getMessage());
        }
        return beans;
    }

    private void addTab(int index, String title) {
        TextView tab = new TextView(this);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setOnClickListener(v -> select(index));
        tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        tabs.add(tab);
    }

    private void select(int index) {
        // Tapping the shown tab does nothing, which also avoids hiding and showing the same
        // fragment.
        if (index == current) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .hide(fragments.get(current))
                .show(fragments.get(index))
                .commit();
        // current changes only after the transaction is built, since hide needs the old index.
        current = index;
        updateTabColors();
    }

    /**
     * The selected tab takes the stored theme colour.
     */
    private void updateTabColors() {
        int themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(this));
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(i == current ? themeColor : TAB_TEXT_COLOR);
        }
    }

    /**
     * The current tab handles back first when it is a BaseFragment.
     */
    @Override
    public void onBackPressed() {
        // The size check keeps an empty fragment list from being indexed; onBackPress returning
        // true means the page consumed back.
        if (current < fragments.size() && fragments.get(current) instanceof BaseFragment
                && ((BaseFragment) fragments.get(current)).onBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Pages may call this from a JavaScript bridge thread.
     */
    @Override
    public void showTablayout() {
        // runOnUiThread posts the change when called off the main thread and runs it at once on
        // it.
        runOnUiThread(() -> tabBar.setVisibility(View.VISIBLE));
    }

    @Override
    public void hideTablayout() {
        runOnUiThread(() -> tabBar.setVisibility(View.GONE));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTablayoutEvent(TablayoutEvent event) {
        if (event.isHide()) {
            hideTablayout();
        } else {
            showTablayout();
        }
    }

    /**
     * GetUserCenterConfigService has already stored the entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppPlaster(AppPlaster appPlaster) {
        applyAppPlaster(appPlaster.getData());
    }

    /**
     * An entry with value 1 draws the whole window without saturation (grey); any other clears it.
     */
    private void applyAppPlaster(String data) {
        boolean grey = false;
        try {
            JsonObject entry = GsonUtil.gson.fromJson(data, JsonObject.class);
            // Only a JSON object whose "value" is 1 turns grey; null data, no value, or text that
            // does not parse stays in colour. For example, {"value":1} greys the window and
            // {"value":0} clears it.
            grey = entry != null && entry.has("value") && entry.get("value").getAsInt() == 1;
        } catch (Exception e) {
            TMLog.e(TAG, "appPlaster解析失败: " + data);
        }
        View decorView = getWindow().getDecorView();
        if (grey) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 maps each pixel to its grey level; the filter is drawn through a
            // hardware layer over the whole decor view.
            matrix.setSaturation(0);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        } else {
            // Dropping the layer removes the filter set by an earlier grey state.
            decorView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
}
