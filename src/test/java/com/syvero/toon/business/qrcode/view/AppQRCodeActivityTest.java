/*
 * Checks the app QR-code screen with native graphics so that bitmaps hold real pixels. The image
 * view's bitmap is decoded with ZXing and must yield the download address. The share button writes
 * a PNG screenshot of the card into the files dir, and the last item of the share dialog starts an
 * SMS intent. The dialog is read only after the share click that opens it.
 */
package com.syvero.toon.business.qrcode.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.syvero.stub.host.Host;
import com.syvero.toon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppQRCodeActivityTest {

    @Test
    public void showsCodeSavesScreenshotAndSharesBySms() throws Exception {
        AppQRCodeActivity a = Robolectric.buildActivity(AppQRCodeActivity.class).setup().get();
        Host.settle(100); // lets a frame lay the screen out
        Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_app_qr_code)).getDrawable()).getBitmap();
        // RGBLuminanceSource takes packed ARGB ints, so the pixels are copied row by row with a
        // stride equal to the width.
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        assertEquals("http://app.vendor.example/bjt/", text);

        a.findViewById(R.id.btn_app_qr_share).performClick();
        File shot = new File(a.getFilesDir(), "screenshotapp.png");
        assertTrue(shot.isFile());
        byte[] png = Files.readAllBytes(shot.toPath());
        // Only the width is compared: the saved image must be exactly as wide as the laid-out card
        // view, so a whole-window or scaled capture fails.
        assertEquals(a.findViewById(R.id.ll_app_qr_card).getWidth(), BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());

        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] channels = shadowOf(panel).getItems();
        assertArrayEquals(new String[]{"微信好友", "微信朋友圈", "微博", "QQ", "QQ空间", "短信"}, channels);
        // Index 5 is the sixth and last channel; the checks below expect a SENDTO intent with an
        // empty smsto: address and the share text in the sms_body extra.
        shadowOf(panel).clickOnItem(5);
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("政民互动，快捷办事；卡证合一，畅享服务；便民惠民，享你所想。快来加入网上国网，我在等你～下载地址：http://app.vendor.example/bjt/",
                sms.getStringExtra("sms_body"));
    }
}
