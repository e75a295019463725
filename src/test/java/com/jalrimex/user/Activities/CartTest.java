/*
 * Robolectric tests that open CartActivity over rows stored through CartDB and a server supplied
 * by ServerRule. Each test drives the screen with clicks, touches and scrolls, then checks totals,
 * toasts, saved preferences and started activities. Rows are seeded before openCart, which waits
 * for the server's delivery charge and at least one drawn row. ServerRule.waitFor covers replies
 * that arrive asynchronously.
 */
package com.jalrimex.user.Activities;

import static com.jalrimex.user.Views.next;
import static com.jalrimex.user.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrimex.user.DataBase.CartDB;
import com.jalrimex.user.Fragments.HomeFragment;
import com.jalrimex.user.Models.CartModel;
import com.jalrimex.user.R;
import com.jalrimex.user.ServerRule;
import com.jalrimex.user.Utils.GlobalList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart's quantities, delete, coupon, delivery charge and minimum order, and where proceed goes. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /**
     * Supplies the server the activity talks to; a test can replace one operation, as the
     * failed-coupon test does.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Uses the same database as the activity, so rows added here are exactly what the cart lists.
     */
    private final CartDB cartDB = new CartDB(app);

    @Before
    public void homeBadge() {
        // The cart writes to HomeFragment's static badge view, so each test gets a fresh TextView
        // to avoid a null view and leftovers from earlier tests.
        HomeFragment.tv_badge_count = new TextView(app);
    }

    @Test
    public void quantitiesAndDeleteChangeTheTotalWithTheCategoryDeliveryCharge() {
        // as the product screen stores them: Groceries delivers for 30
        cartDB.addToCart(new CartModel(1, 1, 1, 1, 60, 1, "", "Fresh Apples", "Groceries", "Fruits & Vegetables", "500 g", 60));
        cartDB.addToCart(new CartModel(3, 1, 2, 2, 28, 1, "", "Toned Milk", "Groceries", "Dairy", "500 ml", 28));
        // Matches the two rows, so deleting one leaves the badge at 1.
        HomeFragment.count = 2;
        CartActivity cart = openCart();
        // The Groceries charge of 30 plus 60 + 28 gives 118.
        assertEquals(rs() + " 30", text(cart, R.id.service_cost));
        assertEquals(rs() + " 118", text(cart, R.id.total_amount));

        RecyclerView rows = cart.findViewById(R.id.recycle_cart);
        // Plus on the apples row: 2 × 60 + 28 + 30 = 178, and CartDB holds the new quantity.
        rows.getChildAt(0).findViewById(R.id.plus).performClick();
        assertEquals("2", ((TextView) rows.getChildAt(0).findViewById(R.id.quantity)).getText().toString());
        assertEquals(rs() + " 178", text(cart, R.id.total_amount));
        assertEquals(2, cartDB.getAllHistory().get(0).getQuantity());
        // The first minus goes back to 1; the second is refused with a toast, and CartDB still
        // holds 1.
        rows.getChildAt(0).findViewById(R.id.minus).performClick();
        rows.getChildAt(0).findViewById(R.id.minus).performClick();
        assertEquals("Quantity is not less than 1", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cartDB.getAllHistory().get(0).getQuantity());

        // Deleting the milk leaves 60 + 30 = 90 and drops the badge to 1; the wait covers the row
        // removal.
        rows.getChildAt(1).findViewById(R.id.delete).performClick();
        ServerRule.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("1", HomeFragment.tv_badge_count.getText().toString());
        assertEquals(rs() + " 90", text(cart, R.id.total_amount));
        // Emptying the cart shows the no-record view and hides the badge.
        rows.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals(0, cartDB.getCount());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.norecord).getVisibility());
        assertEquals(View.GONE, HomeFragment.tv_badge_count.getVisibility());
    }

    @Test
    public void couponIsAcceptedOrRefusedWithTheServersMessage() {
        cartDB.addToCart(new CartModel(1, 1, 1, 1, 120, 2, "", "Fresh Apples", "Groceries", "Fruits & Vegetables", "1 kg", 120));
        CartActivity cart = openCart();
        // Opening the coupon panel switches its indicator to a minus sign.
        cart.findViewById(R.id.add_coupon).performClick();
        assertEquals("-", text(cart, R.id.openclose));
        // An empty code is refused with a toast.
        cart.findViewById(R.id.submit_coupon).performClick();
        assertEquals("Enter coupon code", ShadowToast.getTextOfLatestToast());

        EditText code = cart.findViewById(R.id.coupon);
        code.setText("NOPE");
        cart.findViewById(R.id.submit_coupon).performClick();
        // Waits for the server's refusal; a refused code leaves coupon_code empty.
        ServerRule.waitFor(() -> "Invalid coupon code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", GlobalList.LoadPreferences(app, "coupon_code"));

        code.setText("SAVE50");
        cart.findViewById(R.id.submit_coupon).performClick();
        // Waits until the code is saved, then checks the success toast and that the panel is
        // hidden.
        ServerRule.waitFor(() -> "SAVE50".equals(GlobalList.LoadPreferences(app, "coupon_code")));
        assertEquals("Coupon SAVE50 applied", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, cart.findViewById(R.id.coupon_layout).getVisibility());
    }

    @Test
    public void belowTheCategoryMinimumItCantProceedAndThenGoesToLoginOrAddresses() {
        cartDB.addToCart(new CartModel(1, 1, 1, 1, 60, 1, "", "Fresh Apples", "Groceries", "Fruits & Vegetables", "500 g", 60));
        CartActivity cart = openCart();
        View proceed = cart.findViewById(R.id.proceed);
        // The minimum comes from the server, so the test waits for the label; a single apple at 60
        // is under 200.
        ServerRule.waitFor(() -> text(cart, R.id.proceed).startsWith("Min Cart value"));
        assertEquals("Min Cart value \n" + rs() + " 200", text(cart, R.id.proceed));
        // Uses tap rather than performClick, because performClick would call the listener even on
        // a non-clickable view; below the minimum, no activity may start.
        tap(proceed);
        assertNull(shadowOf(cart).getNextStartedActivity());

        RecyclerView rows = cart.findViewById(R.id.recycle_cart);
        // Three plus clicks raise the quantity to 4, giving 240, which clears 200, so the label
        // becomes Proceed.
        for (int i = 0; i < 3; i++) {
            rows.getChildAt(0).findViewById(R.id.plus).performClick();
        }
        assertEquals("Proceed", text(cart, R.id.proceed));
        tap(proceed);
        // With no login flag, proceed opens login and passes along where it came from.
        assertEquals("CartActivity", next(cart, LoginActivity.class).getStringExtra("come_from"));

        // Once the login flag is "1", the same tap opens addresses with category id "1".
        GlobalList.SavePreferences(app, "login", "1");
        tap(proceed);
        Intent toAddresses = next(cart, AddressActivity.class);
        assertEquals("1", toAddresses.getStringExtra("cat_id"));
        assertEquals("CartActivity", toAddresses.getStringExtra("come_from"));
    }

    @Test
    public void aCartRowKeepsItsSubCategoryAndItsBrand() {
        // the sub-category goes out with the order's lines
        cartDB.addToCart(new CartModel(3, 1, 2, 7, 28, 1, "", "Toned Milk", "Groceries", "Dairy", "500 ml", 28));
        // The third and fourth constructor values come back as sub-category 2 and brand 7.
        CartModel row = cartDB.getAllHistory().get(0);
        assertEquals(2, row.getSub_cat_id());
        assertEquals(7, row.getBrandid());
    }

    @Test
    public void aFailedCouponCheckLeavesNoProgressShowing() {
        // Makes the coupon operation throw, so the activity's failure path runs.
        server.server().op("CouponCode_Return_Discount_by_CatId", c -> {
            throw new IllegalStateException("down");
        });
        cartDB.addToCart(new CartModel(1, 1, 1, 1, 120, 2, "", "Fresh Apples", "Groceries", "Fruits & Vegetables", "1 kg", 120));
        CartActivity cart = openCart();
        ((EditText) cart.findViewById(R.id.coupon)).setText("SAVE50");
        cart.findViewById(R.id.submit_coupon).performClick();
        // The progress dialog must be dismissed on failure as well, and the no-internet message
        // shown.
        ServerRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(GlobalList.Nointernet, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingTheZeroPricedItemBringsBackTheMinimum() {
        // Stored first, so the zero-priced row is the top row that the test later deletes.
        cartDB.addToCart(new CartModel(4, 1, 2, 2, 0, 1, "", "Fresh Paneer", "Groceries", "Dairy", "200 g", 0));
        cartDB.addToCart(new CartModel(1, 1, 1, 1, 60, 1, "", "Fresh Apples", "Groceries", "Fruits & Vegetables", "500 g", 60));
        HomeFragment.count = 2;
        CartActivity cart = openCart();
        // With the zero-priced row present the label reads Proceed, though the priced total of 60
        // is under 200.
        assertEquals("Proceed", text(cart, R.id.proceed));
        RecyclerView rows = cart.findViewById(R.id.recycle_cart);
        // Removing the zero-priced row has to restore the minimum label.
        rows.getChildAt(0).findViewById(R.id.delete).performClick();
        ServerRule.waitFor(() -> text(cart, R.id.proceed).startsWith("Min Cart value"));
    }

    @Test
    public void pricedRowsScrolledIntoAZeroPricedRowsPlaceKeepTheirQuantityButtons() {
        // One zero-priced row at the top, followed by 12 priced rows, which is enough to scroll
        // and force row views to be reused.
        cartDB.addToCart(new CartModel(20, 1, 1, 1, 0, 1, "", "Loose Spinach", "Groceries", "Fruits & Vegetables", "", 0));
        for (int i = 1; i <= 12; i++) {
            cartDB.addToCart(new CartModel(i, 1, 1, 1, 60, 1, "", "Item " + i, "Groceries", "Fruits & Vegetables", "", 60));
        }
        RecyclerView rows = openCart().findViewById(R.id.recycle_cart);
        for (int i = 0; i < 12; i++) {
            // Scrolls a little at a time and lets the main looper run, so rows are rebound before
            // each check.
            rows.scrollBy(0, 60);
            shadowOf(Looper.getMainLooper()).idle();
            // each row below the top one is a priced item
            for (int j = 1; j < rows.getChildCount(); j++) {
                assertEquals(View.VISIBLE, rows.getChildAt(j).findViewById(R.id.plus).getVisibility());
            }
        }
    }

    private CartActivity openCart() {
        // setup() takes the activity through create, start and resume, so its server requests are
        // already sent.
        CartActivity cart = Robolectric.buildActivity(CartActivity.class,
                new Intent(app, CartActivity.class).putExtra("come_from", "home")).setup().get();
        // Waits for both the server-driven delivery charge and the first drawn row, since either
        // can arrive last.
        ServerRule.waitFor(() -> cart.findViewById(R.id.ll_delivery_charge).getVisibility() == View.VISIBLE
                && ((RecyclerView) cart.findViewById(R.id.recycle_cart)).getChildCount() > 0);
        return cart;
    }

    /** A finger's press and release, which a view that is not clickable ignores. */
    private static void tap(View view) {
        // Both events share one down time as a single gesture; the up comes 50 ms later at the
        // same point, which a clickable view treats as a click.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // The click is posted to the main looper, so idling runs it before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String rs() {
        // The currency prefix comes from resources, so the expected texts follow whatever
        // R.string.Rs holds.
        return app.getString(R.string.Rs);
    }
}
