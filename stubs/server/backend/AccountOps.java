// Part of the stand-in for the app's SOAP service: the customer's log-in and sign-up operations,
// computed from the Store. The OTP "SMS" is not sent (an SMS gateway is not rebuilt): it is logged.
package backend;

import static backend.BackendServer.reply;
import static backend.Store.str;

import com.google.gson.JsonObject;

import java.util.Random;
import java.util.logging.Logger;

final class AccountOps {

    private static final Logger LOG = Logger.getLogger("backend.sms");
    private static final Random RANDOM = new Random();

    private AccountOps() {
    }

    static void register(BackendServer server) {
        server.op("Customer_SendOtp_GetDetail", AccountOps::sendOtpGetDetail);
        server.op("Customer_Registration", AccountOps::registration);
    }

    /** A fresh OTP for the mobile; Data is only {otp} for an unknown number, else the customer too. */
    static String sendOtpGetDetail(BackendServer.Call c) {
        String mobile = c.param("mobile") == null ? "" : c.param("mobile").trim();
        if (mobile.isEmpty()) {
            return reply(false, "Enter mobile number", null);
        }
        JsonObject last = c.store.find("Otp", "mobile", mobile);
        String otp;
        do {
            otp = String.valueOf(1000 + RANDOM.nextInt(9000));
        } while (otp.equals(str(last, "otp")));
        JsonObject row = new JsonObject();
        row.addProperty("mobile", mobile);
        row.addProperty("otp", otp);
        if (c.store.update("Otp", "mobile", mobile, row) == null) {
            c.store.insert("Otp", null, row);
        }
        LOG.info("SMS to " + mobile + ": your OTP is " + otp);

        JsonObject data = new JsonObject();
        JsonObject customer = c.store.find("Customer", "mobile", mobile);
        if (customer != null) {
            String token = c.param("AToken");
            if (token != null && !token.isEmpty()) {
                JsonObject t = new JsonObject();
                t.addProperty("AToken", token);
                c.store.update("Customer", "custid", str(customer, "custid"), t);
            }
            data = customer(c, customer);
        }
        data.addProperty("otp", otp);
        return reply(true, "Otp sent", data);
    }

    /** Inserts a customer; a mobile that is already registered is refused. */
    static String registration(BackendServer.Call c) {
        String mobile = c.param("mobile") == null ? "" : c.param("mobile").trim();
        if (mobile.isEmpty()) {
            return reply(false, "Enter mobile number", null);
        }
        if (c.store.find("Customer", "mobile", mobile) != null) {
            return reply(false, "Mobile number already registered", null);
        }
        JsonObject row = new JsonObject();
        row.addProperty("name", nz(c.param("name")));
        row.addProperty("mobile", mobile);
        row.addProperty("emailid", nz(c.param("emailid")));
        row.addProperty("password", nz(c.param("password")));
        row.addProperty("referencecode", nz(c.param("referencecode")));
        row.addProperty("AToken", nz(c.param("AToken")));
        row.addProperty("imageurl", "");
        return reply(true, "Registered successfully", customer(c, c.store.insert("Customer", "custid", row)));
    }

    private static JsonObject customer(BackendServer.Call c, JsonObject row) {
        JsonObject o = new JsonObject();
        o.addProperty("custid", str(row, "custid"));
        o.addProperty("mobile", str(row, "mobile"));
        o.addProperty("emailid", str(row, "emailid"));
        o.addProperty("name", str(row, "name"));
        o.addProperty("imageurl", c.url(str(row, "imageurl")));
        return o;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
