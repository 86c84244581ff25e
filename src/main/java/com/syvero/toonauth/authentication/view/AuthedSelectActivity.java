package com.syvero.toonauth.authentication.view;

import android.content.Context;

import com.syvero.toon.R;

/** Entry for a user who is already authenticated. Shows where it was opened from; back closes it. */
public class AuthedSelectActivity extends AuthenticationIntroduceActivity {

    public static void startActivity(Context context, int from) {
        start(context, AuthedSelectActivity.class, from);
    }

    @Override
    int titleRes() {
        return R.string.authed_select_title;
    }
}
