/*
 * Exercises the home page inside MainFunctionActivity against the host server: a cache-first start
 * followed by the server page, headers per auth level, picking and falling back from a region,
 * pull to refresh online and offline, comparing custom services on a new version, and where each
 * click leads. setUp resets preferences, starts the server, signs in and saves the current network
 * so online(true) can restore it. Each test launches a fresh activity through launch, which also
 * replaces the H5 route so opened apps land in the shared list. tearDown destroys the activity
 * unless a test already did.
 */
package com.syvero.toonlib.business.homepageround.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syvero.stub.host.Host;
import com.syvero.toon.bean.rxevent.EventNetChange;
import com.syvero.toon.business.main.view.MainFunctionActivity;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toonauth.authentication.rxevent.RefreshAuthStatueEvent;
import com.syvero.toonauth.authentication.view.AuthenticationIntroduceActivity;
import com.syvero.toonauth.authentication.view.SafetyPwdDialog;
import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.bean.FirstPageInfo;
import com.syvero.toonlib.business.homepageround.bean.HomePageResponse;
import com.syvero.toonlib.business.homepageround.bean.RegionBean;
import com.syvero.toonlib.business.homepageround.util.HomePreferencesUtil;
import com.syvero.toonlib.business.homepageround.util.HomeRulesTest;
import com.syvero.toonlib.business.homepageround.widget.HomepageCusPtrClassicFrameLayout;
import com.tangxiaolv.router.AndroidRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CustomHomePageFragmentTest {
    /**
     * Kept so a test can end the lifecycle itself and tearDown can see whether it did.
     */
    private ActivityController<MainFunctionActivity> controller;
    private MainFunctionActivity activity;
    /**
     * Parameter maps captured by the replaced openAppWithAuthInfo route, in click order; tests
     * read them by index.
     */
    private final List<Map<String, Object>> opened = new ArrayList<>();
    /**
     * The active network at setUp; online(false) sets none so the app sees no connection,
     * online(true) puts this one back.
     */
    private NetworkInfo network;

    @Before
    public void setUp() throws Exception {
        HomeRulesTest.freshPrefs();
        Host.startServer();
        Host.signIn();
        network = connectivity().getActiveNetworkInfo();
    }

    @After
    public void tearDown() {
        // Tests that call pause().stop().destroy() themselves leave a destroyed activity, which is
        // not destroyed a second time.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void online(boolean on) {
        shadowOf(connectivity()).setActiveNetworkInfo(on ? network : null);
    }

    private void launch(String untilShown) {
        // setup() runs create, start, resume and visible, so the fragment is attached before the
        // wait below.
        controller = Robolectric.buildActivity(MainFunctionActivity.class).setup();
        activity = controller.get();
        // The app's own H5 route is replaced to see what a click opens.
        AndroidRouter.register("cityCoreProvider", "/openAppWithAuthInfo", p -> opened.add(p));
        // Fails with the awaited text in the message if it does not appear within 5000 ms; the
        // further 300 ms lets follow-up UI work finish.
        assertTrue("shows " + untilShown, Host.settle(() -> shows(untilShown), 5000));
        Host.settle(300);
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Looks both in the pull-to-refresh frame and in the search row, so page texts and search
     * texts both count as shown.
     */
    private boolean shows(String text) {
        return find(activity.findViewById(R.id.rotate_header_web_view_frame), text) != null
                || find(view(R.id.searh_rl), text) != null;
    }

    /**
     * Depth-first in child order, returning the first match; a view that is not VISIBLE hides its
     * whole subtree, so text under a GONE parent counts as not shown.
     */
    private static View find(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void click(String text) {
        // Searches only inside mc_hplist; for example, the banner has no text and is clicked by
        // position instead.
        click(find(view(R.id.mc_hplist), text));
    }

    /** Clicks the view or the nearest parent that takes clicks. */
    private static void click(View v) {
        // For a title TextView inside a row, this climbs to the row that carries the click
        // listener.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // 100 ms lets the click's work, such as a route call or an activity start, happen before
        // assertions run.
        Host.settle(100);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String nextRoute() {
        // Route-based screens are started with a "route" string extra; this pops the next started
        // intent and reads that extra.
        return shadowOf(activity).getNextStartedActivity().getStringExtra("route");
    }

    @Test
    public void opensWithCacheThenServerPageByStyleAndAuthHeader() {
        // The cache holds one group of style 1001 with a single app; going offline before launch
        // makes the page show only that cached content.
        HomePreferencesUtil.getInstance().setHomeApps(new Gson().fromJson(
                "{appGroups:[{style:'1001',title:'缓存服务',appInfoList:[{id:1,appTitle:'缓存应用'}]}]}", HomePageResponse.class));
        online(false);
        launch("缓存应用");
        online(true);
        // Restores the network and posts the change on the RxBus, which starts the server load
        // that replaces the cached page.
        RxBus.getInstance().send(new EventNetChange(true));
        assertTrue(Host.settle(() -> shows("精选推荐") && shows("王女士，您好！"), 5000));
        // The cached app is gone once server data shows, so the server page replaces the cache
        // rather than merging with it.
        assertFalse(shows("缓存应用"));
        for (String s : Arrays.asList("社保查询", "医保", "全部", "北京市发布最新便民措施", "清明节假期服务调整", "冬奥会志愿者招募", "我的卡包")) {
            assertTrue(s, shows(s));
        }
        // Only the first seven custom apps are expected in the row; the eighth is checked as
        // absent.
        assertFalse("8th custom app", shows("出入境"));
        // An org group is left out when the user holds no card for that org.
        assertFalse("org group without a card", shows("单位服务"));
        assertEquals("120", text(R.id.auth_city_points));
        // The number is shown in groups of four digits.
        assertEquals("1101 0119 9001 0112 34", text(R.id.auth_toon_number));
        // Compares the resource id the drawable was created from, not its pixels.
        assertEquals(R.drawable.icon_auth_already_l2, shadowOf(((ImageView) view(R.id.auth_already_iv)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, view(R.id.auth_upgrade_iv).getVisibility());
        assertEquals(View.GONE, view(R.id.no_attestation).getVisibility());
        assertEquals(View.GONE, view(R.id.auth_lightbar).getVisibility());
        assertEquals("搜索社保、公积金", text(R.id.search_text));
        assertEquals("晴", text(R.id.life_weather));
        assertEquals(View.VISIBLE, view(R.id.life_layout).getVisibility());
    }

    @Test
    public void levelsZeroAndThreeShowTheirHeaders() {
        // The mobile chooses which user the server answers for; this one is the level-zero user,
        // and the second launch below uses the level-three one.
        SharedPreferencesUtil.getInstance().setMobile("13800000002");
        launch("精选推荐");
        assertTrue(Host.settle(() -> view(R.id.no_attestation).getVisibility() == View.VISIBLE, 3000));
        assertEquals(View.GONE, view(R.id.already_attestation).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.auth_lightbar).getVisibility());
        view(R.id.no_attestation).performClick();
        assertEquals(AuthenticationIntroduceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Ended here so the second launch gets a fresh activity; tearDown then skips it.
        controller.pause().stop().destroy();

        SharedPreferencesUtil.getInstance().setMobile("13800000003");
        launch("李先生，您好！");
        // Groups of four, with a shorter last group for a 13-digit number.
        assertEquals("1234 5678 9012 3", text(R.id.auth_toon_number));
        assertEquals(R.drawable.icon_auth_already_l4, shadowOf(((ImageView) view(R.id.auth_already_iv)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, view(R.id.auth_upgrade_iv).getVisibility());
        view(R.id.myCardview).performClick();
        // For this level-three user the card view opens the card app through the route; for the
        // default user in clicksOpenAppsScreensAndRoutes it shows a password dialog instead.
        assertTrue(opened.get(0).get("url").toString().startsWith("http://apps.example/ecard"));
    }

    @Test
    public void pickingARegionStoresItAndReloadsForIt() {
        launch("精选推荐");
        assertEquals(View.VISIBLE, view(R.id.city_handover).getVisibility());
        assertTrue(view(R.id.choose_rl).isClickable());
        view(R.id.choose_rl).performClick();
        // The dialog is fetched right after the click, then settled so its list fills before a row
        // is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Host.settle(100);
        click(find(dialog.findViewById(R.id.selector_list), "朝阳区"));
        assertTrue(Host.settle(() -> shows("朝阳服务"), 5000));
        assertEquals("朝阳区", text(R.id.city_text));
        // The pick is stored in HomePreferencesUtil with its district code, so later launches read
        // it.
        assertEquals("110105", HomePreferencesUtil.getInstance().getSelectorRegion().getDistrict());
        assertFalse(shows("精选推荐"));
        // The search hint follows the region's page, not the city's.
        assertEquals("搜索服务、资讯", text(R.id.search_text));
    }

    @Test
    public void aRegionWithoutAPageEndsTheLoadingAndShowsTheFailure() {
        launch("精选推荐");
        view(R.id.choose_rl).performClick();
        Host.settle(100);
        click(find(ShadowDialog.getLatestDialog().findViewById(R.id.selector_list), "西城区"));
        // This region has no page on the server; the failure toast carries the HTTP status and the
        // previous page stays.
        assertTrue(Host.settle(() -> "请求失败，请稍后重试（404）".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(shows("精选推荐"));
        // The refresh indicator must end even when the load fails.
        assertFalse(((HomepageCusPtrClassicFrameLayout) view(R.id.rotate_header_web_view_frame)).isRefreshing());
    }

    @Test
    public void aStoredRegionNoLongerListedFallsBackToTheCity() {
        // A region stored before launch that the server's list no longer holds; launch clears it
        // and shows the city name instead.
        RegionBean gone = new RegionBean();
        gone.setDistrict("110101");
        gone.setTitle("东城区");
        HomePreferencesUtil.getInstance().setSelectorRegion(gone);
        launch("精选推荐");
        assertEquals("北京市", text(R.id.city_text));
        assertNull(HomePreferencesUtil.getInstance().getSelectorRegion());
    }

    @Test
    public void leavingWithinTwoSecondsOfAnAuthChange() {
        launch("精选推荐");
        List<Throwable> crashes = new ArrayList<>();
        // Collects uncaught exceptions from any thread instead of letting them end the run.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        // Starts the auth status query; the activity is destroyed inside its two-second wait, so
        // the late answer arrives after destroy and must not throw.
        RxBus.getInstance().send(new RefreshAuthStatueEvent());
        Host.settle(100);
        controller.pause().stop().destroy();
        Host.settle(2500); // past the two seconds the status query waits
        // Compared as a string so a failure prints the collected exceptions.
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void pullToRefreshReloadsAndEndsWithoutNetwork() {
        launch("王女士，您好！");
        HomepageCusPtrClassicFrameLayout ptr = view(R.id.rotate_header_web_view_frame);
        // Changing the mobile before refreshing makes the reload answer as another user, so the
        // new greeting proves the data was fetched again.
        SharedPreferencesUtil.getInstance().setMobile("13800000003");
        ptr.autoRefresh(true);
        // The refresh ends with the home page data, which may come after the name.
        assertTrue(Host.settle(() -> shows("李先生，您好！") && !ptr.isRefreshing(), 5000));
        // Frame by frame, as a device does, so the header gets back to the top.
        for (int i = 0; i < 120; i++) {
            // 120 frames of 16 ms, about two seconds of animation time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }

        online(false);
        ptr.autoRefresh(true);
        // Without a network the refresh must end within two seconds with the net_error toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        assertFalse(ptr.isRefreshing());
    }

    @Test
    public void aNewVersionComparesCustomServicesAndReplacesTheRow() {
        // Stored services: id 1 is still offered and id 99 is not; with the change state true,
        // launch compares the stored list with the server's.
        FirstPageInfo kept = new FirstPageInfo(), dropped = new FirstPageInfo();
        kept.setId(1);
        kept.setAppTitle("社保查询");
        dropped.setId(99);
        dropped.setAppTitle("已下线服务");
        HomePreferencesUtil.getInstance().setMyCustomServices(new ArrayList<>(Arrays.asList(kept, dropped)));
        HomePreferencesUtil.getInstance().setMyCustomServicesChangeState(true);
        launch("精选推荐");
        assertTrue(Host.settle(() -> !shows("已下线服务"), 5000));
        assertTrue(shows("社保查询"));
        // A service missing from the stored list is not added by the comparison.
        assertFalse(shows("公积金"));
        // The stored timestamp becomes 3 and the list keeps only the kept service.
        assertEquals(3, HomePreferencesUtil.getInstance().getHomePageTimeStamp());
        assertEquals(1, HomePreferencesUtil.getInstance().getMyCustomServices().size());
    }

    @Test
    public void clicksOpenAppsScreensAndRoutes() {
        launch("王女士，您好！");
        click("社保查询");
        // The first app click fills opened.get(0); each later app click appends, so indexes follow
        // click order.
        Map<String, Object> app = opened.get(0);
        assertEquals("http://apps.example/shebao", app.get("url"));
        assertEquals("101", app.get("appId"));
        assertEquals(1, app.get("requiredAuthLevel"));
        click("生活缴费");
        // The signed-in mobile is put into this app's URL as a query parameter.
        assertTrue(opened.get(1).get("url").toString().contains("mobile=13800000001&"));
        click("客户端下载");
        assertEquals("http://apps.example/download", opened.get(2).get("url"));
        click("冬奥会志愿者招募");
        assertEquals("http://apps.example/volunteer", opened.get(3).get("url"));
        click("门禁");
        // Route targets are read from the started intent, H5 apps from the opened list.
        assertEquals("beacon/openBeaconBrowser", nextRoute());
        click("北京市发布最新便民措施");
        assertEquals("interactProvider/openNewsDetail", nextRoute());
        click("全部");
        assertEquals(CustomManagerAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click("更多");
        // "更多" starts the manager screen with GroupType 21; 0 is returned if the extra is missing.
        assertEquals(21, shadowOf(activity).getNextStartedActivity().getIntExtra("GroupType", 0));
        ((ViewGroup) ((ViewGroup) view(R.id.banner)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals("http://apps.example/winter", opened.get(4).get("url"));
        click("清明节假期服务调整");
        Intent notices = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeListActivity.class.getName(), notices.getComponent().getClassName());
        // The notice list opens for column 1, the same column NoticeListActivityTest lists.
        assertEquals(1, notices.getLongExtra("id", 0));

        view(R.id.searh_rl).performClick();
        assertEquals(ServeSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        view(R.id.richscan).performClick();
        assertEquals("scanProvider/openScan", nextRoute());
        view(R.id.ll_city_points).performClick();
        // The certified name is percent-encoded as UTF-8 in the points link.
        assertEquals("http://apps.example/points?certifieName=%E7%8E%8B", opened.get(5).get("url"));
        view(R.id.myCardview).performClick();
        // For this user the card view asks for a safety password first instead of opening an app.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SafetyPwdDialog);
    }
}
