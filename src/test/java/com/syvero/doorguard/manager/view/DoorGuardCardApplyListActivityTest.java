/*
 * Robolectric tests for the card application list screen, plus static helpers that the other door
 * guard tests import. Each launch starts the stub server, signs in and builds the activity through
 * setup with an intent carrying string extras. Tests then wait with Host.settle, a condition and a
 * 15000 ms limit, until list counts driven by the network appear. The tests cover paging by
 * pulling, the pending and disposed tabs, opening the detail screen, and late responses after a
 * tab switch or after the screen is destroyed. They also cover failures when the server is
 * unreachable or refuses.
 */
package com.syvero.doorguard.manager.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvero.doorguard.R;
import com.syvero.doorguard.manager.bean.TNPBeaconAdminApplicationSearchItemResult;
import com.syvero.stub.host.Host;
import com.syvero.toon.common.ui.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DoorGuardCardApplyListActivityTest {

    /** Starts the stub server, signs in and launches the screen with string extras (k, v, k, v...). */
    static <T extends Activity> T launch(Class<T> type, String... extras) {
        return start(type, extras).get();
    }

    static <T extends Activity> ActivityController<T> start(Class<T> type, String... extras) {
        Host.startServer();
        Host.signIn();
        Intent intent = new Intent().setClassName("com.syvero.toon", type.getName());
        // Extras are read as consecutive key/value pairs, stepping by two: extras[0] is a key and
        // extras[1] its value, and so on.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() drives the activity through create, start and resume and makes it visible before
        // the controller is returned; start hands back the controller so tests can later pause,
        // stop and destroy it.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The same with the server unreachable (connection refused): requests fail with errorCode -1. */
    static <T extends Activity> T launchOffline(Class<T> type, String... extras) {
        String server = System.getProperty("toon.stub.server");
        // Port 1 on the loopback address refuses connections, so requests made during this launch
        // fail at once.
        System.setProperty("toon.stub.server", "http://127.0.0.1:1");
        try {
            T activity = launch(type, extras);
            // Waits up to 15 s for the failure toast, so the activity's error path has run before
            // the property is restored.
            Host.settle(() -> ShadowToast.getLatestToast() != null, 15000);
            return activity;
        } finally {
            // Restored in finally so later launches in the same JVM reach the stub server again,
            // even if the launch throws.
            System.setProperty("toon.stub.server", server);
        }
    }

    /** A finger drag on the list: down from its top, or up from its bottom. */
    static void pull(PullToRefreshListView view, boolean down) {
        ListView list = view.getRefreshableView();
        // Scrolling to the first or last row puts the list at the edge the pull starts from; with
        // 20 rows an up pull selects position 19.
        list.setSelection(down ? 0 : list.getCount() - 1);
        Host.settle(100); // lets a frame lay the list out
        long t = SystemClock.uptimeMillis();
        // A down pull drags from y 100 to y 400 and an up pull from 400 to 100, a 300 px drag
        // either way, always at x 50.
        float from = down ? 100 : 400;
        float to = down ? 400 : 100;
        // Down, move and up are stamped t, t+50 and t+100 ms and sent to the wrapper view, not the
        // inner list, so the pull-to-refresh widget sees the whole gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, to, 0));
    }

    /** What the main thread throws from here on: Rx hands a callback's crash to the thread's handler, not the test. */
    static List<Throwable> crashes() {
        List<Throwable> crashes = new ArrayList<>();
        // The handler replaces the current thread's handler and stays installed after the test
        // returns; the returned list fills as crashes come in, so callers read it after settling.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        return crashes;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row becomes name, a colon, then state, so a row with state 0 ends in ":0"; the
            // casts require every item to be an application search item.
            names.add(((TNPBeaconAdminApplicationSearchItemResult) list.getItemAtPosition(i)).getName() + ":"
                    + ((TNPBeaconAdminApplicationSearchItemResult) list.getItemAtPosition(i)).getState());
        }
        return names;
    }

    @Test
    public void pagesTabsAndDetail() {
        DoorGuardCardApplyListActivity activity = launch(DoorGuardCardApplyListActivity.class,
                "title", "门禁申请", "community_id", "c1", "community_name", "阳光小区", "community_feed_id", "a1");
        PullToRefreshListView view = activity.findViewById(R.id.plv_card_apply_list);
        ListView list = view.getRefreshableView();
        // Waits for the first page of 20 rows before anything is asserted.
        assertTrue(Host.settle(() -> list.getCount() == 20, 15000));
        assertEquals("门禁申请", ((TextView) activity.findViewById(com.syvero.toon.R.id.header_title)).getText().toString());
        assertEquals("张伟:0", names(list).get(0));
        // avatars come from the feed lookup made after the page
        assertTrue(Host.settle(() -> "http://avatar.example/f01.png".equals(
                list.getAdapter().getView(0, null, list).findViewById(R.id.dg_item_avatar).getTag()), 15000));
        // Position 3 has no avatar, so its avatar view's tag stays null while row 0's tag holds
        // the feed's image URL.
        assertNull(list.getAdapter().getView(3, null, list).findViewById(R.id.dg_item_avatar).getTag());

        // An up pull loads the next page, 20 + 3 = 23 rows, and the refresh indicator is off again
        // once they arrive.
        pull(view, false);
        assertTrue(Host.settle(() -> list.getCount() == 23, 15000));
        assertEquals("谢晨:0", names(list).get(22));
        assertTrue(!view.isRefreshing());
        // A down pull reloads from the first page, which replaces the rows rather than appending,
        // so the count returns to 20.
        pull(view, true);
        assertTrue(Host.settle(() -> list.getCount() == 20 && !view.isRefreshing(), 15000));

        // The disposed tab lists 3 rows with states 1, 2 and 4; its rows hide the arrow and a
        // click starts nothing.
        activity.findViewById(R.id.rl_top_tab_disposed).performClick();
        assertTrue(Host.settle(() -> list.getCount() == 3, 15000));
        assertEquals("[钱多:1, 沈一:2, 韩梅:4]", names(list).toString());
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.dg_item_arrow).getVisibility());
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.rl_top_tab_un_dispose).performClick();
        // Asserted with no wait: going back to the pending tab shows its 20 rows at once, without
        // a new load.
        assertEquals(20, list.getCount());

        // Clicking position 1 opens the detail screen with that row's customer id, the community
        // extras from the launch intent, and the row serialized as the "bean" extra.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoorGuardCardApplyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("u02", detail.getStringExtra("customer_id"));
        assertEquals("c1", detail.getStringExtra("community_id"));
        assertEquals("阳光小区", detail.getStringExtra("community_name"));
        assertTrue(detail.getStringExtra("bean").contains("王芳"));
    }

    @Test
    public void aPageComingAfterTheTabChangedStaysWithItsTab() {
        DoorGuardCardApplyListActivity activity = launch(DoorGuardCardApplyListActivity.class, "community_id", "c1");
        PullToRefreshListView view = activity.findViewById(R.id.plv_card_apply_list);
        ListView list = view.getRefreshableView();
        assertTrue(Host.settle(() -> list.getCount() == 20, 15000));
        pull(view, false); // the pending tab's second page is on its way
        // The tab changes while the pending tab's next page is still in flight.
        activity.findViewById(R.id.rl_top_tab_disposed).performClick();
        Host.settle(() -> !ShadowDialog.getLatestDialog().isShowing(), 15000);
        // The extra 500 ms after the loading dialog closes gives the late page time to land.
        Host.settle(500);
        // The disposed tab still shows only its own 3 rows, so the late page did not leak into it.
        assertEquals("[钱多:1, 沈一:2, 韩梅:4]", names(list).toString());
        activity.findViewById(R.id.rl_top_tab_un_dispose).performClick();
        // Back on the pending tab, the late page has been appended to that tab's list: 23 rows,
        // with that page's last row at index 22.
        assertEquals(23, list.getCount());
        assertEquals("谢晨:0", names(list).get(22));
    }

    @Test
    public void leavingWhileTheFeedsLoad() {
        ActivityController<DoorGuardCardApplyListActivity> screen = start(DoorGuardCardApplyListActivity.class, "community_id", "c1");
        ListView list = ((PullToRefreshListView) screen.get().findViewById(R.id.plv_card_apply_list)).getRefreshableView();
        assertTrue(Host.settle(() -> list.getCount() == 20, 15000));
        // The handler is installed before destroying, so an exception thrown by the late feed
        // callback is recorded instead of lost.
        List<Throwable> crashes = crashes();
        screen.pause().stop().destroy();
        Host.settle(1000); // the feed lookup answers after the screen is gone
        // An empty list prints as "[]", so a failure here shows the crash text.
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void errorsShowTheEmptyList() {
        DoorGuardCardApplyListActivity activity = launchOffline(DoorGuardCardApplyListActivity.class, "community_id", "c1");
        // With the server unreachable, the network failure toast shows, the list stays empty and
        // the empty layout is visible.
        assertEquals("请检查网络", toast());
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.plv_card_apply_list)).getRefreshableView();
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dg_empty_layout).getVisibility());

        ShadowToast.reset();
        activity = launch(DoorGuardCardApplyListActivity.class); // no community: the server refuses
        assertTrue(Host.settle(() -> !ShadowDialog.getLatestDialog().isShowing(), 15000));
        // A refusal shows no toast, unlike the offline case, but still reveals the empty layout;
        // the toast reset keeps the earlier toast from counting here.
        assertNull(toast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dg_empty_layout).getVisibility());
    }
}
