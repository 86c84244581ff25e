/*
 * A Builder collects the context, message text, button text and listener, and build hands the
 * builder to the private constructor. The message and button text are copied when the dialog is
 * built. The listener is read from the builder only at click time, so setOnClickListener called
 * after build still takes effect.
 */
package com.syvero.toonauth.authentication.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A message with one button; the button closes the dialog and calls {@link OnDialogClickListener#doOk()}. */
public class AuthErrorDialog extends AlertDialog {

    public interface OnDialogClickListener {
        void doOk();
    }

    private AuthErrorDialog(Builder b) {
        // setContext must be called before build, since the dialog is created on that context.
        super(b.context);
        // titleStr becomes the dialog's message, not its title.
        setMessage(b.titleStr);
        setButton(BUTTON_POSITIVE, b.btnStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no listener, tapping the button does nothing more.
                if (b.listener != null) {
                    b.listener.doOk();
                }
            }
        });
    }

    public static class Builder {
        private Context context;
        private String titleStr;
        private String btnStr;
        private OnDialogClickListener listener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTitleStr(String titleStr) {
            this.titleStr = titleStr;
            return this;
        }

        public Builder setBtnStr(String btnStr) {
            this.btnStr = btnStr;
            return this;
        }

        public Builder setOnClickListener(OnDialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        public AuthErrorDialog build() {
            return new AuthErrorDialog(this);
        }
    }
}
