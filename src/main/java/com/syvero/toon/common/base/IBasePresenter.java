/*
 * Presenter contract with a single teardown callback, onDestroyPresenter.
 */
package com.syvero.toon.common.base;

public interface IBasePresenter {
    void onDestroyPresenter();
}
