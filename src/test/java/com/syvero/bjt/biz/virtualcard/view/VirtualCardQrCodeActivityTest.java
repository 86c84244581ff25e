/*
 * Robolectric tests for the virtual card QR screen, run with native graphics so the QR bitmap can
 * be read back. They open the screen through the router from the home page or directly, and decode
 * the shown QR with ZXing. They check brightness handling, refresh after a confirm dialog,
 * scan-result broadcasts, the sign-in gate that hands over to the main screen, and adding a
 * home-screen shortcut. The tests share the main looper clock, which idle and await advance, and
 * static flags on MainFunctionActivity that tearDown resets.
 */
package com.syvero.bjt.biz.virtualcard.view;

import static com.syvero.bjt.biz.virtualcard.VirtualCardHelperTest.VIRTUAL_NUMBER;
import static com.syvero.bjt.biz.virtualcard.VirtualCardHelperTest.initSdkUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.syvero.bjt.biz.virtualcard.VirtualCardHelperTest;
import com.syvero.stub.host.Host;
import com.syvero.toon.R;
import com.syvero.toon.apps.view.AppDisplayActivity;
import com.syvero.toon.business.main.receiver.ToonBusinessReceiver;
import com.syvero.toon.business.main.view.MainFunctionActivity;
import com.syvero.toon.common.utils.BJSharedPreferencesUtil;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.router.provider.app.OpenAppInfo;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;
import com.syvero.toonauth.authentication.view.AuthErrorDialog;
import com.syvero.toonlib.hybrid.model.BJAppModel;
import com.tangxiaolv.router.AndroidRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VirtualCardQrCodeActivityTest {
    private Application app;
    /**
     * Set only by tests that start the main screen; tearDown destroys it only when present.
     */
    private ActivityController<MainFunctionActivity> main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The same signed-in, authed start as the helper tests, with an emptied helper.
        VirtualCardHelperTest.signedInAuthed();
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.destroy(); // RxBus outlives the test: release the main screen's subscriptions
        }
        // Static flags survive from one test to the next, so both are reset here.
        MainFunctionActivity.isRunning = false;
        MainFunctionActivity.FLAG_AUTO_OPEN_QR_ACTIVITY = false;
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward and runs whatever falls due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Host.settle, moving the clock a frame per step: a pending layout pass holds back posted work until its frame. */
    private static boolean await(BooleanSupplier until, long maxMs) {
        return Host.settle(() -> {
            // Each step advances 16 ms, about one frame at 60 Hz, before checking the condition.
            idle(16);
            return until.getAsBoolean();
        }, maxMs);
    }

    private Intent nextStarted(Class<?> type) {
        // Drains the started-activity queue and discards intents for other classes, so a later
        // call will not see them; returns null when nothing matches.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /** The home page's QR button: the route opens the screen for the saved virtual number. */
    private ActivityController<VirtualCardQrCodeActivity> openFromHomePage() {
        // A plain Activity gives the route something to start the screen from.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidRouter.open("toon", "virtualCardQrCodeProvider", "/tryOpenVirtualCardQrCodeActivity",
                Collections.singletonMap("activity", home)).call();
        // The screen is built from the intent the route started, so it gets the same extras; if no
        // such intent was started, the intent passed here is null.
        return Robolectric.buildActivity(VirtualCardQrCodeActivity.class, nextStarted(VirtualCardQrCodeActivity.class)).setup();
    }

    /**
     * Waits up to 5000 ms for the QR image, copies the bitmap's pixels into an array and decodes
     * them with ZXing's QR reader, returning the text. decode throws when no QR code is found.
     */
    private static String shownCode(VirtualCardQrCodeActivity a) throws Exception {
        ImageView view = a.findViewById(R.id.iv_qr_code);
        assertTrue(await(() -> view.getDrawable() != null, 5000));
        Bitmap qr = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
    }

    private ActivityController<VirtualCardQrCodeActivity> readyScreen() {
        MainFunctionActivity.isRunning = true;
        initSdkUser();
        // The saved virtual number is the one the home page route opens the screen for.
        BJSharedPreferencesUtil.getInstance().putVirtualNumber(VIRTUAL_NUMBER);
        ActivityController<VirtualCardQrCodeActivity> screen = openFromHomePage();
        // 250 ms lets the screen's posted work run before the test looks at it.
        idle(250);
        return screen;
    }

    @Test
    public void showsCardCodeAtFullBrightnessAndBackRestoresIt() throws Exception {
        // System brightness is set to 102 of 255, so there is a known value to check the return
        // to.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        VirtualCardQrCodeActivity a = readyScreen().get();
        assertEquals("虚拟卡二维码", ((TextView) a.findViewById(R.id.header_title)).getText().toString());
        assertTrue(shownCode(a).contains(VIRTUAL_NUMBER));
        idle(500);
        // screenBrightness is the window's 0 to 1 fraction, and 1f is full brightness.
        assertEquals(1f, a.getWindow().getAttributes().screenBrightness, 0.001);

        a.findViewById(R.id.header_back).performClick();
        // Back restores the window to the system value as a fraction: 102 / 255 = 0.4.
        assertEquals(102 / 255f, a.getWindow().getAttributes().screenBrightness, 0.001);
        assertTrue(a.isFinishing());
    }

    @Test
    public void headerIconRefreshesCodeAfterConfirm() throws Exception {
        VirtualCardQrCodeActivity a = readyScreen().get();
        String first = shownCode(a);
        // The icon only asks for confirmation; the code changes only after the positive button.
        a.findViewById(R.id.header_icon).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定刷新二维码吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Decodes again until the code differs from the first one; a decode failure while the
        // image is being swapped counts as not yet.
        assertTrue(await(() -> {
            try {
                return !first.equals(shownCode(a));
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        assertTrue(shownCode(a).contains(VIRTUAL_NUMBER));
    }

    @Test
    public void scanResultClosesAndOpensRedirectOrShowsError() throws Exception {
        main = Robolectric.buildActivity(MainFunctionActivity.class).setup();
        ActivityController<VirtualCardQrCodeActivity> screen = readyScreen();
        VirtualCardQrCodeActivity a = screen.get();
        shownCode(a);
        // Result code 0 with a redirect url: the screen must finish, and the url must then open in
        // the app display screen.
        a.sendBroadcast(new Intent(ToonBusinessReceiver.ACTION_QR_CODE)
                .putExtra("resultCode", "0").putExtra("redirectUrl", "http://pay.example/result?id=7"));
        assertTrue(await(a::isFinishing, 3000));
        // Destroying the finished screen and moving the clock 350 ms gives the display screen's
        // start time to run before the queue is read.
        screen.destroy();
        idle(350);
        Intent web = nextStarted(AppDisplayActivity.class);
        assertEquals("http://pay.example/result?id=7", ((OpenAppInfo) web.getSerializableExtra("openAppInfo")).url);

        // A second screen from the home page, this time for a failing result.
        VirtualCardQrCodeActivity b = openFromHomePage().get();
        idle(250);
        // Code 2001 with a message must keep the screen open and show that message in exactly one
        // error dialog.
        b.sendBroadcast(new Intent(ToonBusinessReceiver.ACTION_QR_CODE)
                .putExtra("resultCode", "2001").putExtra("resultMsg", "余额不足"));
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof AuthErrorDialog, 3000));
        // The extra 100 ms gives a second dialog, or a finish, a chance to appear before the
        // checks.
        idle(100);
        assertFalse(b.isFinishing());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AuthErrorDialog).count());
        AuthErrorDialog error = (AuthErrorDialog) ShadowDialog.getLatestDialog();
        assertEquals("余额不足", shadowOf(error).getMessage().toString());
    }

    @Test
    public void notSignedInOrNotAuthedOpensAppThenQrOnceCardLoads() {
        Intent open = new Intent(app, VirtualCardQrCodeActivity.class).putExtra(VirtualCardQrCodeActivity.CARD_ID, VIRTUAL_NUMBER);
        // Round 0 drops the real-name info; round 1 is authed but marked not signed in. In both
        // rounds the screen must close at once, raise the auto-open flag and start the main
        // screen.
        for (int round = 0; round < 2; round++) {
            if (round == 0) {
                RealNameAuthUtil.getInstance().saveRealNameInfo(null);
            } else {
                VirtualCardHelperTest.signedInAuthed();
                SharedPreferencesUtil.getInstance().setIsLoginSuccess(false);
            }
            MainFunctionActivity.FLAG_AUTO_OPEN_QR_ACTIVITY = false;
            VirtualCardQrCodeActivity a = Robolectric.buildActivity(VirtualCardQrCodeActivity.class, open).setup().get();
            assertTrue(a.isFinishing());
            assertTrue(MainFunctionActivity.FLAG_AUTO_OPEN_QR_ACTIVITY);
            assertNotNull(nextStarted(MainFunctionActivity.class));
        }

        VirtualCardHelperTest.signedInAuthed();
        main = Robolectric.buildActivity(MainFunctionActivity.class).setup();
        // Granting storage to the main screen starts SDK user setup, as initSdkUser does directly.
        main.get().onPermissionGranted(Collections.singletonList(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertTrue(await(() -> BJSharedPreferencesUtil.getInstance().isVirtualUserInitSuccess(), 5000));
        String toonCode = new BJAppModel().generateCypherTextForBJToon("202", VirtualCardHelperTest.TOON_NO).toBlocking().first();
        // Querying the master card with a valid code loads the card; the test then waits for the
        // flag to clear and for an intent to the QR screen.
        AndroidRouter.open("toon", "virtualCardQrCodeProvider", "/queryMasterECard",
                Collections.singletonMap("toonCode", toonCode)).call();
        assertTrue(await(() -> !MainFunctionActivity.FLAG_AUTO_OPEN_QR_ACTIVITY, 5000));
        Intent qr = nextStarted(VirtualCardQrCodeActivity.class);
        assertNotNull(qr);
        // The QR screen intent carries the launcher install-shortcut action, the same action the
        // pinned shortcut uses below.
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", qr.getAction());
    }

    @Test
    public void addShortcutReportsSuccessOrFailureByToast() {
        MainFunctionActivity.isRunning = true;
        // The screen's PERMISSION is granted up front, so the button is tested without a
        // permission prompt.
        shadowOf(app).grantPermissions(VirtualCardQrCodeActivity.PERMISSION);
        VirtualCardQrCodeActivity a = Robolectric.buildActivity(VirtualCardQrCodeActivity.class).setup().get();
        a.findViewById(R.id.btn_add_shortcut).performClick();
        assertTrue(await(() -> "桌面快捷方式添加成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
        ShortcutManager shortcuts = a.getSystemService(ShortcutManager.class);
        // The first pinned shortcut must open this screen with the install-shortcut action.
        ShortcutInfo pinned = shortcuts.getPinnedShortcuts().get(0);
        assertEquals(VirtualCardQrCodeActivity.class.getName(), pinned.getIntent().getComponent().getClassName());
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", pinned.getIntent().getAction());

        // With pinning reported as unsupported, the same click must end with the failure toast.
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(false);
        a.findViewById(R.id.btn_add_shortcut).performClick();
        assertTrue(await(() -> "桌面快捷方式添加失败".equals(ShadowToast.getTextOfLatestToast()), 3000));
    }
}
