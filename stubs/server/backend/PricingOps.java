// Part of the stand-in for the app's SOAP service: pricing before an order (per-category delivery
// settings and coupons), computed from the Store.
package backend;

import static backend.BackendServer.reply;
import static backend.Store.str;

import com.google.gson.JsonObject;

import java.time.LocalDate;

final class PricingOps {

    private PricingOps() {
    }

    static void register(BackendServer server) {
        server.op("Get_DeliveryCharge_ByCatId", PricingOps::deliveryCharge);
        server.op("CouponCode_Return_Discount_by_CatId", PricingOps::couponDiscount);
    }

    /** The category's delivery charge, whether it is paid first, and its minimum order value. */
    static String deliveryCharge(BackendServer.Call c) {
        JsonObject row = c.store.find("DeliveryCharge", "catid", c.param("catid"));
        if (row == null) {
            return reply(false, "No delivery settings for this category", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("price", row.get("price").getAsInt());
        data.addProperty("IsPaymentFirst", row.get("IsPaymentFirst").getAsInt());
        data.addProperty("MinOrderPrice", row.get("MinOrderPrice").getAsInt());
        return reply(true, "Delivery charge found", data);
    }

    /** Checks the coupon against the category; the discount goes back in Data. */
    static String couponDiscount(BackendServer.Call c) {
        String code = couponCode(c.param("couponcode"));
        String problem = couponProblem(c.store, code, c.param("CatId"));
        if (problem != null) {
            return reply(false, problem, null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("couponcode", code);
        data.addProperty("discount", c.store.find("Coupon", "couponcode", code).get("discount").getAsInt());
        return reply(true, "Coupon " + code + " applied", data);
    }

    /** The code as sent, without surrounding spaces. */
    static String couponCode(String text) {
        return text == null ? "" : text.trim();
    }

    /** Why the coupon can't be used for the category today, or null when it can. */
    static String couponProblem(Store store, String code, String catid) {
        JsonObject coupon = store.find("Coupon", "couponcode", code);
        if (coupon == null) {
            return "Invalid coupon code";
        }
        if (!str(coupon, "catid").equals(String.valueOf(catid).trim())) {
            return "This coupon is not valid for this category";
        }
        if ("0".equals(str(coupon, "active"))) {
            return "This coupon is no longer active";
        }
        String today = LocalDate.now().toString();
        if (today.compareTo(str(coupon, "validfrom")) < 0) {
            return "This coupon is not valid yet";
        }
        if (today.compareTo(str(coupon, "validto")) > 0) {
            return "This coupon has expired";
        }
        return null;
    }
}
