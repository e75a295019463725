/*
 * Opens the Help tab without a session and checks each link's effect. Call us dials the support
 * number from resources, and complain starts ComplainActivity. Each page link starts
 * DynamicWebActivity, whose WebView must load exactly the HTML the server store holds for that
 * page.
 */
package com.jalrimex.user.Fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.jalrimex.user.Activities.ComplainActivity;
import com.jalrimex.user.Activities.DynamicWebActivity;
import com.jalrimex.user.Activities.MainActivity;
import com.jalrimex.user.R;
import com.jalrimex.user.ServerRule;

import backend.Store;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The Help tab dials support, opens the complaints and shows the server's pages. */
@RunWith(RobolectricTestRunner.class)
public class HelpFragmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    MainActivity activity;

    @Before
    public void openHelpTab() {
        // No session is saved, so the Help tab and its pages must work logged out.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // In this app the navigation_cart item is what opens the Help tab.
        activity.findViewById(R.id.navigation_cart).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void helpTabDialsSupportAndOpensComplaints() {
        activity.findViewById(R.id.call_us).performClick();
        // getNextStartedActivity removes the intent it returns, so the complain click below reads
        // its own intent.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + activity.getString(R.string.Phonenumber), dial.getDataString());

        activity.findViewById(R.id.complain).performClick();
        assertEquals(ComplainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachHelpPageShowsTheServersText() {
        // The two arrays pair by index: about_us goes with Other_About_us, and so on through
        // contact_us and Other_ContactUs.
        int[] links = {R.id.about_us, R.id.terms, R.id.privacy, R.id.contact_us};
        String[] pages = {"Other_About_us", "Other_Terms_And_Condition", "Other_Privacy_Policy", "Other_ContactUs"};
        for (int i = 0; i < links.length; i++) {
            activity.findViewById(links[i]).performClick();
            // Each link's intent is started by hand, since Robolectric only records it.
            DynamicWebActivity page = Robolectric.buildActivity(DynamicWebActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            WebView web = page.findViewById(R.id.webview);
            // The page is fetched from the server, so this waits until loadDataWithBaseURL has
            // been called.
            ServerRule.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            String html = Store.str(server.server().store().find("OtherPage", "page", pages[i]), "html");
            // Compared with the html column of the matching OtherPage row, so the text must pass
            // through unchanged.
            assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);
        }
    }
}
