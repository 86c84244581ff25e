/*
 * Supplies a plain ListView as the refreshable content and tells the base class when the list is
 * scrolled fully to its top or bottom. The remaining methods pass straight through to the
 * ListView.
 */
package com.syvero.toon.common.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/** A ListView that pulls to refresh; list positions are the adapter's (no header rows are added). */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        View first = lv.getChildAt(0);
        // An empty list counts as being at the top. Otherwise the first item must be visible and
        // its top must not be scrolled above the list's edge.
        return lv.getCount() == 0 || (lv.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= 0));
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        // Counts as the bottom as soon as the last position is visible, even if only partly.
        return lv.getCount() == 0 || lv.getLastVisiblePosition() >= lv.getCount() - 1;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public int getFirstVisiblePosition() {
        return getRefreshableView().getFirstVisiblePosition();
    }
}
