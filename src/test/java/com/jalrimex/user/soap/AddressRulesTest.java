package com.jalrimex.user.soap;

import static com.jalrimex.user.soap.SOAPTaskTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.jalrimex.user.ServerRule;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's address and schedule rules, asked through SOAPTask's own request path. */
@RunWith(RobolectricTestRunner.class)
public class AddressRulesTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void anAddressIsOnlyItsOwnersToSeeChangeOrDelete() throws Exception {
        JsonObject other = new JsonObject();
        other.addProperty("mobile", "9000000001");
        server.server().store().insert("Customer", "custid", other);

        assertFalse(ok(call("Customer_GetAddres_by_CatId", "custid", "1", "mobile", "9000000001", "catid", "1")));
        assertFalse(ok(call("Customer_GetAddres_by_CatId", "custid", "2", "mobile", "9000000001", "catid", "1")));
        assertFalse(ok(call("Customer_update_Addres_ByCatid", "custid", "2", "mobile", "9000000001", "tcdid", "1",
                "name", "X", "contactmobile", "9000000001", "pincode", "834001", "addresstype", "Home", "address", "X",
                "cityid", "1", "location", "X", "longitude", "0", "latitude", "0", "catid", "1")));
        assertFalse(ok(call("Customer_DeleteAddres", "custid", "2", "mobile", "9000000001", "tcdid", "1")));
        assertEquals("Asha Verma", data(call("Customer_GetAddres_by_CatId", "custid", "1", "mobile", "9876543210", "catid", "1"))
                .getJSONObject(0).getString("name"));

        assertTrue(ok(call("Customer_DeleteAddres", "custid", "1", "mobile", "9876543210", "tcdid", "1")));
        assertFalse(ok(call("Customer_DeleteAddres", "custid", "1", "mobile", "9876543210", "tcdid", "1")));
        assertFalse(ok(call("Customer_GetAddres_by_CatId", "custid", "1", "mobile", "9876543210", "catid", "1")));
    }

    @Test
    public void scheduleIsTheNextWeekInSlotsOfTheCategorysHours() throws Exception {
        JSONArray slots = data(call("Get_JobScheduleTiming", "catid", "2"));
        assertEquals(7 + 4, slots.length());
        assertEquals(LocalDate.now().plusDays(1).toString(), slots.getJSONObject(0).getString("key_value"));
        assertEquals(LocalDate.now().plusDays(7).toString(), slots.getJSONObject(6).getString("key_value"));
        assertEquals("10:00 AM - 12:00 PM", slots.getJSONObject(7).getString("key_value"));
        assertEquals("04:00 PM - 06:00 PM", slots.getJSONObject(10).getString("key_value"));
        assertFalse(ok(call("Get_JobScheduleTiming", "catid", "99")));
    }

    private static boolean ok(String reply) throws Exception {
        return new JSONObject(reply).optBoolean("IsSuccess");
    }

    private static JSONArray data(String reply) throws Exception {
        assertTrue(ok(reply));
        return new JSONObject(reply).getJSONArray("Data");
    }
}
