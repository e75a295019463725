/*
 * Tests ChatActivity against the rule's backend with a customer logged in before each test:
 * loading an order's history, sending a message, a history reply that fails, a send that cannot
 * connect, and an order with no messages. open builds the activity from partner and order extras,
 * bubble forces a layout of the list at a fixed size so the view of an adapter position exists,
 * and text reads a bubble's message. Tests advance time by idling the main looper a second at a
 * time until the expected count or toast appears, and read the backend store to check what the
 * send saved.
 */
package com.jalrimex.user.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrimex.user.R;
import com.jalrimex.user.ServerRule;
import com.jalrimex.user.Utils.GlobalList;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void logIn() {
        ServerRule.logIn();
    }

    /**
     * Order 2 with partner 101 has two stored messages, and order 3 with partner 102 has none.
     */
    static ChatActivity open(String orderId, String partnerId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("partner_name", "Ravi Kumar").putExtra("partner_id", partnerId)
                .putExtra("partner_image", "").putExtra("order_id", orderId);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** The bubble drawn at an adapter position (0 is the newest, at the bottom). */
    private static LinearLayout bubble(RecyclerView list, int position) {
        // Without a measure and layout pass the layout manager has no view for the position and
        // findViewByPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // Cast to LinearLayout so the caller can read the bubble's gravity.
        return (LinearLayout) list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View bubble) {
        return ((TextView) bubble.findViewById(R.id.txt_msg)).getText().toString();
    }

    @Test
    public void sentMessageShowsAsOwnBubbleBesideThePartnersReply() {
        ChatActivity activity = open("2", "101");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The two stored messages of order 2 must be loaded before sending.
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 2);

        EditText box = activity.findViewById(R.id.messageedt);
        box.setText("Please ring the bell");
        activity.findViewById(R.id.send).performClick();
        // The message box is emptied as soon as send is clicked.
        assertEquals("", box.getText().toString());
        // After a successful send the history is fetched again every second.
        ServerRule.waitFor(() -> {
            // Each poll moves the looper clock forward one second, so the timed refetch can run
            // and bring in the third message.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return list.getAdapter().getItemCount() == 3;
        });

        // Position 0 is the newest message, the one just sent.
        LinearLayout own = bubble(list, 0);
        assertEquals("Please ring the bell", text(own));
        // Masking with RELATIVE_HORIZONTAL_GRAVITY_MASK keeps the relative horizontal part, so END
        // marks the customer's own bubble and START the partner's.
        assertEquals(Gravity.END, own.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        LinearLayout partner = bubble(list, 1);
        assertEquals("Sure, I will come at 5:30 PM", text(partner));
        assertEquals(Gravity.START, partner.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        // Index 2 is the third ChatMessage row of order 2, after the two stored ones.
        assertEquals("Please ring the bell", server.server().store().where("ChatMessage", "orderid", 2).get(2).get("message").getAsString());
    }

    @Test
    public void aFailedHistoryReplyKeepsTheMessagesShown() {
        ChatActivity activity = open("2", "101");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 2);
        ((EditText) activity.findViewById(R.id.messageedt)).setText("Please ring the bell");
        activity.findViewById(R.id.send).performClick();
        // The send's progress dialog closes when its reply is handled.
        ServerRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // another partner takes the order, so the next history reply reports failure
        server.server().store().find("Order", "orderid", 2).addProperty("partnerid", 102);
        // Time is advanced until the failed history reply shows its toast.
        ServerRule.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return "No partner is allotted to this order".equals(ShadowToast.getTextOfLatestToast());
        });
        // Both the adapter and the drawn rows still hold the two messages loaded at open.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void aSendWithoutReplySaysSoAndLetsTheUserSendAgain() {
        ChatActivity activity = open("2", "101");
        ServerRule.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 2);
        // Nothing accepts connections on port 1 of the loopback address, so requests made through
        // soap.url after this cannot connect.
        System.setProperty("soap.url", "http://127.0.0.1:1/webservice.asmx"); // offline

        ((EditText) activity.findViewById(R.id.messageedt)).setText("Please ring the bell");
        activity.findViewById(R.id.send).performClick();
        // The send that cannot connect shows the no-internet text from GlobalList.
        ServerRule.waitFor(() -> GlobalList.Nointernet.equals(ShadowToast.getTextOfLatestToast()));
        // The send button stays clickable, so the user can try again.
        assertTrue(activity.findViewById(R.id.send).isClickable());
    }

    @Test
    public void anOrderWithoutMessagesShowsTheEmptyNotice() {
        ChatActivity activity = open("3", "102");
        TextView noData = activity.findViewById(R.id.no_data);
        ServerRule.waitFor(() -> noData.getVisibility() == View.VISIBLE);
        // The notice text is checked as well as its visibility.
        assertEquals("Oops No Messages Found", noData.getText().toString());
    }
}
