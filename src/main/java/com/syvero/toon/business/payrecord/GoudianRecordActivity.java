/*
 * Record screen built the same way as the other record screens: one hook returns a header with a
 * fixed title and a back button, and the other returns the inflated goudian record layout.
 */
package com.syvero.toon.business.payrecord;

import android.view.View;
import android.widget.RelativeLayout;

import com.syvero.toon.R;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;

public class GoudianRecordActivity extends BaseTitleActivity {
    @Override
    public Header onCreateHeader(RelativeLayout rl_titlebar) {
        Header.Builder builder = new Header.Builder(this, rl_titlebar);

        builder.setTitle("购电记录");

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
        // Inflated with no parent view, so the layout is returned detached and the caller decides
        // where it goes.
        return getLayoutInflater().inflate(R.layout.activity_record_goudian, null);
    }
}
