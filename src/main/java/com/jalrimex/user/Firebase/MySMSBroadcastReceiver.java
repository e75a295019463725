package com.jalrimex.user.Firebase;

/**
 * Holds the callback of a screen that wants the OTP read from an incoming SMS. OtpActivity
 * implements it; the SMS Retriever broadcast itself is handled by SMSReceiver.
 */
public class MySMSBroadcastReceiver {

    public interface OnOtpReceive {
        void onOtpRecived(String otp);
    }
}
