/*
 * A title-bar screen whose only content is a text showing the from extra it was started with.
 * start puts that extra on an intent for whatever screen class it is given. A subclass can
 * therefore reuse it and set its own title by overriding titleRes. The header's back button
 * finishes the screen.
 */
package com.syvero.toonauth.authentication.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.toon.R;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;

/** Introduces real-name authentication to a user who has none. Shows where it was opened from; back closes it. */
public class AuthenticationIntroduceActivity extends BaseTitleActivity {
    private static final String EXTRA_FROM = "from";

    public static void startActivity(Context context, int from) {
        start(context, AuthenticationIntroduceActivity.class, from);
    }

    /**
     * Package-private, so subclasses in this package launch themselves with the same extra and
     * flag handling.
     */
    static void start(Context context, Class<?> screen, int from) {
        Intent intent = new Intent(context, screen).putExtra(EXTRA_FROM, from);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context,
        // such as the application context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public Header onCreateHeader(RelativeLayout titleBar) {
        Header.Builder builder = new Header.Builder(this, titleBar);
        builder.setTitle(getString(titleRes()));
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return builder.build();
    }

    /**
     * Overriding this changes the header title, which onCreateHeader reads once.
     */
    int titleRes() {
        return R.string.authentication_introduce_title;
    }

    @Override
    public View onCreateContentView() {
        TextView text = new TextView(this);
        // Started with from 1, this shows "from: 1". A missing extra falls back to 0.
        text.setText(EXTRA_FROM + ": " + getIntent().getIntExtra(EXTRA_FROM, 0));
        return text;
    }
}
