// Part of the stand-in for the app's SOAP service: saved addresses, the pincode check and the
// service schedule, computed from the Store. An address belongs to its customer; a deleted one is
// kept for the orders that name it but is no longer listed.
package backend;

import static backend.BackendServer.reply;
import static backend.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

final class AddressOps {

    private AddressOps() {
    }

    static void register(BackendServer server) {
        server.op("Customer_GetAddres_by_CatId", AddressOps::addresses);
        server.op("Customer_AddNew_Addres_ByCatid", AddressOps::add);
        server.op("Customer_update_Addres_ByCatid", AddressOps::update);
        server.op("Customer_DeleteAddres", AddressOps::delete);
        server.op("Category_Pincode_Check", AddressOps::pincodeCheck);
        server.op("Get_JobScheduleTiming", AddressOps::scheduleTiming);
    }

    /** The customer's own, not deleted address tcdid, or null. */
    static JsonObject ownAddress(BackendServer.Call c, JsonObject customer) {
        JsonObject address = c.store.find("Address", "tcdid", c.param("tcdid"));
        return address != null && customer != null && str(address, "custid").equals(str(customer, "custid"))
                && !"1".equals(str(address, "isdeleted")) ? address : null;
    }

    /** An address row as the app reads it (AddressModel), with its city, state and country names. */
    static JsonObject address(Store store, JsonObject row) {
        JsonObject city = store.find("City", "cityid", str(row, "cityid"));
        JsonObject state = store.find("State", "id", str(city, "stateid"));
        JsonObject o = new JsonObject();
        for (String key : new String[]{"tcdid", "name", "address", "location", "pincode", "addresstype", "latitude", "longitude"}) {
            o.addProperty(key, str(row, key));
        }
        o.addProperty("mobile", str(row, "contactmobile"));
        o.addProperty("city", str(city, "name"));
        o.addProperty("state", str(state, "name"));
        o.addProperty("country", str(store.find("Country", "id", str(state, "countryid")), "name"));
        return o;
    }

    /** The customer's addresses for the category. */
    static String addresses(BackendServer.Call c) {
        JsonObject customer = c.customer();
        if (customer == null) {
            return reply(false, "Please login again", new JsonArray());
        }
        JsonArray data = new JsonArray();
        for (JsonObject row : c.store.where("Address", "custid", str(customer, "custid"))) {
            if (str(row, "catid").equals(String.valueOf(c.param("catid")).trim()) && !"1".equals(str(row, "isdeleted"))) {
                data.add(address(c.store, row));
            }
        }
        return reply(data.size() > 0, data.size() > 0 ? "Address found" : "No address found", data);
    }

    /** The address fields both add and update send. */
    private static JsonObject fields(BackendServer.Call c) {
        JsonObject row = new JsonObject();
        row.addProperty("catid", Integer.parseInt(c.param("catid").trim()));
        row.addProperty("cityid", Integer.parseInt(c.param("cityid").trim()));
        for (String key : new String[]{"name", "contactmobile", "pincode", "addresstype", "address", "location", "latitude", "longitude"}) {
            row.addProperty(key, c.param(key) == null ? "" : c.param(key).trim());
        }
        return row;
    }

    static String add(BackendServer.Call c) {
        JsonObject customer = c.customer();
        if (customer == null) {
            return reply(false, "Please login again", "");
        }
        JsonObject row = fields(c);
        row.add("custid", customer.get("custid"));
        c.store.insert("Address", "tcdid", row);
        return reply(true, "Address added successfully", str(row, "tcdid"));
    }

    static String update(BackendServer.Call c) {
        JsonObject customer = c.customer();
        if (ownAddress(c, customer) == null) {
            return reply(false, customer == null ? "Please login again" : "Address not found", "");
        }
        c.store.update("Address", "tcdid", c.param("tcdid"), fields(c));
        return reply(true, "Address updated successfully", c.param("tcdid"));
    }

    static String delete(BackendServer.Call c) {
        JsonObject customer = c.customer();
        JsonObject address = ownAddress(c, customer);
        if (address == null) {
            return reply(false, customer == null ? "Please login again" : "Address not found", "");
        }
        address.addProperty("isdeleted", 1);
        return reply(true, "Address deleted successfully", "");
    }

    /** The pincode's city, when that city serves the category. */
    static String pincodeCheck(BackendServer.Call c) {
        JsonObject pin = c.store.find("Pincode", "pincode", c.param("pincode"));
        if (pin != null) {
            for (JsonObject served : c.store.where("CategoryCity", "cityid", str(pin, "cityid"))) {
                if (str(served, "catid").equals(String.valueOf(c.param("catid")).trim())) {
                    JsonObject data = new JsonObject();
                    data.addProperty("cityid", pin.get("cityid").getAsInt());
                    return reply(true, "Service available", data);
                }
            }
        }
        return reply(false, "Service not available in your area", "");
    }

    /**
     * The next seven days from tomorrow, and two-hour slots within the category's hours (its
     * InstantTimeFrom to InstantTimeTo), as {type: date|time, value: shown, key_value: sent}.
     */
    static String scheduleTiming(BackendServer.Call c) {
        JsonObject category = c.store.find("Category", "catid", c.param("catid"));
        if (category == null) {
            return reply(false, "Category not found", new JsonArray());
        }
        JsonArray data = new JsonArray();
        for (int day = 1; day <= 7; day++) {
            LocalDate date = LocalDate.now().plusDays(day);
            data.add(slot("date", date.format(DateTimeFormatter.ofPattern("EEE, dd MMM", Locale.ENGLISH)), date.toString()));
        }
        DateTimeFormatter clock = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
        LocalTime from = LocalTime.parse(str(category, "InstantTimeFrom").toUpperCase(Locale.ENGLISH), clock);
        LocalTime to = LocalTime.parse(str(category, "InstantTimeTo").toUpperCase(Locale.ENGLISH), clock);
        for (LocalTime t = from; !t.plusHours(2).isAfter(to) && !t.plusHours(2).isBefore(t); t = t.plusHours(2)) {
            String slot = t.format(clock) + " - " + t.plusHours(2).format(clock);
            data.add(slot("time", slot, slot));
        }
        return reply(true, "Schedule found", data);
    }

    private static JsonObject slot(String type, String value, String key) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("value", value);
        o.addProperty("key_value", key);
        return o;
    }
}
