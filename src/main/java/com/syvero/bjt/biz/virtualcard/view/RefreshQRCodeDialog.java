/*
 * Shows a platform AlertDialog whose cancel button only closes it and whose OK button forwards to
 * an optional callback.
 */
package com.syvero.bjt.biz.virtualcard.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.syvero.toon.R;

/** Asks the user to confirm refreshing the QR code; OK calls {@link Callback#onClickOK()}. */
public class RefreshQRCodeDialog {

    public interface Callback {
        void onClickOK();
    }

    private final Context context;
    /**
     * May stay null, in which case OK just closes the dialog; it is read at click time, so setting
     * it after show still works.
     */
    private Callback callback;

    public RefreshQRCodeDialog(Context context) {
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void show() {
        // Builds a new dialog on each call, so two calls show two dialogs.
        new AlertDialog.Builder(context)
                .setMessage(R.string.vcard_refresh_confirm)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onClickOK();
                        }
                    }
                })
                .show();
    }
}
