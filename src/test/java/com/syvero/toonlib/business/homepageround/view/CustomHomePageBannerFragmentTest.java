/*
 * Drives the banner home page fragment end to end under Robolectric, with a signed-in session
 * against the host server and the fragment added to a bare FragmentActivity. It checks, in order,
 * the banner adapter before and after data arrives, the region chooser with and without regions,
 * the auth and search click targets, and the pull header's effect on the search bar and status
 * bar. The order matters because each getNextStartedActivity call pops one started intent, so
 * every click is checked right after it.
 */
package com.syvero.toonlib.business.homepageround.view;

import static com.syvero.toonlib.business.homepageround.view.CustomManagerAppActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syvero.stub.host.Host;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toonauth.authentication.view.AuthenticationIntroduceActivity;
import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.bean.RegionResponse;
import com.syvero.toonlib.business.homepageround.util.HomeRulesTest;
import com.syvero.toonlib.business.homepageround.widget.HomePtrClassicHeader;
import com.syvero.toonlib.business.homepageround.widget.HomepageCusPtrClassicFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomHomePageBannerFragmentTest {

    @Test
    public void bannerPageShowsBannerGroupsAuthPromptAndHidesSearchWhilePulling() throws Exception {
        HomeRulesTest.freshPrefs();
        Host.startServer();
        Host.signIn();
        SharedPreferencesUtil.getInstance().setMobile("13800000002"); // an L0 user
        // Hosted as the start command hosts it: in a plain activity.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        CustomHomePageBannerFragment fragment = new CustomHomePageBannerFragment();
        // commitNow attaches the fragment synchronously, so its views exist at once and the
        // placeholder count can be read before any looper work runs.
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();

        // The ViewPager is taken as the first child of the header_banner container; the cast fails
        // if that layout changes.
        ViewPager banner = (ViewPager) ((ViewGroup) activity.findViewById(R.id.header_banner)).getChildAt(0);
        // Read before any settling: until server data arrives the adapter holds exactly one page.
        assertEquals("one placeholder before data", 1, banner.getAdapter().getCount());
        View noAuth = activity.findViewById(R.id.no_auth_iv);
        // All three conditions must hold together within 5000 ms: two banner pages, the no-auth
        // icon visible and the featured group title found under the container.
        assertTrue(Host.settle(() -> banner.getAdapter().getCount() == 2 && noAuth.getVisibility() == View.VISIBLE
                && find(container, "精选推荐") != null, 5000));
        // Extra settling so the region list has been applied before the chooser is checked.
        Host.settle(500);
        // Regions are listed, so the chooser opens.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.city_handover).getVisibility());
        assertTrue(activity.findViewById(R.id.choose_rl).isClickable());
        // A list without regions closes the chooser and hides the switch icon and the dialog's list.
        fragment.setRegionList(new RegionResponse());
        assertEquals(View.GONE, activity.findViewById(R.id.city_handover).getVisibility());
        assertFalse(activity.findViewById(R.id.choose_rl).isClickable());
        // The city text still opens the dialog; only its list is hidden.
        activity.findViewById(R.id.city_text).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.selector_list).getVisibility());
        // Dismissed so the following clicks reach the activity and not the dialog on top.
        ShadowDialog.getLatestDialog().dismiss();

        // getNextStartedActivity pops the oldest started intent, so this returns the auth screen
        // and the search click below gets its own intent.
        noAuth.performClick();
        assertEquals(AuthenticationIntroduceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.searh_rl).performClick();
        assertEquals(ServeSearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        HomepageCusPtrClassicFrameLayout ptr = activity.findViewById(R.id.homepage_ptr);
        HomePtrClassicHeader header = (HomePtrClassicHeader) ptr.getHeaderView();
        View search = activity.findViewById(R.id.search_view);
        View decor = activity.getWindow().getDecorView();
        // Calling the header callbacks directly simulates the start and end of a pull without
        // touch events.
        header.onUIRefreshPrepare(ptr);
        assertEquals(View.GONE, search.getVisibility());
        // Masked with the flag so only the light-status-bar bit is compared: set while pulling, 0
        // after reset.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        header.onUIReset(ptr);
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
