// Stand-in for the PayUmoney SDK's payment screen (a billing service that is not rebuilt). It takes no
// money: it finishes at once with RESULT_OK and a TransactionResponse of status FAILED (unpaid), or
// SUCCESSFUL only when a test has set PayUmoneyFlowManager.answerPaid.
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.payumoney.core.PayUmoneyConfig;
import com.payumoney.core.entity.TransactionResponse;

import java.util.Map;

import org.json.JSONObject;

public class PaymentGatewayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(PayUmoneyConfig.getInstance().getPayUmoneyActivityTitle());
        @SuppressWarnings("unchecked")
        Map<String, String> params = (Map<String, String>) getIntent().getSerializableExtra("params");
        boolean paid = PayUmoneyFlowManager.answerPaid;
        String response;
        try {
            response = new JSONObject()
                    .put("status", paid ? "success" : "failure")
                    .put("txnid", params.get("txnid"))
                    .put("amount", params.get("amount"))
                    .put("error_Message", paid ? "" : "Online payment is not available")
                    .toString();
        } catch (Exception e) {
            response = paid ? "success" : "failure";
        }
        TransactionResponse transaction = new TransactionResponse(paid ? TransactionResponse.TransactionStatus.SUCCESSFUL
                : TransactionResponse.TransactionStatus.FAILED, response, response);
        setResult(RESULT_OK, new Intent().putExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE, transaction));
        finish();
    }
}
