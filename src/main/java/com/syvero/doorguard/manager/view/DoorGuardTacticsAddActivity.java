/*
 * Shows the add-tactic screen as one padded text view listing its launch extras.
 * DoorGuardCardApplyDetailActivity.describe formats them, sorted by key and with lock lists shown
 * as lock names. The header's back button closes the screen.
 */
package com.syvero.doorguard.manager.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.doorguard.R;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;

/** Adding a card tactic, in its plainest form: it shows what it was opened with (community, the locks). */
public class DoorGuardTacticsAddActivity extends BaseTitleActivity {

    @Override
    public Header onCreateHeader(RelativeLayout titleBar) {
        return new Header.Builder(this, titleBar).setTitle(R.string.dg_tactics_add_title).setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).build();
    }

    @Override
    public View onCreateContentView() {
        TextView text = new TextView(this);
        // 12dp in pixels, the same padding as the detail screen.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        // Null extras give empty text.
        text.setText(DoorGuardCardApplyDetailActivity.describe(getIntent().getExtras()));
        return text;
    }
}
