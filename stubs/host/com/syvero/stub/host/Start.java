/*
 * The start command's host part: under Robolectric, starts the stub server, signs the user in as the login module
 * would, launches an activity (default: the launcher MainFunctionActivity) with string extras, or hosts a fragment in a
 * plain activity, then prints the texts on screen and saves a screenshot to target/start-screenshot.png.
 * Run: mvn -q test -Dtest=Start [-Dstart=CLASS] [-Dextras=k=v,n:int=1,m:long=1] [-DsignIn=false]
 */
package com.syvero.stub.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Host.startServer();
        if (!"false".equals(System.getProperty("signIn"))) {
            Host.signIn();
        }
        Class<?> target = Class.forName(System.getProperty("start", "com.syvero.toon.business.main.view.MainFunctionActivity"));
        Intent intent = new Intent();
        String extras = System.getProperty("extras", "");
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).endsWith(":int")) {
                intent.putExtra(pair.substring(0, eq - 4), Integer.parseInt(pair.substring(eq + 1)));
            } else if (eq > 0 && pair.substring(0, eq).endsWith(":long")) {
                intent.putExtra(pair.substring(0, eq - 5), Long.parseLong(pair.substring(eq + 1)));
            } else if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        Activity activity;
        if (Fragment.class.isAssignableFrom(target)) {
            FragmentActivity plain = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
            FrameLayout container = new FrameLayout(plain);
            container.setId(View.generateViewId());
            plain.setContentView(container);
            Fragment fragment = (Fragment) target.newInstance();
            fragment.setArguments(intent.getExtras());
            plain.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
            activity = plain;
        } else {
            intent.setClassName("com.syvero.toon", target.getName());
            activity = Robolectric.buildActivity(target.asSubclass(Activity.class), intent).setup().get();
        }
        long start = SystemClock.uptimeMillis();
        long settle = Long.getLong("settle", 3000);
        Host.settle(() -> SystemClock.uptimeMillis() - start >= settle, settle * 10);
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + target.getSimpleName() + " shows:");
        printTexts(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start-screenshot.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("=== screenshot: " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
