// Part of the stand-in for the app's SOAP service: the customer's order operations (history,
// details, cancel, confirm a price, rate) and the deals, computed from the Store.
package backend;

import static backend.BackendServer.reply;
import static backend.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;

final class OrderOps {

    private OrderOps() {
    }

    static void register(BackendServer server) {
        server.op("Order_history", OrderOps::orderHistory);
        server.op("Order_history_Dtl", OrderOps::orderHistoryDtl);
        server.op("Order_Cancle_by_Customer", OrderOps::cancelByCustomer);
        server.op("Orders_Awaiting_Confirm_Customer", OrderOps::awaitingConfirm);
        server.op("Customer_Post_Rating", OrderOps::postRating);
        server.op("Deal_Of_The_Day", OrderOps::dealOfTheDay);
    }

    /** The customer's order named by orderid, else null. */
    static JsonObject order(BackendServer.Call c, JsonObject cust) {
        JsonObject order = cust == null ? null : c.store.find("Order", "orderid", c.param("orderid"));
        return order != null && str(order, "custid").equals(str(cust, "custid")) ? order : null;
    }

    /** All orders of the customer, newest first, one row each. */
    static String orderHistory(BackendServer.Call c) {
        JsonObject cust = c.customer();
        if (cust == null) {
            return reply(false, "Customer not found", new JsonArray());
        }
        List<JsonObject> orders = c.store.where("Order", "custid", str(cust, "custid"));
        orders.sort(Comparator.comparing((JsonObject o) -> str(o, "orderdate1"))
                .thenComparingInt(o -> o.get("orderid").getAsInt()).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject o : orders) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"orderid", "title", "orderdate1", "status1", "totalamount", "ordertype", "awaitingconfirmation"}) {
                row.addProperty(key, str(o, key));
            }
            row.addProperty("smlimageurl", c.url(str(o, "smlimageurl")));
            data.add(row);
        }
        return data.size() == 0 ? reply(false, "No order found", data) : reply(true, "Orders found", data);
    }

    /** One order with its address, partner, cancellations and lines (prescriptions with their medicines for ordertype 2). */
    static String orderHistoryDtl(BackendServer.Call c) {
        JsonObject o = order(c, c.customer());
        if (o == null) {
            return reply(false, "Order not found", new JsonArray());
        }
        JsonObject d = new JsonObject();
        d.addProperty("orderid", str(o, "orderid"));
        if (!str(o, "partnerid").isEmpty()) {
            d.addProperty("partnerid", o.get("partnerid").getAsInt());
        }
        for (String key : new String[]{"price", "discount", "totalamount", "ispayment"}) {
            d.addProperty(key, o.get(key).getAsInt());
        }
        for (String key : new String[]{"deliverycharge", "isstarted", "orderdate1", "servicedate1", "servicetime1",
                "completedate", "status1", "remark", "IsReviewCustomer"}) {
            d.addProperty(key, str(o, key));
        }
        JsonArray address = new JsonArray();
        JsonObject a = c.store.find("Address", "tcdid", str(o, "tcdid"));
        if (a != null) {
            JsonObject city = c.store.find("City", "cityid", str(a, "cityid"));
            JsonObject state = c.store.find("State", "id", str(city, "stateid"));
            JsonObject row = new JsonObject();
            row.addProperty("tcdid", str(a, "tcdid"));
            row.addProperty("name", str(a, "name"));
            row.addProperty("mobile", str(a, "contactmobile"));
            row.addProperty("address", str(a, "address"));
            row.addProperty("location", str(a, "location"));
            row.addProperty("pincode", str(a, "pincode"));
            row.addProperty("city", str(city, "name"));
            row.addProperty("state", str(state, "name"));
            row.addProperty("country", str(c.store.find("Country", "id", str(state, "countryid")), "name"));
            row.addProperty("addresstype", str(a, "addresstype"));
            address.add(row);
        }
        d.add("OrderAddress", address);
        JsonArray partner = new JsonArray();
        JsonObject p = str(o, "partnerid").isEmpty() ? null : c.store.find("Partner", "partnerid", str(o, "partnerid"));
        if (p != null) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"name", "mobile", "emailid", "AToken"}) {
                row.addProperty(key, str(p, key));
            }
            row.addProperty("imageurl", c.url(str(p, "imageurl")));
            partner.add(row);
        }
        // the laundry model reads its partner under "Partner", the other two under "PartnerDetails"
        d.add("3".equals(str(o, "ordertype")) ? "Partner" : "PartnerDetails", partner);
        JsonArray cancels = new JsonArray();
        for (JsonObject x : c.store.where("OrderCancel", "orderid", str(o, "orderid"))) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"cancelbycustomer", "cancelbypartner", "mydate", "cancelreason", "remark"}) {
                row.addProperty(key, str(x, key));
            }
            cancels.add(row);
        }
        d.add("OrderCancel", cancels);
        JsonArray details = new JsonArray();
        if ("2".equals(str(o, "ordertype"))) {
            for (JsonObject pr : c.store.where("Prescription", "orderid", str(o, "orderid"))) {
                JsonObject row = new JsonObject();
                row.addProperty("tcomid", pr.get("tcomid").getAsInt());
                row.addProperty("imageurl", c.url(str(pr, "imageurl")));
                row.addProperty("remark", str(pr, "remark"));
                JsonArray medicines = new JsonArray();
                for (JsonObject m : c.store.where("PrescriptionMedicine", "tcomid", str(pr, "tcomid"))) {
                    JsonObject med = new JsonObject();
                    med.addProperty("medicinename", str(m, "medicinename"));
                    med.addProperty("price", str(m, "price"));
                    med.addProperty("quanitity", m.get("quanitity").getAsInt());
                    med.addProperty("remark", str(m, "remark"));
                    med.addProperty("totalprice", m.get("totalprice").getAsInt());
                    medicines.add(med);
                }
                row.add("OrderDetailMedicines", medicines);
                details.add(row);
            }
        } else {
            for (JsonObject l : c.store.where("OrderLine", "orderid", str(o, "orderid"))) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"tcodlid", "quanitity", "totalprice", "discount", "discountedprice"}) {
                    row.addProperty(key, l.get(key).getAsInt());
                }
                for (String key : new String[]{"productname", "prdcode", "price", "remark", "subcatname", "productvariant"}) {
                    row.addProperty(key, str(l, key));
                }
                row.addProperty("smallurl", c.url(str(l, "smallurl")));
                details.add(row);
            }
        }
        d.add("OrderDetails", details);
        JsonArray data = new JsonArray();
        data.add(d);
        return reply(true, "Order found", data);
    }

    /** Cancels an order the partner has not started; a cancelled or completed one stays as it is. */
    static String cancelByCustomer(BackendServer.Call c) {
        JsonObject cust = c.customer();
        JsonObject o = order(c, cust);
        String remark = c.param("remark") == null ? "" : c.param("remark").trim();
        String reason = c.param("cancelreason") == null ? "" : c.param("cancelreason").trim();
        if (o == null) {
            return reply(false, "Order not found", "");
        } else if ("Cancelled".equals(str(o, "status1")) || "Completed".equals(str(o, "status1"))) {
            return reply(false, "Order is already " + str(o, "status1").toLowerCase(), "");
        } else if ("Started".equals(str(o, "isstarted"))) {
            return reply(false, "The work on this order has started; it can't be cancelled", "");
        } else if (remark.isEmpty() || reason.isEmpty() || "Cancel reason".equals(reason)) {
            return reply(false, "Enter the reason and a remark", "");
        }
        JsonObject status = new JsonObject();
        status.addProperty("status1", "Cancelled");
        c.store.update("Order", "orderid", str(o, "orderid"), status);
        JsonObject row = new JsonObject();
        row.addProperty("orderid", o.get("orderid").getAsInt());
        row.addProperty("cancelbycustomer", str(cust, "name"));
        row.addProperty("cancelbypartner", "");
        row.addProperty("mydate", LocalDate.now().toString());
        row.addProperty("cancelreason", reason);
        row.addProperty("remark", remark);
        c.store.insert("OrderCancel", "id", row);
        return reply(true, "Order cancelled", str(o, "orderid"));
    }

    /** Accepts the price a partner set: the order no longer awaits the customer. */
    static String awaitingConfirm(BackendServer.Call c) {
        JsonObject o = order(c, c.customer());
        if (o == null) {
            return reply(false, "Order not found", "");
        } else if (!"Pending".equals(str(o, "awaitingconfirmation")) || "Cancelled".equals(str(o, "status1"))) {
            return reply(false, "No price awaits your confirmation", "");
        }
        JsonObject values = new JsonObject();
        values.addProperty("awaitingconfirmation", "Confirmed");
        c.store.update("Order", "orderid", str(o, "orderid"), values);
        return reply(true, "Price confirmed", str(o, "orderid"));
    }

    /** Stores (or replaces) the customer's rating of a completed order and its partner. */
    static String postRating(BackendServer.Call c) {
        JsonObject cust = c.customer();
        JsonObject o = order(c, cust);
        int points;
        try {
            points = Integer.parseInt(String.valueOf(c.param("ratingpt")).trim());
        } catch (NumberFormatException e) {
            points = 0;
        }
        if (o == null) {
            return reply(false, "Order not found", "");
        } else if (!"Completed".equals(str(o, "status1"))) {
            return reply(false, "Only a completed order can be rated", "");
        } else if (points < 1 || points > 5) {
            return reply(false, "Give 1 to 5 stars", "");
        }
        JsonObject row = new JsonObject();
        row.addProperty("orderid", o.get("orderid").getAsInt());
        row.addProperty("custid", cust.get("custid").getAsInt());
        if (!str(o, "partnerid").isEmpty()) {
            row.addProperty("partnerid", o.get("partnerid").getAsInt());
        }
        row.addProperty("review", String.valueOf(c.param("review")));
        row.addProperty("ratingpt", points);
        JsonObject old = c.store.find("Rating", "orderid", str(o, "orderid"));
        if (old == null) {
            c.store.insert("Rating", "id", row);
        } else {
            c.store.update("Rating", "id", str(old, "id"), row);
        }
        JsonObject values = new JsonObject();
        values.addProperty("IsReviewCustomer", "1");
        c.store.update("Order", "orderid", str(o, "orderid"), values);
        return reply(true, "Thank you for rating", str(o, "orderid"));
    }

    /** The products on a deal that is still valid today. */
    static String dealOfTheDay(BackendServer.Call c) {
        String today = LocalDate.now().toString();
        JsonArray data = new JsonArray();
        for (JsonObject deal : c.store.rows("Deal")) {
            JsonObject p = c.store.find("Product", "PrdId", str(deal, "PrdId"));
            if (p != null && str(deal, "validto").compareTo(today) >= 0) {
                JsonObject row = new JsonObject();
                row.addProperty("PrdId", p.get("PrdId").getAsInt());
                for (String key : new String[]{"prdcode", "title", "description", "price"}) {
                    row.addProperty(key, str(p, key));
                }
                row.addProperty("smlimageurl", c.url(str(p, "smlimageurl")));
                row.addProperty("parentid", deal.get("parentid").getAsInt());
                row.addProperty("brand", str(c.store.find("Brand", "brandid", str(p, "brandid")), "brand"));
                data.add(row);
            }
        }
        return data.size() == 0 ? reply(false, "No deal today", data) : reply(true, "Deals found", data);
    }
}
