/* Stand-in for com.zcsmart.virtualcard, the card/payment device SDK: a pay QR code string. */
package com.zcsmart.virtualcard;

public class QrCodeResult extends Result {
    private final String qrCodeStr;

    QrCodeResult(String retCode, String qrCodeStr) {
        super(retCode);
        this.qrCodeStr = qrCodeStr;
    }

    public String getQrCodeStr() {
        return qrCodeStr;
    }
}
