// Part of the stand-in for the app's SOAP service: placing orders (products, laundry, medicines), computed
// from the Store. An order starts Pending and unpaid; its total is the subtotal less the coupon
// plus the category's delivery charge.
package backend;

import static backend.BackendServer.reply;
import static backend.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class InsertOps {

    private InsertOps() {
    }

    static void register(BackendServer server) {
        server.op("Order_Insert_Customer_Normal", c -> products(c, "1"));
        server.op("Order_Insert_Customer_Laundry", c -> products(c, "3"));
        server.op("Order_Insert_Customer_Medicines", c -> medicines(server, c));
    }

    /**
     * A product ("1") or laundry ("3") order: one line per item, priced from the product, or from
     * its variant when the item names one (productvariant).
     */
    static String products(BackendServer.Call c, String ordertype) {
        String refused = customerAndAddress(c);
        if (refused != null) {
            return reply(false, refused, "");
        }
        List<JsonObject> lines = new ArrayList<>();
        int subtotal = 0;
        for (JsonElement e : items(c)) {
            JsonObject item = e.getAsJsonObject();
            JsonObject p = c.store.find("Product", "PrdId", str(item, "PrdId"));
            int qty = number(item.has("quantity") ? str(item, "quantity") : str(item, "quanitity"));
            if (p == null || qty < 1) {
                return reply(false, "Invalid item in the order", "");
            }
            int price = number(str(p, "price"));
            for (JsonObject v : c.store.where("ProductVariant", "PrdId", str(p, "PrdId"))) {
                price = str(v, "variant").equals(str(item, "productvariant")) ? number(str(v, "price")) : price;
            }
            JsonObject line = new JsonObject();
            line.addProperty("PrdId", p.get("PrdId").getAsInt());
            line.addProperty("productname", str(p, "title"));
            line.addProperty("prdcode", str(p, "prdcode"));
            line.addProperty("smallurl", str(p, "smlimageurl"));
            line.addProperty("subcatname", str(c.store.find("SubCategory", "subcatid", str(p, "subcatid")), "subcatname"));
            line.addProperty("productvariant", str(item, "productvariant"));
            line.addProperty("quanitity", qty);
            line.addProperty("price", String.valueOf(price));
            line.addProperty("totalprice", price * qty);
            line.addProperty("discount", 0);
            line.addProperty("discountedprice", price * qty);
            line.addProperty("remark", str(item, "remark"));
            lines.add(line);
            subtotal += price * qty;
        }
        if (lines.isEmpty()) {
            return reply(false, "Add item then proceed", "");
        }
        JsonObject first = c.store.find("Product", "PrdId", str(lines.get(0), "PrdId"));
        JsonObject order = order(c, ordertype, str(first, "catid"), str(first, "title"), str(first, "smlimageurl"));
        refused = total(c.store, order, subtotal, c.param("couponcode"));
        if (refused != null) {
            return reply(false, refused, "");
        }
        int orderid = c.store.insert("Order", "orderid", order).get("orderid").getAsInt();
        for (JsonObject line : lines) {
            line.addProperty("orderid", orderid);
            c.store.insert("OrderLine", "tcodlid", line);
        }
        return reply(true, "Order placed successfully", orderid);
    }

    /**
     * A medicine order (ordertype "2"): one prescription per image. Each image arrives as base64
     * PNG (line breaks allowed), is stored in the uploads folder and served by URL; the partner
     * prices the medicines later, so the subtotal is 0.
     */
    static String medicines(BackendServer server, BackendServer.Call c) throws Exception {
        String refused = customerAndAddress(c);
        if (refused != null) {
            return reply(false, refused, "");
        }
        List<byte[]> images = new ArrayList<>();
        JsonArray items = items(c);
        for (JsonElement e : items) {
            try {
                images.add(Base64.getMimeDecoder().decode(str(e.getAsJsonObject(), "base64StringImage")));
            } catch (IllegalArgumentException bad) {
                images.add(new byte[0]);
            }
            if (images.get(images.size() - 1).length == 0) {
                return reply(false, "Attach a readable prescription image", "");
            }
        }
        if (images.isEmpty()) {
            return reply(false, "Attach a prescription", "");
        }
        JsonObject first = items.get(0).getAsJsonObject();
        JsonObject order = order(c, "2", str(first, "catid"), str(first, "sub_cat_name"), "");
        refused = total(c.store, order, 0, c.param("couponcode"));
        if (refused != null) {
            return reply(false, refused, "");
        }
        int orderid = c.store.insert("Order", "orderid", order).get("orderid").getAsInt();
        for (int i = 0; i < images.size(); i++) {
            String file = "prescription_" + orderid + "_" + (i + 1) + ".png";
            Files.write(server.uploads().resolve(file), images.get(i));
            JsonObject item = items.get(i).getAsJsonObject();
            JsonObject prescription = new JsonObject();
            prescription.addProperty("orderid", orderid);
            prescription.addProperty("imageurl", file);
            prescription.addProperty("remark", str(item, "remark"));
            prescription.addProperty("subcatid", number(str(item, "subcatid")));
            c.store.insert("Prescription", "tcomid", prescription);
            if (i == 0) {
                order.addProperty("smlimageurl", file);
            }
        }
        return reply(true, "Order placed successfully", orderid);
    }

    /**
     * Prices an order from its subtotal: the coupon (when PricingOps' rules let it be used for the
     * order's category) is taken off, at most down to 0, and the category's delivery charge added.
     * Returns why the coupon is refused, or null.
     */
    static String total(Store store, JsonObject order, int subtotal, String couponcode) {
        String code = PricingOps.couponCode(couponcode);
        int discount = 0;
        if (!code.isEmpty()) {
            if (PricingOps.couponProblem(store, code, str(order, "catid")) != null) {
                return "Invalid coupon code";
            }
            discount = Math.min(number(str(store.find("Coupon", "couponcode", code), "discount")), subtotal);
        }
        int delivery = number(str(store.find("DeliveryCharge", "catid", str(order, "catid")), "price"));
        order.addProperty("couponcode", code);
        order.addProperty("price", subtotal);
        order.addProperty("discount", discount);
        order.addProperty("deliverycharge", String.valueOf(delivery));
        order.addProperty("totalamount", subtotal - discount + delivery);
        return null;
    }

    /** Null when custid and mobile name one customer and tcdid is one of their addresses. */
    private static String customerAndAddress(BackendServer.Call c) {
        JsonObject customer = c.customer();
        if (customer == null) {
            return "Please login again";
        }
        JsonObject address = c.store.find("Address", "tcdid", c.param("tcdid"));
        if (address == null || !str(address, "custid").equals(str(customer, "custid"))) {
            return "Select a delivery address";
        }
        return null;
    }

    private static JsonArray items(BackendServer.Call c) {
        try {
            return JsonParser.parseString(String.valueOf(c.param("orderdetail"))).getAsJsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static JsonObject order(BackendServer.Call c, String ordertype, String catid, String title, String image) {
        JsonObject o = new JsonObject();
        o.addProperty("custid", number(c.param("custid")));
        o.add("partnerid", null);
        o.addProperty("ordertype", ordertype);
        o.addProperty("tcdid", number(c.param("tcdid")));
        o.addProperty("catid", number(catid));
        o.addProperty("servicedate1", c.param("servicedate") == null ? "" : c.param("servicedate"));
        o.addProperty("servicetime1", c.param("servicetime") == null ? "" : c.param("servicetime"));
        o.addProperty("orderdate1", LocalDate.now().toString());
        o.addProperty("completedate", "");
        o.addProperty("status1", "Pending");
        o.addProperty("awaitingconfirmation", "No");
        o.addProperty("isstarted", "Not Started");
        o.addProperty("ispayment", 0);
        o.addProperty("IsReviewCustomer", "0");
        o.addProperty("remark", c.param("remark") == null ? "" : c.param("remark"));
        o.addProperty("title", title);
        o.addProperty("smlimageurl", image);
        return o;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
