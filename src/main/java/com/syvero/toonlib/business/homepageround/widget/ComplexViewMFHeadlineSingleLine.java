/*
 * Builds the marquee rows for headlines. The marquee library calls generateMarqueeItemView once
 * for each HomepageRollBean. Each call inflates a fresh row, fills in its tag and title, and wires
 * a click that hands that same bean to the OnItemClickAPP given at construction.
 */
package com.syvero.toonlib.business.homepageround.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gongwen.marqueen.MarqueeFactory;
import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.bean.HomepageRollBean;
import com.syvero.toonlib.business.homepageround.listener.OnItemClickAPP;

/** One line per headline: its tag and title; a click opens the headline. */
public class ComplexViewMFHeadlineSingleLine extends MarqueeFactory<RelativeLayout, HomepageRollBean> {
    private final LayoutInflater inflater;
    private final OnItemClickAPP listener;

    public ComplexViewMFHeadlineSingleLine(Context context, LayoutInflater inflater, int type, OnItemClickAPP listener) {
        super(context);
        this.inflater = inflater;
        this.listener = listener;
    }

    @Override
    public RelativeLayout generateMarqueeItemView(final HomepageRollBean data) {
        // The row is inflated with a null parent, so attaching it is left to the marquee view.
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.item_home_headline, null);
        TextView tag = (TextView) view.findViewById(R.id.headline_tag);
        tag.setText(data.getTag());
        // A null or empty tag makes the tag view GONE, so it takes no space; any other tag is
        // shown.
        tag.setVisibility(data.getTag() == null || data.getTag().isEmpty() ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.headline_title)).setText(data.getTitle());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null; the row still takes clicks, but then a click does
                // nothing.
                if (listener != null) {
                    listener.onToplineClick(data);
                }
            }
        });
        return view;
    }
}
