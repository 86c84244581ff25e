/*
 * Drives the pay-record screen under Robolectric through its three buttons. For each one it checks
 * the label, clicks it and builds the record screen from the very intent that was started. That
 * screen must show the button's title, hold only its own empty-state view, and finish on back, as
 * the pay-record screen must at the end.
 */
package com.syvero.toon.business.payrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.syvero.toon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayRecordActivityTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void eachButtonOpensItsRecordScreenAndBackClosesEach() {
        PayRecordActivity pay = Robolectric.buildActivity(PayRecordActivity.class).setup().get();
        assertEquals("支付记录", text(pay, R.id.header_title));
        // The four arrays are parallel: index i pairs a button with its label, the screen it
        // starts and the empty view only that screen owns.
        int[] buttons = {R.id.btn_goudian, R.id.btn_chongdian, R.id.btn_guangfu};
        String[] titles = {"购电记录", "充电记录", "光伏接入"};
        Class<?>[] screens = {GoudianRecordActivity.class, ChongdianRecordActivity.class, GuangfuRecordActivity.class};
        int[] contents = {R.id.tv_record_goudian_empty, R.id.tv_record_chongdian_empty, R.id.tv_record_guangfu_empty};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(titles[i], text(pay, buttons[i]));
            pay.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(pay).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            Activity record = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get();
            assertEquals(titles[i], text(record, R.id.header_title));
            // For index 0 only tv_record_goudian_empty is found; the other two ids must come back
            // null in that screen.
            for (int other : contents) {
                assertEquals(other == contents[i], record.findViewById(other) != null);
            }
            record.findViewById(R.id.header_back).performClick();
            assertTrue(record.isFinishing());
        }
        pay.findViewById(R.id.header_back).performClick();
        assertTrue(pay.isFinishing());
    }
}
