/*
 * Tests the workbench home fragment inside a fully built main activity. Each test starts the host
 * server, signs in, clicks the fourth tab-bar entry and then reads the fragment's pager, function
 * grid and header. Pages come from the presenter's feed list. Tests swap the card provider route
 * to change the listed cards and post RefreshAuthCardEvent on the RxBus to make the tab reload.
 * tearDown re-registers all modules so that a route replaced in one test does not leak into the
 * next.
 */
package com.syvero.toon.business.workbench.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.stub.host.Host;
import com.syvero.stub.modules.StandInActivity;
import com.syvero.stub.modules.StandInModules;
import com.syvero.toon.R;
import com.syvero.toon.business.main.view.MainFunctionActivity;
import com.syvero.toon.business.payrecord.PayRecordActivity;
import com.syvero.toon.business.workbench.bean.WorkBenchUserFunctionItem;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.syvero.toonauth.authentication.db.AuthCardInfoDBMgr;
import com.syvero.toonauth.authentication.model.AuthCardModel;
import com.syvero.toonauth.authentication.rxevent.RefreshAuthCardEvent;
import com.syvero.toonauth.authentication.view.AuthenticationIntroduceActivity;
import com.tangxiaolv.router.AndroidRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The 我的 tab, opened from the bar of the real MainFunctionActivity. */
@RunWith(RobolectricTestRunner.class)
public class BJWorkBenchHomeFragmentTest {
    /**
     * Kept so that tests and tearDown can drive later lifecycle steps, such as pause, resume and
     * destroy, on the same activity.
     */
    private ActivityController<MainFunctionActivity> controller;
    private MainFunctionActivity activity;
    private BJWorkBenchHomeFragment tab;

    @Before
    public void setUp() {
        Host.startServer();
        Host.signIn();
    }

    @After
    public void tearDown() {
        // The closed-tab test already destroys the activity, so it is only torn down here while
        // still alive.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        StandInModules.registerAll();
    }

    private void openTab() {
        controller = Robolectric.buildActivity(MainFunctionActivity.class).setup();
        activity = controller.get();
        ((ViewGroup) activity.findViewById(R.id.ll_activity_fragment_switch)).getChildAt(3).performClick();
        // The cast fails if the fragment under tag "tab3" is not the workbench fragment, and tab
        // is null if the click added no fragment.
        tab = (BJWorkBenchHomeFragment) activity.getSupportFragmentManager().findFragmentByTag("tab3");
    }

    private List<String> pageIds() {
        List<String> ids = new ArrayList<>();
        for (TNPFeed feed : tab.mPresenter.getAllCardsView()) {
            ids.add(feed.getFeedId());
        }
        // Every caller of pageIds also checks that the pager adapter has caught up with the
        // presenter's list.
        assertEquals(ids.size(), tab.mViewPager.getAdapter().getCount());
        return ids;
    }

    private String text(int id) {
        View v = tab.mViewPager.findViewById(id);
        // Returns null when the id is not among the pager's current views, and turns non-breaking
        // spaces into plain ones so expected strings can use ordinary spaces.
        return v == null ? null : ((TextView) v).getText().toString().replace('\u00a0', ' ');
    }

