/*
 * Tests a binder that shows a plate of video items as a banner pager inside a RecyclerView. setUp
 * saves a config that enables statistics, clears the recorded reports and hosts a five-item plate
 * through the statically imported example helpers, then takes the pager as the banner's first
 * child. pages() lists each slide through the example's show and describe, and reports() filters
 * the recorded reports by event code. tap() clicks a slide and opens whatever activity it started
 * through AppRunner.
 */
package com.pelbelio.news.mobile.live_xm.video.viewbinder;

import static com.pelbelio.news.mobile.live_xm.example.VideoBannerExample.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.getui.gs.sdk.GsManager;
import com.google.gson.Gson;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.pojo.VideoPlateResult.VideoPlate;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.quavovik.ventures.tm_data_statistics.TMDataStatistics;
import com.zenbefen.android.app.dongyang.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import me.drakeet.multitype.MultiTypeAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class VideoBannerBinderTest {

    /**
     * Port 1 on loopback; the URL is only compared against the opened web page's address.
     */
    private static final String URL = "http://127.0.0.1:1/ad.html";
    private final Application app = RuntimeEnvironment.getApplication();
    private RecyclerView list;
    private ViewPager pager;

    private static VideoPlate plate(String json) {
        // Wraps the items into a videoItemList, so callers pass comma-separated item objects; the
        // Gson string parser also accepts single quotes.
        return new Gson().fromJson("{'videoItemList':[" + json + "]}", VideoPlate.class);
    }

    @Before
    public void setUp() throws Exception {
        TMSharedPUtil.saveTMBaseConfig(app, "{'zjsptDataStatistics':{'enable':true,'appID':'a'}}");
        TMDataStatistics.getInstance().init(app);
        GsManager.REPORTS.clear();
        // The plate mixes a type 1 item, an ad with no responses (202), an ad with two responses
        // (201), a type 2 item and a type 3 item.
        list = host(plate("{'is_adv':0,'type':1,'video_id':'101','video_title':'晚间新闻','video_img':'/v.png'},"
                + "{'is_adv':1,'video_id':'202'},"
                + "{'is_adv':1,'video_id':'201','adRespList':[{'resource_url':'/a.png','name':'家电节','tag':'广告',"
                + "'external_url':'" + URL + "'},{'resource_url':'/b.png','name':'次'}]},"
                + "{'is_adv':0,'type':2,'video_id':'301','video_title':'午后音乐','video_img':'/m.png'},"
                + "{'is_adv':0,'type':3,'video_id':'401','video_title':'其他','video_img':'/o.png'}"));
        // The pager must stay the banner container's first child.
        pager = (ViewPager) ((ViewGroup) list.findViewById(R.id.banner)).getChildAt(0);
    }

    private List<String> pages() throws Exception {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            shown.add(describe(show(pager, i)));
        }
        return shown;
    }

    private List<String> reports(String event) {
        // Keeps reports containing the event code and strips everything up to the last brace, the
        // closing brace and quotes, so a report ending in {"id":"101","module":"x"} becomes
        // id:101,module:x.
        return GsManager.REPORTS.stream().filter(r -> r.contains(event)).map(r -> r.replaceAll(".*\\{|}|\"", ""))
                .collect(Collectors.toList());
    }

    private String tap(int i) throws Exception {
        show(pager, i).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // Empty when the click started nothing; a fresh AppRunner builds and sets up the opened
        // activity.
        return opened == null ? "" : AppRunner.describe(new AppRunner().start(opened, null));
    }

    @Test
    public void bindShowsSlidesInOrderSkippingAdWithoutResponseAndReportsImpressions() throws Exception {
        // Four slides from five items: the ad with no responses has none, and the other ad shows
        // only its first response.
        assertEquals(List.of("晚间新闻 | /v.png", "广告 家电节 | /a.png", "午后音乐 | /m.png", "其他 | /o.png"), pages());
        assertEquals(Stream.of("101", "202", "201", "301", "401", "201", "301", "401").map(id -> "id:" + id + ",module:视频")
                .collect(Collectors.toList()), reports("AV0002"));
    }

    @Test
    public void firstPreDrawSetsHeightToWidthOver177() {
        View banner = list.findViewById(R.id.linear_banner);
        // w360dp at xxhdpi (3x) gives 1080 px; 1080 / 1.77 is 610.17, which truncates to 610.
        assertEquals(1080, banner.getWidth());
        assertEquals(610, banner.getHeight());
    }

    @Test
    public void tapOpensItemScreenAndReportsClick() throws Exception {
        assertTrue(tap(0).startsWith("== 页面 VideoPlayActivity\n   文字: 晚间新闻\n   文字: ID：101\n"));
        assertTrue(tap(1).startsWith("== 页面 ExternalH5Activity\n   网页: " + URL + "\n"));
        assertTrue(tap(2).startsWith("== 页面 AudioDetailsActivity\n   文字: 午后音乐\n   文字: ID：301\n   文字: 模块：音频\n"));
        // The type 3 slide starts no activity, but its click is still reported.
        assertEquals("", tap(3));
        assertEquals(List.of("id:101,title:晚间新闻", "id:201", "id:301,title:午后音乐", "id:401,title:其他"), reports("AV0001"));
    }

    @Test
    public void rebindReplacesSlidesAndTapsFollowNewPlate() throws Exception {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        // Without an item animator, notifyItemChanged rebinds the same holder instead of animating
        // with a second one, which lets assertSame check the reuse.
        list.setItemAnimator(null);
        ((MultiTypeAdapter) list.getAdapter()).setItems(List.of(plate(
                "{'is_adv':0,'type':2,'video_id':'501','video_title':'新歌','video_img':'/n.png'}")));
        list.getAdapter().notifyItemChanged(0);
        idle();
        assertSame(holder, list.findViewHolderForAdapterPosition(0));
        assertEquals(List.of("新歌 | /n.png"), pages());
        assertTrue(tap(0).startsWith("== 页面 AudioDetailsActivity\n   文字: 新歌\n   文字: ID：501\n"));
    }
}
