package com.jalrimex.user.soap;

import static com.jalrimex.user.soap.SOAPTaskTest.call;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrimex.user.ServerRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's catalogue rules, asked through SOAPTask's own request path. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueRulesTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void searchMatchesTitleOrCodeIgnoringCase() throws Exception {
        assertEquals(asList("Fresh Apples"), titles(call("Product_Search", "prefixText", "APPLE")));
        assertEquals(asList("USB-C Charger", "Braided Cable", "Wireless Earbuds"), titles(call("Product_Search", "prefixText", "el0")));
        assertEquals(asList(), titles(call("Product_Search", "prefixText", "pizza")));
    }

    @Test
    public void subCategoryListHoldsOnlyItsOwnProducts() throws Exception {
        String reply = call("Product_By_SubCat_Id", "subcatid", "2");
        assertEquals(asList("Toned Milk", "Fresh Paneer"), titles(reply));
        JSONObject milk = data(reply).getJSONObject(0);
        assertEquals(2, milk.optInt("subcatid"));
        assertEquals("Dairy", milk.getString("subcatname"));
        assertEquals("Groceries", milk.getString("catname"));
        assertEquals("Daily Dairy", milk.getString("brand"));
        assertEquals("54", milk.getJSONArray("ProductVariant").getJSONObject(1).getString("price"));
        assertEquals(asList(), titles(call("Product_By_SubCat_Id", "subcatid", "99")));
    }

    @Test
    public void bannersSayWhomTheyAreForAndInactiveOnesAreLeftOut() throws Exception {
        JSONArray banners = data(call("Other_Banner_Fetch"));
        Map<String, String> audience = new HashMap<>();
        for (int i = 0; i < banners.length(); i++) {
            audience.put(banners.getJSONObject(i).getString("title"), banners.getJSONObject(i).getString("bannerfor"));
        }
        Map<String, String> expected = new HashMap<>();
        expected.put("Fresh fruit week", "Customer");
        expected.put("Festive offer", "Both");
        expected.put("Partner bonus", "Partner");
        assertEquals(expected, audience);
    }

    @Test
    public void blankQueriesAndUnknownProductsAnswerZero() throws Exception {
        assertEquals("0", call("Product_Search", "prefixText", "  "));
        assertEquals("0", call("Product_By_SubCat_Id", "subcatid", " "));
        assertEquals("0", call("ViewProduct", "prdid", "999"));
        JSONObject product = new JSONArray(call("ViewProduct", "prdid", "5")).getJSONObject(0);
        assertEquals("USB-C Charger", product.getString("title"));
        assertEquals(server.server().baseUrl() + "/images/product.png", product.getString("smlimageurl"));
    }

    @Test
    public void homeListsHoldProductCategoriesAndNewestProductsFirst() throws Exception {
        JSONArray categories = data(call("CategoryList_With_Product"));
        assertEquals(2, categories.length());
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            assertEquals(1, category.optInt("PageType"));
            JSONArray products = category.getJSONArray("ProductList");
            assertTrue(products.length() > 0);
            for (int j = 0; j < products.length(); j++) {
                assertEquals(category.optInt("catid"), products.getJSONObject(j).optInt("catid"));
            }
        }
        assertEquals(asList("Wireless Earbuds", "USB-C Charger", "Toned Milk", "Bananas"),
                titles(call("Product_Latest")).subList(0, 4));
    }

    @Test
    public void unknownOperationReachesTheHandlerAsNull() {
        assertEquals("null", call("No_Such_Operation"));
    }

    private static JSONArray data(String reply) throws Exception {
        JSONObject json = new JSONObject(reply);
        assertTrue(json.optBoolean("IsSuccess"));
        return json.getJSONArray("Data");
    }

    private static List<String> titles(String reply) throws Exception {
        JSONArray products = data(reply);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < products.length(); i++) {
            titles.add(products.getJSONObject(i).getString("title"));
        }
        return titles;
    }
}
