/* Stand-in for com.zcsmart.virtualcard, the card/payment device SDK: a certificate signature. */
package com.zcsmart.virtualcard;

public class SignResult extends Result {
    private final String certificateSign;

    SignResult(String retCode, String certificateSign) {
        super(retCode);
        this.certificateSign = certificateSign;
    }

    public String getCertificateSign() {
        return certificateSign;
    }
}
