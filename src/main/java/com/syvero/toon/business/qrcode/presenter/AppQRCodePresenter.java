package com.syvero.toon.business.qrcode.presenter;

import android.view.View;

import com.syvero.toon.common.base.IBaseView;

/** The app QR screen's presenter: shares the app from a view of the screen. */
public abstract class AppQRCodePresenter {

    protected IBaseView view;

    public AppQRCodePresenter(IBaseView view) {
        this.view = view;
    }

    /** Shares the app; the given view is the part of the screen to capture. */
    public abstract void dealShare(View view);

    public abstract void onDestroyPresenter();
}
