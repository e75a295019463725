/*
 * Tests ComplainActivity for a logged-in customer against the rule's backend: listing the stored
 * complaints, filing a new one, refusing an empty title and showing the no-data view. open builds
 * the screen and waits until the list has drawn a row, and row reads one TextView of a drawn row.
 * After a submit the test waits for the activity to finish, then opens a fresh one to see the
 * complaint come back from the server.
 */
package com.jalrimex.user.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrimex.user.R;
import com.jalrimex.user.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The customer files a complaint and sees it listed with its status. */
@RunWith(RobolectricTestRunner.class)
public class ComplainActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void logIn() {
        ServerRule.logIn();
    }

    private ComplainActivity open() {
        ComplainActivity activity = Robolectric.buildActivity(ComplainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.complain_list);
        // Waits for a drawn row, so open cannot be used when the customer has no complaints.
        ServerRule.waitFor(() -> list.getChildCount() > 0);
        return activity;
    }

    private static String row(ComplainActivity activity, int position, int id) {
        RecyclerView list = activity.findViewById(R.id.complain_list);
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void filedComplaintIsListedAsPending() {
        ComplainActivity activity = open();
        assertEquals("Wrong variant", row(activity, 0, R.id.title));
        // Two complaints are stored for this customer at start.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.complain_list)).getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.et_title)).setText("Broken seal");
        ((EditText) activity.findViewById(R.id.et_description)).setText("The milk packet was open.");
        activity.findViewById(R.id.submit).performClick();
        // A successful submit finishes the activity once the server replies.
        ServerRule.waitFor(activity::isFinishing);

        // A new instance fetches again, and the new complaint comes first with the status Pending.
        ComplainActivity again = open();
        assertEquals("Broken seal", row(again, 0, R.id.title));
        assertEquals("The milk packet was open.", row(again, 0, R.id.desc));
        assertEquals("Pending", row(again, 0, R.id.status));
        assertEquals(3, ((RecyclerView) again.findViewById(R.id.complain_list)).getAdapter().getItemCount());
    }

    @Test
    public void emptyTitleIsRefused() {
        ComplainActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_description)).setText("No title given");
        activity.findViewById(R.id.submit).performClick();
        // Idling the main looper lets the validation toast be posted before it is read.
        ShadowLooper.idleMainLooper();

        assertEquals("Enter Your Title", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The store still has two Complaint rows, so nothing was sent.
        assertEquals(2, server.server().store().rows("Complaint").size());
    }

    @Test
    public void customerWithoutComplaintsSeesTheNoDataView() {
        // Moving every stored complaint to customer 2 leaves none for the logged-in customer.
        server.server().store().rows("Complaint").forEach(c -> c.addProperty("custid", 2));
        ComplainActivity activity = Robolectric.buildActivity(ComplainActivity.class).setup().get();
        View progress = activity.findViewById(R.id.progress);
        // The hidden progress view marks the reply as handled, since no row will ever be drawn.
        ServerRule.waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.complain_list).getVisibility());
    }
}
