// Part of the stand-in for the app's SOAP service: the wallet's money operations, on the Store's
// WalletTxn ledger, whose balance Customer_Account (AccountInfoOps) shows. No gateway is asked: a
// top-up is taken as the app reports it.
package backend;

import static backend.BackendServer.reply;
import static backend.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;

final class PaymentOps {

    private PaymentOps() {
    }

    static void register(BackendServer server) {
        server.op("Customer_AddMoney_To_Wallet", PaymentOps::addMoneyToWallet);
        server.op("Payment_Accecpt_By_Company", PaymentOps::paymentAcceptByCompany);
    }

    private static void record(Store store, String custid, String remark, int credit, int debit, String orderid) {
        JsonObject t = new JsonObject();
        t.addProperty("custid", Integer.parseInt(custid));
        t.addProperty("mydate", LocalDate.now().toString());
        t.addProperty("remark", remark);
        t.addProperty("credit", credit);
        t.addProperty("debit", debit);
        t.add("orderid", orderid == null ? JsonNull.INSTANCE : new JsonPrimitive(Integer.parseInt(orderid)));
        store.insert("WalletTxn", "id", t);
    }

    /** Credits Amount (a whole number above 0) to the wallet. */
    static String addMoneyToWallet(BackendServer.Call c) {
        JsonObject cust = c.customer();
        if (cust == null) {
            return reply(false, "Customer not found", new JsonArray());
        }
        int amount;
        try {
            amount = Integer.parseInt(String.valueOf(c.param("Amount")).trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return reply(false, "Enter a valid amount", new JsonArray());
        }
        String custid = str(cust, "custid");
        synchronized (c.store) {
            record(c.store, custid, "Money added to wallet", amount, 0, null);
            return reply(true, "Money added to wallet", balanceRow(c.store, custid));
        }
    }

    /** Pays the customer's unpaid order from the wallet: debits its total, refused when the balance is short. */
    static String paymentAcceptByCompany(BackendServer.Call c) {
        JsonObject cust = c.customer();
        JsonObject order = OrderOps.order(c, cust);
        if (order == null) {
            return reply(false, "Order not found", new JsonArray());
        }
        String custid = str(cust, "custid");
        synchronized (c.store) {
            if (order.get("ispayment").getAsInt() != 0) {
                return reply(false, "Order already paid", new JsonArray());
            }
            int total = order.get("totalamount").getAsInt();
            if (AccountInfoOps.balance(c.store, custid) < total) {
                return reply(false, "Insufficient wallet balance", balanceRow(c.store, custid));
            }
            record(c.store, custid, "Paid for order " + str(order, "orderid"), 0, total, str(order, "orderid"));
            JsonObject paid = new JsonObject();
            paid.addProperty("ispayment", 1);
            c.store.update("Order", "orderid", str(order, "orderid"), paid);
            return reply(true, "Payment accepted", balanceRow(c.store, custid));
        }
    }

    private static JsonArray balanceRow(Store store, String custid) {
        JsonObject row = new JsonObject();
        row.addProperty("balance", String.valueOf(AccountInfoOps.balance(store, custid)));
        JsonArray data = new JsonArray();
        data.add(row);
        return data;
    }
}
