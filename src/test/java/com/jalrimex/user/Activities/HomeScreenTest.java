/*
 * Drives the main screen end to end against the test server: what the home page lists, where each
 * category leads, how the bottom bar swaps fragments and how login gates the orders and account
 * tabs. Every test starts through launch, which builds MainActivity and waits until the category
 * rows have an adapter, so the server reply behind them has been handled before anything is
 * checked. The tab helper clicks a bottom-bar item and reads whichever fragment then sits in
 * content_main. Login state is only the "login" preference, so tests flip it with
 * GlobalList.SavePreferences before or between tab clicks.
 */
package com.jalrimex.user.Activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.jalrimex.user.Fragments.AccountFragment;
import com.jalrimex.user.Fragments.CategoryFragment;
import com.jalrimex.user.Fragments.HelpFragment;
import com.jalrimex.user.Fragments.HomeFragment;
import com.jalrimex.user.Fragments.LoginFragment;
import com.jalrimex.user.Fragments.Order2Fragment;
import com.jalrimex.user.Models.Category;
import com.jalrimex.user.Models.SubCategory;
import com.jalrimex.user.R;
import com.jalrimex.user.ServerRule;
import com.jalrimex.user.Utils.GlobalList;
import com.jalrimex.user.Views;

import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The home screen as the launcher shows it, where its categories lead, and the bottom bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Views.TALL)
public class HomeScreenTest {

    /**
     * Each test gets its own ServerRule, which supplies the server whose store the assertions
     * read.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Opens MainActivity with the given intent and returns it only once the home page's category
     * rows are bound.
     */
    private MainActivity launch(Intent intent) {
        // setup() takes the activity through create, start and resume, so the home fragment is
        // attached before the wait below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView rows = main.findViewById(R.id.recycler_category_product);
        // The rows adapter is set only after the server's data has arrived, so waiting on it keeps
        // later lookups from reading empty lists.
        ServerRule.waitFor(() -> rows.getAdapter() != null);
        return main;
    }

    @Test
    public void homeShowsTheServersBannersCategoriesLatestProductsAndCategoryRows() {
        MainActivity main = launch(new Intent());
        RecyclerView categories = main.findViewById(R.id.category_recycle);
        RecyclerView latest = main.findViewById(R.id.recycle_latest_service);
        // launch only waited for the category rows; the category grid and latest-products list are
        // bound separately and may still be empty.
        ServerRule.waitFor(() -> categories.getAdapter() != null && latest.getAdapter() != null);

        // the partner-only banner is left out
        assertEquals(2, ((SliderLayout) main.findViewById(R.id.slider)).getAdapter().getCount());
        // This order fixes the positions that tap uses in the next test: 0 Groceries, 2 Medicines,
        // 3 Laundry.
        assertEquals(asList("Groceries", "Electronics", "Medicines", "Laundry"), Views.texts(categories, R.id.name));
        // the four newest
        assertEquals(asList("Wireless Earbuds", "USB-C Charger", "Toned Milk", "Bananas"), Views.texts(latest, R.id.name));
        // rows only for the product categories, each with its own products
        RecyclerView rows = main.findViewById(R.id.recycler_category_product);
        // Medicines and Laundry get no row here, although they appear in the category grid above.
        assertEquals(asList("Groceries", "Electronics"), Views.texts(rows, R.id.itemTitle));
        // Child 1 is the Electronics row from the list just checked; getChildAt only returns rows
        // that have been laid out, so this depends on the tall screen configuration.
        RecyclerView electronics = rows.getChildAt(1).findViewById(R.id.recycler_view_list);
        // The order here differs from the latest list, so each row lists its category's products
        // in its own order.
        assertEquals(asList("USB-C Charger", "Braided Cable", "Wireless Earbuds"), Views.texts(electronics, R.id.name));
    }

    @Test
    public void eachPageTypeOfCategoryOpensItsOwnScreen() {
        MainActivity main = launch(new Intent());
        RecyclerView categories = main.findViewById(R.id.category_recycle);
        ServerRule.waitFor(() -> categories.getAdapter() != null);
        // Lets pending layout and posted work finish so the category children exist before they
        // are clicked.
        Views.settle();

        // Groceries opens the product screen with its keys: catid, cat_name, the opening hours
        // under fromtime and fromto, the active flag and the sub-category list.
        Bundle products = tap(main, categories, 0, SubCategoryActivity.class);
        assertEquals("1", products.getString("catid"));
        assertEquals("Groceries", products.getString("cat_name"));
        assertEquals("09:00 AM", products.getString("fromtime"));
        assertEquals("09:00 PM", products.getString("fromto"));
        assertEquals("Yes", products.getString("statusactive"));
        // Index 1 of the serialized list is the second sub-category the server gave Groceries.
        assertEquals("Dairy", ((List<SubCategory>) products.getSerializable("listitem")).get(1).getSubcatname());

        // Medicines goes to its own screen, which gets cat_id (with an underscore) and the
        // sub-categories under another key.
        Bundle medicines = tap(main, categories, 2, MedicineActivity.class);
        assertEquals("3", medicines.getString("cat_id"));
        assertEquals("Baby Care", ((List<SubCategory>) medicines.getSerializable("subcategories")).get(1).getSubcatname());

        // Laundry passes the whole Category object rather than separate id strings; catid 4
        // matches what LaundryOrderTest builds by hand.
        Bundle laundry = tap(main, categories, 3, LaundryServiceActivity.class);
        assertEquals("Laundry", laundry.getString("cat_name"));
        assertEquals(4, ((Category) laundry.getSerializable("categories")).getCatid());
    }

