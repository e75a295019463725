package com.jalrimex.user.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrimex.user.ServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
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

    /** Builds the request as the screens do (the category as an int) and runs SOAPTask's background step. */
    private static String call(String op, Object... params) {
        SoapObject request = new SoapObject("http://tempuri.org/", op);
        for (int i = 0; i < params.length; i += 2) {
            PropertyInfo p = new PropertyInfo();
            p.setNamespace("http://tempuri.org/");
            p.setType(params[i + 1].getClass());
            p.setName((String) params[i]);
            p.setValue(params[i + 1]);
            request.addProperty(p);
        }
        return new SOAPTask(SOAPTask.getHttpTransportSE(), SOAPTask.getSoapSerializationEnvelope(request),
                "http://tempuri.org/" + op, null).doInBackground();
    }
}
