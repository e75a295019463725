/*
 * Drives the Orders screen of MainActivity as the seeded customer against the rule's backend.
 * openOrdersTab selects the tab and waits for its pager. page switches a ViewPager and returns the
 * fragment view at that position. shownOrders reads every order id a status tab lists, scrolling
 * so that each row is bound. openRow taps a row in the all-orders tab and opens the detail screen
 * it starts. The h1600dp qualifier keeps more rows laid out at once, which openRow and lines
 * depend on, as they read only laid-out children.
 */
package com.jalrimex.user.Fragments;

import static com.jalrimex.user.Views.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalrimex.user.Activities.MainActivity;
import com.jalrimex.user.Activities.ProductActivityDetail;
import com.jalrimex.user.Activities.ViewLaundyOrderDetails;
import com.jalrimex.user.Activities.ViewMedicineOrderDetails;
import com.jalrimex.user.Activities.ViewOrderDetails;
import com.jalrimex.user.R;
import com.jalrimex.user.ServerRule;
import com.jalrimex.user.Utils.GlobalList;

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
import org.robolectric.shadows.ShadowConnectivityManager;

/** Orders by status, a row opens its order's details, the deals tab and a deal's product; as the seeded customer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class OrderTabsTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        ServerRule.logIn();
    }

    @Test
    public void eachStatusTabListsExactlyTheOrdersInThatState() {
        MainActivity main = openOrdersTab();
        // Tab 0 lists all nine seeded orders. Tabs 1–4 each hold only the orders in one state, so
        // orders 8, 3 and 9 appear in tab 0 alone.
        assertEquals(asList("8", "7", "1", "2", "3", "9", "6", "4", "5"), shownOrders(main, 0));
        assertEquals(asList("7", "1"), shownOrders(main, 1));
        assertEquals(asList("2"), shownOrders(main, 2));
        assertEquals(asList("6", "4"), shownOrders(main, 3));
        assertEquals(asList("5"), shownOrders(main, 4));
    }

    @Test
    public void aRowOpensTheDetailScreenOfItsOrderTypeWithItsLinesAndTotals() {
        MainActivity main = openOrdersTab();
        // Called for its wait: it leaves tab 0's rows loaded and laid out before openRow scans
        // them.
        shownOrders(main, 0);
        String rs = app.getString(R.string.Rs) + " ";

        Activity normal = openRow(main, "1", ViewOrderDetails.class);
        assertEquals(asList("Fresh Apples"), lines(normal, R.id.pro_name));
        assertEquals(asList(rs + "240"), lines(normal, R.id.price));
        assertEquals(rs + "30", text(normal, R.id.con_dlvry_charge));
        // The total is the line price plus delivery: 240 + 30 = 270.
        assertEquals(rs + "270", text(normal, R.id.con_t_price));

        Activity laundry = openRow(main, "2", ViewLaundyOrderDetails.class);
        assertEquals(asList("Shirt", "Saree"), lines(laundry, R.id.pro_name));
        assertEquals(asList(rs + "90", rs + "120"), lines(laundry, R.id.price));
        assertEquals(rs + "250", text(laundry, R.id.con_t_price));
        assertEquals("Ravi Kumar", text(laundry, R.id.partner_name));

        Activity medicine = openRow(main, "3", ViewMedicineOrderDetails.class);
        assertEquals(asList("Cough and fever"), lines(medicine, R.id.remark));
        assertEquals(rs + "165", text(medicine, R.id.con_t_price));
        assertEquals("Anita Das", text(medicine, R.id.partner_name));
    }

    @Test
    public void theSubscriptionTabListsTheDeals() {
        MainActivity main = openOrdersTab();
        // Page 1 of the main viewpager is the deals (subscription) list.
        View deals = page(main.findViewById(R.id.viewpager), 1);
        RecyclerView list = deals.findViewById(R.id.recycle_view);
        ServerRule.waitFor(() -> list.getChildCount() == 2);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        assertEquals(asList("Bananas", "Braided Cable"), titles);

        list.getChildAt(0).performClick();
        // Tapping a deal saves its product id in the prdid preference before starting
        // ProductActivityDetail.
        assertEquals("2", GlobalList.LoadPreferences(app, "prdid"));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductActivityDetail.class.getName(), intent.getComponent().getClassName());
        Activity product = Robolectric.buildActivity(ProductActivityDetail.class, intent).setup().get();
        // tooltitle may be absent until the product reply arrives, hence the null check before
        // reading it.
        ServerRule.waitFor(() -> product.findViewById(R.id.tooltitle) != null && text(product, R.id.tooltitle).equals("Bananas"));
    }

    @Test
    public void offlineOrWithAFailedReplyEachStatusTabShowsNotFound() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Kept so the network can be restored for the failed-reply half.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        // A null active network makes the app treat itself as offline.
        network.setActiveNetworkInfo(null);
        MainActivity offline = openOrdersTab();
        for (int tab = 0; tab < 5; tab++) {
            assertEquals(asList(), shownOrders(offline, tab));
        }
        network.setActiveNetworkInfo(online);
        // With the server stopped, requests fail instead of answering, and every tab must still
        // end on not found.
        server.server().stop();
        MainActivity failed = openOrdersTab();
        for (int tab = 0; tab < 5; tab++) {
            assertEquals(asList(), shownOrders(failed, tab));
        }
    }

    private static MainActivity openOrdersTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selecting through navView runs the same listener a tap would.
        main.navView.setSelectedItemId(R.id.navigation_orders);
        // booking_pager exists only once the orders fragment's view is attached.
        ServerRule.waitFor(() -> main.findViewById(R.id.booking_pager) != null);
        return main;
    }

    /** The order ids one status tab of the Orders screen shows, top to bottom. */
    public static List<String> shownOrders(Activity main, int tab) {
        View page = page(main.findViewById(R.id.booking_pager), tab);
        RecyclerView list = page.findViewById(R.id.recycle_view);
        ServerRule.waitFor(() -> page.findViewById(R.id.progress).getVisibility() == View.GONE
                && (list.getChildCount() > 0 || page.findViewById(R.id.not_found).getVisibility() == View.VISIBLE));
        List<String> ids = new ArrayList<>();
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition returns null for rows not bound, so each position
            // is scrolled into view and the looper idled first.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            ids.add(((TextView) row.findViewById(R.id.order_id)).getText().toString().replace("Order id:", ""));
        }
        return ids;
    }

    private static View page(ViewPager pager, int position) {
        // Switching without smooth scroll, then idling in waitFor, lets the pager create the
        // fragment for that position.
        pager.setCurrentItem(position, false);
        ServerRule.waitFor(() -> ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView() != null);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /** Taps the row of the order in the first tab and opens the screen it starts, once its details are in. */
    private static Activity openRow(MainActivity main, String orderid, Class<? extends Activity> expected) {
        RecyclerView list = page(main.findViewById(R.id.booking_pager), 0).findViewById(R.id.recycle_view);
        // Every laid-out row whose text is exactly "Order id:" plus the id is clicked. If none
        // matches, nothing is started and the next lines fail on a null intent.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.order_id)).getText().toString().equals("Order id:" + orderid)) {
                row.performClick();
            }
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        assertEquals(orderid, intent.getStringExtra("order_id"));
        Activity screen = Robolectric.buildActivity(expected, intent).setup().get();
        // Waits until the screen shows this order's code and has its line rows, so callers read
        // loaded details.
        ServerRule.waitFor(() -> text(screen, R.id.con_t_code).equals(orderid)
                && ((RecyclerView) screen.findViewById(R.id.order_rec)).getChildCount() > 0);
        return screen;
    }

    /**
     * Reads only the rows order_rec has laid out, top to bottom.
     */
    private static List<String> lines(Activity screen, int id) {
        RecyclerView list = screen.findViewById(R.id.order_rec);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
