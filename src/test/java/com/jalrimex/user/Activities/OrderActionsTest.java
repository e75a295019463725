/*
 * Exercises actions on existing orders from their detail screens: cancelling, confirming a
 * partner's price, rating a completed order, and opening the medicines priced for a prescription.
 * Each test opens a screen through open, which passes order_id and Awaitingconfirmation extras and
 * waits until the order code and item rows are shown. The test then drives buttons and dialogs and
 * checks the rows left in the ServerRule backend store. Where an action returns to MainActivity,
 * that intent is used to build MainActivity, and OrderTabsTest.shownOrders reads which order ids a
 * tab lists. The tall h1600dp screen gives the RecyclerViews room to lay out the rows that the
 * tests read through getChildAt.
 */
package com.jalrimex.user.Activities;

import static com.jalrimex.user.Views.next;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrimex.user.Fragments.OrderTabsTest;
import com.jalrimex.user.R;
import com.jalrimex.user.ServerRule;

import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Cancel, confirm the partner's price, rate from the details, a prescription's medicines. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class OrderActionsTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Every test acts as the logged-in customer, so login runs before each one.
     */
    @Before
    public void logIn() {
        ServerRule.logIn();
    }

    @Test
    public void cancellingNeedsAReasonAndARemarkThenMovesTheOrderToCancelled() {
        // Order 1, opened with Awaitingconfirmation No, is expected to show the cancel button.
        Activity screen = open(ViewOrderDetails.class, "1", "No");
        View cancel = screen.findViewById(R.id.cancelbutton);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Submitting with no reason only toasts. The reason is checked before the remark, so the
        // remark toast can only appear once a reason is chosen.
        dialog.findViewById(R.id.cancel).performClick();
        assertEquals("Select cancellation reason ", ShadowToast.getTextOfLatestToast());
        ((Spinner) dialog.findViewById(R.id.reason)).setSelection(2);
        dialog.findViewById(R.id.cancel).performClick();
        assertEquals("Enter remark", ShadowToast.getTextOfLatestToast());
        // Idling first lets any queued request finish. Order 1 still being Pending then shows that
        // the two refused attempts sent nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pending", order("1", "status1"));

        ((EditText) dialog.findViewById(R.id.remark)).setText("Bought it elsewhere");
        dialog.findViewById(R.id.cancel).performClick();
        // A successful cancel returns to MainActivity with FromReservation 1.
        Intent orders = next(screen, MainActivity.class);
        assertEquals("1", orders.getStringExtra("FromReservation"));
        assertEquals("Cancelled", order("1", "status1"));
        // The OrderCancel row records the customer's name, the reason text at spinner position 2,
        // and the typed remark.
        JsonObject row = server.server().store().find("OrderCancel", "orderid", "1");
        assertEquals(asList("Asha Verma", "Service not needed anymore", "Bought it elsewhere"),
                asList(Store.str(row, "cancelbycustomer"), Store.str(row, "cancelreason"), Store.str(row, "remark")));

        // MainActivity is rebuilt from the returned intent. Once booking_pager exists, the tab at
        // index 4 lists orders 1 and 5, so the cancelled order appears there.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, orders).setup().get();
        ServerRule.waitFor(() -> main.findViewById(R.id.booking_pager) != null);
        assertEquals(asList("1", "5"), OrderTabsTest.shownOrders(main, 4));
        Activity again = open(ViewOrderDetails.class, "1", "No");
        // Reopening the cancelled order hides the button row and shows cancllay instead.
        assertEquals(View.GONE, again.findViewById(R.id.buttonlay).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.cancllay).getVisibility());
    }

    @Test
    public void confirmingTheAwaitingPriceClearsTheOrderFromAwaiting() {
        // Order 2 with Awaitingconfirmation Pending shows confirm_order.
        Activity screen = open(ViewLaundyOrderDetails.class, "2", "Pending");
        View confirm = screen.findViewById(R.id.confirm_order);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();
        Intent orders = next(screen, MainActivity.class);
        // The stored awaitingconfirmation flips to Confirmed.
        assertEquals("Confirmed", order("2", "awaitingconfirmation"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, orders).setup().get();
        ServerRule.waitFor(() -> main.findViewById(R.id.booking_pager) != null);
        // Tab index 2 lists no orders afterwards, so order 2 has left it.
        assertEquals(asList(), OrderTabsTest.shownOrders(main, 2));
    }

    @Test
    public void ratingACompletedOrderHidesTheReviewButton() {
        Activity screen = open(ViewOrderDetails.class, "4", "Confirmed");
        View review = screen.findViewById(R.id.reviewbutton);
        assertEquals(View.VISIBLE, review.getVisibility());
        review.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.review)).setText("Works well");
        // Text alone is refused; a star rating is required first.
        dialog.findViewById(R.id.cancel).performClick();
        assertEquals("Select star rating ", ShadowToast.getTextOfLatestToast());
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(4);
        // Setting a rating of 4 updates rating_text to Very Good straight away, before anything is
        // submitted.
        assertEquals("Very Good", ((TextView) dialog.findViewById(R.id.rating_text)).getText().toString());
        dialog.findViewById(R.id.cancel).performClick();
        // The submission is asynchronous. The review button going GONE is the screen's sign that
        // it succeeded.
        ServerRule.waitFor(() -> review.getVisibility() == View.GONE);

        JsonObject rating = server.server().store().find("Rating", "orderid", "4");
        // The stored Rating holds 4 points, partner 101 and the review text.
        assertEquals(asList("4", "101", "Works well"),
                asList(Store.str(rating, "ratingpt"), Store.str(rating, "partnerid"), Store.str(rating, "review")));
        // IsReviewCustomer set to 1 is what keeps the button hidden on a freshly opened screen.
        assertEquals("1", order("4", "IsReviewCustomer"));
        assertEquals(View.GONE, open(ViewOrderDetails.class, "4", "Confirmed").findViewById(R.id.reviewbutton).getVisibility());
    }

    @Test
    public void aPrescriptionOpensTheMedicinesPricedForIt() {
        Activity screen = open(ViewMedicineOrderDetails.class, "3", "Confirmed");
        RecyclerView prescriptions = screen.findViewById(R.id.order_rec);
        // The first prescription row's view_details opens AddViewMedicine titled Prescription 1.
        prescriptions.getChildAt(0).findViewById(R.id.view_details).performClick();
        Intent intent = next(screen, AddViewMedicine.class);
        assertEquals("Prescription 1", intent.getStringExtra("tooltext"));

        AddViewMedicine medicines = Robolectric.buildActivity(AddViewMedicine.class, intent).setup().get();
        RecyclerView list = medicines.findViewById(R.id.recycle_medicine);
        // The medicines load asynchronously; two rows are expected, in server order.
        ServerRule.waitFor(() -> list.getChildCount() == 2);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        assertEquals(asList("Paracetamol 500 mg", "Cough Syrup 100 ml"), names);
        // total_price shows the Rs prefix, a space and 145.
        assertEquals(app.getString(R.string.Rs) + " 145", ((TextView) medicines.findViewById(R.id.total_price)).getText().toString());
    }

    /** Opens an order's detail screen as the Orders tab does, once its details are in. */
    private static Activity open(Class<? extends Activity> screen, String orderid, String awaiting) {
        // Builds the intent as the Orders tab would, with the awaiting state supplied by the
        // caller.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("order_id", orderid).putExtra("Awaitingconfirmation", awaiting);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // A con_t_code equal to orderid shows the details arrived. A child in order_rec shows the
        // item list is bound, so callers can click rows straight away.
        ServerRule.waitFor(() -> ((TextView) activity.findViewById(R.id.con_t_code)).getText().toString().equals(orderid)
                && ((RecyclerView) activity.findViewById(R.id.order_rec)).getChildCount() > 0);
        return activity;
    }

    /**
     * Reads one field of an Order row as a string, so status checks compare text.
     */
    private String order(String orderid, String key) {
        return Store.str(server.server().store().find("Order", "orderid", orderid), key);
    }
}
