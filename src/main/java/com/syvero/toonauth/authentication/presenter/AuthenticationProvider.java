/*
 * Gives other modules the audit-info query and the screen for an authenticated user. Each query
 * builds a new AuthenticationModel, which holds no fields, so calls share nothing.
 */
package com.syvero.toonauth.authentication.presenter;

import android.app.Activity;

import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.contract.IAuthenticationProvider;
import com.syvero.toonauth.authentication.model.AuthenticationModel;
import com.syvero.toonauth.authentication.view.AuthedSelectActivity;

import rx.Observable;

/** The auth module's entry for other parts of the app. */
public class AuthenticationProvider implements IAuthenticationProvider {

    @Override
    public Observable<TNPUserNewAuditInfo> newQueryUserAuditInfo(String mobile) {
        return new AuthenticationModel().newQueryUserAuditInfo(mobile);
    }

    /** Shows the authenticated user's auth info. */
    public void openAuthenticationInfo(Activity activity, boolean fromHome) {
        // fromHome true passes from 1 and false passes 0; the opened screen shows that number.
        AuthedSelectActivity.startActivity(activity, fromHome ? 1 : 0);
    }
}
