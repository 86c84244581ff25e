/*
 * Settles the router status lazily. The first getStatus call checks whether the router class can
 * be loaded, fixes the status at Ok or Failed for good and notifies queued listeners.
 * addRouterListener calls getStatus before answering, so it replies at once from the settled
 * status. Every method holds the class lock, so the check runs once.
 */
package com.syvero.network.common;

import java.util.ArrayList;
import java.util.List;

/** Tells whether the app's router is ready; the router resolves routes in process, so it is ready once loaded. */
public class RouterManager {

    public enum Status {
        Preparing, Ok, Failed
    }

    public interface RouterPrepareListener {
        void onSuccess();

        void onFailed();
    }

    private static Status status = Status.Preparing;
    private static final List<RouterPrepareListener> LISTENERS = new ArrayList<>();

    public static synchronized Status getStatus() {
        if (status == Status.Preparing) {
            try {
                // Only the class's presence is tested; Class.forName also initializes it.
                Class.forName("com.tangxiaolv.router.AndroidRouter");
                setStatus(Status.Ok);
            } catch (ClassNotFoundException e) {
                setStatus(Status.Failed);
            }
        }
        return status;
    }

    public static synchronized void addRouterListener(RouterPrepareListener listener) {
        if (getStatus() == Status.Ok) {
            listener.onSuccess();
        } else if (status == Status.Failed) {
            listener.onFailed();
        } else {
            LISTENERS.add(listener);
        }
    }

    private static void setStatus(Status newStatus) {
        status = newStatus;
        // Listeners run while the class lock is held and are cleared afterwards, so each is told
        // once.
        for (RouterPrepareListener listener : LISTENERS) {
            if (newStatus == Status.Ok) {
                listener.onSuccess();
            } else {
                listener.onFailed();
            }
        }
        LISTENERS.clear();
    }
}
