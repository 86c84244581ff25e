package com.syvero.toon.business.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvero.bjt.biz.virtualcard.bean.QrCodeScanSuccessBean;
import com.syvero.toon.common.base.RxBus;

/** App business broadcasts: a pay QR code scan result ({@link #ACTION_QR_CODE}) goes onto RxBus. */
public class ToonBusinessReceiver extends BroadcastReceiver {
    public static final String ACTION_QR_CODE = "syvero.intent.action.qrCodeAction";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_QR_CODE.equals(intent.getAction())) {
            String code = intent.getStringExtra("resultCode");
            // Subscribers compare the code directly, so a missing one is posted as "".
            RxBus.getInstance().send(new QrCodeScanSuccessBean(code == null ? "" : code,
                    intent.getStringExtra("resultMsg"), intent.getStringExtra("redirectUrl")));
        }
    }
}
