/*
 * Robolectric tests for VirtualCardHelper against the local Host server. Each test starts signed
 * in, with real-name info for TOON_NO and an emptied helper. The tests then drive SDK user setup,
 * the master card query through the router, a change of device, and certificate signing. They
 * check the results in shared preferences, in the SDK's own preference store, in RxBus posts and
 * in toasts. signedInAuthed and initSdkUser are public so the QR screen tests can reuse the same
 * setup.
 */
package com.syvero.bjt.biz.virtualcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.syvero.stub.host.Host;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.utils.BJSharedPreferencesUtil;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;
import com.syvero.toonlib.hybrid.model.BJAppModel;
import com.tangxiaolv.router.AndroidRouter;
import com.zcsmart.virtualcard.SignResult;
import com.zcsmart.virtualcard.VirtualCard;
import com.zcsmart.virtualcard.VirtualCert;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
public class VirtualCardHelperTest {
    /**
     * The user that the Host data knows; the tests use codes made for any other number as the
     * refused case.
     */
    public static final String TOON_NO = "110101199001011234";
    public static final String VIRTUAL_NUMBER = "6231880010001001";

    /** Signed in, real-name authed (L2) as TOON_NO (the home page user of stubs/host/data), and a helper that holds no SDK state yet. */
    public static void signedInAuthed() {
        // The server is started and the user signed in before the real-name info is saved.
        Host.startServer();
        Host.signIn();
        // The JSON is parsed into the same bean the app stores: status L2, this user number, and
        // app id 202, which the tests below also use when asking for codes.
        RealNameAuthUtil.getInstance().saveRealNameInfo(new Gson().fromJson("{\"data\":{\"statusCode\":\"L2\",\"toonNo\":\""
                + TOON_NO + "\",\"myECardAppId\":\"202\"}}", TNPUserNewAuditInfo.class));
        VirtualCardHelper helper = VirtualCardHelper.getInstance();
        // The helper is a shared instance that outlives a test, so clearing SDK, user and card
        // makes each test start from a helper that has done nothing.
        helper.setSDK(null);
        helper.setUser(null);
        helper.setVirtualCard(null);
    }

    /** What the main screen does on a storage grant: registers and initialises the SDK user. */
    public static void initSdkUser() {
        VirtualCardHelper.getInstance().init(RuntimeEnvironment.getApplication());
        // init finishes later, so the test waits up to 5000 ms for the saved success flag and
        // fails if it never appears.
        assertTrue(Host.settle(() -> BJSharedPreferencesUtil.getInstance().isVirtualUserInitSuccess(), 5000));
    }

    private static SharedPreferences sdkStore() {
        // The SDK's own preference file, opened directly so tests can seed and check the device,
        // user_ and signed_ entries.
        return RuntimeEnvironment.getApplication().getSharedPreferences("zcsmart_virtualcard", Context.MODE_PRIVATE);
    }

    @Before
    public void setUp() {
        signedInAuthed();
    }

    @Test
    public void masterCardStepQueriesVirtualNumberLoadsAndPostsCard() {
        initSdkUser();
        List<VirtualCard> posted = new ArrayList<>();
        // Collects every VirtualCard posted on the bus while subscribed; it is unsubscribed before
        // the asserts so later posts are not collected.
        Subscription s = RxBus.getInstance().toObservable(VirtualCard.class).subscribe(posted::add);
        // An unknown user's code: the server refuses, nothing is saved or posted.
        String unknown = new BJAppModel().generateCypherTextForBJToon("202", "110101199909099999").toBlocking().first();
        AndroidRouter.open("toon", "virtualCardQrCodeProvider", "/queryMasterECard",
                Collections.singletonMap("toonCode", unknown)).call();
        // The refused case has no event to wait for, so a fixed 500 ms wait stands before checking
        // that nothing was saved or posted.
        Host.settle(500);
        assertNull(BJSharedPreferencesUtil.getInstance().getVirtualNumber());
        assertTrue(posted.isEmpty());

        // A code for TOON_NO itself, made by the same server call the app uses.
        String toonCode = new BJAppModel().generateCypherTextForBJToon("202", TOON_NO).toBlocking().first();
        AndroidRouter.open("toon", "virtualCardQrCodeProvider", "/queryMasterECard",
                Collections.singletonMap("toonCode", toonCode)).call();
        assertTrue(Host.settle(() -> !posted.isEmpty(), 5000));
        s.unsubscribe();
        assertEquals(VIRTUAL_NUMBER, BJSharedPreferencesUtil.getInstance().getVirtualNumber());
        // toString shows the card's number, so this checks that the posted card carries the
        // queried number.
        assertEquals("VirtualCard{" + VIRTUAL_NUMBER + "}", posted.get(0).toString());
    }

    @Test
    public void initNeedsRealNameInfo() {
        // With the real-name info removed, init must leave both the success flag and the SDK's
        // user entry unset.
        RealNameAuthUtil.getInstance().saveRealNameInfo(null);
        VirtualCardHelper.getInstance().init(RuntimeEnvironment.getApplication());
        // A fixed wait gives any background work time to run before the test checks that nothing
        // happened.
        Host.settle(1500);
        assertFalse(BJSharedPreferencesUtil.getInstance().isVirtualUserInitSuccess());
        assertFalse(sdkStore().contains("user_" + TOON_NO));
    }

    @Test
    public void userOnNewDeviceGoesThroughChangeDevice() {
        // Seeds the store as if this user were bound to another device while this device is named
        // this-phone. After init, the user entry must point at this device.
        sdkStore().edit().putString("device", "this-phone").putString("user_" + TOON_NO, "old-phone").commit();
        initSdkUser();
        assertEquals("this-phone", sdkStore().getString("user_" + TOON_NO, null));
    }

    @Test
    public void certificateNeedsSignedAgreementThenSigns() {
        initSdkUser();
        VirtualCardHelper helper = VirtualCardHelper.getInstance();
        VirtualCert[] cert = new VirtualCert[1];
        helper.loadCert(VIRTUAL_NUMBER, c -> cert[0] = c);
        // Before the agreement is signed, loadCert must fail: a toast appears and the callback
        // never fills cert.
        Host.settle(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
        assertEquals("获取二维码失败", ShadowToast.getTextOfLatestToast());
        assertNull(cert[0]);

        helper.signCert();
        // signCert counts as done once the SDK store records signed_ plus the user number as true.
        assertTrue(Host.settle(() -> sdkStore().getBoolean("signed_" + TOON_NO, false), 3000));
        helper.loadCert(VIRTUAL_NUMBER, c -> cert[0] = c);
        assertTrue(Host.settle(() -> cert[0] != null, 3000));
        SignResult[] sign = new SignResult[1];
        helper.getCertificateSign(cert[0], VIRTUAL_NUMBER, "01", r -> sign[0] = r);
        assertTrue(Host.settle(() -> sign[0] != null, 3000));
        assertNotNull(sign[0].getCertificateSign());
        // The signature text must contain the user number, the card number and 01 joined by
        // colons, which ties it to this request.
        assertTrue(sign[0].getCertificateSign().contains(TOON_NO + ":" + VIRTUAL_NUMBER + ":01"));
    }
}
