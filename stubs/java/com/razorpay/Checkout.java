// Stand-in for Razorpay's com.razorpay.Checkout (the Razorpay checkout SDK, a billing service that is
// not rebuilt). open() takes no money: it answers the opening activity's PaymentResultListener with
// onPaymentError (unpaid). Only test code sets answerPaid, to have it answer onPaymentSuccess.
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    /** Error code of the unpaid answer: no payment could be taken. */
    public static final int PAYMENT_NOT_TAKEN = 0;

    /** Set by tests only (the app never sets it): when true, open() answers paid. */
    public static boolean answerPaid;

    /** Answers on the main thread after returning, as a checkout screen closing would. */
    public void open(Activity activity, JSONObject options) {
        final PaymentResultListener listener = (PaymentResultListener) activity;
        final boolean paid = answerPaid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    listener.onPaymentSuccess("pay_" + System.currentTimeMillis());
                } else {
                    listener.onPaymentError(PAYMENT_NOT_TAKEN, "Online payment is not available");
                }
            }
        });
    }
}
