/*
 * Callback for an asynchronous result: onSuccess gets the value, onFail gets an error code and
 * text.
 */
package com.syvero.toon.common.toontnp.common;

public interface ModelListener<T> {
    void onSuccess(T result);

    void onFail(int errorCode, String errorStr);
}
