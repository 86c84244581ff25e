/*
 * Shows short toasts with the application context: string resources are resolved first, then the
 * text is shown on the main thread.
 */
package com.syvero.toon.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Toasts from any thread; they are shown on the main thread. */
public class ToastUtil {
    public static void showTextViewPrompt(int textRes) {
        showTextViewPrompt(AppContextUtils.getAppContext().getString(textRes));
    }

    public static void showTextViewPrompt(final String text) {
        // Off the main thread, the call re-posts itself to the main looper, where it passes this
        // check and shows the toast.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showTextViewPrompt(text);
                }
            });
            return;
        }
        Toast.makeText(AppContextUtils.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showErrorToast(String text) {
        showTextViewPrompt(text);
    }
}
