/*
 * Tests the delivery address screens with a Geocoder shadow that answers from a static table of
 * places, against the rule's backend store. Before each test, host refills that table, grants
 * location and phone permissions, puts an enabled GPS fix at Doranda and logs in. The tests walk
 * MapsActivity, AddressActivity, AddAddressActivity, the Places AutocompleteActivity and
 * CartActivity on to OrderSuccessActivity or OrderSummaryLaundry, passing each started intent from
 * Views.next into the next activity and handing results back with receiveResult. State crosses
 * screens through the map_lat and map_lng preferences, the cart database, the coupon preference
 * and the static AddressActivity.jproceed button.
 */
package com.jalrimex.user.Activities;

import static com.jalrimex.user.Views.next;
import static com.jalrimex.user.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.gson.JsonObject;
import com.jalrimex.user.Adapters.AddressAdapter;
import com.jalrimex.user.DataBase.CartDB;
import com.jalrimex.user.Models.AddressModel;
import com.jalrimex.user.Models.CartModel;
import com.jalrimex.user.R;
import com.jalrimex.user.ServerRule;
import com.jalrimex.user.Utils.GlobalList;

import java.time.LocalDate;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Store;

/**
 * The delivery location on the map, pick/edit/delete a saved address and a schedule, add an address
 * (current location, Places search, pincode check), the product order from the cart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class DeliveryAddressTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The application context, used for preferences, the cart database and intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void host() {
        // PLACES is static, so it is emptied before refilling to drop whatever an earlier test
        // left in it.
        HostGeocoder.PLACES.clear();
        // Each place is an address line, a pincode and a latitude and longitude.
        HostGeocoder.place("12 Main Road, Lalpur, Ranchi", "834001", 23.3701, 85.3250);
        HostGeocoder.place("Tower B, Doranda, Ranchi", "834002", 23.3440, 85.3096);
        HostGeocoder.place("Baker Junction, Kottayam", "686001", 9.5916, 76.5222);
        // Granting these permissions lets the location and call code run without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The device fix is at Doranda, the same point as the second place, so using the current
        // location resolves to Tower B.
        Location device = new Location(LocationManager.GPS_PROVIDER);
        device.setLatitude(23.3440);
        device.setLongitude(85.3096);
        device.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, device);
        ServerRule.logIn();
    }

    @Test
    public void locationPickedOnTheMapIsShownOnHome() {
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // Idling lets the geocoder result reach the address label; with no saved map point the
        // screen starts at the default point, which resolves to the Lalpur address.
        idle();
        assertEquals("12 Main Road, Lalpur, Ranchi", text(maps, R.id.google_location));
        maps.findViewById(R.id.check_gps).performClick();
        idle();
        assertEquals("Tower B, Doranda, Ranchi", text(maps, R.id.google_location));

        // Confirm saves the point as strings; 23.3440 is stored as "23.344" because a double's
        // text form drops the trailing zero.
        maps.findViewById(R.id.confirm).performClick();
        assertEquals("23.344", GlobalList.LoadPreferences(app, "map_lat"));
        assertEquals("85.3096", GlobalList.LoadPreferences(app, "map_lng"));
        // The home screen, built from the intent that confirm started, shows the confirmed
        // address.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next(maps, MainActivity.class)).setup().get();
        idle();
        assertEquals("Tower B, Doranda, Ranchi", text(home, R.id.tv_selected_address));
    }

    @Test
    public void addressAddedAtTheCurrentLocationIsListed() {
        // The saved map point makes the form start at Lalpur.
        atLalpur();
        AddressActivity list = addressList("1", "CartActivity");
        list.findViewById(R.id.add_address).performClick();
        Intent toForm = next(list, AddAddressActivity.class);
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, toForm).setup().get();
        idle();
        assertEquals("12 Main Road, Lalpur, Ranchi", text(form, R.id.google_location));
        form.findViewById(R.id.check_gps).performClick();
        idle();
        assertEquals("Tower B, Doranda, Ranchi", text(form, R.id.google_location));
        // radio1 gives the address type Work, as checked below.
        form.findViewById(R.id.radio1).performClick();
        fill(form, "Asha Verma", "9876543210", "Flat 4", "Near Bus Stand");
        ServerRule.waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // The form's result is delivered to the list as if the form had returned, which makes the
        // list fetch again.
        shadowOf(list).receiveResult(toForm, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        ServerRule.waitFor(() -> rows(list).size() == 2);
        AddressModel added = rows(list).get(1);
        assertEquals("Work", added.getAddresstype());
        // The saved address joins house, landmark and geocoded line with ", ", and the pincode and
        // city come from the geocoded place.
        assertEquals("Flat 4, Near Bus Stand, Tower B, Doranda, Ranchi", added.getAddress());
        assertEquals("834002", added.getPincode());
        assertEquals("Ranchi", added.getCity());
    }

    @Test
    public void pincodeWhereTheCategoryIsNotServedShowsTheNotFoundDialog() {
        atLalpur();
        Intent toForm = new Intent(app, AddAddressActivity.class).putExtra("cat_id", "4");
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, toForm).setup().get();
        idle();
        // The edit button opens the Places autocomplete screen.
        form.findViewById(R.id.edit).performClick();
        Intent toSearch = next(form, AutocompleteActivity.class);
        AutocompleteActivity search = Robolectric.buildActivity(AutocompleteActivity.class, toSearch).setup().get();
        // In the autocomplete screen's root, child 0 is the query field, child 1 the search button
        // and child 2 the result list, whose first entry is picked.
        ViewGroup searchRoot = (ViewGroup) ((ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) searchRoot.getChildAt(0)).setText("kottayam");
        searchRoot.getChildAt(1).performClick();
        ((ViewGroup) searchRoot.getChildAt(2)).getChildAt(0).performClick();
        assertTrue(search.isFinishing());
        // The search result and its code are fed back to the form, which moves to Kottayam.
        shadowOf(form).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idle();
        assertEquals("Baker Junction, Kottayam", text(form, R.id.google_location));

        fill(form, "Asha Verma", "9876543210", "House 7", "Near Church");
        // the not-found dialog is the one with an OK button
        ServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok) != null);
        AlertDialog notFound = ShadowAlertDialog.getLatestAlertDialog();
        notFound.findViewById(R.id.ok).performClick();
        // OK only closes the dialog; the form stays open.
        assertTrue(!notFound.isShowing() && !form.isFinishing());
        // The store keeps its three Address rows, so no address was added.
        assertEquals(3, server.server().store().rows("Address").size());
    }

    @Test
    public void savedAddressIsEditedThenDeleted() {
        // no delivery location chosen on the home map yet: the form starts at the default point
        AddressActivity list = addressList("1", "CartActivity");
        // The row's more button opens a list dialog; item 0 edits and item 1 deletes.
        more(list, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent toForm = next(list, AddAddressActivity.class);
        // The tcdid extra tells the form which saved address it edits.
        assertEquals("1", toForm.getStringExtra("tcdid"));
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, toForm).setup().get();
        idle();
        assertEquals("12 Main Road", text(form, R.id.house_no_street));
        // Null house and landmark leave the prefilled fields as they are, so only the name and
        // mobile change.
        fill(form, "Asha V", "9876500000", null, null);
        ServerRule.waitFor(form::isFinishing);
        shadowOf(list).receiveResult(toForm, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        // The list fetches again and must show the new name before the mobile is checked.
        ServerRule.waitFor(() -> rows(list).size() == 1 && "Asha V".equals(rows(list).get(0).getName()));
        assertEquals("9876500000", rows(list).get(0).getMobile());

        more(list, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // After the delete the list is empty and the no-record view shows.
        ServerRule.waitFor(() -> rows(list).isEmpty());
        assertEquals(View.VISIBLE, list.findViewById(R.id.norecord).getVisibility());
        assertEquals(3, server.server().store().rows("Address").size());
    }

    @Test
    public void cartOrderIsPlacedAtTheChosenAddressAndTime() {
        CartDB cart = new CartDB(app);
        cart.addToCart(new CartModel(1, 1, 1, 1, 60, 2, "", "Fresh Apples", "Groceries", "", "500 g", 60));
        cart.addToCart(new CartModel(3, 1, 2, 2, 28, 3, "", "Toned Milk", "Groceries", "", "500 ml", 28));
        // The saved coupon must be applied to the order and then cleared.
        GlobalList.SavePreferences(app, "coupon_code", "SAVE50");
        CartActivity cartScreen = Robolectric.buildActivity(CartActivity.class, new Intent().putExtra("come_from", "home")).setup().get();
        idle();
        cartScreen.findViewById(R.id.proceed).performClick();
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class, next(cartScreen, AddressActivity.class)).setup().get();
        // Waits for the one saved address and the six time slots of the spinner.
        ServerRule.waitFor(() -> rows(list).size() == 1 && ((Spinner) list.findViewById(R.id.time)).getCount() == 6);
        // The proceed button is hidden until an address is chosen; it is read through a static
        // field of AddressActivity.
        assertEquals(View.GONE, AddressActivity.jproceed.getVisibility());
        // add_2 is the row's radio button, which selects the address.
        row(list, 0).findViewById(R.id.add_2).performClick();
        idle();
        assertEquals(View.VISIBLE, AddressActivity.jproceed.getVisibility());
        ((Spinner) list.findViewById(R.id.time)).setSelection(1);
        AddressActivity.jproceed.performClick();

        // The next screen starts only after the order reply arrives.
        ServerRule.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        OrderSuccessActivity success = Robolectric.buildActivity(OrderSuccessActivity.class, next(list, OrderSuccessActivity.class)).setup().get();
        Store store = server.server().store();
        // The newest order is the last Order row.
        JsonObject order = store.rows("Order").get(store.rows("Order").size() - 1);
        assertEquals("Order Id: " + Store.str(order, "orderid"), text(success, R.id.order_id));
        assertEquals("1", Store.str(order, "ordertype"));
        assertEquals("Pending", Store.str(order, "status1"));
        assertEquals("1", Store.str(order, "tcdid"));
        // The service date is tomorrow, since the date spinner is left at its first entry.
        assertEquals(LocalDate.now().plusDays(1).toString(), Store.str(order, "servicedate1"));
        assertEquals("11:00 AM - 01:00 PM", Store.str(order, "servicetime1"));
        // Apples 60 × 2 = 120 plus milk 28 × 3 = 84 gives a price of 204.
        assertEquals(60 * 2 + 28 * 3, order.get("price").getAsInt());
        assertEquals(50, order.get("discount").getAsInt());
        // 204 − 50 + 30 = 184.
        assertEquals(60 * 2 + 28 * 3 - 50 + 30, order.get("totalamount").getAsInt());
        // One order line for each of the two cart items.
        assertEquals(2, store.where("OrderLine", "orderid", Store.str(order, "orderid")).size());
        // Placing the order empties the cart and clears the coupon preference.
        assertEquals(0, cart.getCount());
        assertEquals("", GlobalList.LoadPreferences(app, "coupon_code"));
    }

    @Test
    public void laundryGoesOnToItsSummaryWithTheAddressAndSchedule() {
        // The json extra is passed through unchanged to the summary.
        Intent fromLaundry = new Intent(app, AddressActivity.class).putExtra("cat_id", "4")
                .putExtra("come_from", "LaundryServiceActivity").putExtra("json", "[]");
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class, fromLaundry).setup().get();
        // Laundry shows seven dates in its date spinner.
        ServerRule.waitFor(() -> rows(list).size() == 1 && ((Spinner) list.findViewById(R.id.date)).getCount() == 7);
        row(list, 0).findViewById(R.id.add_2).performClick();
        idle();
        AddressActivity.jproceed.performClick();
        Intent summary = next(list, OrderSummaryLaundry.class);
        // The laundry category's address has the id 2.
        assertEquals("2", summary.getStringExtra("tcd_id"));
        assertEquals("2", ((AddressModel) summary.getSerializableExtra("addressmodel")).getTcdid());
        assertEquals(LocalDate.now().plusDays(1).toString(), summary.getStringExtra("schdule_date"));
        // With the spinner untouched, the first time slot is chosen.
        assertEquals("09:00 AM - 11:00 AM", summary.getStringExtra("schedule_time"));
        assertEquals("[]", summary.getStringExtra("json"));
    }

    @Test
    public void adapterBuiltWithTheFormFieldsShowsASelectedAddress() {
        AddressActivity list = addressList("1", "CartActivity");
        List<AddressModel> saved = rows(list);
        saved.get(0).setSelected(true);
        // Only the context and the list are given; the other four arguments are null.
        AddressAdapter adapter = new AddressAdapter(list, saved, null, null, null, null);
        AddressAdapter.MyViewHolder holder = adapter.onCreateViewHolder(list.findViewById(R.id.recycle_address), 0);
        adapter.onBindViewHolder(holder, 0);
        // A model marked selected is bound with its radio button checked.
        assertTrue(((RadioButton) holder.itemView.findViewById(R.id.add_2)).isChecked());
    }

    /** Where the map screen left the delivery location. */
    private void atLalpur() {
        GlobalList.SavePreferences(app, "map_lat", "23.3701");
        GlobalList.SavePreferences(app, "map_lng", "85.3250");
    }

    private AddressActivity addressList(String catId, String comeFrom) {
        Intent intent = new Intent(app, AddressActivity.class).putExtra("cat_id", catId).putExtra("come_from", comeFrom);
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
        // Each test's customer has one saved address for the category used.
        ServerRule.waitFor(() -> rows(list).size() == 1);
        return list;
    }

    /** Reveals the form, types what is given and saves. */
    private static void fill(AddAddressActivity form, String name, String mobile, String house, String landmark) {
        // The first click on save only reveals the fields, and the second one submits them.
        form.findViewById(R.id.save).performClick();
        ((EditText) form.findViewById(R.id.name)).setText(name);
        ((EditText) form.findViewById(R.id.mbl)).setText(mobile);
        // A null house keeps both house and landmark as the form filled them.
        if (house != null) {
            ((EditText) form.findViewById(R.id.house_no_street)).setText(house);
            ((EditText) form.findViewById(R.id.landmark)).setText(landmark);
        }
        form.findViewById(R.id.save).performClick();
    }

    private static List<AddressModel> rows(AddressActivity list) {
        // Idling first lets pending replies update addressModelList before it is read.
        idle();
        return list.addressModelList;
    }

    private static View row(AddressActivity list, int position) {
        RecyclerView recycler = list.findViewById(R.id.recycle_address);
        // measure(0, 0) passes unspecified size specs, and the layout at 1080 × 1920 creates
        // holders for the rows, without which findViewHolderForAdapterPosition returns null.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void more(AddressActivity list, int position) {
        row(list, position).findViewById(R.id.more).performClick();
    }

    private static void idle() {
        // Runs every task that is due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
