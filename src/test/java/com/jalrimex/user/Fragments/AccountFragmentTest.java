/*
 * Logs in as the seeded customer, opens the Account tab of MainActivity and checks what it shows.
 * The profile's name and email come from preferences, and the wallet balance, transactions and
 * notifications come from the seeded server. A second test checks that logout clears the session
 * and puts LoginFragment in place of the tabs.
 */
package com.jalrimex.user.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrimex.user.Activities.MainActivity;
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
import org.robolectric.shadows.ShadowLooper;

/** The Account tab of the seeded customer, and logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    MainActivity activity;

    @Before
    public void logInAndStart() {
        ServerRule.logIn();
        // The profile header reads name and email from preferences, so they are saved here before
        // the activity starts.
        GlobalList.SavePreferences(RuntimeEnvironment.getApplication(), "name", "Asha Verma");
        GlobalList.SavePreferences(RuntimeEnvironment.getApplication(), "emailid", "asha@example.com");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.navigation_accounts).performClick();
        // Idling commits the fragment transaction that the tab click starts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * getChildAt indexes laid-out rows, not adapter positions, so position must be a row currently
     * on screen.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void accountTabShowsProfileWalletAndNotifications() {
        RecyclerView transactions = activity.findViewById(R.id.transaction_list);
        RecyclerView notifications = activity.findViewById(R.id.notification_list);
        // The lists fill asynchronously from the server; 3 transactions and 2 notifications are
        // the seeded counts.
        ServerRule.waitFor(() -> transactions.getChildCount() == 3 && notifications.getChildCount() == 2);

        assertEquals("Asha Verma", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("asha@example.com", ((TextView) activity.findViewById(R.id.email)).getText().toString());
        assertEquals("Rs 367", ((TextView) activity.findViewById(R.id.wallet_balance)).getText().toString());
        assertEquals("Rs 84 Debited", text(transactions, 0, R.id.status));
        // Position 2 is the last of the three rows, so the newest transaction (Rs 84 debited)
        // comes first.
        assertEquals("Rs 1000 Credited", text(transactions, 2, R.id.status));
        assertEquals("Festive offer", text(notifications, 0, R.id.title));
    }

    @Test
    public void logoutReturnsTheTabsToTheLoginScreen() {
        activity.findViewById(R.id.logout).performClick();
        ShadowLooper.idleMainLooper();
        // An empty user_id after logout is the cleared session.
        assertEquals("", GlobalList.LoadPreferences(activity, "user_id"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof LoginFragment);

        // With no session, even the Orders tab is replaced by LoginFragment.
        activity.findViewById(R.id.navigation_orders).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof LoginFragment);
    }
}
