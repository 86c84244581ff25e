/*
 * Looks up the empty-state view, icon and text once and lets the screen fill them; showing or
 * hiding the whole view is left to the caller through getEmptyView.
 */
package com.syvero.doorguard.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.doorguard.R;

/** The empty-list view (layout dg_view_empty) included in a screen's content view. */
public class CustomEmptyViewHolder {
    private final View emptyView;
    private final ImageView icon;
    private final TextView info;

    public CustomEmptyViewHolder(View contentView) {
        // contentView must contain dg_empty_layout, or the next two lookups fail on null.
        emptyView = contentView.findViewById(R.id.dg_empty_layout);
        icon = (ImageView) emptyView.findViewById(R.id.dg_empty_icon);
        info = (TextView) emptyView.findViewById(R.id.dg_empty_info);
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyIcon(int resId) {
        icon.setImageResource(resId);
        // The icon becomes visible only once an icon is set.
        icon.setVisibility(View.VISIBLE);
    }

    public void setEmptyInfo(int resId) {
        info.setText(resId);
    }

    public void setEmptyInfo(String text) {
        info.setText(text);
    }
}
