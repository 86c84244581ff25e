/*
 * Checks CustomManagerAppActivity, the screen for adding and removing custom home services: the
 * add or remove mark on each row, how a tap changes the saved list, that org groups without a card
 * are dropped, and that a GroupType extra narrows it to one group. setUp stores two custom
 * services with the change state false before each activity opens, and open waits for the featured
 * group to appear. find here is the shared text search that the other view tests import.
 */
package com.syvero.toonlib.business.homepageround.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvero.stub.host.Host;
import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.bean.AppGroupsBean;
import com.syvero.toonlib.business.homepageround.bean.FirstPageInfo;
import com.syvero.toonlib.business.homepageround.util.HomePreferencesUtil;
import com.syvero.toonlib.business.homepageround.util.HomeRulesTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomManagerAppActivityTest {
    private Activity activity;

    /** The first visible TextView showing exactly this text under v, or null. */
    static TextView find(View v, String text) {
        // A view that is not VISIBLE hides its whole subtree, so texts under GONE or INVISIBLE
        // parents are never found; the first match in depth-first child order wins.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View root(Activity activity) {
        // The decor view spans the activity's window, which does not include dialogs.
        return activity.getWindow().getDecorView();
    }

    /** The add/remove mark on the first row of the app. */
    private String mark(String app) {
        // The first row in tree order wins, so this reads the mark from the first group that lists
        // the app; the title's parent must be the row holding homeb_app_mark.
        View row = (View) find(root(activity), app).getParent();
        return ((TextView) row.findViewById(R.id.homeb_app_mark)).getText().toString();
    }

    /** The marks of every row of the app, group by group. */
    private String marks(String app) {
        // The featured title's parent is taken as the container of all groups, one child per
        // group.
        ViewGroup groups = (ViewGroup) find(root(activity), "精选推荐").getParent();
        List<String> marks = new ArrayList<>();
        for (int i = 0; i < groups.getChildCount(); i++) {
            // A group counts when the app appears anywhere in it, and one mark is read per group,
            // from the first homeb_app_mark inside it.
            if (find(groups.getChildAt(i), app) != null) {
                marks.add(((TextView) groups.getChildAt(i).findViewById(R.id.homeb_app_mark)).getText().toString());
            }
        }
        return marks.toString();
    }

    private void tap(String app) {
        ((View) find(root(activity), app).getParent()).performClick();
    }

    private static List<Long> customIds() {
        List<Long> ids = new ArrayList<>();
        for (FirstPageInfo app : HomePreferencesUtil.getInstance().getMyCustomServices()) {
            ids.add(app.getId());
        }
        return ids;
    }

    @Before
    public void setUp() throws Exception {
        HomeRulesTest.freshPrefs();
        Host.startServer();
        Host.signIn();
        // Gson's fromJson accepts the unquoted keys and single quotes; the TypeToken keeps the
        // element type as FirstPageInfo.
        HomePreferencesUtil.getInstance().setMyCustomServices(new Gson().<List<FirstPageInfo>>fromJson(
                "[{id:1,appTitle:'社保查询'},{id:11,appTitle:'冬奥专题'}]", new TypeToken<List<FirstPageInfo>>() {
                }.getType()));
        // Starts unchanged, so the tap test can see the first tap set the change state.
        HomePreferencesUtil.getInstance().setMyCustomServicesChangeState(false);
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(CustomManagerAppActivity.class, intent).setup().get();
        assertTrue(Host.settle(() -> find(root(activity), "精选推荐") != null, 5000));
    }

    @Test
    public void firstVisitMarksCustomServicesCachesAndDropsOrgGroups() {
        open(new Intent());
        // The user's own group comes first, filled from the saved list.
        assertEquals("移除", mark("社保查询"));
        assertEquals("移除", mark("冬奥专题"));
        assertEquals("添加", mark("公积金"));
        // 我的常用, 我的服务 and 精选推荐 all list 社保查询.
        assertEquals("[移除, 移除, 移除]", marks("社保查询"));
        // The org group is dropped: the stand-in card module holds no card of org 9001.
        assertNull(find(root(activity), "单位服务"));
        assertNull(find(root(activity), "单位食堂"));
        // Opening caches the manager groups; in that cache the featured group's first app is
        // selected and its second is not.
        assertTrue(HomePreferencesUtil.getInstance().isManagerApps());
        for (AppGroupsBean group : HomePreferencesUtil.getInstance().getManagerApps().getAppGroups()) {
            if ("精选推荐".equals(group.getTitle())) {
                assertTrue(group.getAppInfoList().get(0).isSelect());
                assertEquals(false, group.getAppInfoList().get(1).isSelect());
            }
        }
    }

    @Test
    public void tapAddsOrRemovesACustomService() {
        open(new Intent());
        tap("公积金");
        // The tapped app, id 2, is appended after the two stored ones.
        assertEquals("[1, 11, 2]", customIds().toString());
        assertTrue(HomePreferencesUtil.getInstance().getMyCustomServicesChangeState());
        // 公积金 now also sits in the user's group, whose first row shows it as removable.
        assertEquals("移除", mark("公积金"));
        tap("社保查询");
        // Removing drops id 1 and keeps the rest in their order.
        assertEquals("[11, 2]", customIds().toString());
        assertEquals("添加", mark("社保查询"));
    }

    @Test
    public void groupTypeShowsThatGroupOnly() {
        // GroupType 21 shows only that group, so the user's own group is absent.
        open(new Intent(RuntimeEnvironment.getApplication(), CustomManagerAppActivity.class).putExtra("GroupType", 21));
        assertNull(find(root(activity), "我的常用"));
        assertEquals("移除", mark("冬奥专题"));
        assertEquals("添加", mark("垃圾分类"));
    }
}
