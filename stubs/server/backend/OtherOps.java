// Part of the stand-in for the app's SOAP service: the static pages (terms, about, privacy,
// contact), each held in the Store's OtherPage table under the name of its operation.
package backend;

import static backend.BackendServer.reply;
import static backend.Store.str;

import com.google.gson.JsonObject;

final class OtherOps {

    private OtherOps() {
    }

    static void register(BackendServer server) {
        for (String page : new String[]{"Other_Terms_And_Condition", "Other_About_us", "Other_Privacy_Policy", "Other_ContactUs"}) {
            server.op(page, c -> page(c, page));
        }
    }

    /** The page's HTML in Data, its title in Message. */
    static String page(BackendServer.Call c, String name) {
        JsonObject row = c.store.find("OtherPage", "page", name);
        return row == null ? reply(false, "Page not found", "") : reply(true, str(row, "title"), str(row, "html"));
    }
}
