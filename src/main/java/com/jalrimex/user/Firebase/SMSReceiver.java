package com.jalrimex.user.Firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Receives the SMS Retriever broadcast that Play services sends once the OTP message arrives (or
 * the wait times out) and hands the result to the screen's listener. Registered at runtime by
 * OtpActivity and SignupActivity.
 */
public class SMSReceiver extends BroadcastReceiver {

    private static final String TAG = "SMSReceiver";
    private OTPReceiveListener otpListener;

    public void setOTPListener(OTPReceiveListener otpListener) {
        this.otpListener = otpListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || otpListener == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        Status status = extras != null ? (Status) extras.getParcelable(SmsRetriever.EXTRA_STATUS) : null;
        if (status == null) {
            otpListener.onOTPReceivedError("No status in SMS broadcast");
            return;
        }
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                // the whole message text, which by the retriever's format ends with the app's
                // 11-character hash; the listeners keep the digits of what comes before it
                String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE, "").trim();
                Log.d(TAG, "SMS received");
                otpListener.onOTPReceived(message.substring(0, Math.max(0, message.length() - 11)));
                break;
            case CommonStatusCodes.TIMEOUT:
                otpListener.onOTPTimeOut();
                break;
            default:
                otpListener.onOTPReceivedError("SMS retrieval failed: " + status.getStatusCode());
                break;
        }
    }

    public interface OTPReceiveListener {
        void onOTPReceived(String otp);

        void onOTPTimeOut();

        void onOTPReceivedError(String error);
    }
}
