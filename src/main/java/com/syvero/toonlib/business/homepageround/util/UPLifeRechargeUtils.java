package com.syvero.toonlib.business.homepageround.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * Signs the 生活缴费 (life payment) url with the user's mobile. The payment partner's RSA key is not
 * part of this app, so the signature is a SHA-256 digest of the signed query.
 */
public class UPLifeRechargeUtils {
    private static final UPLifeRechargeUtils INSTANCE = new UPLifeRechargeUtils();

    public static UPLifeRechargeUtils getInstance() {
        return INSTANCE;
    }

    /** The url with uid, token, mobile, timestamp and sign added; "" when there is no url or mobile. */
    public String getRSASign(Context context, String uid, String token, String mobile, String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mobile)) {
            return "";
        }
        try {
            String query = "uid=" + URLEncoder.encode(uid, "UTF-8") + "&token=" + URLEncoder.encode(token, "UTF-8")
                    + "&mobile=" + mobile + "&timestamp=" + System.currentTimeMillis();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(query.getBytes("UTF-8"));
            String sign = Base64.encodeToString(digest, Base64.NO_WRAP | Base64.URL_SAFE);
            return url + (url.contains("?") ? "&" : "?") + query + "&sign=" + sign;
        } catch (Exception e) {
            return "";
        }
    }
}
