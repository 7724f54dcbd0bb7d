/*
 * Stand-in for the update SDK, whose server can't be had here: every check answers
 * "no update" (status 1) to the listener, on the caller's thread.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    private static UmengUpdateListener listener;

    public static void setUpdateCheckConfig(boolean check) {
    }

    public static void setDeltaUpdate(boolean delta) {
    }

    public static void setUpdateAutoPopup(boolean popup) {
    }

    public static void setUpdateUIStyle(int style) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        if (listener != null) {
            listener.onUpdateReturned(1, new UpdateResponse());
        }
    }

    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }
}
