// Stand-in for the PayUmoney SDK's payment screen (a billing service that is not rebuilt). It takes no
// money: it finishes at once with RESULT_OK and a TransactionResponse of status FAILED (unpaid), or
// SUCCESSFUL only when a test has set PayUmoneyFlowManager.answerPaid.
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.payumoney.core.entity.TransactionResponse;

public class PaymentGatewayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean paid = PayUmoneyFlowManager.answerPaid;
        String response = paid ? "success" : "failure";
        TransactionResponse transaction = new TransactionResponse(paid ? TransactionResponse.TransactionStatus.SUCCESSFUL
                : TransactionResponse.TransactionStatus.FAILED, response, response);
        setResult(RESULT_OK, new Intent().putExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE, transaction));
        finish();
    }
}
