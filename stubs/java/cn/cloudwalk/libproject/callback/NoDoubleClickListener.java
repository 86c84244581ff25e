/*
 * Stand-in for cloudwalk's NoDoubleClickListener (cn.cloudwalk.libproject, not served by the registry):
 * a click listener that passes on a click only when the last one is at least a second ago.
 */
package cn.cloudwalk.libproject.callback;

import android.os.SystemClock;
import android.view.View;

public abstract class NoDoubleClickListener implements View.OnClickListener {
    private static final long MIN_GAP_MS = 1000;
    private long lastClick = -MIN_GAP_MS;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClick >= MIN_GAP_MS) {
            lastClick = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
