package com.syvero.bjt.biz.virtualcard.bean;

/** The result of a pay QR code scan, as the scan broadcast brings it. resultCode "0" is success. */
public class QrCodeScanSuccessBean {
    private final String resultCode;
    private final String resultMsg;
    private final String redirectUrl;

    public QrCodeScanSuccessBean(String resultCode, String resultMsg, String redirectUrl) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.redirectUrl = redirectUrl;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
