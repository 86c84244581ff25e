/*
 * Drives BJAppProvider under Robolectric against the server that Host starts. Each test sends an
 * open request through AndroidRouter with a required auth level (tap). It then runs the main
 * looper until an AppDisplayActivity intent is queued (opened) and checks the OpenAppInfo it
 * carries, or checks the prompt dialog or toast shown instead. cacheAudit seeds the real-name info
 * and status that RealNameAuthUtil caches, and HybridEndpoints.code gives the expected code
 * parameter. The server starts once per class, while sign-in and a fresh BaseFragmentActivity come
 * before each test.
 */
package com.syvero.toonlib.hybrid.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syvero.stub.host.Host;
import com.syvero.stub.server.HybridEndpoints;
import com.syvero.toon.R;
import com.syvero.toon.apps.view.AppDisplayActivity;
import com.syvero.toon.citycore.provider.OpenAuthAppInfo;
import com.syvero.toon.common.base.BaseFragmentActivity;
import com.syvero.toon.router.provider.app.OpenAppInfo;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatus;
import com.syvero.toonauth.authentication.utils.AuthCheckUtil;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;
import com.tangxiaolv.router.AndroidRouter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BJAppProviderTest {

    /**
     * Has no query, so the tests expect parameters to be joined with "?"; the "?x=1" variants
     * expect "&" instead.
     */
    private static final String APP = "http://h5.example/app";
    private BaseFragmentActivity activity;

    @BeforeClass
    public static void server() {
        // Host.startServer only creates the server when none exists yet, so every test in the JVM
        // shares one server.
        Host.startServer();
    }

    @Before
    public void setUp() {
        Host.signIn();
        // A new activity per test keeps its started-activity queue and fragments from leaking
        // between tests.
        activity = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
    }

    /**
     * Packs the arguments the openAppWithAuthInfo route takes; level goes in as requiredAuthLevel,
     * and call() runs the route.
     */
    private void tap(String url, String appId, String title, int level) {
        Map<String, Object> m = new HashMap<>();
        m.put("activity", activity);
        m.put("url", url);
        m.put("appId", appId);
        m.put("title", title);
        m.put("requiredAuthLevel", level);
        AndroidRouter.open("toon", "cityCoreProvider", "/openAppWithAuthInfo", m).call();
    }

    /** The next AppDisplayActivity started, waiting up to maxMs; null when none. */
    private Intent opened(long maxMs) {
        final ShadowActivity sa = shadowOf(activity);
        // Host.settle idles the main looper in steps of at least 20 ms until an intent is queued
        // or maxMs passes, so maxMs 0 still runs one step, enough for openings that need no server
        // round trip.
        Host.settle(() -> sa.peekNextStartedActivity() != null, maxMs);
        // Unlike peek, this removes the intent, so the next call to opened sees only later starts.
        Intent i = sa.getNextStartedActivity();
        if (i != null) {
            // Checked only when something started, because a null return is how the tests assert
            // that nothing opened.
            assertEquals(AppDisplayActivity.class.getName(), i.getComponent().getClassName());
        }
        return i;
    }

    private static String url(Intent i) {
        return ((OpenAppInfo) i.getSerializableExtra("openAppInfo")).url;
    }

    private void cacheAudit(String statusCode, String basicAudit) {
        Gson gson = new Gson();
        // A null statusCode caches null info. The lenient JSON fixes toonNo at T9, so
        // cacheAudit("L1", "1") caches status code L1 with toonNo T9 and basic audit status "1".
        RealNameAuthUtil.getInstance().saveRealNameInfo(statusCode == null ? null : gson.fromJson(
                "{data:{statusCode:'" + statusCode + "',toonNo:'T9'}}", TNPUserNewAuditInfo.class));
        RealNameAuthUtil.getInstance().saveRealNameStatus(gson.fromJson(
                "{data:{basicAuditStatus:{status:'" + basicAudit + "'}}}", TNPUserNewAuditStatus.class));
    }

    @Test
    public void levelZeroOpensWithTokenTypeAndCode() throws Exception {
        // With no appId nothing has to be fetched, so the test expects an immediate opening with
        // the url unchanged.
        tap(APP, null, "Plain", 0);
        Intent plain = opened(0);
        assertEquals(APP, url(plain));
        // Starts the display activity from that intent to check that the title and the WebView's
        // loaded url arrive intact.
        AppDisplayActivity shown = Robolectric.buildActivity(AppDisplayActivity.class, plain).setup().get();
        assertEquals("Plain", ((TextView) shown.findViewById(R.id.tv_app_display_title)).getText().toString());
        assertEquals(APP, shadowOf((WebView) shown.findViewById(R.id.wv_app_display)).getLastLoadedUrl());

        // Expected order is personToken, toonType, code; at level zero the code is computed with
        // no toonNo.
        String tail = "personToken=" + Host.PERSON_TOKEN + "&toonType=101&code=" + HybridEndpoints.code("a1", null);
        tap(APP, "a1", "A", 0);
        assertEquals(APP + "?" + tail, url(opened(3000)));
        tap(APP + "?x=1", "a1", "A", 0);
        assertEquals(APP + "?x=1&" + tail, url(opened(3000)));

        // Pointing the server property at port 1 on localhost makes the code request fail, and the
        // app is still expected to open with token and type but no code; finally restores the
        // property for later tests.
        String real = System.getProperty("toon.stub.server");
        System.setProperty("toon.stub.server", "http://127.0.0.1:1");
        try {
            tap(APP, "a1", "A", 0);
            assertEquals(APP + "?personToken=" + Host.PERSON_TOKEN + "&toonType=101", url(opened(3000)));
        } finally {
            System.setProperty("toon.stub.server", real);
        }

        tap(APP, null, "信用北京", 0);
        assertEquals("信用北京", ((OpenAppInfo) opened(0).getSerializableExtra("openAppInfo")).title);
    }

    @Test
    public void levelsOneAndTwoPromptOrOpenWithToonNo() throws Exception {
        // level, cached status, prompt expected (null: opens)
        Object[][] cases = {
                {1, "L0", R.string.auth_prompt_need_l1}, {1, "L1", null}, {1, "L2", null},
                {2, "L0", R.string.auth_prompt_need_l2}, {2, "L1", -1}, {2, "L2", null}, {2, "L3", null}};
        // Each row holds the level, the cached status code and the expected prompt: null means the
        // app opens, and -1 means the primary-authed text followed by the need-L2 text, as for {2,
        // "L1", -1}.
        for (Object[] c : cases) {
            String code = (String) c[1];
            cacheAudit(code, "1");
            // Checks the cache took effect: checkAuthed is expected to be false only for L0.
            assertEquals(code, !"L0".equals(code), AuthCheckUtil.checkAuthed());
            tap(APP, "a2", "B", (Integer) c[0]);
            // A prompt case waits only 300 ms, since nothing should open there.
            Intent i = opened(c[2] == null ? 3000 : 300);
            // Whatever the outcome, any progress dialog must be gone by now.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                assertTrue(code, !(d instanceof ProgressDialog) || !d.isShowing());
            }
            if (c[2] == null) {
                // Levels one and two are expected to build the code from the cached toonNo T9.
                assertTrue(code, url(i).endsWith("&code=" + HybridEndpoints.code("a2", "T9")));
                continue;
            }
            assertNull(code, i);
            String msg = (Integer) c[2] == -1
                    ? activity.getString(R.string.auth_prompt_primary_authed) + activity.getString(R.string.auth_prompt_need_l2)
                    : activity.getString((Integer) c[2]);
            // The prompt is shown as a fragment with this tag.
            assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("showAuthPromptDialog"));
            assertEquals(msg, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // Dismissing and resetting keeps the next row from reading this row's dialog, and the
            // short settle lets the dismissal run.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            ShadowAlertDialog.reset();
            Host.settle(100);
        }
    }

    @Test
    public void refusalsAndSecondTap() {
        // The same failure toast is expected both with no cached audit info and with the unknown
        // level 3.
        String failed = activity.getString(R.string.common_000_001);
        tap(APP, "a3", "C", 1);                      // no cached audit info
        assertNull(opened(300));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());

        cacheAudit("L2", "1");
        tap(APP, "a3", "C", 3);                      // unknown level
        assertNull(opened(300));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());

        cacheAudit("L1", "2");                       // audit under way
        tap(APP, "a3", "C", 1);
        assertNull(opened(300));
        assertEquals(activity.getString(R.string.authentication_hint_unauthorized_audit), ShadowToast.getTextOfLatestToast());

        cacheAudit("L2", "1");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network stays null for the rest of this test, yet the level-zero taps below
        // are still expected to open.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(APP, "a3", "C", 2);
        assertNull(opened(300));
        assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());

        tap(APP, "a3", "first", 0);
        tap(APP, "a3", "second", 0);                 // while the first waits for its code
        // Only the first tap opens; the second, made while the first awaited its code, is expected
        // to be dropped.
        Intent first = opened(3000);
        assertEquals("first", ((OpenAppInfo) first.getSerializableExtra("openAppInfo")).title);
        assertNull(opened(300));
        tap(APP, null, "third", 0);                  // the first has ended
        // An appId of null needs no code, so this tap opens at once.
        assertNotNull(opened(0));
    }

    @Test
    public void toonUrlsExtraParamsAndResult() throws Exception {
        final Map<String, Object> got = new HashMap<>();
        AndroidRouter.register("groupChat", "/", p -> {
            got.putAll(p);
            return null;
        });
        OpenAuthAppInfo chat = new OpenAuthAppInfo();
        // The params value is URL-encoded JSON; groupChatId is expected from it and myFeedId from
        // the feedId f1.
        chat.url = "toon://groupChat?params=" + URLEncoder.encode("{\"groupChatId\":\"g1\"}", "UTF-8");
        chat.feedId = "f1";
        new BJAppProvider().openAppDisplay(activity, chat);
        assertEquals("g1", got.get("groupChatId"));
        assertEquals("f1", got.get("myFeedId"));
        assertNull(opened(0));
        got.clear();
        // The query form is expected to work too, with the empty myFeedId filled from feedId.
        chat.url = "toon://groupChat?groupChatId=g2&myFeedId=";
        new BJAppProvider().openAppDisplay(activity, chat);
        assertEquals("g2", got.get("groupChatId"));
        assertEquals("f1", got.get("myFeedId"));

        OpenAuthAppInfo extra = new OpenAuthAppInfo();
        extra.url = APP + "?x=1";
        // With hasExtraParams, entity k=v is expected to be appended after the existing query, and
        // requestCode 7 makes the start one for a result.
        extra.hasExtraParams = true;
        HashMap<String, String> entity = new HashMap<>();
        entity.put("k", "v");
        extra.entity = entity;
        extra.requestCode = 7;
        new BJAppProvider().openAppDisplay(activity, extra);
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, r.requestCode);
        assertEquals(APP + "?x=1&k=v", url(r.intent));
    }
}
