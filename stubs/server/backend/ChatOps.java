// Part of the stand-in for the app's SOAP service: the chat between a customer and the partner
// allotted to an order, kept in the Store's ChatMessage table.
package backend;

import static backend.BackendServer.reply;
import static backend.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

final class ChatOps {

    private ChatOps() {
    }

    static void register(BackendServer server) {
        server.op("Chat_Customer_SendMessage", ChatOps::sendMessage);
        server.op("Chat_History", ChatOps::history);
    }

    /** The customer's order with this partner allotted to it; null when there is none. */
    private static JsonObject order(BackendServer.Call c) {
        JsonObject order = c.store.find("Order", "orderid", c.param("orderid"));
        boolean ok = order != null && str(order, "custid").equals(String.valueOf(c.param("custid")).trim())
                && !str(order, "partnerid").isEmpty() && str(order, "partnerid").equals(String.valueOf(c.param("partnerid")).trim());
        return ok ? order : null;
    }

    /** Stores the customer's message to the order's partner, stamped with the date and time. */
    static String sendMessage(BackendServer.Call c) {
        JsonObject customer = c.customer();
        if (customer == null) {
            return reply(false, "Customer not found", new JsonArray());
        }
        JsonObject order = order(c);
        if (order == null) {
            return reply(false, "No partner is allotted to this order", new JsonArray());
        }
        String message = c.param("message");
        if (message == null || message.trim().isEmpty()) {
            return reply(false, "Enter a message", new JsonArray());
        }
        LocalDateTime now = LocalDateTime.now();
        JsonObject row = new JsonObject();
        row.addProperty("orderid", order.get("orderid").getAsInt());
        row.addProperty("custid", customer.get("custid").getAsInt());
        row.addProperty("partnerid", order.get("partnerid").getAsInt());
        row.addProperty("sendbyid", customer.get("custid").getAsInt());
        row.addProperty("sendby", "Customer");
        row.addProperty("receivebyid", order.get("partnerid").getAsInt());
        row.addProperty("receiveby", "Partner");
        row.addProperty("message", message);
        row.addProperty("mydate", now.toLocalDate().toString());
        row.addProperty("mytime", now.format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)));
        for (String key : new String[]{"latitude", "longitude", "location"}) {
            row.addProperty(key, c.param(key) == null ? "" : c.param(key));
        }
        c.store.insert("ChatMessage", "id", row);
        return reply(true, "Message sent", new JsonArray());
    }

    /** The order's messages between the customer and the partner, oldest first; [] when none. */
    static String history(BackendServer.Call c) {
        JsonObject order = order(c);
        if (order == null) {
            return reply(false, "No partner is allotted to this order", new JsonArray());
        }
        JsonArray data = new JsonArray();
        for (JsonObject r : c.store.where("ChatMessage", "orderid", str(order, "orderid"))) {
            if (str(r, "custid").equals(str(order, "custid")) && str(r, "partnerid").equals(str(order, "partnerid"))) {
                JsonObject o = new JsonObject();
                o.addProperty("sendbyid", r.get("sendbyid").getAsInt());
                o.addProperty("sendby", str(r, "sendby"));
                o.addProperty("receivebyid", r.get("receivebyid").getAsInt());
                o.addProperty("receiveby", str(r, "receiveby"));
                for (String key : new String[]{"message", "mydate", "mytime", "latitude", "longitude", "location"}) {
                    o.addProperty(key, str(r, key));
                }
                data.add(o);
            }
        }
        return reply(true, data.size() == 0 ? "No messages yet" : "Messages found", data);
    }
}
