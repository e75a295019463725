package com.jalrimex.user.Util;

import android.content.Context;

public class Constants {

    /**
     * Broadcast action of a push that asks the open screen to refresh.
     */
    public static final String PUSH_NOTI_APPROVAL = "com.jalrimex.user.PUSH_NOTI_APPROVAL";

    /**
     * Reads what MyFirebaseMessagingService.storeToken saved in the "firebase" preferences;
     * "" when no token was stored yet.
     */
    public static String getFirebaseTokenFromPref(Context context, String key) {
        return context.getSharedPreferences("firebase", Context.MODE_PRIVATE).getString(key, "");
    }
}
