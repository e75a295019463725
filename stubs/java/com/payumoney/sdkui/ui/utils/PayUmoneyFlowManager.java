// Stand-in for the PayUmoney SDK's com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager (a billing service
// that is not rebuilt). startPayUMoneyFlow opens the stand-in payment screen (PaymentGatewayActivity)
// for a result; that screen takes no money and answers a TransactionResponse that is not successful
// (unpaid). Only test code sets answerPaid, to have it answer SUCCESSFUL.
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.content.Intent;

import com.payumoney.core.PayUmoneySdkInitializer;

public class PayUmoneyFlowManager {

    public static final int REQUEST_CODE_PAYMENT = 10000;
    public static final String INTENT_EXTRA_TRANSACTION_RESPONSE = "INTENT_EXTRA_TRANSACTION_RESPONSE";

    /** Set by tests only (the app never sets it): when true, the payment screen answers paid. */
    public static boolean answerPaid;

    public static void startPayUMoneyFlow(PayUmoneySdkInitializer.PaymentParam paymentParam, Activity activity,
                                          int theme, boolean overrideResultScreen) {
        activity.startActivityForResult(new Intent(activity, PaymentGatewayActivity.class), REQUEST_CODE_PAYMENT);
    }
}
