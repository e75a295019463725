/*
 * Tests ProductActivityDetail: choosing a variant and the price, badge and cart row it produces,
 * zooming the backdrop image, opening a product from only the prdid preference, and the dialog
 * that guards the cart against mixing categories. A product either arrives as a ListItem extra, or
 * is loaded from the backend by the id that open saves in preferences. Cart contents are read back
 * from CartDB. The Before hook assigns HomeFragment's static badge view before any screen runs.
 */
package com.jalrimex.user.Activities;

import static com.jalrimex.user.Views.next;
import static com.jalrimex.user.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrimex.user.DataBase.CartDB;
import com.jalrimex.user.Fragments.HomeFragment;
import com.jalrimex.user.Models.CartModel;
import com.jalrimex.user.Models.ListItem;
import com.jalrimex.user.Models.ProductVariant;
import com.jalrimex.user.R;
import com.jalrimex.user.ServerRule;
import com.jalrimex.user.Utils.GlobalList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The product screen, its variants, the cart it fills and the entries that hand it a product id. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void homeBadge() {
        // tv_badge_count is static, so each test gets a fresh view instead of one left from an
        // earlier test or none at all.
        HomeFragment.tv_badge_count = new TextView(app);
    }

    @Test
    public void pickedVariantGoesToTheCartWithItsPriceAndTheBadgeCountsIt() {
        // Two variants: 500 g at 60 and 1 kg at 120. The first is shown until a chip is clicked.
        ArrayList<ProductVariant> variants = new ArrayList<>(Arrays.asList(new ProductVariant("500 g", "60"), new ProductVariant("1 kg", "120")));
        ListItem apples = new ListItem("Fresh Apples", "<p>Crisp</p>", "120", server.server().baseUrl() + "/images/product.png",
                "Fresh Farm", "GR001", "Groceries", "Fruits & Vegetables", "120", "1 kg", "Yes", 1, 1, 1, 1, "");
        apples.setProductVariants(variants);
        ProductActivityDetail detail = Robolectric.buildActivity(ProductActivityDetail.class,
                new Intent(app, ProductActivityDetail.class).putExtra("ListItem", apples)).setup().get();
        assertEquals("Fruits & Vegetables (Groceries)", text(detail, R.id.category_names));
        RecyclerView chips = detail.findViewById(R.id.time_rec);
        // The variant chips bind asynchronously; one chip per variant is expected.
        ServerRule.waitFor(() -> chips.getChildCount() == 2);
        // The product price reads the rs prefix, two spaces, then price / unit, e.g. rs() + "  60
        // / 500 g".
        assertEquals(rs() + "  60 / 500 g", text(detail, R.id.tv_product_price));

        // Clicking chip 1 selects the 1 kg variant. Idling lets the price text update before it is
        // read.
        chips.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rs() + "  120 / 1 kg", text(detail, R.id.tv_product_price));
        // Adding flips the button to Remove From Cart, sets the badge to 1, and shows the
        // variant's 120 in c_price with the Rs prefix.
        detail.findViewById(R.id.add_to_cart).performClick();
        assertEquals("Remove From Cart", text(detail, R.id.add_to_cart));
        assertEquals("1", text(detail, R.id.badge));
        assertEquals(app.getString(R.string.Rs) + " 120", text(detail, R.id.c_price));

        detail.findViewById(R.id.view_cart).performClick();
        Intent toCart = next(detail, CartActivity.class);
        // The cart is told it was opened from the product screen.
        assertEquals("ProductActivityDetail", toCart.getStringExtra("come_from"));
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, toCart).setup().get();
        RecyclerView rows = cart.findViewById(R.id.recycle_cart);
        ServerRule.waitFor(() -> rows.getChildCount() == 1);
        // The cart row joins name, space, Rs prefix, then price with no space, slash and unit.
        assertEquals("Fresh Apples " + app.getString(R.string.Rs) + "120 / 1 kg",
                ((TextView) rows.getChildAt(0).findViewById(R.id.service_name)).getText().toString());

        // A second press removes the product, leaving CartDB empty.
        detail.findViewById(R.id.add_to_cart).performClick();
        assertEquals("Add To Cart", text(detail, R.id.add_to_cart));
        assertTrue(new CartDB(app).getAllHistory().isEmpty());
    }

    @Test
    public void backdropOpensTheImageZoomableUnderTheProductTitle() {
        ProductActivityDetail detail = open(5);
        detail.findViewById(R.id.backdrop).performClick();
        Intent zoom = next(detail, ZoomingActivity.class);
        // The zoom screen receives the product image URL, and its action bar shows the product
        // title.
        assertEquals(server.server().baseUrl() + "/images/product.png", zoom.getStringExtra("url"));
        ZoomingActivity zooming = Robolectric.buildActivity(ZoomingActivity.class, zoom).setup().get();
        assertEquals("USB-C Charger", zooming.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void entriesThatHandOnOnlyThePrdidPreferenceOpenThatProduct() {
        // SearchAdapter and SubscriptionAdapter start the screen with no extra, after saving "prdid".
        ProductActivityDetail detail = open(5);
        // Product 5, loaded by id, falls under Mobile Accessories (Electronics). Adding it stores
        // id 5 at price 499.
        assertEquals("Mobile Accessories (Electronics)", text(detail, R.id.category_names));
        detail.findViewById(R.id.add_to_cart).performClick();
        CartModel row = new CartDB(app).getAllHistory().get(0);
        assertEquals(5, row.getPro_id());
        assertEquals(499, row.getPrice());

        // The fab reopens the product on screen, also with no extra.
        detail.findViewById(R.id.fab).performClick();
        // The fab starts the screen again without a ListItem, so the reopened copy loads by prdid
        // and sees product 5 already in the cart.
        Intent again = next(detail, ProductActivityDetail.class);
        assertFalse(again.hasExtra("ListItem"));
        ProductActivityDetail reopened = Robolectric.buildActivity(ProductActivityDetail.class, again).setup().get();
        ServerRule.waitFor(() -> "USB-C Charger".equals(text(reopened, R.id.tv_product_title)));
        assertEquals("Remove From Cart", text(reopened, R.id.add_to_cart));
    }

    @Test
    public void productOfAnotherCategoryOrSubCategoryAsksBeforeClearingTheCart() {
        // A saved coupon is expected to be cleared once the cart is replaced.
        GlobalList.SavePreferences(app, "coupon_code", "SAVE50");
        add(1);
        add(3); // Groceries is a super cart: any of its sub-categories joins
        assertEquals(Arrays.asList(1, 3), cartIds());

        ProductActivityDetail earbuds = open(7);
        // Earbuds (7) are from another category, so adding them asks first, and the dialog names
        // Groceries as the category in the cart.
        earbuds.findViewById(R.id.add_to_cart).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) ask.findViewById(R.id.dialog_txt)).getText().toString().contains("Groceries"));
        // Cancel leaves the cart untouched.
        ask.findViewById(R.id.cancel).performClick();
        assertEquals(Arrays.asList(1, 3), cartIds());
        earbuds.findViewById(R.id.add_to_cart).performClick();
        // Continue replaces the cart with 7 alone at 1499 and clears the saved coupon.
        ShadowDialog.getLatestDialog().findViewById(R.id.contnu).performClick();
        assertEquals(Arrays.asList(7), cartIds());
        assertEquals(1499, new CartDB(app).getAllHistory().get(0).getPrice());
        assertEquals("", GlobalList.LoadPreferences(app, "coupon_code"));

        // Electronics is not: another sub-category asks, the same one joins.
        ProductActivityDetail cable = open(6);
        // Cable (6) is in an Electronics sub-category other than the earbuds', so adding it asks
        // again.
        cable.findViewById(R.id.add_to_cart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.contnu).performClick();
        assertEquals(Arrays.asList(6), cartIds());
        // Adding 5 raises no new dialog, since the latest dialog is the same object; 5 shares 6's
        // sub-category and joins.
        Dialog before = ShadowDialog.getLatestDialog();
        add(5);
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList(6, 5), cartIds());
    }

    private ProductActivityDetail open(int prdid) {
        // With no ListItem extra, the screen loads the product whose id is saved under prdid,
        // stored as a string.
        GlobalList.SavePreferences(app, "prdid", "" + prdid);
        ProductActivityDetail detail = Robolectric.buildActivity(ProductActivityDetail.class,
                new Intent(app, ProductActivityDetail.class)).setup().get();
        // An empty title means the product has not loaded yet.
        ServerRule.waitFor(() -> !text(detail, R.id.tv_product_title).isEmpty());
        return detail;
    }

    private void add(int prdid) {
        open(prdid).findViewById(R.id.add_to_cart).performClick();
    }

    private List<Integer> cartIds() {
        List<Integer> ids = new ArrayList<>();
        // Ids come in the order getAllHistory returns the rows, which the list assertions depend
        // on.
        for (CartModel row : new CartDB(app).getAllHistory()) {
            ids.add(row.getPro_id());
        }
        return ids;
    }

    private String rs() {
        // Reads R.string.rs, a separate resource from the R.string.Rs used for cart prices.
        return app.getString(R.string.rs);
    }
}
