/*
 * Stand-in for every screen of the absent modules (login, settings, card creation, scan, news, wallet, ...): shows
 * the route that opened it and the params it was given; back closes it.
 */
package com.syvero.stub.modules;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class StandInActivity extends Activity {
    static final String EXTRA_ROUTE = "route";
    static final String EXTRA_PARAMS = "params";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        String route = getIntent().getStringExtra(EXTRA_ROUTE);
        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setText(route);
        root.addView(title);
        ArrayList<String> params = getIntent().getStringArrayListExtra(EXTRA_PARAMS);
        if (params != null) {
            for (String line : params) {
                TextView row = new TextView(this);
                row.setText(line);
                root.addView(row);
            }
        }
        setContentView(root);
    }
}
