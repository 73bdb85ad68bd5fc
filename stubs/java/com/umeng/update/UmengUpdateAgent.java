/*
 * Stand-in for the Umeng update SDK, which asks the maker's server for a newer version of the
 * app. There is no such server here: every check answers that there is no update (status 1).
 * As with the SDK, the answer comes later on the main thread, to the listener set by then.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static UmengUpdateListener listener;

    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(1, null);
                }
            }
        });
    }

    /** No check goes over the network, so the kind of network doesn't matter. */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    /** The stand-in shows no dialog of its own. */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /** Never reached: the stand-in reports no update to show. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
