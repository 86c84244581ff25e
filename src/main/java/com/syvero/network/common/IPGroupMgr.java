package com.syvero.network.common;

import com.syvero.toon.common.utils.AppContextUtils;

import java.io.InputStream;
import java.util.Properties;

/**
 * Finds the address that serves a domain named in the code. The settings come from assets/ipgroup.properties
 * (domain=address, "default" for the rest); the system property toon.stub.server overrides them all.
 */
public class IPGroupMgr {

    private static final IPGroupMgr INSTANCE = new IPGroupMgr();
    private Properties settings;

    public static IPGroupMgr getInstance() {
        return INSTANCE;
    }

    public String getIPByDomain(String domain) {
        String override = System.getProperty("toon.stub.server");
        if (override != null && !override.isEmpty()) {
            return override;
        }
        Properties properties = settings();
        String key = domain == null ? "" : domain.replaceFirst("^[a-z]+://", "");
        return properties.getProperty(key, properties.getProperty("default"));
    }

    private synchronized Properties settings() {
        if (settings == null) {
            settings = new Properties();
            try (InputStream in = AppContextUtils.getAppContext().getAssets().open("ipgroup.properties")) {
                settings.load(in);
            } catch (Exception e) {
                android.util.Log.w("IPGroupMgr", "no ipgroup.properties: " + e);
            }
        }
        return settings;
    }
}
