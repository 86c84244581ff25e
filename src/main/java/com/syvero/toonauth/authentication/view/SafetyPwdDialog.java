package com.syvero.toonauth.authentication.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.syvero.toon.R;

/** Asks the user to set the safety password before the card pages open. */
public class SafetyPwdDialog extends AlertDialog {

    public SafetyPwdDialog(Activity activity) {
        super(activity);
        setTitle(R.string.safety_pwd_title);
        setMessage(activity.getString(R.string.safety_pwd_message));
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
    }
}