    /**
     * Clicks the main_ll view of the category at this position, checks which activity was started
     * and returns the extras it packed under "BUNDLE".
     */
    private static Bundle tap(MainActivity main, RecyclerView categories, int position, Class<?> screen) {
        categories.getChildAt(position).findViewById(R.id.main_ll).performClick();
        // getNextStartedActivity also removes the intent from the queue, so successive taps each
        // read their own intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next.getBundleExtra("BUNDLE");
    }

    @Test
    public void latestProductsViewAllListsEveryProductNewestFirst() {
        MainActivity main = launch(new Intent());
        ServerRule.waitFor(() -> ((RecyclerView) main.findViewById(R.id.recycle_latest_service)).getAdapter() != null);
        main.findViewById(R.id.view_all_service).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();

        // The list screen is built from the intent the view-all click started, so it gets whatever
        // extras the home screen put in it.
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, next).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        ServerRule.waitFor(() -> rows.getAdapter() != null);
        List<String> titles = Views.texts(rows, R.id.tv_name);
        // Eleven products in all, against the four that the home page's latest list shows.
        assertEquals(11, rows.getAdapter().getItemCount());
        assertEquals(asList("Wireless Earbuds", "USB-C Charger"), titles.subList(0, 2));
    }

    /**
     * The orders and accounts tabs show LoginFragment while "login" is unset, and their real
     * fragments once it is "1".
     */
    @Test
    public void tabsSwapTheScreenAndOrdersAndAccountAskForLoginUntilLoggedIn() {
        MainActivity main = launch(new Intent());
        assertTrue(tab(main, R.id.navigation_categories) instanceof CategoryFragment);
        assertTrue(tab(main, R.id.navigation_cart) instanceof HelpFragment);
        assertTrue(tab(main, R.id.navigation_orders) instanceof LoginFragment);
        assertTrue(tab(main, R.id.navigation_accounts) instanceof LoginFragment);
        assertTrue(tab(main, R.id.navigation_home) instanceof HomeFragment);

        // The tabs read the preference when clicked, so setting it mid-test changes only the
        // clicks that follow.
        GlobalList.SavePreferences(RuntimeEnvironment.getApplication(), "login", "1");
        assertTrue(tab(main, R.id.navigation_orders) instanceof Order2Fragment);
        assertTrue(tab(main, R.id.navigation_accounts) instanceof AccountFragment);
        // back from another tab returns home
        main.onBackPressed();
        ServerRule.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof HomeFragment);
    }

    @Test
    public void aNotificationOpensTheOrdersTab() {
        // Saved before the activity is built, since without it the orders tab shows LoginFragment
        // instead of Order2Fragment.
        GlobalList.SavePreferences(RuntimeEnvironment.getApplication(), "login", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("FromReservation", "1")).setup().get();
        ServerRule.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof Order2Fragment);
        // The bottom bar's selected item follows the fragment, so the tab shown and the
        // highlighted item agree.
        assertEquals(R.id.navigation_orders, main.navView.getSelectedItemId());
    }

    @Test
    public void grantingTheAskedPermissionsOpensTheDeliveryLocationMap() {
        MainActivity main = launch(new Intent());
        main.findViewById(R.id.tv_selected_address).performClick();
        // the host's permission dialog, answered as the user grants everything it asks
        Intent asking = shadowOf(main).getNextStartedActivity();
        // Robolectric records a runtime permission request as a started activity carrying this
        // action and the names asked for.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asking.getAction());
        String[] asked = asking.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Granting the asked names in the shadow application makes later permission checks pass as
        // well.
        shadowOf(main.getApplication()).grantPermissions(asked);
        // A fresh int array is all zeros, which is PackageManager.PERMISSION_GRANTED, so the
        // result reports every asked permission as granted.
        shadowOf(main).receiveResult(asking, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[asked.length]));
        // Views.next asserts that the activity started after the grant is MapsActivity.
        Views.next(main, MapsActivity.class);
    }

    @Test
    public void leavingHomeUnregistersItsUpdateInstallListener() {
        MainActivity main = launch(new Intent());
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        // play-core 1.9.0's listener registry and its set of listeners
        Object registry = ReflectionHelpers.getField(ReflectionHelpers.getField(home, "appUpdateManager"), "b");
        // While home is showing, the fragment itself is in the listener set.
        assertTrue(((Set<?>) ReflectionHelpers.getField(registry, "b")).contains(home));
        tab(main, R.id.navigation_categories);
        // Switching tabs removes the home fragment, and by then it has taken itself out of the
        // same set.
        assertFalse(((Set<?>) ReflectionHelpers.getField(registry, "b")).contains(home));
    }

    /**
     * Clicks a bottom-bar item and returns the fragment now in content_main.
     */
    private static Fragment tab(MainActivity main, int item) {
        main.findViewById(item).performClick();
        // Runs the queued fragment transaction now, so findFragmentById sees the new fragment and
        // not the old one.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }
}
