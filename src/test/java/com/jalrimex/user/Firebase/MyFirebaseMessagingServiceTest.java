/*
 * Delivers data pushes to MyFirebaseMessagingService under Robolectric and checks where each
 * resulting notification leads. It runs against the rule's per-test backend and a saved customer
 * session. push turns key/value pairs into a RemoteMessage, runs a freshly created service on it,
 * and returns the intent saved inside the notification's content PendingIntent. The tests then
 * start that intent's activity or read its extras. The order-complete tests go on to the rating
 * dialog that MainActivity shows and the Rating row it leaves in the server store. logIn must run
 * before any push, because the session decides whether a chat push opens its order or home.
 */
package com.jalrimex.user.Firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.jalrimex.user.Activities.ChatActivity;
import com.jalrimex.user.Activities.MainActivity;
import com.jalrimex.user.DataBase.ReviewDb;
import com.jalrimex.user.R;
import com.jalrimex.user.ServerRule;
import com.jalrimex.user.Utils.GlobalList;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Context app;

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        // Without this session a chat push opens MainActivity with no order_id, as the second half
        // of the order test shows after setting login to "0".
        ServerRule.logIn();
    }

    /** Delivers a data push as the host does; returns the intent its notification opens. */
    private Intent push(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        // Arguments are read in key, value pairs, so ("type","chat_message","order_id","2") gives
        // {type=chat_message, order_id=2}. An odd count throws on the last key, and a repeated key
        // keeps its later value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // create() runs the service's onCreate, and each push gets its own instance.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").setData(data).build());
        // Every push is read back from the same notification id, so a later push's notification
        // replaces an earlier one. The second chat push and the update_price push both rely on
        // this.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(6578);
        // The saved intent is the one the PendingIntent wraps, so the target class and extras can
        // be checked without firing it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private Intent orderCompletePush() {
        return push("type", "order_complete", "title", "Order completed", "message", "Please rate your order",
                "partner_name", "Ravi Kumar", "partner_id", "101", "partner_image", "", "order_id", "4");
    }

    /**
     * Returns null when there is no dialog, when it is dismissed or when it lacks order_id, so a
     * missing prompt fails as a mismatch instead of a NullPointerException.
     */
    private static String orderShownInPrompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView orderId = dialog == null ? null : dialog.findViewById(R.id.order_id);
        return dialog != null && dialog.isShowing() && orderId != null ? orderId.getText().toString() : null;
    }

    @Test
    public void chatPushOpensTheChatOfItsOrder() {
        Intent opens = push("type", "chat_message", "title", "Ravi Kumar", "message", "I am on my way",
                "partner_name", "Ravi Kumar", "partner_id", "101", "partner_image", "", "order_id", "2");
        assertEquals(ChatActivity.class.getName(), opens.getComponent().getClassName());

        // Starting ChatActivity with the very intent from the push lets its extras drive the
        // screen. order_name shows the order id "2".
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, opens).setup().get();
        assertEquals("2", ((TextView) chat.findViewById(R.id.order_name)).getText().toString());
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        // The two rows come from the server's chat history for order 2, so this waits for that
        // reply.
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 2);

        // a second chat push, while the first one's notification still shows, opens its own order
        opens = push("type", "chat_message", "title", "Sunil Das", "message", "Reached the gate",
                "partner_name", "Sunil Das", "partner_id", "102", "partner_image", "", "order_id", "3");
        // The extras come from the second push (order 3, Sunil Das), not from the notification
        // still showing for order 2.
        assertEquals("3", opens.getStringExtra("order_id"));
        assertEquals("Sunil Das", opens.getStringExtra("partner_name"));
    }

    @Test
    public void orderPushesOpenTheOrdersAndWithoutASessionAPushOpensHome() {
        // pushed while the confirmation's notification still shows
        push("type", "order_confirmed", "title", "Order confirmed", "message", "Your order is confirmed");
        // Sent after order_confirmed, so its notification replaces the confirmation's. It opens
        // MainActivity with FromReservation "1".
        Intent opens = push("type", "update_price", "title", "New price", "message", "Please confirm the new price");
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("1", opens.getStringExtra("FromReservation"));

        // Clearing the login flag alone is enough for the chat push to open home without an
        // order_id.
        GlobalList.SavePreferences(app, "login", "0");
        opens = push("type", "chat_message", "title", "Ravi Kumar", "message", "Hello",
                "partner_name", "Ravi Kumar", "partner_id", "101", "partner_image", "", "order_id", "2");
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertFalse(opens.hasExtra("order_id"));
    }

    @Test
    public void completedOrderPushPromptsForARatingThatReachesTheServer() {
        orderCompletePush();
        // The home screen is set up only after the push, so the completed order must still be
        // waiting when MainActivity starts for the prompt to show "Order Id: 4".
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Order Id: 4", orderShownInPrompt());

        Dialog prompt = ShadowDialog.getLatestDialog();
        ((RatingBar) prompt.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) prompt.findViewById(R.id.review)).setText("Friendly and on time");
        // The rating and review are filled in before this click. The server checks below expect
        // the click to send them.
        prompt.findViewById(R.id.cancel).performClick();

        Store store = server.server().store();
        // A ReviewDb count of 0 marks the local queue as emptied. Only then is the store read for
        // the Rating row of order 4 and the order's IsReviewCustomer flag "1".
        ServerRule.waitFor(() -> new ReviewDb(app).getCount() == 0);
        JsonObject rating = store.find("Rating", "orderid", 4);
        assertEquals(4, rating.get("ratingpt").getAsInt());
        assertEquals("Friendly and on time", rating.get("review").getAsString());
        assertEquals("1", Store.str(store.find("Order", "orderid", 4), "IsReviewCustomer"));
    }

    @Test
    public void theHomeScreenPromptsAgainAfterBeingPausedAndResumed() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Pausing and resuming before the push checks that the resumed home screen still reacts to
        // a completed order.
        home.pause().resume();
        orderCompletePush();
        // Idling delivers the "order" broadcast from the push to the resumed activity so the
        // dialog can show.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Order Id: 4", orderShownInPrompt());
        // the order's partner goes to this app alone
        assertEquals(app.getPackageName(), shadowOf((Application) app).getBroadcastIntents().stream()
                .filter(sent -> "order".equals(sent.getAction())).findFirst().get().getPackage());
    }
}
