/*
 * Drives the medicine ordering path under Robolectric against the ServerRule backend.
 * MedicineActivity collects gallery pictures and a remark, and its proceed button hands a JSON
 * list of them to AddressActivity. The test feeds that same JSON straight into
 * OrderSummaryMedicine, whose confirm button places the order. The first test follows the whole
 * path, then checks the Order and Prescription rows and the uploaded image bytes in the backend
 * store. The other two tests enter at the summary through confirm and judge the outcome by the
 * latest toast.
 */
package com.jalrimex.user.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalrimex.user.Models.AddressModel;
import com.jalrimex.user.Models.SubCategory;
import com.jalrimex.user.R;
import com.jalrimex.user.ServerRule;
import com.jalrimex.user.Utils.GlobalList;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MedicineOrderTest {

    /**
     * Each test gets its own ServerRule. Its server() exposes the backend store the assertions
     * read, and op() swaps in a different reply for one named operation.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The currency prefix from resources. The summary total is matched as this prefix, a space,
     * then the amount, e.g. rs + " 20 + On Inspection".
     */
    private final String rs = app.getString(R.string.Rs);

    @Test
    public void twoPrescriptionsAreUploadedWithTheOrder() throws Exception {
        ServerRule.logIn();
        Bundle args = new Bundle();
        args.putString("cat_id", "3");
        args.putString("cat_name", "Medicines");
        // Two subcategories under category 3. The order asserted later is filed under Prescription
        // Medicines with subcatid 5 after the spinner below is set to position 1.
        args.putSerializable("subcategories", new ArrayList<>(Arrays.asList(
                new SubCategory("Prescription Medicines", "category.png", 5, 3), new SubCategory("Baby Care", "category.png", 6, 3))));
        MedicineActivity medicine = Robolectric.buildActivity(MedicineActivity.class,
                new Intent(app, MedicineActivity.class).putExtra("BUNDLE", args)).setup().get();

        ((Spinner) medicine.findViewById(R.id.category_spinner)).setSelection(1);
        // Each call goes through the chooser and answers the pick with a file, so two calls must
        // give two adapter rows.
        attachFromGallery(medicine);
        attachFromGallery(medicine);
        assertEquals(2, ((RecyclerView) medicine.findViewById(R.id.recycleview)).getAdapter().getItemCount());
        ((EditText) medicine.findViewById(R.id.remark)).setText("Fever for two days");
        // With the remark set, proceed must start AddressActivity, which carries the prescriptions
        // as the json string extra.
        medicine.findViewById(R.id.procced).performClick();

        Intent toAddress = shadowOf(medicine).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), toAddress.getComponent().getClassName());
        // The seeded Address row with tcdid 3, converted to the AddressModel the summary takes as
        // an extra.
        AddressModel address = new Gson().fromJson(server.server().store().find("Address", "tcdid", 3), AddressModel.class);
        // AddressActivity is never run. The summary intent is built by hand from
        // MedicineActivity's json extra plus a fixed schedule date and slot.
        OrderSummaryMedicine summary = Robolectric.buildActivity(OrderSummaryMedicine.class, new Intent(app, OrderSummaryMedicine.class)
                .putExtra("cat_id", "3").putExtra("tcd_id", "3").putExtra("json", toAddress.getStringExtra("json"))
                .putExtra("schdule_date", "2030-01-10").putExtra("schedule_time", "10:00 AM - 12:00 PM")
                .putExtra("addressmodel", address)).setup().get();
        TextView total = summary.findViewById(R.id.total_amout);
        // The total arrives asynchronously. Waiting for this exact text also shows the priced part
        // is 20 and the rest is left to inspection.
        ServerRule.waitFor(() -> total.getText().toString().equals(rs + " 20 + On Inspection"));
        assertEquals("Prescription Medicines", ((TextView) summary.findViewById(R.id.subcatname)).getText().toString());

        ((CheckBox) summary.findViewById(R.id.terms_box)).setChecked(true);
        // Confirming uploads the pictures and places the order over the network, so the test polls
        // until a next activity is queued before taking it.
        summary.findViewById(R.id.confirm_order).performClick();
        ServerRule.waitFor(() -> shadowOf(summary).peekNextStartedActivity() != null);

        Intent success = shadowOf(summary).getNextStartedActivity();
        assertEquals(OrderSuccessActivity.class.getName(), success.getComponent().getClassName());
        Store store = server.server().store();
        // The success screen's data extra holds the new order id, which keys both the Order row
        // and its Prescription rows.
        JsonObject order = store.find("Order", "orderid", success.getStringExtra("data"));
        assertEquals("2", Store.str(order, "ordertype"));
        // The stored total matches the 20 shown on the summary.
        assertEquals("20", Store.str(order, "totalamount"));
        // One Prescription row is expected per attached picture, each with the shared remark and
        // subcategory 5.
        List<JsonObject> prescriptions = store.where("Prescription", "orderid", success.getStringExtra("data"));
        assertEquals(2, prescriptions.size());
        for (JsonObject p : prescriptions) {
            assertEquals("Fever for two days", Store.str(p, "remark"));
            assertEquals("5", Store.str(p, "subcatid"));
            // Each imageurl is fetched from the backend's /images/ path to check what was actually
            // uploaded.
            try (InputStream in = new URL(server.server().baseUrl() + "/images/" + Store.str(p, "imageurl")).openStream()) {
                byte[] head = new byte[4];
                // read may return fewer bytes than asked. Asserting 4 makes a short read fail
                // instead of comparing a partly filled array against the PNG signature.
                assertEquals(4, in.read(head));
                assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
            }
        }
    }

    @Test
    public void anAppliedCouponIsSentWithoutTheAppliedLabel() {
        // The coupon is saved in preferences. The insert operation then fails with the couponcode
        // parameter as its message, so the toast echoes exactly what was sent.
        GlobalList.SavePreferences(app, "coupon_code", "MED10");
        server.server().op("Order_Insert_Customer_Medicines", c -> BackendServer.reply(false, c.param("couponcode"), null));
        confirm("stubs/images/prescription.png");
        // The toast must be the bare code MED10, so any label added to the code before sending
        // fails here.
        assertEquals("MED10", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes files as a device does: a missing one gives no bitmap
    public void aPrescriptionThatCantBeReadPlacesNoOrder() {
        // The Order count before confirming. An equal count afterwards shows no order row was
        // added.
        int orders = server.server().store().rows("Order").size();
        confirm("stubs/images/gone/deleted.png");
        assertEquals("Could not attach the image", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, server.server().store().rows("Order").size());
    }

    /** The summary of one prescription picture, as AddressActivity opens it, confirmed with the terms ticked. */
    private void confirm(String imagepath) {
        ServerRule.logIn();
        // A one-item list in the shape MedicineActivity passes on, with the caller's imagepath and
        // an empty remark.
        String json = "[{\"imagefrom\":\"gallery\",\"imagepath\":\"" + imagepath + "\",\"sub_cat_name\":\"Prescription Medicines\","
                + "\"remark\":\"\",\"catid\":\"3\",\"subcatid\":\"5\"}]";
        AddressModel address = new Gson().fromJson(server.server().store().find("Address", "tcdid", 3), AddressModel.class);
        OrderSummaryMedicine summary = Robolectric.buildActivity(OrderSummaryMedicine.class, new Intent(app, OrderSummaryMedicine.class)
                .putExtra("cat_id", "3").putExtra("tcd_id", "3").putExtra("json", json)
                .putExtra("schdule_date", "2030-01-10").putExtra("schedule_time", "10:00 AM - 12:00 PM")
                .putExtra("addressmodel", address)).setup().get();
        ((CheckBox) summary.findViewById(R.id.terms_box)).setChecked(true);
        summary.findViewById(R.id.confirm_order).performClick();
        // Both callers' outcomes surface as a toast, so waiting for any toast lets their checks
        // run only after the order attempt has finished.
        ServerRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** Attach, pick Gallery in the chooser, and answer with a picture file. */
    private static void attachFromGallery(Activity medicine) {
        medicine.findViewById(R.id.add_image).performClick();
        // The latest dialog is the image source chooser. Item 1 is the Gallery entry, whose next
        // started intent must be ACTION_PICK.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(1);
        Intent pick = shadowOf(medicine).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick with a file Uri to the prescription picture, as a gallery result would.
        shadowOf(medicine).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("stubs/images/prescription.png"))));
        // Idling the main looper runs the work queued by the result, so the adapter count is
        // current when the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
