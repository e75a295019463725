package com.jalrimex.user.soap;

import static com.jalrimex.user.soap.SOAPTaskTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrimex.user.ServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's pricing rules: delivery settings per category, and when a coupon holds. */
@RunWith(RobolectricTestRunner.class)
public class PricingRulesTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void deliverySettingsAreTheCategorysOwn() throws Exception {
        JSONObject electronics = new JSONObject(call("Get_DeliveryCharge_ByCatId", "catid", 2)).getJSONObject("Data");
        assertEquals(50, electronics.getInt("price"));
        assertEquals(1, electronics.getInt("IsPaymentFirst"));
        assertEquals(500, electronics.getInt("MinOrderPrice"));
        assertEquals(200, new JSONObject(call("Get_DeliveryCharge_ByCatId", "catid", 1)).getJSONObject("Data").getInt("MinOrderPrice"));
        assertFalse(new JSONObject(call("Get_DeliveryCharge_ByCatId", "catid", 99)).optBoolean("IsSuccess"));
    }

    @Test
    public void couponHoldsOnlyForItsCategoryWhileActiveAndInDate() throws Exception {
        assertEquals("This coupon is not valid for this category", refusal("LAUNDRY20", 1));
        assertEquals("This coupon is no longer active", refusal("PAUSED15", 1));
        assertEquals("This coupon has expired", refusal("OLD10", 1));
        JSONObject applied = new JSONObject(call("CouponCode_Return_Discount_by_CatId", "couponcode", "LAUNDRY20 (applied)", "CatId", "4"));
        assertTrue(applied.optBoolean("IsSuccess"));
        assertEquals(20, applied.getJSONObject("Data").getInt("discount"));
    }

    private static String refusal(String code, int catid) throws Exception {
        JSONObject reply = new JSONObject(call("CouponCode_Return_Discount_by_CatId", "couponcode", code, "CatId", catid));
        assertFalse(reply.optBoolean("IsSuccess"));
        return reply.getString("Message");
    }
}
