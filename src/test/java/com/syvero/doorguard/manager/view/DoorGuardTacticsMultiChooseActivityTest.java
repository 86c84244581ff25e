/*
 * Robolectric tests for the multi-choice screen that picks up to five door cards from a list of
 * seven. A launch can preselect entries through a JSON "beanS" extra. Search narrows the visible
 * rows, while selections on hidden rows still count toward the limit. Submit returns the chosen
 * entries as JSON in "beanS" with RESULT_OK. Other tests cover reloading after a child screen
 * returns, the back button, and the two failure toasts when the server is unreachable.
 */
package com.syvero.doorguard.manager.view;

import static com.syvero.doorguard.manager.view.DoorGuardCardApplyListActivityTest.launch;
import static com.syvero.doorguard.manager.view.DoorGuardCardApplyListActivityTest.launchOffline;
import static com.syvero.doorguard.manager.view.DoorGuardCardApplyListActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.syvero.doorguard.R;
import com.syvero.doorguard.manager.bean.TNPBeaconAdminTacticsListItemResult;
import com.syvero.stub.host.Host;
import com.syvero.toon.common.utils.JsonConversionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DoorGuardTacticsMultiChooseActivityTest {

    private static TNPBeaconAdminTacticsListItemResult row(ListView list, int i) {
        return (TNPBeaconAdminTacticsListItemResult) list.getItemAtPosition(i);
    }

    /**
     * Walks only the rows the list shows now, so a search filter hides selections from this
     * result; ids come back in list order.
     */
    private static List<String> chosen(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (row(list, i).isSelect()) {
                ids.add(row(list, i).getTacticId());
            }
        }
        return ids;
    }

    @Test
    public void chooseUpToFiveSearchAndSubmit() {
        // The preselected t2 carries cardCount 99, and the loaded row for t2 keeps that count.
        DoorGuardTacticsMultiChooseActivity activity = launch(DoorGuardTacticsMultiChooseActivity.class,
                "community_id", "c1", "beanS", "[{\"tacticId\":\"t2\",\"cardCount\":99}]");
        ListView list = activity.findViewById(R.id.lv_tactics_multi_choose_list);
        assertTrue(Host.settle(() -> list.getCount() == 7, 15000));
        assertEquals("[t2]", chosen(list).toString());
        assertEquals(99, row(list, 1).getCardCount());
        // With one entry chosen, the submit button is already in its selected state.
        assertTrue(activity.findViewById(R.id.btn_card_apply_submit).isSelected());

        // Rows 0, 2, 3 and 4 join the preselected t2 for five; a click on row 5 would be a sixth,
        // so it is refused with a toast and t6 stays off.
        for (int i : new int[]{0, 2, 3, 4}) {
            list.performItemClick(null, i, i);
        }
        list.performItemClick(null, 5, 5);
        assertEquals("最多只能选择5个门禁卡", toast());
        assertEquals("[t1, t2, t3, t4, t5]", chosen(list).toString());

        EditText search = activity.findViewById(R.id.dg_search_edit);
        search.setText("门");
        // The query matches the four gate rows; position 3 in this filtered view is t4, so
        // deselecting it leaves four.
        assertEquals(4, list.getCount());
        list.performItemClick(null, 3, 3); // 北门 off
        search.setText("");
        assertEquals("[t1, t2, t3, t5]", chosen(list).toString());

        activity.findViewById(R.id.btn_card_apply_submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result extra parses back into four entries in list order, so the first is t1's.
        List<TNPBeaconAdminTacticsListItemResult> result = JsonConversionUtil.fromJsonList(
                shadowOf(activity).getResultIntent().getStringExtra("beanS"), TNPBeaconAdminTacticsListItemResult.class);
        assertEquals(4, result.size());
        assertEquals("东门", result.get(0).getName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectionsHiddenBySearchStillCount() {
        DoorGuardTacticsMultiChooseActivity activity = launch(DoorGuardTacticsMultiChooseActivity.class, "community_id", "c1");
        ListView list = activity.findViewById(R.id.lv_tactics_multi_choose_list);
        assertTrue(Host.settle(() -> list.getCount() == 7, 15000));
        // Selects t1 to t4; the filter below then leaves only the two other rows visible.
        for (int i : new int[]{0, 1, 2, 3}) { // the four gates
            list.performItemClick(null, i, i);
        }
        ((EditText) activity.findViewById(R.id.dg_search_edit)).setText("楼");
        assertEquals(2, list.getCount());
        list.performItemClick(null, 0, 0);
        // Row 0 is the fifth pick; row 1 would be a sixth, so the toast shows and only t6 counts
        // as chosen among the visible rows.
        list.performItemClick(null, 1, 1);
        assertEquals("最多只能选择5个门禁卡", toast());
        assertEquals("[t6]", chosen(list).toString());
        list.performItemClick(null, 0, 0); // off again: the hidden gates keep submit on
        assertTrue(activity.findViewById(R.id.btn_card_apply_submit).isSelected());

        activity.findViewById(R.id.btn_card_apply_submit).performClick();
        List<TNPBeaconAdminTacticsListItemResult> result = JsonConversionUtil.fromJsonList(
                shadowOf(activity).getResultIntent().getStringExtra("beanS"), TNPBeaconAdminTacticsListItemResult.class);
        // The four hidden selections are what submit returns.
        assertEquals(4, result.size());
    }

    @Test
    public void backCancelsAndAnAddReloads() {
        DoorGuardTacticsMultiChooseActivity activity = launch(DoorGuardTacticsMultiChooseActivity.class, "community_id", "c1");
        ListView list = activity.findViewById(R.id.lv_tactics_multi_choose_list);
        assertTrue(Host.settle(() -> list.getCount() == 7, 15000));
        list.performItemClick(null, 0, 0);
        TNPBeaconAdminTacticsListItemResult first = row(list, 0);

        // A canceled child result leaves the list untouched: row 0 is still the same object after
        // 300 ms.
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        Host.settle(300);
        assertSame(first, row(list, 0));
        // RESULT_OK for request code 1 reloads the list with new row objects, and t1's selection
        // carries over to them.
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        assertTrue(Host.settle(() -> row(list, 0) != first, 15000));
        assertEquals("[t1]", chosen(list).toString()); // the selection outlives the reload

        // The header back button finishes with RESULT_CANCELED, and no key-list failure toast
        // appeared during the test.
        activity.findViewById(com.syvero.toon.R.id.header_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertFalse(ShadowToast.showedToast("获取钥匙列表失败"));
    }

    @Test
    public void errorsToast() {
        launchOffline(DoorGuardTacticsMultiChooseActivity.class, "community_id", "c1");
        // Both loads run at launch and fail separately, so two toasts are expected: one for the
        // card list and one for the key list.
        Host.settle(() -> ShadowToast.shownToastCount() == 2, 15000);
        assertTrue(ShadowToast.showedToast("获取门禁卡列表失败,请检查网络"));
        assertTrue(ShadowToast.showedToast("获取钥匙列表失败,请检查网络"));
    }
}