    /** The pager's view showing the given text, after moving to each page so that it is made. */
    private boolean pagesShow(String shown) {
        // Pages are only built near the current item, so each index is visited with no smooth
        // scroll and a short settle before searching; it returns true on the first match and false
        // if no page matches.
        for (int i = 0; i < tab.mViewPager.getAdapter().getCount(); i++) {
            tab.mViewPager.setCurrentItem(i, false);
            Host.settle(50);
            ArrayList<View> found = new ArrayList<>();
            tab.mViewPager.findViewsWithText(found, shown, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the card provider route so that getListCard returns n cards, c_1..c_n titled
     * 名片1..名片n; with n = 0 it returns an empty list. Each call registers a new list rather than
     * changing the old one.
     */
    private void cards(int n) {
        final List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            Map<String, Object> card = new HashMap<>();
            card.put("feedId", "c_" + i);
            card.put("title", "名片" + i);
            list.add(card);
        }
        AndroidRouter.register("cardProvider", "/getListCard", p -> list);
    }

    @Test
    public void pagesAreAuthCardOrNoAuthThenOwnCardsThenCreate() {
        openTab();
        Host.settle(100);
        // With no auth card stored yet, the first page is the NoAuthCard placeholder, followed by
        // the user's own card c_10001 and the create page.
        assertEquals(Arrays.asList("NoAuthCard", "c_10001", "create"), pageIds());
        assertNotNull(tab.mViewPager.findViewById(R.id.btn_go_auth));
        assertTrue(pagesShow("我的名片"));
        assertTrue(pagesShow("创建名片"));
        assertEquals("我的名片", tab.mHeadLeftTv.getText().toString());

        // As MainFunctionActivity does once started: the server's auth card goes into the store.
        new AuthCardModel().getAuthCard();
        // The fetched card reaches the pages asynchronously, so this polls for up to 5000 ms until
        // the first page id is a_10001.
        assertTrue(Host.settle(() -> pageIds().get(0).equals("a_10001"), 5000));
        assertEquals(1, AuthCardInfoDBMgr.getInstance().getMyAllAuthCardInfos().size());
        assertEquals(Arrays.asList("a_10001", "c_10001", "create"), pageIds());
        tab.mViewPager.setCurrentItem(0, false);
        Host.settle(100);
        assertNull(tab.mViewPager.findViewById(R.id.btn_go_auth));
        assertEquals("张小萌", text(R.id.workbench_card_name));
        // The padded labels compare as plain spaces because text() already replaced the
        // non-breaking ones.
        assertEquals("性    别  女", text(R.id.workbench_card_sex));
        assertEquals("出    生  1990 年 05 月 12 日", text(R.id.workbench_card_birth));
        assertEquals("网上国网号  1100 2233 4455", text(R.id.workbench_card_no));
    }

    @Test
    public void functionListShowsPayRecordAndSettingAndOpensThem() {
        openTab();
        Host.settle(100);
        // The function grid sits beside the pager in the same parent rather than inside it, so it
        // is searched from the parent.
        GridView grid = (GridView) ((View) tab.mViewPager.getParent()).findViewById(R.id.gv_user_function);
        assertEquals(2, grid.getAdapter().getCount());
        int[] icons = {R.drawable.ic_workbench_pay_record, R.drawable.ic_workbench_settings};
        String[] titles = {"支付记录", "设置"};
        for (int i = 0; i < 2; i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            assertEquals(titles[i], ((TextView) item.findViewById(R.id.tv_workbench_function_title)).getText().toString());
            ImageView icon = (ImageView) item.findViewById(R.id.iv_workbench_function_icon);
            // Icons are told apart by the resource id each drawable was created from.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // Position 0 opens PayRecordActivity directly, while position 1 goes through the router,
        // so its intent names the router's activity and carries the route as an extra.
        grid.performItemClick(null, 0, 0);
        assertEquals(PayRecordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        grid.performItemClick(null, 1, 1);
        Intent setting = shadowOf(activity).getNextStartedActivity();
        assertEquals(StandInActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals("userProvider/openSetting", setting.getStringExtra("route"));
    }

    @Test
    public void resumeRebuildsListAndCardEventReloadsPagesWithinIndex() {
        openTab();
        // The first item is a locally built one, and its identity is kept so that the wait can see
        // a fetched list replace it; the same check after pause and resume shows that resume
        // rebuilds the list.
        WorkBenchUserFunctionItem local = tab.userFunctionAdapter.getItem(0);
        assertTrue(Host.settle(() -> tab.userFunctionAdapter.getItem(0) != local, 5000));
        WorkBenchUserFunctionItem fetched = tab.userFunctionAdapter.getItem(0);
        controller.pause().resume();
        assertTrue(Host.settle(() -> tab.userFunctionAdapter.getItem(0) != fetched, 5000));
        assertEquals("支付记录", tab.userFunctionAdapter.getItem(0).getTitle());

        cards(3);
        RxBus.getInstance().send(new RefreshAuthCardEvent());
        Host.settle(100);
        assertEquals(Arrays.asList("NoAuthCard", "c_1", "c_2", "c_3", "create"), pageIds());
        assertTrue(pagesShow("名片3"));
        // Index 4 is the create page after three cards, so the next reload starts from an index
        // past the end of the shorter list.
        tab.mViewPager.setCurrentItem(4, false);
        assertEquals(4, tab.currentIndex);

        cards(0);
        RxBus.getInstance().send(new RefreshAuthCardEvent());
        Host.settle(100);
        assertEquals(Arrays.asList("NoAuthCard", "create"), pageIds());
        // Shrunk to two pages, the pager moves from 4 to 1, the last page, and currentIndex
        // follows it.
        assertEquals(1, tab.mViewPager.getCurrentItem());
        assertEquals(1, tab.currentIndex);
        assertEquals("我的", tab.mHeadLeftTv.getText().toString());
    }

    @Test
    public void aClosedTabNoLongerReloadsOnCardEvents() {
        openTab();
        Host.settle(100);
        List<Object> reads = new ArrayList<>();
        // add always returns true, so the route logs each call and returns an empty list; after
        // destroy the event must cause no read, leaving reads empty.
        AndroidRouter.register("cardProvider", "/getListCard", p -> reads.add(p) ? new ArrayList<>() : null);
        controller.pause().stop().destroy();
        RxBus.getInstance().send(new RefreshAuthCardEvent());
        Host.settle(100);
        assertEquals("[]", reads.toString());
    }

    @Test
    public void noAuthPageButtonOpensIntroduction() {
        openTab();
        Host.settle(100);
        tab.mViewPager.findViewById(R.id.btn_go_auth).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthenticationIntroduceActivity.class.getName(), started.getComponent().getClassName());
        AuthenticationIntroduceActivity intro = Robolectric.buildActivity(AuthenticationIntroduceActivity.class, started).setup().get();
        assertEquals("身份认证", ((TextView) intro.findViewById(R.id.header_title)).getText().toString());
        intro.findViewById(R.id.header_back).performClick();
        assertTrue(intro.isFinishing());
    }
}
