/*
 * Checks NoticeListActivity, which lists one notice column chosen by the "id" extra: a header row
 * at position 0, then notices newest first with day, month and a year shown only when needed,
 * dividers, and the route each row click takes. open builds the activity, registers the route,
 * waits for the expected row count, then measures and lays out the RecyclerView at a fixed size so
 * row() finds bound view holders.
 */
package com.syvero.toonlib.business.homepageround.view;

import static com.syvero.toonlib.business.homepageround.view.CustomManagerAppActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvero.stub.host.Host;
import com.syvero.toonlib.R;
import com.tangxiaolv.router.AndroidRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NoticeListActivityTest {
    /**
     * Route parameter maps in click order.
     */
    private final List<Map<String, Object>> opened = new ArrayList<>();
    private RecyclerView list;

    @Before
    public void setUp() {
        Host.startServer();
        Host.signIn();
    }

    private void open(long id, int rows) {
        NoticeListActivity activity = Robolectric.buildActivity(NoticeListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoticeListActivity.class).putExtra("id", id)).setup().get();
        // Registered after setup and before any row is clicked.
        AndroidRouter.register("cityCoreProvider", "/openAppWithAuthInfo", p -> opened.add(p));
        // BaseTitleActivity's root: the title bar, then the content.
        list = (RecyclerView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // Waits up to 5000 ms for the expected count; the later assertions catch a count that
        // never arrives.
        Host.settle(() -> list.getAdapter().getItemCount() == rows, 5000);
        Host.settle(300);
        // An explicit measure and layout, 1080 wide and at most 5000 tall, binds the rows;
        // findViewHolderForAdapterPosition returns null for rows not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
    }

    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        TextView view = row(position).findViewById(id);
        // Returns null for a field that is not VISIBLE, so tests can assert a year is not shown.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void listsTheColumnNewestFirstWithYearsAndOpensNotices() {
        open(1, 5);
        // Row 0 is the header, so notices start at position 1.
        assertNotNull(find(row(0), "最新通知公告"));
        assertEquals("关于清明节假期服务调整的通知", text(1, R.id.tv_notice_item_title));
        assertEquals("18", text(1, R.id.tv_notice_item_day));
        assertEquals("三月", text(1, R.id.tv_notice_item_month));
        // The first notice names its year only when that is not the current one; later ones where the year changes.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) == 2025 ? null : "2025年", text(1, R.id.tv_notice_item_year));
        assertEquals("社保卡线上申领服务开通", text(2, R.id.tv_notice_item_title));
        assertEquals("在线办理社保业务", text(2, R.id.tv_notice_item_summary));
        // Same year as row 1, so the year is not repeated.
        assertEquals(null, text(2, R.id.tv_notice_item_year));
        assertEquals("2024年", text(3, R.id.tv_notice_item_year));
        assertEquals(View.INVISIBLE, row(2).findViewById(R.id.divider_notice_item).getVisibility());
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.divider_notice_item).getVisibility());

        // Link types 1 and 0 open the link; type 2 opens the linked app.
        row(1).performClick();
        row(3).performClick();
        row(2).performClick();
        assertEquals(3, opened.size());
        assertEquals("http://notice.example/101", opened.get(0).get("url"));
        assertEquals("http://notice.example/103", opened.get(1).get("url"));
        assertEquals("http://apps.example/shebao", opened.get(2).get("url"));
        assertEquals("101", opened.get(2).get("appId"));
    }

    @Test
    public void columnWithoutNoticesShowsTheHeaderAlone() {
        // Column 99 has no notices, so the count stays at 1, the header; the extra second confirms
        // no rows arrive late.
        open(99, 1);
        Host.settle(1000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(find(row(0), "最新通知公告"));
    }
}
