/*
 * The activity keeps one reusable loading dialog and runs runtime permission requests for
 * subclasses. requestPermissions checks each permission and asks the system only for the missing
 * ones, under one request code. onRequestPermissionsResult splits the answer into granted and
 * denied lists for the two overridable hooks. showLoading is also used by BaseFragment, which
 * passes in its own dialog.
 */
package com.syvero.toon.common.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loading dialog and runtime permissions. requestPermissions reports through onPermissionGranted /
 * onPermissionDenied; permissions set in {@link #permissions} are asked again on resume while
 * {@link #hasRequest} is false (e.g. back from the system settings).
 */
public class BaseFragmentActivity extends AppCompatActivity {
    private static final int REQUEST_PERMISSIONS = 100;
    protected String[] permissions;
    protected boolean hasRequest;
    private ProgressDialog loadingDialog;

    @Override
    protected void onResume() {
        super.onResume();
        // Once a request has started, hasRequest stays true, so returning from the system prompt
        // does not ask again.
        if (permissions != null && !hasRequest) {
            requestPermissions(permissions);
        }
    }

    public void showLoadingDialog(boolean cancelable) {
        if (!isFinishing()) {
            loadingDialog = showLoading(this, loadingDialog, cancelable);
        }
    }

    public void cancelLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Creates the dialog only when none is given and returns it, so callers store it and reuse it.
     * Calling again while the dialog is showing only updates its cancelable flag.
     */
    static ProgressDialog showLoading(Context context, ProgressDialog dialog, boolean cancelable) {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("加载中...");
        }
        dialog.setCancelable(cancelable);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    public boolean hasPermission(String... perms) {
        for (String p : perms) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the missing ones; when none is missing, onPermissionGranted gets them all at once. */
    public void requestPermissions(String... perms) {
        // This is set before asking because the system prompt pauses the activity, and the
        // onResume that follows would otherwise request again in a loop.
        hasRequest = true;
        List<String> missing = new ArrayList<>();
        for (String p : perms) {
            if (!hasPermission(p)) {
                missing.add(p);
            }
        }
        // For example, if both CAMERA and LOCATION are already held, onPermissionGranted gets both
        // without any prompt, and the result callback never runs for them.
        if (missing.isEmpty()) {
            onPermissionGranted(Arrays.asList(perms));
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] perms, int[] results) {
        super.onRequestPermissionsResult(requestCode, perms, results);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // A cancelled request brings a results array shorter than perms, so each permission
        // without a result is counted as denied.
        for (int i = 0; i < perms.length; i++) {
            (i < results.length && results[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(perms[i]);
        }
        // Both hooks can fire for one answer, granted first. Empty lists are not reported.
        if (!granted.isEmpty()) {
            onPermissionGranted(granted);
        }
        if (!denied.isEmpty()) {
            onPermissionDenied(denied);
        }
    }

    public void onPermissionGranted(List<String> permissions) {
    }

    public void onPermissionDenied(List<String> permissions) {
    }
}
