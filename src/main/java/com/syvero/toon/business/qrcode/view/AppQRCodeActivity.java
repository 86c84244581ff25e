/*
 * Shows a QR code built from the app's download-url string and lets the user share it. The
 * presenter is made in onCreate and kept by setPresenter. The share button hands it the card view
 * around the code, and onDestroy tells the presenter before the activity goes.
 */
package com.syvero.toon.business.qrcode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syvero.toon.R;
import com.syvero.toon.business.qrcode.presenter.AppQRCodePresenter;
import com.syvero.toon.business.qrcode.presenter.BJAppQRCodePresenter;
import com.syvero.toon.common.base.IBaseView;
import com.toon.logger.log.ToonLog;

/** The app's download QR code, and a button that shares the app with a picture of the code. */
public class AppQRCodeActivity extends AppCompatActivity implements IBaseView<AppQRCodePresenter> {

    /**
     * Width and height in pixels of both the encoded matrix and the bitmap.
     */
    private static final int QR_SIZE = 480;
    private AppQRCodePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_qr_code);
        setPresenter(new BJAppQRCodePresenter(this));
        ImageView qr = findViewById(R.id.iv_app_qr_code);
        // If encoding fails, the image view stays empty and the rest of the screen still works;
        // only a log line marks it.
        try {
            qr.setImageBitmap(qrBitmap(getString(R.string.app_qr_download_url)));
        } catch (WriterException e) {
            ToonLog.log_e("AppQRCodeActivity", "no QR code: " + e);
        }
        // Final so that the click listener can hand this same view to the presenter.
        final View card = findViewById(R.id.ll_app_qr_card);
        findViewById(R.id.btn_app_qr_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.dealShare(card);
            }
        });
    }

    private static Bitmap qrBitmap(String text) throws WriterException {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
        int[] pixels = new int[QR_SIZE * QR_SIZE];
        for (int y = 0; y < QR_SIZE; y++) {
            for (int x = 0; x < QR_SIZE; x++) {
                // Fills the pixels row by row: the module at x 3, y 2 goes to index 2 × 480 + 3 =
                // 963, black when set and white otherwise.
                pixels[y * QR_SIZE + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void setPresenter(AppQRCodePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // The presenter is told before super.onDestroy so it can release its work while the
        // activity is still alive.
        presenter.onDestroyPresenter();
        super.onDestroy();
    }
}
