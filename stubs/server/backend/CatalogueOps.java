// Part of the stand-in for the app's SOAP service: the catalogue operations (banners, categories,
// products, search), computed from the Store.
package backend;

import static backend.BackendServer.reply;
import static backend.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

final class CatalogueOps {

    private CatalogueOps() {
    }

    static void register(BackendServer server) {
        server.op("Other_Banner_Fetch", CatalogueOps::bannerFetch);
        server.op("CategoryList", CatalogueOps::categoryList);
        server.op("CategoryList_With_Product", CatalogueOps::categoryListWithProduct);
        server.op("Product_Latest", CatalogueOps::productLatest);
        server.op("Product_By_SubCat_Id", CatalogueOps::productBySubCatId);
        server.op("Product_Search", CatalogueOps::productSearch);
        server.op("ViewProduct", CatalogueOps::viewProduct);
    }

    /** Active banners of every audience; each row says whom it is for (bannerfor). */
    static String bannerFetch(BackendServer.Call c) {
        JsonArray data = new JsonArray();
        for (JsonObject b : c.store.rows("Banner")) {
            if (!"0".equals(str(b, "active"))) {
                JsonObject o = new JsonObject();
                o.addProperty("bannerId", str(b, "bannerId"));
                o.addProperty("title", str(b, "title"));
                o.addProperty("imageurl", c.url(str(b, "imageurl")));
                o.addProperty("bannerfor", str(b, "bannerfor"));
                data.add(o);
            }
        }
        return reply(true, "Banners found", data);
    }

    /** Every category with its sub-categories; "0" when there are none. */
    static String categoryList(BackendServer.Call c) {
        JsonArray data = new JsonArray();
        for (JsonObject cat : c.store.rows("Category")) {
            JsonObject o = category(c, cat);
            JsonArray subs = new JsonArray();
            for (JsonObject sub : c.store.where("SubCategory", "catid", str(cat, "catid"))) {
                JsonObject s = sub.deepCopy();
                s.addProperty("imageurl", c.url(str(sub, "imageurl")));
                subs.add(s);
            }
            o.add("SubCategory", subs);
            data.add(o);
        }
        return data.size() == 0 ? "0" : reply(true, "Categories found", data);
    }

    /** The product categories (PageType 1), each with its products. */
    static String categoryListWithProduct(BackendServer.Call c) {
        JsonArray data = new JsonArray();
        for (JsonObject cat : c.store.where("Category", "PageType", 1)) {
            JsonObject o = category(c, cat);
            o.add("ProductList", products(c, c.store.where("Product", "catid", str(cat, "catid"))));
            data.add(o);
        }
        return reply(true, "Categories found", data);
    }

    /** All products, newest first; "0" when there are none. */
    static String productLatest(BackendServer.Call c) {
        List<JsonObject> all = c.store.rows("Product");
        all.sort(Comparator.comparing((JsonObject p) -> str(p, "created"))
                .thenComparingInt(p -> p.get("PrdId").getAsInt()).reversed());
        return all.isEmpty() ? "0" : reply(true, "Products found", products(c, all));
    }

    /** Products of one sub-category; "0" when no sub-category is named. */
    static String productBySubCatId(BackendServer.Call c) {
        String subcatid = c.param("subcatid");
        if (subcatid == null || subcatid.trim().isEmpty()) {
            return "0";
        }
        return list(products(c, c.store.where("Product", "subcatid", subcatid)));
    }

    /** Products whose title or code holds the typed text, ignoring case; "0" for blank text. */
    static String productSearch(BackendServer.Call c) {
        String text = c.param("prefixText");
        if (text == null || text.trim().isEmpty()) {
            return "0";
        }
        String needle = text.trim().toLowerCase();
        JsonArray data = new JsonArray();
        for (JsonObject p : c.store.rows("Product")) {
            if (str(p, "title").toLowerCase().contains(needle) || str(p, "prdcode").toLowerCase().contains(needle)) {
                data.add(product(c, p));
            }
        }
        return list(data);
    }

    /** One product as a bare array (not the IsSuccess wrapper); "0" when it does not exist. */
    static String viewProduct(BackendServer.Call c) {
        JsonObject p = c.store.find("Product", "PrdId", c.param("prdid"));
        if (p == null) {
            return "0";
        }
        JsonArray data = new JsonArray();
        data.add(product(c, p));
        return data.toString();
    }

    private static String list(JsonArray data) {
        return reply(true, data.size() == 0 ? "No record found" : "Products found", data);
    }

    private static JsonObject category(BackendServer.Call c, JsonObject cat) {
        JsonObject o = cat.deepCopy();
        o.addProperty("imageurl", c.url(str(cat, "imageurl")));
        return o;
    }

    private static JsonArray products(BackendServer.Call c, List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject p : rows) {
            a.add(product(c, p));
        }
        return a;
    }

    /** A product as the lists show it: names of its category, sub-category and brand joined in, with its variants. */
    private static JsonObject product(BackendServer.Call c, JsonObject p) {
        JsonObject o = p.deepCopy();
        JsonObject cat = c.store.find("Category", "catid", str(p, "catid"));
        o.addProperty("imageurl", c.url(str(p, "imageurl")));
        o.addProperty("smlimageurl", c.url(str(p, "smlimageurl")));
        o.addProperty("VideoUrl", c.url(str(p, "VideoUrl")));
        o.addProperty("catname", str(cat, "catname"));
        o.addProperty("issupercart_str", str(cat, "issupercart_str"));
        o.addProperty("subcatname", str(c.store.find("SubCategory", "subcatid", str(p, "subcatid")), "subcatname"));
        o.addProperty("brand", str(c.store.find("Brand", "brandid", str(p, "brandid")), "brand"));
        JsonArray variants = new JsonArray();
        for (JsonObject v : c.store.where("ProductVariant", "PrdId", str(p, "PrdId"))) {
            JsonObject pv = new JsonObject();
            pv.addProperty("variant", str(v, "variant"));
            pv.addProperty("price", str(v, "price"));
            variants.add(pv);
        }
        o.add("ProductVariant", variants);
        return o;
    }
}
