/*
 * Splits the QR code screen into a view that shows the image and scan results, and a presenter
 * that reads the launch intent, redraws the code and listens for scan and card-load events.
 */
package com.syvero.bjt.biz.virtualcard.contract;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.syvero.bjt.biz.virtualcard.bean.QrCodeScanSuccessBean;

public interface VirtualCardQrCodeContract {

    interface View {
        void onShowQRCode(Drawable d);

        void onPayScanSuccess(QrCodeScanSuccessBean data);

        void onPayScanFailed(QrCodeScanSuccessBean data);
    }

    interface Presenter {
        void handleIntent(Intent intent);

        String getTitle();

        void startRefreshQRCode();

        void doRefreshQrCode();

        void registerScanResultEvent();

        void registerVirtualCardLoadSuccessEvent();

        void onDestroy();
    }
}
