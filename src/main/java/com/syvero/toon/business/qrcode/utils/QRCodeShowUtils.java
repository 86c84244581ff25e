/*
 * Renders a laid-out view into an ARGB bitmap and writes it as PNG into the app's private files
 * directory, logging instead of throwing when the write fails.
 */
package com.syvero.toon.business.qrcode.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.toon.logger.log.ToonLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class QRCodeShowUtils {

    /** Draws the view and saves it as NAME.png in the app's files dir. */
    public void saveScreenShotBitmap(View view, String name) {
        // A view not yet laid out has zero size, and a zero-sized bitmap can't be created, so no
        // file is written.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(view.getContext().getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            ToonLog.log_e("QRCodeShowUtils", "screenshot not saved: " + e);
        } finally {
            // Recycling in finally frees the pixels whether or not the write succeeded.
            bitmap.recycle();
        }
    }
}
