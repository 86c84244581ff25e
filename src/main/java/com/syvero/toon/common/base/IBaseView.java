/*
 * View contract typed by its presenter: it receives the presenter and exposes a Context.
 */
package com.syvero.toon.common.base;

import android.content.Context;

public interface IBaseView<T> {
    void setPresenter(T presenter);

    Context getContext();
}
