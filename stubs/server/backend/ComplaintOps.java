// Part of the stand-in for the app's SOAP service: the customer's complaints and suggestions,
// kept in the Store's Complaint table.
package backend;

import static backend.BackendServer.reply;
import static backend.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

final class ComplaintOps {

    private ComplaintOps() {
    }

    static void register(BackendServer server) {
        server.op("Complain_Customer_Insert", ComplaintOps::insert);
        server.op("Complain_Customer_Fetch", ComplaintOps::fetch);
    }

    /** Files a complaint under a new number, dated today, as Pending until the support desk answers. */
    static String insert(BackendServer.Call c) {
        JsonObject customer = c.customer();
        if (customer == null) {
            return reply(false, "Customer not found", new JsonArray());
        }
        String title = c.param("title");
        String description = c.param("description");
        if (title == null || title.trim().isEmpty() || description == null || description.trim().isEmpty()) {
            return reply(false, "Enter the title and the description", new JsonArray());
        }
        String today = LocalDate.now().toString();
        JsonObject row = new JsonObject();
        row.addProperty("custid", customer.get("custid").getAsInt());
        row.addProperty("name", str(customer, "name"));
        row.addProperty("adminname", "");
        row.addProperty("title", title.trim());
        row.addProperty("description", description.trim());
        row.addProperty("complaindate", today);
        row.addProperty("modifydate", today);
        row.addProperty("status1", "Pending");
        row = c.store.insert("Complaint", "complainno", row);
        return reply(true, "Complaint no. " + str(row, "complainno") + " submitted", new JsonArray());
    }

    /** The customer's complaints, newest first, each with its status and who answered it. */
    static String fetch(BackendServer.Call c) {
        JsonObject customer = c.customer();
        if (customer == null) {
            return reply(false, "Customer not found", new JsonArray());
        }
        List<JsonObject> rows = c.store.where("Complaint", "custid", str(customer, "custid"));
        Collections.reverse(rows);
        JsonArray data = new JsonArray();
        for (JsonObject r : rows) {
            JsonObject o = new JsonObject();
            for (String key : new String[]{"name", "adminname", "complainno", "title", "description", "complaindate", "modifydate", "status1"}) {
                o.addProperty(key, str(r, key));
            }
            data.add(o);
        }
        return reply(true, data.size() == 0 ? "No complaints yet" : "Complaints found", data);
    }
}
