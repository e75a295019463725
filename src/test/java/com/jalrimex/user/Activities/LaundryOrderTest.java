/*
 * Exercises the laundry order path: choosing a sub-category and product on LaundryServiceActivity,
 * carrying the item list as JSON to OrderSummaryLaundry, and placing the order through the test
 * server, whose store rows are then checked. The laundry and summary helpers open each screen with
 * the extras its caller screen would pass, so each test can begin at either screen without the
 * address step in between. Spinner selections start server fetches and listener work on the main
 * looper, so settle and fetchesAnswered are called between picks to keep every step in order.
 * Amounts are checked as text built from the currency string rs.
 */
package com.jalrimex.user.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalrimex.user.Models.AddressModel;
import com.jalrimex.user.Models.Category;
import com.jalrimex.user.Models.SubCategory;
import com.jalrimex.user.R;
import com.jalrimex.user.ServerRule;
import com.jalrimex.user.Utils.GlobalList;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Store;

/**
 * Each test starts logged in, and each gets a fresh ServerRule whose store holds the seeded
 * laundry address and the orders the app writes.
 */
@RunWith(RobolectricTestRunner.class)
public class LaundryOrderTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The currency prefix the screens print, used to build expected texts such as rs + " 100".
     */
    private final String rs = app.getString(R.string.Rs);

    /**
     * Runs before every test, so the summary screens can place orders without first going through
     * the login flow.
     */
    @Before
    public void logIn() {
        ServerRule.logIn();
    }

    @Test
    public void laundryItemsAreOrderedWithTheDeliveryCharge() {
        // Two sub-categories of the Laundry category, which the category spinner lists after its
        // placeholder.
        LaundryServiceActivity service = laundry(new SubCategory("Wash & Iron", "category.png", 7, 4), new SubCategory("Dry Clean", "category.png", 8, 4));

        Spinner categories = service.findViewById(R.id.category_spinner);
        Spinner products = service.findViewById(R.id.product_spinner);
        // The spinner sends a selection event once it is laid out; settling first keeps that event
        // from arriving after the pick below.
        settle(); // the screen is laid out before the user picks
        // Position 0 is the placeholder, as the test with no sub-categories shows, so 1 picks Wash
        // & Iron.
        categories.setSelection(1);
        // every selection event has run and every product fetch it started has been answered
        ServerRule.waitFor(() -> products.getCount() == 3 && fetchesAnswered());
        // Lets the product spinner's adapter change and its listeners finish before a product is
        // chosen.
        settle();
        // Looks the product up by text, so the test does not depend on its position in the fetched
        // list.
        products.setSelection(indexOf(products, "Shirt"));
        settle();
        assertEquals("Shirt", products.getSelectedItem());
        // Choosing a product fills in its price from the server data, here 30 for a Shirt.
        assertEquals("30", ((EditText) service.findViewById(R.id.price)).getText().toString());
        ((EditText) service.findViewById(R.id.quantity)).setText("2");
        ((EditText) service.findViewById(R.id.remark)).setText("Light starch");
        // Add puts the item in the basket; proceed then sends the basket on as JSON in the next
        // intent.
        service.findViewById(R.id.add).performClick();
        service.findViewById(R.id.procced).performClick();

        ServerRule.waitFor(() -> shadowOf(service).peekNextStartedActivity() != null);
        // Proceed goes to the address screen; the test skips it and opens the summary with the
        // same JSON.
        Intent toAddress = shadowOf(service).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), toAddress.getComponent().getClassName());
        OrderSummaryLaundry summary = summary(toAddress.getStringExtra("json"));
        TextView total = summary.findViewById(R.id.total_amout);
        // 100 is the two Shirts at 30 each, 60, plus the 40 service cost checked on the next line.
        ServerRule.waitFor(() -> total.getText().toString().equals(rs + " 100"));
        assertEquals(rs + " 40", ((TextView) summary.findViewById(R.id.service_cost)).getText().toString());

        ((CheckBox) summary.findViewById(R.id.terms_box)).setChecked(true);
        // Ticking the terms first is required; without it confirm opens the policy dialog instead,
        // as a later test shows.
        summary.findViewById(R.id.confirm_order).performClick();
        ServerRule.waitFor(() -> shadowOf(summary).peekNextStartedActivity() != null);

        Intent success = shadowOf(summary).getNextStartedActivity();
        assertEquals(OrderSuccessActivity.class.getName(), success.getComponent().getClassName());
        Store store = server.server().store();
        // The success screen gets the new order's id in "data", which keys both the Order row and
        // its OrderLine row.
        JsonObject order = store.find("Order", "orderid", success.getStringExtra("data"));
        // Laundry orders are stored with ordertype "3" and start Pending.
        assertEquals("3", Store.str(order, "ordertype"));
        assertEquals("Pending", Store.str(order, "status1"));
        assertEquals("100", Store.str(order, "totalamount"));
        JsonObject line = store.find("OrderLine", "orderid", success.getStringExtra("data"));
        assertEquals("Shirt", Store.str(line, "productname"));
        // The line keeps the quantity and remark typed on the service screen; quanitity is the
        // store's own column name.
        assertEquals("2", Store.str(line, "quanitity"));
        assertEquals("Light starch", Store.str(line, "remark"));
    }

    /**
     * Picks Wash & Iron and a product, then sets the category back to the placeholder; add must
     * then refuse with a toast even though a product was chosen.
     */
    @Test
    public void aProductPickedBeforeTheCategoryIsUnsetAsksForACategoryOnAdd() {
        LaundryServiceActivity service = laundry(new SubCategory("Wash & Iron", "category.png", 7, 4));
        Spinner categories = service.findViewById(R.id.category_spinner);
        Spinner products = service.findViewById(R.id.product_spinner);
        settle();
        categories.setSelection(1);
        ServerRule.waitFor(() -> products.getCount() == 3 && fetchesAnswered());
        settle();
        // Position 2 is a product from the fetched list.
        products.setSelection(2);
        settle();
        // Position 0 is the placeholder, so the screen now has no category selected.
        categories.setSelection(0);
        settle();

        service.findViewById(R.id.add).performClick();
        assertEquals("Select category", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCategoryWithoutSubCategoriesOffersOnlyThePlaceholder() {
        // With no sub-categories only the placeholder is left, which the earlier tests skip by
        // choosing position 1.
        Spinner categories = laundry().findViewById(R.id.category_spinner);
        assertEquals(1, categories.getCount());
    }

    @Test
    public void untickedTermsShowThePolicyDialogAndPlaceNothing() {
        OrderSummaryLaundry summary = summary(item());
        // The number of orders before the click, compared afterwards to show that none was added.
        int orders = server.server().store().rows("Order").size();

        summary.findViewById(R.id.confirm_order).performClick();
        // Runs the queued main-looper work so the dialog is showing before it is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog shown is the policy one, found by its ok view.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        // peek leaves the queue untouched; no screen was started, so nothing follows the unticked
        // click.
        assertNull(shadowOf(summary).peekNextStartedActivity());
        assertEquals(orders, server.server().store().rows("Order").size());
    }

    @Test
    public void aCouponAppliedEarlierIsTakenOffTheOrder() {
        // Saved before the summary is built, so the screen reads it at creation and shows it with
        // the applied label.
        GlobalList.SavePreferences(app, "coupon_code", "LAUNDRY20");
        OrderSummaryLaundry summary = summary(item());
        assertEquals("LAUNDRY20 (applied)", ((EditText) summary.findViewById(R.id.coupon)).getText().toString());

        ((CheckBox) summary.findViewById(R.id.terms_box)).setChecked(true);
        summary.findViewById(R.id.confirm_order).performClick();
        ServerRule.waitFor(() -> shadowOf(summary).peekNextStartedActivity() != null);

        JsonObject order = server.server().store().find("Order", "orderid", shadowOf(summary).getNextStartedActivity().getStringExtra("data"));
        assertEquals("LAUNDRY20", Store.str(order, "couponcode"));
        assertEquals("20", Store.str(order, "discount"));
        // 55 is the Trousers price 35 plus the 40 service cost, 75, minus the 20 discount.
        assertEquals("55", Store.str(order, "totalamount"));
        // Once the order is placed the saved coupon is cleared, so it is not applied again to the
        // next order.
        assertEquals("", GlobalList.LoadPreferences(app, "coupon_code"));
    }

    @Test
    public void anAppliedCouponIsSentWithoutTheAppliedLabel() {
        GlobalList.SavePreferences(app, "coupon_code", "LAUNDRY20");
        // Replaces the order-insert operation with one that replies with the couponcode it
        // received as its message, so the toast shows exactly what the app sent.
        server.server().op("Order_Insert_Customer_Laundry", c -> BackendServer.reply(false, c.param("couponcode"), null));
        OrderSummaryLaundry summary = summary(item());
        ((CheckBox) summary.findViewById(R.id.terms_box)).setChecked(true);
        summary.findViewById(R.id.confirm_order).performClick();
        ServerRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The text sent is the bare code, not the "LAUNDRY20 (applied)" shown in the coupon field.
        assertEquals("LAUNDRY20", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTermsLinkOpensThePageTextFromTheServer() {
        OrderSummaryLaundry summary = summary(item());
        // The link starts DynamicWebActivity, which is then built from that same intent.
        summary.findViewById(R.id.term_and_condition).performClick();

        DynamicWebActivity page = Robolectric.buildActivity(DynamicWebActivity.class,
                shadowOf(summary).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.webview);
        // The page is loaded only after the server reply, so the test waits until the WebView has
        // been given data.
        ServerRule.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);

        assertEquals("TermsCondition", page.getTitle().toString());
        // The check is on text from the server's terms page, showing the body was loaded rather
        // than only a title.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("supplied only against a valid prescription"));
    }

    /** The laundry screen as the home screen opens it for the Laundry category with these sub-categories. */
    private LaundryServiceActivity laundry(SubCategory... subCategories) {
        // Builds category 4, Laundry, holding the given sub-categories, with the same keys
        // HomeScreenTest sees the home screen pass for Laundry.
        Category laundry = new Category();
        laundry.setCatid(4);
        laundry.setTitle("Laundry");
        laundry.setSubCategories(new ArrayList<>(Arrays.asList(subCategories)));
        Bundle args = new Bundle();
        args.putString("cat_name", "Laundry");
        args.putSerializable("categories", laundry);
        // The arguments go in under "BUNDLE", the extra the home screen's category taps use.
        return Robolectric.buildActivity(LaundryServiceActivity.class,
                new Intent(app, LaundryServiceActivity.class).putExtra("BUNDLE", args)).setup().get();
    }

    /** The summary as AddressActivity opens it, for the seeded laundry address. */
    private OrderSummaryLaundry summary(String json) {
        // Reads the store's address row with tcdid 2 and turns it into an AddressModel with Gson,
        // the form the summary expects in "addressmodel".
        AddressModel address = new Gson().fromJson(server.server().store().find("Address", "tcdid", 2), AddressModel.class);
        // The same extras the summary otherwise gets from the address screen: category, address
        // id, item JSON, the schedule and the address itself.
        Intent intent = new Intent(app, OrderSummaryLaundry.class)
                .putExtra("cat_id", "4").putExtra("tcd_id", "2").putExtra("json", json)
                .putExtra("schdule_date", "2030-01-10").putExtra("schedule_time", "10:00 AM - 12:00 PM")
                .putExtra("addressmodel", address);
        OrderSummaryLaundry summary = Robolectric.buildActivity(OrderSummaryLaundry.class, intent).setup().get();
        // Runs work posted during setup, such as the saved coupon being filled in, before the test
        // looks at the screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return summary;
    }

    /** One Trousers item (35), as LaundryServiceActivity writes it. */
    private static String item() {
        // Field names match the JSON LaundryServiceActivity writes, including quanitity, so the
        // summary parses it the same way.
        return "[{\"price\":\"35\",\"proname\":\"Trousers\",\"catname\":\"Laundry\",\"PrdId\":\"9\",\"quanitity\":\"1\","
                + "\"catid\":\"4\",\"subcatid\":\"7\",\"remark\":\"\"}]";
    }

    /** Each product fetch logged as sent has had its reply handled. */
    private static boolean fetchesAnswered() {
        // Idles first so replies that have already arrived get logged before the counts are
        // compared.
        settle();
        // A fetch logs under search_pro_res when sent and under search_pro_res2 when its reply is
        // handled; equal counts mean none is still outstanding.
        return ShadowLog.getLogsForTag("search_pro_res2").size() == ShadowLog.getLogsForTag("search_pro_res").size();
    }

    private static void settle() {
        // Advances the main looper by one second of clock time, so delayed posts due in that span
        // also run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Returns the position of the item equal to this text; the placeholder is compared like any
     * other item.
     */
    private static int indexOf(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(spinner.getItemAtPosition(i))) {
                return i;
            }
        }
        // Fails the test at once when the item is missing, rather than selecting a wrong position.
        throw new AssertionError(text + " not in the spinner");
    }
}
