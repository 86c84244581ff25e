/*
 * Stand-in for com.zcsmart.virtualcard, the card/payment device SDK: a loaded virtual card. Each pay QR code is
 * made from the card number and the card's own counter; another card's number fails with V002.
 */
package com.zcsmart.virtualcard;

import android.text.TextUtils;

import rx.Observable;

public class VirtualCard extends Result {
    private final String number;
    private int counter;

    VirtualCard(String retCode, String number) {
        super(retCode);
        this.number = number;
    }

    public Observable<QrCodeResult> qrCodePayInit(final String cardId) {
        return Observable.fromCallable(() -> {
            if (!isSuccess() || !TextUtils.isEmpty(cardId) && !cardId.equals(number)) {
                return new QrCodeResult("V002", null);
            }
            synchronized (this) {
                return new QrCodeResult(OK, "ZCPAY:" + number + ":" + (++counter));
            }
        });
    }

    @Override
    public String toString() {
        return "VirtualCard{" + number + "}";
    }
}
