/*
 * A DialogFragment whose two flags go into its arguments in newInstance and are read back in
 * onCreateDialog. Fragment arguments are kept when the fragment is recreated, so the flags are
 * kept too. needL2 picks the level text, and isPrimaryAuthed puts the primary-authed text in front
 * of it.
 */
package com.syvero.toonauth.authentication.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.syvero.toonlib.R;

/** Tells the user which real-name level an app needs. */
public class AuthPromptDialog extends DialogFragment {

    public static AuthPromptDialog newInstance(boolean needL2, boolean isPrimaryAuthed) {
        Bundle args = new Bundle();
        args.putBoolean("needL2", needL2);
        args.putBoolean("isPrimaryAuthed", isPrimaryAuthed);
        AuthPromptDialog dialog = new AuthPromptDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // For example, needL2 false with isPrimaryAuthed true gives the primary-authed string
        // followed by the L1 string.
        String message = getString(args.getBoolean("needL2") ? R.string.auth_prompt_need_l2 : R.string.auth_prompt_need_l1);
        if (args.getBoolean("isPrimaryAuthed")) {
            message = getString(R.string.auth_prompt_primary_authed) + message;
        }
        // The OK button has no listener, so tapping it only closes the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.auth_prompt_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
