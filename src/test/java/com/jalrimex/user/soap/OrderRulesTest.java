package com.jalrimex.user.soap;

import static com.jalrimex.user.soap.SOAPTaskTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jalrimex.user.ServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

/** The server's order rules the screens can't reach (their buttons are hidden), asked through SOAPTask's request path. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void startedOrCompletedOrdersCannotBeCancelled() throws Exception {
        refused("Order_Cancle_by_Customer", "3", "remark", "Too slow", "cancelreason", "Other");
        refused("Order_Cancle_by_Customer", "4", "remark", "Too slow", "cancelreason", "Other");
        assertEquals("Allotted", status("3"));
        assertEquals("Completed", status("4"));
        assertEquals(1, server.server().store().rows("OrderCancel").size());
    }

    @Test
    public void onlyAnAwaitingPriceCanBeConfirmedAndOnlyACompletedOrderRated() throws Exception {
        refused("Orders_Awaiting_Confirm_Customer", "8");
        refused("Customer_Post_Rating", "1", "review", "Fine", "ratingpt", "5");
        refused("Customer_Post_Rating", "4", "review", "Fine", "ratingpt", "6");
        assertEquals("Confirmed", Store.str(server.server().store().find("Order", "orderid", "8"), "awaitingconfirmation"));
        assertEquals(1, server.server().store().rows("Rating").size());
    }

    @Test
    public void anotherCustomersMobileSeesNoOrders() throws Exception {
        assertFalse(new JSONObject(call("Order_history", "custid", "1", "mobile", "9123456780")).optBoolean("IsSuccess"));
    }

    private String status(String orderid) {
        return Store.str(server.server().store().find("Order", "orderid", orderid), "status1");
    }

    /** Sends the operation for the seeded customer's order and expects a refusal with a message. */
    private static void refused(String op, String orderid, String... more) throws Exception {
        Object[] params = new Object[6 + more.length];
        String[] base = {"custid", "1", "mobile", "9876543210", "orderid", orderid};
        System.arraycopy(base, 0, params, 0, 6);
        System.arraycopy(more, 0, params, 6, more.length);
        JSONObject reply = new JSONObject(call(op, params));
        assertFalse(reply.optBoolean("IsSuccess"));
        assertFalse(reply.optString("Message").isEmpty());
    }
}
