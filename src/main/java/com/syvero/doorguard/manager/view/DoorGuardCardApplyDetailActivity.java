/*
 * Shows a card application's detail as one padded text block built by describe from the launching
 * intent's extras. It sits under a titled header whose back button closes the screen. describe is
 * also used by DoorGuardTacticsAddActivity.
 */
package com.syvero.doorguard.manager.view;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.doorguard.R;
import com.syvero.doorguard.manager.bean.TNPBeaconAdminLockListResult;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;

import java.util.TreeSet;

/** A card application's detail, in its plainest form: it shows the extras it was opened with. */
public class DoorGuardCardApplyDetailActivity extends BaseTitleActivity {

    @Override
    public Header onCreateHeader(RelativeLayout titleBar) {
        return new Header.Builder(this, titleBar).setTitle(R.string.dg_card_apply_detail_title).setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).build();
    }

    @Override
    public View onCreateContentView() {
        TextView text = new TextView(this);
        // 12dp converted to pixels; on a screen of density 2 this is 24 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText(describe(getIntent().getExtras()));
        return text;
    }

    /** One "key: value" line per extra, by key; a lock list shows its lock names. */
    static String describe(Bundle extras) {
        StringBuilder sb = new StringBuilder();
        if (extras != null) {
            // TreeSet sorts the keys so lines keep a fixed order: keys title and community_id
            // print community_id first. Null extras give an empty string.
            for (String key : new TreeSet<>(extras.keySet())) {
                Object value = extras.get(key);
                // A lock list whose getLockList is null is not expanded and prints through its own
                // toString.
                if (value instanceof TNPBeaconAdminLockListResult && ((TNPBeaconAdminLockListResult) value).getLockList() != null) {
                    StringBuilder names = new StringBuilder();
                    for (TNPBeaconAdminLockListResult.Lock lock : ((TNPBeaconAdminLockListResult) value).getLockList()) {
                        // The separator goes before every name but the first: locks A and B give
                        // "A, B".
                        names.append(names.length() > 0 ? ", " : "").append(lock.getName());
                    }
                    // value becomes the StringBuilder, and append prints its contents.
                    value = names;
                }
                sb.append(key).append(": ").append(value).append('\n');
            }
        }
        return sb.toString();
    }
}
