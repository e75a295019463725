// Stand-in for Razorpay's com.razorpay.PaymentResultListener (the Razorpay checkout SDK, a billing
// service that is not rebuilt): what Checkout calls back on the activity that opened it.
package com.razorpay;

public interface PaymentResultListener {

    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String description);
}
