/*
 * Menu screen that leads to the three record screens: it inflates a layout holding three buttons
 * and wires each one to start a different record activity, while the header holds a title and a
 * back button that finishes this screen.
 */
package com.syvero.toon.business.payrecord;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.syvero.toon.R;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;

public class PayRecordActivity extends BaseTitleActivity {
    @Override
    public Header onCreateHeader(RelativeLayout rl_titlebar) {
        Header.Builder builder = new Header.Builder(this, rl_titlebar);

        builder.setTitle("支付记录");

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
        View view = getLayoutInflater().inflate(R.layout.activity_pay_record, null);
        // A click builds an explicit Intent from the clicked button's context and starts the
        // matching record screen; this activity is not finished, so backing out of the record
        // screen lands here again.
        view.findViewById(R.id.btn_goudian ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), GoudianRecordActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.btn_chongdian ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ChongdianRecordActivity.class);
                startActivity(intent);

            }
        });
        view.findViewById(R.id.btn_guangfu ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), GuangfuRecordActivity.class);
                startActivity(intent);
            }
        });
        // All three listeners are attached to views inside this returned layout, so they take
        // effect wherever the caller places it.
        return view;
    }
}
