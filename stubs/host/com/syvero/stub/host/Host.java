/*
 * The host's part (Robolectric stands in for the device): starts the stub server, leaves the prefs that the absent
 * login module leaves for a signed-in user, and lets the main looper run while background requests finish.
 */
package com.syvero.stub.host;

import android.os.Looper;

import com.syvero.stub.server.StubServer;
import com.syvero.toon.common.utils.SharedPreferencesUtil;

import org.robolectric.Shadows;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

public final class Host {

    public static final String USER_ID = "10001";
    public static final String MOBILE = "13800000001";
    public static final String PERSON_TOKEN = "pt-10001";

    private static StubServer server;

    private Host() {
    }

    public static synchronized StubServer startServer() {
        if (server == null) {
            try {
                server = StubServer.start(Integer.getInteger("stub.port", 0));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    public static void signIn() {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
        prefs.setUserId(USER_ID);
        prefs.setMobile(MOBILE);
        prefs.setPersonToken(PERSON_TOKEN);
        prefs.setIsLoginSuccess(true);
    }

    public static void settle(long ms) {
        settle(() -> false, ms);
    }

    /**
     * Runs the main looper, its clock keeping pace with real time (so frames and delayed posts happen), in small steps
     * until the condition holds or maxMs pass; returns the condition.
     */
    public static boolean settle(BooleanSupplier until, long maxMs) {
        long end = System.currentTimeMillis() + maxMs;
        long last = System.currentTimeMillis();
        while (true) {
            long now = System.currentTimeMillis();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(20, now - last)));
            last = now;
            if (until.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
