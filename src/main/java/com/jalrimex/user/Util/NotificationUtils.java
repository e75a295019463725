package com.jalrimex.user.Util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

public class NotificationUtils {

    private final Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Plays the device's default notification sound once; a device without one stays silent.
     */
    public void playNotificationSound() {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(mContext, soundUri);
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
