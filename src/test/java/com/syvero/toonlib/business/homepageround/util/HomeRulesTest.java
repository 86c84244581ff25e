/*
 * Checks the home-page data rules of HomeDataUtil, HomePreferencesUtil and ViewUtil on beans built
 * with Gson. Before each test the prefs singleton is reset by reflection, the user id is set to
 * 10001 and the card route returns one card, o_9001; tearDown re-registers all modules to undo
 * that route. The tests cover app groups kept or dropped by org, the marking of selected apps in
 * the services list, a stored region that is no longer listed, year markers on notices, prefs
 * keyed by user and district, and grouping numbers by four digits.
 */
package com.syvero.toonlib.business.homepageround.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.Gson;
import com.syvero.stub.modules.StandInModules;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toonlib.business.homepageround.bean.AppGroupsBean;
import com.syvero.toonlib.business.homepageround.bean.FirstPageInfo;
import com.syvero.toonlib.business.homepageround.bean.HomePageResponse;
import com.syvero.toonlib.business.homepageround.bean.MoreServiceResponse;
import com.syvero.toonlib.business.homepageround.bean.NoticeItem;
import com.syvero.toonlib.business.homepageround.bean.RegionBean;
import com.syvero.toonlib.business.homepageround.bean.RegionResponse;
import com.tangxiaolv.router.AndroidRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
    private final Gson gson = new Gson();
    private HomePreferencesUtil prefs;

    /** The util keeps the prefs of the first app it saw; each test has a new app. */
    public static HomePreferencesUtil freshPrefs() throws Exception {
        // Clears the private static uniqueInstance so that the next getInstance builds a util
        // bound to this test's application.
        Field instance = HomePreferencesUtil.class.getDeclaredField("uniqueInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        return HomePreferencesUtil.getInstance();
    }

    @Before
    public void setUp() throws Exception {
        prefs = freshPrefs();
        SharedPreferencesUtil.getInstance().setUserId("10001");
        AndroidRouter.register("cardProvider", "/getListCard", p -> Collections.singletonList(Collections.singletonMap("feedId", "o_9001")));
    }

    @After
    public void tearDown() {
        StandInModules.registerAll();
    }

    private static RegionBean region(String district) {
        RegionBean r = new RegionBean();
        r.setDistrict(district);
        return r;
    }

    /**
     * Each app is parsed with isNew 1 so that a test can see it cleared to 0.
     */
    private List<FirstPageInfo> apps(long... ids) {
        List<FirstPageInfo> list = new ArrayList<>();
        for (long id : ids) {
            list.add(gson.fromJson("{id:" + id + ",isNew:1}", FirstPageInfo.class));
        }
        return list;
    }

    @Test
    public void homepageAppsKeepOwnCustomListFilterOrgsAndMoveBanner() {
        // Four groups go in: a 1001 app list, 1007 groups for orgs 9001 and 9002, and a 1010
        // banner. Two come out, the list and org 9001, and the 1010 group moves to the banner
        // slot; the two apps are also stored as custom services.
        HomePageResponse page = gson.fromJson("{appGroups:[{style:'1001',appInfoList:[{id:1},{id:2}]},"
                + "{style:'1007',org:'9001'},{style:'1007',org:'9002'},{style:'1010',title:'banner'}]}", HomePageResponse.class);
        HomeDataUtil.contrastHomepageAppsData(page);
        assertEquals(2, page.getAppGroups().size());
        assertEquals("9001", page.getAppGroups().get(1).getOrg());
        assertEquals("banner", page.getBannerGroups().getTitle());
        assertEquals(2, prefs.getMyCustomServices().size());
        // A 1010 group tagged with org 9002 is neither kept nor used as the banner.
        page = gson.fromJson("{appGroups:[{style:'1010',org:'9002',title:'other'}]}", HomePageResponse.class);
        HomeDataUtil.contrastHomepageAppsData(page);
        assertEquals(0, page.getAppGroups().size());
        assertNull("a banner group of another org", page.getBannerGroups());

        // Once custom services are flagged as changed, the stored list (id 7) replaces the
        // server's apps in the 1001 group.
        prefs.setMyCustomServices(apps(7));
        prefs.setMyCustomServicesChangeState(true);
        page = gson.fromJson("{appGroups:[{style:'1001',appInfoList:[{id:1}]}]}", HomePageResponse.class);
        HomeDataUtil.contrastHomepageAppsData(page);
        assertEquals(7, page.getAppGroups().get(0).getAppInfoList().get(0).getId());
    }

    @Test
    public void toonAppsMarkEachNativeAppOnceAndFillTheAppCenterGroup() {
        MoreServiceResponse all = gson.fromJson("{appGroups:[{style:'1',appInfoList:[{id:1,isNew:1},{id:2,isNew:1}]},"
                + "{style:'2',appInfoList:[{id:1,isNew:1}]},{style:'B9999'}]}", MoreServiceResponse.class);
        // Native ids 1 and 3..9: id 1 in the first group is selected with isNew cleared, while id
        // 2 is not. The second id 1, in another group, stays unselected. The B9999 group gets
        // seven apps from the eight ids.
        HomeDataUtil.contrastToonAppsData(all, apps(1, 3, 4, 5, 6, 7, 8, 9), true);
        List<AppGroupsBean> groups = all.getAppGroups();
        assertTrue(groups.get(0).getAppInfoList().get(0).isSelect());
        assertEquals(0, groups.get(0).getAppInfoList().get(0).getIsNew());
        assertFalse(groups.get(0).getAppInfoList().get(1).isSelect());
        assertFalse("second entry of id 1", groups.get(1).getAppInfoList().get(0).isSelect());
        assertEquals(7, groups.get(2).getAppInfoList().size());
    }

    @Test
    public void regionExistenceClearsAStoredRegionNoLongerListed() {
        RegionResponse list = gson.fromJson("{regions:[{district:'110105'}]}", RegionResponse.class);
        // With no stored region the response exists, and a stored 110105 is listed; a stored
        // 110101 is not listed, so the result is false and the stored region is cleared. Null
        // input also gives false.
        assertTrue(HomeDataUtil.getRegionResponse(list).isExist());
        prefs.setSelectorRegion(region("110105"));
        assertTrue(HomeDataUtil.getRegionResponse(list).isExist());
        prefs.setSelectorRegion(region("110101"));
        assertFalse(HomeDataUtil.getRegionResponse(list).isExist());
        assertNull(prefs.getSelectorRegion());
        assertFalse(HomeDataUtil.getRegionResponse(null).isExist());
    }

    @Test
    public void noticesShowTheYearWhereItChanges() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        List<NoticeItem> notices = new ArrayList<>();
        // Two notices from this year and one from last year, each at 09:05 on 5 March; only the
        // last year's notice, the one after a change of year, shows its year.
        for (int y : new int[]{year, year, year - 1}) {
            c.set(y, Calendar.MARCH, 5, 9, 5);
            NoticeItem n = new NoticeItem();
            n.setPublishTime(c.getTimeInMillis());
            notices.add(n);
        }
        HomeDataUtil.handleItemYear(notices);
        assertFalse(notices.get(0).isShowYear());
        assertFalse(notices.get(1).isShowYear());
        assertTrue(notices.get(2).isShowYear());
        assertEquals(year - 1, notices.get(2).getYear());
        assertEquals("09:05", notices.get(0).getTime());
        assertEquals("5", notices.get(0).getDay());

        notices.remove(0);
        notices.remove(0);
        // Now last year's notice comes first, and it still shows its year even though no earlier
        // item precedes it.
        HomeDataUtil.handleItemYear(notices);
        assertTrue("first item of another year", notices.get(0).isShowYear());
    }

    @Test
    public void homeDataIsKeptPerUserAndDistrict() {
        HomePageResponse page = new HomePageResponse();
        page.setDistrict("110105");
        prefs.setSelectorRegion(region("110105"));
        prefs.setHomeApps(page);
        prefs.setHomePageTimeStamp(5);
        assertEquals("110105", prefs.getHomeApps().getDistrict());

        // Home data and timestamp follow the selected district: clearing the region yields null
        // and 0, and selecting 110105 again brings back timestamp 5.
        prefs.setSelectorRegion(null);
        assertNull(prefs.getHomeApps());
        assertEquals(0, prefs.getHomePageTimeStamp());
        prefs.setSelectorRegion(region("110105"));
        assertEquals(5, prefs.getHomePageTimeStamp());

        // Under user 10002 the same district shows no region and no data, and back under 10001 the
        // data returns, so the stored keys depend on the user id.
        SharedPreferencesUtil.getInstance().setUserId("10002");
        assertNull(prefs.getSelectorRegion());
        prefs.setSelectorRegion(region("110105"));
        assertNull(prefs.getHomeApps());
        SharedPreferencesUtil.getInstance().setUserId("10001");
        assertNotNull(prefs.getHomeApps());

        // A region whose district is null still stores and returns custom services.
        prefs.setSelectorRegion(region(null));
        prefs.setMyCustomServices(apps(3));
        assertEquals("a region without district", 1, prefs.getMyCustomServices().size());
    }

    @Test
    public void numbersAreShownInGroupsOfFour() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // Digits are split into groups of four from the left for only the first four groups, so 24
        // digits end with eight unsplit; three digits stay as they are, and an empty input leaves
        // the previous text.
        for (String[] c : new String[][]{{"12345678", "1234 5678"}, {"123456789", "1234 5678 9"},
                {"123456789012345678901234", "1234 5678 9012 3456 78901234"}, {"123", "123"}}) {
            ViewUtil.setFormatTexts(view, c[0]);
            assertEquals(c[1], view.getText().toString());
        }
        ViewUtil.setFormatTexts(view, "");
        assertEquals("123", view.getText().toString());
    }
}
