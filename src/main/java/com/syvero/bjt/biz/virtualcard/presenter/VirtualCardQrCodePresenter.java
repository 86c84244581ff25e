/*
 * Turns the card named in the launch intent into a QR code image and keeps it current.
 * handleIntent must come first, since every redraw reads the card id and type it stores. A redraw
 * asks VirtualCardHelper asynchronously for a string, then encodes it with ZXing into a bitmap for
 * the view. A self-reposting Runnable drives the timed redraws, two RxBus subscriptions add
 * card-load redraws and scan results, and onDestroy stops all three along with any late callback.
 */
package com.syvero.bjt.biz.virtualcard.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syvero.bjt.biz.virtualcard.VirtualCardHelper;
import com.syvero.bjt.biz.virtualcard.bean.QrCodeScanSuccessBean;
import com.syvero.bjt.biz.virtualcard.contract.VirtualCardQrCodeContract;
import com.syvero.bjt.biz.virtualcard.view.VirtualCardQrCodeActivity;
import com.syvero.toon.citycore.util.DLog;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.base.ToonApplication;
import com.zcsmart.virtualcard.QrCodeResult;
import com.zcsmart.virtualcard.SignResult;
import com.zcsmart.virtualcard.VirtualCard;
import com.zcsmart.virtualcard.VirtualCert;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Shows the virtual card's QR code: a pay code (or, for a certificate card, the certificate signature) from
 * {@link VirtualCardHelper}, drawn again every {@link #REFRESH_PERIOD_MS}, on request and when a card loads.
 */
public class VirtualCardQrCodePresenter implements VirtualCardQrCodeContract.Presenter {
    private static final String TAG = "VirtualCardQrCodePresenter";
    /**
     * 60,000 ms, one minute between timed redraws.
     */
    private static final long REFRESH_PERIOD_MS = 60_000;
    /**
     * Width and height in pixels; the pixel buffer holds 600 * 600 = 360,000 ints.
     */
    private static final int QR_SIZE = 600;

    private final VirtualCardQrCodeContract.View view;
    /**
     * Made without a looper argument, so it posts to the looper of the thread that builds the
     * presenter.
     */
    private final Handler handler = new Handler();
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private String title;
    private String cardId;
    private String cardType;
    private String certType;
    /**
     * Checked in show so that a helper answer arriving after onDestroy draws nothing.
     */
    private boolean destroyed;

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            doRefreshQrCode();
            // Reposting after each run makes one start an endless chain that only removeCallbacks
            // ends.
            handler.postDelayed(this, REFRESH_PERIOD_MS);
        }
    };

    public VirtualCardQrCodePresenter(VirtualCardQrCodeContract.View view) {
        this.view = view;
    }

    @Override
    public void handleIntent(Intent intent) {
        title = intent.getStringExtra(VirtualCardQrCodeActivity.TITLE);
        cardId = intent.getStringExtra(VirtualCardQrCodeActivity.CARD_ID);
        cardType = intent.getStringExtra(VirtualCardQrCodeActivity.CARD_TYPE);
        certType = intent.getStringExtra(VirtualCardQrCodeActivity.CERT_TYPE);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void startRefreshQRCode() {
        // Removing first keeps a single chain, so repeated starts do not stack timers.
        handler.removeCallbacks(refreshTask);
        // Runs now on the caller's thread; the next run follows a minute later.
        refreshTask.run();
    }

    @Override
    public void doRefreshQrCode() {
        final VirtualCardHelper helper = VirtualCardHelper.getInstance();
        // Only an exact TYPE_VIRTUAL_CERT match takes the certificate path; a null or any other
        // type asks for a pay code.
        if (VirtualCardHelper.TYPE_VIRTUAL_CERT.equals(cardType)) {
            helper.loadCert(cardId, new VirtualCardHelper.LoadCertCallback() {
                @Override
                public void onLoadCertSuccess(VirtualCert cert) {
                    // The signature needs the loaded cert, so the two requests run one after the
                    // other.
                    helper.getCertificateSign(cert, cardId, certType, new VirtualCardHelper.LoadCertificateSignCallback() {
                        @Override
                        public void onLoadCertificateSignSuccess(SignResult sign) {
                            show(sign.getCertificateSign());
                        }
                    });
                }
            });
        } else {
            helper.qrCodePayInit(cardId, new VirtualCardHelper.QrCodePayInitCallback() {
                @Override
                public void onQrCodePayInitSuccess(QrCodeResult result) {
                    show(result.getQrCodeStr());
                }
            });
        }
    }

    private void show(String content) {
        if (destroyed) {
            return;
        }
        try {
            // MARGIN 1 narrows ZXing's default quiet zone of four modules, leaving more of the 600
            // px to the code itself.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE,
                    Collections.singletonMap(EncodeHintType.MARGIN, 1));
            int[] pixels = new int[QR_SIZE * QR_SIZE];
            for (int y = 0; y < QR_SIZE; y++) {
                for (int x = 0; x < QR_SIZE; x++) {
                    // get takes (x, y) while the array is row-major: x = 5, y = 2 lands at 2 * 600
                    // + 5 = 1205.
                    pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
            view.onShowQRCode(new BitmapDrawable(ToonApplication.getInstance().getResources(), bitmap));
        } catch (WriterException e) {
            // Only logged, so the previous image stays on screen.
            DLog.e(TAG, "===QR code not drawn: " + e);
        }
    }

    /**
     * throttleFirst keeps the first event and drops the rest for one second, so the double
     * delivery noted below reaches the view once.
     */
    @Override
    public void registerScanResultEvent() {
        // MainFunctionActivity registers the same scan broadcast, so each scan arrives here twice.
        subscriptions.add(RxBus.getInstance().toObservable(QrCodeScanSuccessBean.class)
                .filter(new Func1<QrCodeScanSuccessBean, Boolean>() {
                    @Override
                    public Boolean call(QrCodeScanSuccessBean data) {
                        return data != null;
                    }
                })
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<QrCodeScanSuccessBean>() {
                    @Override
                    public void call(QrCodeScanSuccessBean data) {
                        // Exactly "0" counts as success; a null or any other code goes to
                        // onPayScanFailed.
                        if ("0".equals(data.getResultCode())) {
                            view.onPayScanSuccess(data);
                        } else {
                            view.onPayScanFailed(data);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        DLog.e(TAG, "===scan result: " + error);
                    }
                }));
    }

    @Override
    public void registerVirtualCardLoadSuccessEvent() {
        subscriptions.add(RxBus.getInstance().toObservable(VirtualCard.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<VirtualCard>() {
                    @Override
                    public void call(VirtualCard card) {
                        // Redraws outside the timer chain, so the next timed redraw keeps its
                        // schedule.
                        doRefreshQrCode();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        DLog.e(TAG, "===card load event: " + error);
                    }
                }));
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacks(refreshTask);
        // unsubscribe, unlike clear, also ends any subscription added later, so the register
        // methods have no effect after this.
        subscriptions.unsubscribe();
    }
}
