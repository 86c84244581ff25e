/*
 * Adds the virtual number and the virtual-card flags to the same prefs file, reusing the parent's
 * sp() and put(), so these keys sit beside the user data.
 */
package com.syvero.toon.common.utils;

/** The same prefs as SharedPreferencesUtil, plus the virtual card's state. */
public class BJSharedPreferencesUtil extends SharedPreferencesUtil {
    /**
     * A singleton separate from SharedPreferencesUtil's INSTANCE; both use the same file, so a
     * value written through one is visible through the other.
     */
    private static final BJSharedPreferencesUtil INSTANCE = new BJSharedPreferencesUtil();

    public static BJSharedPreferencesUtil getInstance() {
        return INSTANCE;
    }

    public String getVirtualNumber() {
        // Null until a number has been stored.
        return sp().getString("virtual_number", null);
    }

    public void putVirtualNumber(String number) {
        put("virtual_number", number);
    }

    public boolean isVirtualUserInitSuccess() {
        // False until setVirtualUserInitSuccess(true) has been stored.
        return sp().getBoolean("virtual_user_init_success", false);
    }

    public void setVirtualUserInitSuccess(boolean success) {
        put("virtual_user_init_success", success);
    }

    public void setIsVirtualCardSignCertSuccess(boolean success) {
        put("virtual_card_sign_cert_success", success);
    }

    public void setVirtualCardLoadSuccess(boolean success) {
        put("virtual_card_load_success", success);
    }

    public void setVirtualCardSDKInitSuccess(boolean success) {
        put("virtual_card_sdk_init_success", success);
    }
}
