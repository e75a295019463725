package com.jalrimex.user.soap;

import static com.jalrimex.user.soap.SOAPTaskTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.jalrimex.user.ServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wallet rules Payment_Accecpt_By_Company rests on, which the screens check before asking (so can't reach). */
@RunWith(RobolectricTestRunner.class)
public class PaymentRulesTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void theWalletPaysOnlyWhatItHoldsAndAnOrderOnlyOnce() throws Exception {
        JsonObject dearer = new JsonObject();
        dearer.addProperty("totalamount", 500);
        server.server().store().update("Order", "orderid", "1", dearer);

        assertRefused(pay("1"), "Insufficient wallet balance");
        assertRefused(pay("4"), "Order already paid");
        assertEquals(0, server.server().store().find("Order", "orderid", "1").get("ispayment").getAsInt());
        assertEquals(3, server.server().store().rows("WalletTxn").size());

        assertTrue(new JSONObject(call("Customer_AddMoney_To_Wallet", "custid", "1", "mobile", "9876543210", "Amount", "133"))
                .optBoolean("IsSuccess"));
        assertTrue(new JSONObject(pay("1")).optBoolean("IsSuccess"));
        assertEquals(1, server.server().store().find("Order", "orderid", "1").get("ispayment").getAsInt());
        assertRefused(pay("1"), "Order already paid");
    }

    private static String pay(String orderid) {
        return call("Payment_Accecpt_By_Company", "custid", "1", "mobile", "9876543210", "orderid", orderid);
    }

    private static void assertRefused(String reply, String message) throws Exception {
        JSONObject o = new JSONObject(reply);
        assertFalse(o.optBoolean("IsSuccess"));
        assertEquals(message, o.optString("Message"));
    }
}
