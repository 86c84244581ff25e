/* Stand-in for com.zcsmart.virtualcard, the card/payment device SDK: a loaded certificate; signs for its card. */
package com.zcsmart.virtualcard;

import rx.Observable;

public class VirtualCert extends Result {
    private final String userId;
    private final String cardId;

    VirtualCert(String retCode, String userId, String cardId) {
        super(retCode);
        this.userId = userId;
        this.cardId = cardId;
    }

    public Observable<SignResult> getCertificateSign(final String cardId, final String certType) {
        return Observable.fromCallable(() -> isSuccess() && this.cardId.equals(cardId)
                ? new SignResult(OK, "ZCCERT:" + userId + ":" + cardId + ":" + certType + ":" + System.currentTimeMillis())
                : new SignResult("E002", null));
    }
}
