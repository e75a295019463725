// Part of the stand-in for the app's SOAP service: what the account screen shows of a customer,
// the wallet (balance and transactions, from the Store's WalletTxn ledger) and notifications.
package backend;

import static backend.BackendServer.reply;
import static backend.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

final class AccountInfoOps {

    private AccountInfoOps() {
    }

    static void register(BackendServer server) {
        server.op("Customer_Account", AccountInfoOps::account);
        server.op("Other_Notification_Fetch", AccountInfoOps::notifications);
    }

    /** The wallet balance: the customer's credits less debits in the WalletTxn ledger. */
    static int balance(Store store, String custid) {
        int balance = 0;
        for (JsonObject t : store.where("WalletTxn", "custid", custid)) {
            balance += t.get("credit").getAsInt() - t.get("debit").getAsInt();
        }
        return balance;
    }

    /** One row: the wallet balance and its transactions, newest first. */
    static String account(BackendServer.Call c) {
        JsonObject customer = c.customer();
        if (customer == null) {
            return reply(false, "Customer not found", new JsonArray());
        }
        List<JsonObject> txns = c.store.where("WalletTxn", "custid", str(customer, "custid"));
        Collections.reverse(txns);
        JsonArray transactions = new JsonArray();
        for (JsonObject t : txns) {
            JsonObject o = new JsonObject();
            o.addProperty("mydate", str(t, "mydate"));
            o.addProperty("remark", str(t, "remark"));
            o.addProperty("credit", t.get("credit").getAsInt());
            o.addProperty("debit", t.get("debit").getAsInt());
            transactions.add(o);
        }
        JsonObject row = new JsonObject();
        row.addProperty("balance", String.valueOf(balance(c.store, str(customer, "custid"))));
        row.add("Transaction", transactions);
        JsonArray data = new JsonArray();
        data.add(row);
        return reply(true, "Account found", data);
    }

    /** The customer's notifications, newest first. */
    static String notifications(BackendServer.Call c) {
        JsonObject customer = c.customer();
        if (customer == null) {
            return reply(false, "Customer not found", new JsonArray());
        }
        List<JsonObject> rows = c.store.where("Notification", "custid", str(customer, "custid"));
        Collections.reverse(rows);
        JsonArray data = new JsonArray();
        for (JsonObject n : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("title", str(n, "title"));
            o.addProperty("description", str(n, "description"));
            o.addProperty("mydate", str(n, "mydate"));
            data.add(o);
        }
        return reply(true, data.size() == 0 ? "No notifications" : "Notifications found", data);
    }
}
