/*
 * Record screen that supplies a fixed title header and a static record layout by overriding the
 * two creation hooks of the base title activity; it has no state or data loading of its own.
 */
package com.syvero.toon.business.payrecord;

import android.view.View;
import android.widget.RelativeLayout;

import com.syvero.toon.R;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;

public class ChongdianRecordActivity extends BaseTitleActivity {
    @Override
    public Header onCreateHeader(RelativeLayout rl_titlebar) {
        Header.Builder builder = new Header.Builder(this, rl_titlebar);

        builder.setTitle("充电记录");

        // The back button only finishes this activity, which removes it and returns to the screen
        // below it.
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        return builder.build();
    }

    @Override
    public View onCreateContentView() {
        return getLayoutInflater().inflate(R.layout.activity_record_chongdian, null);
    }
}
