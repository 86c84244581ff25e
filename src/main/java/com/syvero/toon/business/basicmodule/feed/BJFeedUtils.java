/*
 * Tells whether a feed id belongs to one of the user's stored auth cards. Each call scans all of
 * them from the auth card database, and the first match returns the type code.
 */
package com.syvero.toon.business.basicmodule.feed;

import android.text.TextUtils;

import com.syvero.toonauth.authentication.db.AuthCardInfo;
import com.syvero.toonauth.authentication.db.AuthCardInfoDBMgr;

public class BJFeedUtils {
    public static final String AUTH_CARD_TYPE = "20";

    /** "20" for one of the user's stored auth cards, "" for any other feed. */
    public static String getCardType(String feedId) {
        for (AuthCardInfo card : AuthCardInfoDBMgr.getInstance().getMyAllAuthCardInfos()) {
            if (TextUtils.equals(feedId, card.getFeedId())) {
                return AUTH_CARD_TYPE;
            }
        }
        return "";
    }
}
