/*
 * Robolectric tests for the main screen and its bottom bar of four tabs. Before each test the stub
 * server starts and a user signs in. The launch helper keeps the controller, and tearDown destroys
 * that activity after the test. Tests drive the screen through tab clicks, RxBus events, the main
 * looper clock and direct calls to activity methods. They then read the bar's labels, badges and
 * dots, the fragment each tab holds, started intents and shown dialogs.
 */
package com.syvero.toon.business.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syvero.stub.host.Host;
import com.syvero.toon.R;
import com.syvero.toon.common.base.BaseFragment;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.rxevent.RefreshIndicatorEvent;
import com.syvero.toon.common.rxevent.RefreshMSGEvent;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toonlib.business.homepageround.bean.HomePageResponse;
import com.syvero.toonlib.business.homepageround.util.HomePreferencesUtil;
import com.syvero.toonlib.business.homepageround.view.CustomHomePageFragment;
import com.syvero.topline.view.ToplineFragment;
import com.tangxiaolv.router.AndroidRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainFunctionActivityTest {
    /**
     * Set by launch; it stays null in a test that never launches, which tearDown checks for.
     */
    private ActivityController<MainFunctionActivity> controller;
    private MainFunctionActivity activity;

    @Before
    public void setUp() {
        Host.startServer();
        Host.signIn();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Takes the launched activity through pause, stop and destroy so it does not outlive
            // the test.
            controller.pause().stop().destroy();
        }
    }

    private void launch() {
        controller = Robolectric.buildActivity(MainFunctionActivity.class).setup();
        activity = controller.get();
        // 200 ms of settling lets posted startup work run before the assertions.
        Host.settle(200);
    }

    private ViewGroup bar() {
        return activity.findViewById(R.id.ll_activity_fragment_switch);
    }

    private View tab(int i) {
        // Tab i is the bar's child at index i, 0 to 3 in display order.
        return bar().getChildAt(i);
    }

    private static String text(View tab, int id) {
        TextView view = tab.findViewById(id);
        // Returns null for a hidden text view, so tests assert null for a badge that is not shown
        // instead of reading stale text.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void fourTabsShowAndSwitchKeepingTheirPages() {
        launch();
        assertEquals(4, bar().getChildCount());
        String[] labels = {"服务", "通知", "话题", "我的"};
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i], text(tab(i), R.id.main_tab_text));
        }
        assertTrue(tab(0).isSelected());
        // tabMain holds the home page fragment right after launch, while the topics tab holds none
        // until it is first selected.
        BaseFragment home = activity.tabMain.getTabSwitchFragment();
        assertTrue(home instanceof CustomHomePageFragment);
        assertNull(activity.tabDiscovery.getTabSwitchFragment());

        tab(2).performClick();
        BaseFragment topics = activity.tabDiscovery.getTabSwitchFragment();
        assertTrue(topics instanceof ToplineFragment);
        assertTrue(tab(2).isSelected());
        assertFalse(tab(0).isSelected());
        // Switching hides the previous fragment instead of removing it; going back returns the
        // same home instance and hides the topics one.
        assertTrue(home.isHidden());

        tab(0).performClick();
        assertSame(home, activity.tabMain.getTabSwitchFragment());
        assertFalse(home.isHidden());
        assertTrue(topics.isHidden());
    }

    @Test
    public void indicatorEventShowsNumberOrDotOnMyTab() {
        launch();
        // The first event puts "3" in the fourth tab's corner and keeps its dot hidden; the
        // second, with true and 0, makes the dot visible.
        RxBus.getInstance().send(new RefreshIndicatorEvent(4, "1", false, 3));
        Host.settle(100);
        assertEquals("3", text(tab(3), R.id.main_tab_corner));
        assertEquals(View.GONE, tab(3).findViewById(R.id.main_tab_dot).getVisibility());

        RxBus.getInstance().send(new RefreshIndicatorEvent(4, "0", true, 0));
        Host.settle(100);
        assertEquals(View.VISIBLE, tab(3).findViewById(R.id.main_tab_dot).getVisibility());
    }

    @Test
    public void notificationBadgeShowsUnreadCountAfterStartAndFollowsEvents() {
        launch();
        // The unread count comes from the message provider route; it must be above zero for the
        // badge check to mean anything.
        Long unread = (Long) AndroidRouter.open("toon", "messageProvider", "/getSessionUnReadCount").getValue();
        assertTrue(unread > 0);
        // Right after launch the badge is still hidden; it appears only once the main looper clock
        // has moved 1500 ms.
        assertNull(text(tab(1), R.id.main_tab_corner));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Host.settle(100);
        assertEquals(String.valueOf(unread), text(tab(1), R.id.main_tab_corner));

        RxBus.getInstance().send(new RefreshMSGEvent("broadcast_bubble_refresh", 120));
        Host.settle(100);
        // A count of 120 is capped to "99+", and a count of 0 hides the badge.
        assertEquals("99+", text(tab(1), R.id.main_tab_corner));
        RxBus.getInstance().send(new RefreshMSGEvent("broadcast_bubble_refresh", 0));
        Host.settle(100);
        assertNull(text(tab(1), R.id.main_tab_corner));
    }

    @Test
    public void notificationTabListsEveryNoticeNewestFirstByYear() {
        launch();
        tab(1).performClick();
        final RecyclerView list = find(activity.tabNotification.getTabSwitchFragment().getView(), RecyclerView.class);
        assertTrue(Host.settle(() -> list.getAdapter().getItemCount() == 6, 5000)); // the header and five notices
        Host.settle(300);
        // Measuring at 1080 wide and up to 5000 tall, then laying out by hand, creates view
        // holders for the positions read below; without a layout, findViewHolderForAdapterPosition
        // returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        // Positions 1 and 2 hold the two newest notices, and position 4 shows a year label.
        assertEquals("关于清明节假期服务调整的通知", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tv_notice_item_title));
        assertEquals("城市积分兑换规则更新", text(list.findViewHolderForAdapterPosition(2).itemView, R.id.tv_notice_item_title));
        assertEquals("2024年", text(list.findViewHolderForAdapterPosition(4).itemView, R.id.tv_notice_item_year));
    }

    @Test
    public void hideViewHidesAndShowsTheBar() {
        launch();
        activity.childViewCanDo("hideView", "true");
        assertEquals(View.GONE, bar().getVisibility());
        // The bar toggles with no settle in between, so hiding and showing happen synchronously.
        activity.childViewCanDo("hideView", "false");
        assertEquals(View.VISIBLE, bar().getVisibility());
    }

    @Test
    public void backWithNothingToConsumeMovesTaskBack() {
        launch();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        // Back with nothing to consume moves the task to the back and leaves the activity running
        // rather than finishing.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void doubleTapOnTopicsScrollsHeadlinesToTop() throws Exception {
        launch();
        // the home page has loaded and cached its data
        assertTrue(Host.settle(() -> HomePreferencesUtil.getInstance().getHomeApps() != null, 5000));
        Host.settle(300);
        // Builds 40 headlines, "headline 0" to "headline 39", joined by commas; they replace the
        // cached home data so the topics tab lists exactly 40.
        StringBuilder rolls = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            rolls.append(i == 0 ? "" : ",").append("{\"title\":\"headline ").append(i).append("\"}");
        }
        HomePreferencesUtil.getInstance().setHomeApps(new Gson().fromJson("{\"rollDatas\":[" + rolls + "]}", HomePageResponse.class));
        tab(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // past the double-tap window
        RecyclerView list = find(activity.tabDiscovery.getTabSwitchFragment().getView(), RecyclerView.class);
        assertEquals(40, list.getAdapter().getItemCount());
        // Scrolling to position 30 moves the first visible item past 0, so the later return to 0
        // shows the double tap took effect.
        list.scrollToPosition(30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        assertTrue(layout.findFirstVisibleItemPosition() > 0);

        // The two taps are 100 ms apart on both the looper clock and the wall clock, which counts
        // as a double tap and scrolls back to the top.
        tab(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(100);
        tab(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(0, layout.findFirstVisibleItemPosition());
    }

    @Test
    public void withoutPersonTokenUserQuitsAndLoginOpens() {
        SharedPreferencesUtil.getInstance().setPersonToken(null);
        launch();
        // With the person token cleared before launch, the check runs after 1.5 s of looper time;
        // the user id is cleared and the login route is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Host.settle(100);
        assertNull(SharedPreferencesUtil.getInstance().getUserId());
        ShadowActivity shadow = shadowOf(activity);
        boolean loginOpened = false;
        // Drains every started intent, since others may be started before or after the login one;
        // any intent whose route extra names the login route passes.
        for (Intent started; (started = shadow.getNextStartedActivity()) != null; ) {
            loginOpened |= "userProvider/openLoginActivity".equals(started.getStringExtra("route"));
        }
        assertTrue(loginOpened);
    }

    @Test
    public void deniedStoragePermissionShowsSettingsDialogOnce() {
        launch();
        // The launch itself requests the permission; every requested permission is then denied.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        deny(request);
        assertEquals(1, permissionDialogs().size());
        AlertDialog dialog = permissionDialogs().get(0);

        controller.pause().resume(); // asks again, is denied again: no second dialog
        deny(shadowOf(activity).getLastRequestedPermission());
        assertEquals(1, permissionDialogs().size());

        // The dialog's positive button opens the app details page in system settings.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(100);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    private static List<AlertDialog> permissionDialogs() {
        List<AlertDialog> found = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only alert dialogs with the permission request title count; other dialogs shown
            // during the test are ignored.
            if (d instanceof AlertDialog && "权限申请".contentEquals(shadowOf((AlertDialog) d).getTitle())) {
                found.add((AlertDialog) d);
            }
        }
        return found;
    }

    private void deny(ShadowActivity.PermissionsRequest request) {
        // Answers PERMISSION_DENIED for every permission in the request, under the request's own
        // code, then settles 50 ms.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        Host.settle(50);
    }

    private static <T> T find(View view, Class<T> type) {
        // Depth-first in preorder: the view itself is checked before its children and the first
        // match wins, with null when none is found.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
