/*
 * Exercises the base screen classes through two small subclasses. Screen records the order in
 * which BaseTitleActivity calls its build hooks and keeps the lists passed to its permission
 * callbacks. Page counts onShow calls and lets a test pick the status-bar mode. The tests check
 * hook order and header wiring, that a permission request asks only for permissions not yet
 * granted, and that a fragment counts as shown when added and when unhidden, but not when hidden.
 */
package com.syvero.toon.common.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.stub.host.Host;
import com.syvero.toon.R;
import com.syvero.toon.common.ui.view.Header;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {
    public static class Screen extends BaseTitleActivity {
        /**
         * Each hook appends its name, so the list records the call order; a click on the header
         * icon appends "icon" as the sixth entry.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Both stay null until the matching callback runs, which shows which way a request was
         * reported.
         */
        List<String> granted;
        List<String> denied;

        @Override
        public void initDataFromFront() {
            calls.add("front");
        }

        @Override
        public Header onCreateHeader(RelativeLayout bar) {
            calls.add("header");
            return new Header.Builder(this, bar).setTitle("T").setBackButton(v -> finish())
                    .setIcon(android.R.drawable.ic_menu_more, false, v -> calls.add("icon")).build();
        }

        @Override
        public View onCreateContentView() {
            calls.add("content");
            // Works only because the header hook has already run, and the test expects this title
            // to replace "T".
            getHeader().setTitle("标题");
            return new TextView(this);
        }

        @Override
        public void setViewListener() {
            calls.add("listener");
        }

        @Override
        public void initDataForActivity() {
            calls.add("activity");
        }

        @Override
        public void onPermissionGranted(List<String> permissions) {
            granted = permissions;
        }

        @Override
        public void onPermissionDenied(List<String> permissions) {
            denied = permissions;
        }
    }

    public static class Page extends BaseFragment {
        int shows;
        /**
         * Returned by statusBarColorMode; a test sets 3 before adding the page to check the
         * full-screen layout flag.
         */
        int mode = 1;

        @Override
        public Header onCreateHeader(RelativeLayout container) {
            return null;
        }

        @Override
        public View onCreateContentView() {
            return new TextView(getContext());
        }

        @Override
        protected void onShow() {
            super.onShow();
            shows++;
        }

        @Override
        protected int statusBarColorMode() {
            return mode;
        }
    }

    @Test
    public void titleScreenIsBuiltInOrderAndItsHeaderWorks() {
        Screen s = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals(Arrays.asList("front", "header", "content", "listener", "activity"), s.calls);
        assertEquals("标题", ((TextView) s.findViewById(R.id.header_title)).getText().toString());
        s.findViewById(R.id.header_icon).performClick();
        assertEquals("icon", s.calls.get(5));
        s.findViewById(R.id.header_back).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void permissionsAskOnlyForMissingOnesAndReportBothWays() {
        String camera = Manifest.permission.CAMERA;
        String contacts = Manifest.permission.READ_CONTACTS;
        Screen s = Robolectric.buildActivity(Screen.class).setup().get();
        shadowOf(s.getApplication()).grantPermissions(camera);
        // Camera is already granted, so only contacts must appear in the request the shadow
        // recorded.
        s.requestPermissions(camera, contacts);
        ShadowActivity.PermissionsRequest request = shadowOf(s).getLastRequestedPermission();
        assertArrayEquals(new String[]{contacts}, request.requestedPermissions);
        // A denial fed back for contacts must reach onPermissionDenied with just that permission
        // and leave granted null.
        s.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList(contacts), s.denied);
        assertNull(s.granted);

        shadowOf(s.getApplication()).grantPermissions(contacts);
        s.requestPermissions(camera, contacts);
        // With both already granted, onPermissionGranted gets both in the order asked, with no
        // result call from the test.
        assertEquals(Arrays.asList(camera, contacts), s.granted);
        assertTrue(s.hasPermission(camera, contacts));
    }

    @Test
    public void pageShowsOnResumeAndWhenUnhiddenAndImmersesInMode3() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Page page = new Page();
        page.mode = 3;
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals(1, page.shows);
        // Mode 3 must set SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN on the host window's decor view.
        assertTrue((host.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);

        host.getSupportFragmentManager().beginTransaction().hide(page).commitNow();
        Host.settle(50);
        // Hiding does not count as a show; only the later show transaction raises the count to 2.
        assertEquals(1, page.shows);
        host.getSupportFragmentManager().beginTransaction().show(page).commitNow();
        Host.settle(50);
        assertEquals(2, page.shows);
    }
}
