/*
 * Robolectric tests for the card dispatch history screen, reusing the launch, pull, crash and
 * toast helpers from the application list test. They check paging with avatars filled in from the
 * feed lookup, local filtering through the search box, and taking a card back from a row. They
 * also check a late feed answer after the screen is destroyed, and the toasts for an unreachable
 * server or a refused take-back.
 */
package com.syvero.doorguard.manager.view;

import static com.syvero.doorguard.manager.view.DoorGuardCardApplyListActivityTest.crashes;
import static com.syvero.doorguard.manager.view.DoorGuardCardApplyListActivityTest.launch;
import static com.syvero.doorguard.manager.view.DoorGuardCardApplyListActivityTest.launchOffline;
import static com.syvero.doorguard.manager.view.DoorGuardCardApplyListActivityTest.pull;
import static com.syvero.doorguard.manager.view.DoorGuardCardApplyListActivityTest.start;
import static com.syvero.doorguard.manager.view.DoorGuardCardApplyListActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.syvero.doorguard.R;
import com.syvero.doorguard.manager.bean.TNPBeaconDispatchCardHistoryResult;
import com.syvero.stub.host.Host;
import com.syvero.toon.common.ui.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DoorGuardDispatchCardHistoryActivityTest {

    private static TNPBeaconDispatchCardHistoryResult row(ListView list, int i) {
        // Casts the adapter item at position i; every row in this list is a history result.
        return (TNPBeaconDispatchCardHistoryResult) list.getItemAtPosition(i);
    }

    @Test
    public void pagesSearchAndRetake() {
        DoorGuardDispatchCardHistoryActivity activity = launch(DoorGuardDispatchCardHistoryActivity.class,
                "community_id", "c1", "community_feed_id", "a1");
        PullToRefreshListView view = activity.findViewById(R.id.plv_card_history_list);
        ListView list = view.getRefreshableView();
        assertTrue(Host.settle(() -> list.getCount() == 20, 15000));
        assertEquals("张伟", row(list, 0).getName());
        assertEquals("http://avatar.example/f01.png", row(list, 0).getAvatarId());
        // Row 3 has no feed entry, so its avatar id stays null.
        assertNull(row(list, 3).getAvatarId());

        pull(view, false); // more: the rows updated before the last one
        // The next page adds 3 rows for 23, and its avatars are filled too, as row 20 shows.
        assertTrue(Host.settle(() -> list.getCount() == 23, 15000));
        assertEquals("谢晨", row(list, 22).getName());
        assertEquals("http://avatar.example/f21.png", row(list, 20).getAvatarId());

        EditText search = activity.findViewById(R.id.dg_search_edit);
        search.setText("谢");
        // Filtering runs at once on each text change, with no request: one match, and an empty
        // query brings back all 23.
        assertEquals(1, list.getCount());
        assertEquals("谢晨", row(list, 0).getName());
        search.setText("");
        assertEquals(23, list.getCount());

        // Clicks the take-back button on a freshly inflated view of row 1; on success the row is
        // removed locally, 23 − 1 = 22, and the next row moves up to position 1.
        list.getAdapter().getView(1, null, list).findViewById(R.id.dg_item_retake).performClick();
        assertTrue(Host.settle(() -> list.getCount() == 22, 15000));
        assertEquals("已收回门禁卡", toast());
        assertEquals("李娜", row(list, 1).getName());
        search.setText("王");
        // The filter over the remaining rows finds no match for the removed row's name.
        assertEquals(0, list.getCount());
        search.setText("");
        pull(view, true); // reload: the server holds the card no more
        assertTrue(Host.settle(() -> list.getCount() == 20 && !view.isRefreshing(), 15000));
        // The reloaded first page of 20 rows no longer holds the taken-back card, so position 1
        // shows the same row as before the reload.
        assertEquals("李娜", row(list, 1).getName());
    }

    @Test
    public void leavingWhileTheAvatarsLoad() {
        ActivityController<DoorGuardDispatchCardHistoryActivity> screen = start(DoorGuardDispatchCardHistoryActivity.class, "community_id", "c1");
        // Waits for the loading dialog to close, so the list request has finished and the feed
        // lookup is the call left running.
        assertTrue(Host.settle(() -> !ShadowDialog.getLatestDialog().isShowing(), 15000));
        List<Throwable> crashes = crashes();
        screen.pause().stop().destroy();
        Host.settle(1000); // the feed lookup answers after the screen is gone
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void errorsToast() {
        launchOffline(DoorGuardDispatchCardHistoryActivity.class, "community_id", "c1");
        assertEquals("获取发卡记录失败,请检查网络", toast());

        ShadowToast.reset();
        // This launch carries no community_feed_id.
        DoorGuardDispatchCardHistoryActivity activity = launch(DoorGuardDispatchCardHistoryActivity.class, "community_id", "c1");
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.plv_card_history_list)).getRefreshableView();
        assertTrue(Host.settle(() -> list.getCount() > 0, 15000));
        // no administrator feed: the server refuses the retake and the row stays
        list.getAdapter().getView(0, null, list).findViewById(R.id.dg_item_retake).performClick();
        assertTrue(Host.settle(() -> toast() != null, 15000));
        // A refused take-back shows the failure toast and row 0 stays where it was.
        assertEquals("收回门禁卡失败", toast());
        assertEquals("张伟", row(list, 0).getName());
    }
}
