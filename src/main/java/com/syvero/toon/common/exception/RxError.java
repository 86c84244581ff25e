package com.syvero.toon.common.exception;

/**
 * A failed request: type 1 is an answer from the server with a non-zero code, errorCode -1 a failed connection.
 */
public class RxError extends RuntimeException {

    public final int errorType;
    public final int errorCode;
    public final String errorMessage;

    private RxError(int errorType, int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorType = errorType;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public static RxError create(int type, int code) {
        return new RxError(type, code, null);
    }

    public static RxError create(int type, int code, String message) {
        return new RxError(type, code, message);
    }
}
