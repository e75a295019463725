/*
 * Checks how the three order detail screens take payment. The wallet is used when its balance
 * covers the total; otherwise the shortfall goes through Razorpay's Checkout or PayUmoney, whose
 * static answerPaid flags decide the gateway's answer. The wallet is read back through balance as
 * credits less debits in the WalletTxn ledger, 367 at the start. Each paid path ends at
 * MainActivity with FromReservation 1 and ispayment 1 on the order. startedAt500 reprices an order
 * above the wallet to force the gateway, and open also waits for the screen's wallet_amount field
 * before any tap.
 */
package com.jalrimex.user.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.jalrimex.user.R;
import com.jalrimex.user.ServerRule;
import com.jalrimex.user.Utils.GlobalList;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.PaymentGatewayActivity;
import com.razorpay.Checkout;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import backend.Store;

/** Paying an order: from the wallet, else the shortfall through the gateway stand-ins (unpaid unless a test sets them paid). */
@RunWith(RobolectricTestRunner.class)
public class PaymentFlowTest {


    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        // Along with the login, preferences get a customer name and email before each test.
        ServerRule.logIn();
        GlobalList.SavePreferences(app, "name", "Asha Verma");
        GlobalList.SavePreferences(app, "emailid", "asha@example.com");
    }

    @After
    public void gatewaysUnpaid() {
        // Both flags are static, so they are reset after every test; otherwise a paid answer set
        // in one test would carry into the next.
        Checkout.answerPaid = false;
        PayUmoneyFlowManager.answerPaid = false;
    }

    @Test
    public void aStartedOrderThatTheWalletCoversIsPaidFromIt() {
        // Order 3 fits within the 367 wallet, so no gateway opens. The ledger loses 165, leaving
        // 202.
        ViewMedicineOrderDetails screen = open(ViewMedicineOrderDetails.class, "3");
        screen.findViewById(R.id.payment).performClick();
        toOrdersTab(screen);
        assertEquals(1, order("3").get("ispayment").getAsInt());
        assertEquals(367 - 165, balance());
    }

    @Test
    public void anOrderNotYetStartedShowsTheNotStartedDialogAndTakesNothing() {
        // Order 8 as seeded is not started, so payment only shows a dialog.
        ViewOrderDetails screen = open(ViewOrderDetails.class, "8");
        screen.findViewById(R.id.payment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        // Idling before the checks lets any queued work run. The result then shows nothing was
        // started or charged after the dialog closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(0, order("8").get("ispayment").getAsInt());
        assertEquals(367, balance());
    }

    @Test
    public void razorpayAnswersUnpaidAndNothingChangesUntilATestSetsItPaid() {
        // Priced at 500 against a 367 wallet, the 133 shortfall goes to Razorpay.
        startedAt500("8");
        ViewOrderDetails screen = open(ViewOrderDetails.class, "8");
        screen.findViewById(R.id.payment).performClick();
        // String.valueOf turns a missing toast into the text null, so startsWith does not throw
        // before the first toast appears.
        ServerRule.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Payment failed"));
        unchanged(screen, "8");

        // Once the gateway answers paid, the ledger gains the 133 credit and the 500 debit: 367 +
        // 133 - 500 leaves 0.
        Checkout.answerPaid = true;
        screen.findViewById(R.id.payment).performClick();
        toOrdersTab(screen);
        assertEquals(1, order("8").get("ispayment").getAsInt());
        assertEquals(367 + 133 - 500, balance());
    }

    @Test
    public void payUmoneyAnswersUnpaidAndNothingChangesUntilATestSetsItPaid() {
        // The laundry screen takes the PayUmoney path, which runs as an activity for result, so
        // each tap is followed by throughGateway.
        startedAt500("2");
        ViewLaundyOrderDetails screen = open(ViewLaundyOrderDetails.class, "2");
        screen.findViewById(R.id.payment).performClick();
        throughGateway(screen);
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
        unchanged(screen, "2");

        PayUmoneyFlowManager.answerPaid = true;
        screen.findViewById(R.id.payment).performClick();
        throughGateway(screen);
        toOrdersTab(screen);
        assertEquals(1, order("2").get("ispayment").getAsInt());
        assertEquals(367 + 133 - 500, balance());
    }

    @Test
    public void withTheWalletBalanceUnreadEachOrderScreenSaysPaymentFailed() {
        // With Customer_Account throwing, the balance is never read.
        server.server().op("Customer_Account", c -> {
            throw new IllegalStateException("down");
        });
        startedAt500("2");
        // shown is used here rather than open, because wallet_amount would never be set and open
        // would wait on it.
        for (Activity screen : new Activity[]{shown(ViewOrderDetails.class, "8"), shown(ViewLaundyOrderDetails.class, "2"),
                shown(ViewMedicineOrderDetails.class, "3")}) {
            // Clearing toasts first means each screen's own Payment failed is the one checked.
            ShadowToast.reset();
            screen.findViewById(R.id.payment).performClick();
            assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        assertEquals(367, balance());
    }

    @Test
    public void aDecimalWalletBalanceStillPays() {
        // A balance with a decimal part, 367.50, must still be read and still cover order 3.
        server.server().op("Customer_Account", c -> BackendServer.reply(true, "Account", Arrays.asList(Collections.singletonMap("balance", "367.50"))));
        ViewMedicineOrderDetails screen = open(ViewMedicineOrderDetails.class, "3");
        screen.findViewById(R.id.payment).performClick();
        toOrdersTab(screen);
        assertEquals(1, order("3").get("ispayment").getAsInt());
    }

    /** The order as the Orders tab hands it over, once its details and the wallet balance have arrived. */
    private <T extends Activity> T open(Class<T> type, String orderid) {
        T screen = shown(type, orderid);
        // wallet_amount is a private field read by reflection. It turns non-null once the balance
        // reply has arrived.
        ServerRule.waitFor(() -> ReflectionHelpers.getField(screen, "wallet_amount") != null);
        return screen;
    }

    /** The order as the Orders tab hands it over, once its details have arrived. */
    private <T extends Activity> T shown(Class<T> type, String orderid) {
        // Awaitingconfirmation comes from the stored row, so the screen sees any change made by
        // startedAt500.
        Intent intent = new Intent(app, type).putExtra("order_id", orderid)
                .putExtra("Awaitingconfirmation", Store.str(order(orderid), "awaitingconfirmation"));
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        // The payment button becomes visible once the order details are bound.
        ServerRule.waitFor(() -> screen.findViewById(R.id.payment).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** The partner has confirmed, started and priced the order at 500, more than the wallet's 367. */
    private void startedAt500(String orderid) {
        // Only these three fields change. totalamount is stored as a number while the other two
        // are strings.
        JsonObject started = new JsonObject();
        started.addProperty("isstarted", "Started");
        started.addProperty("awaitingconfirmation", "Confirmed");
        started.addProperty("totalamount", 500);
        server.server().store().update("Order", "orderid", orderid, started);
    }

    /** The PayUmoney payment screen opened for a result runs and hands its result back to the order screen. */
    private static void throughGateway(Activity screen) {
        // The gateway must be started for a result with PayUmoney's request code.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PayUmoneyFlowManager.REQUEST_CODE_PAYMENT, started.requestCode);
        // The same start also sits in the plain started-activity queue. It is drained so unchanged
        // and toOrdersTab see no leftover intent.
        shadowOf(screen).getNextStartedActivity();
        // The gateway activity finishes during create. Its result code and intent are then handed
        // back to the order screen through receiveResult.
        PaymentGatewayActivity gateway = Robolectric.buildActivity(PaymentGatewayActivity.class, started.intent).create().get();
        assertTrue(gateway.isFinishing());
        shadowOf(screen).receiveResult(started.intent, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
    }

    /**
     * Confirms a failed payment left everything as it was: nothing started, ispayment still 0 and
     * the wallet still 367.
     */
    private void unchanged(Activity screen, String orderid) {
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(0, order(orderid).get("ispayment").getAsInt());
        assertEquals(367, balance());
    }

    private static void toOrdersTab(Activity screen) {
        // Payment completes asynchronously. peek polls without removing the intent, so the get
        // below still finds it.
        ServerRule.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("FromReservation"));
    }

    private JsonObject order(String orderid) {
        return server.server().store().find("Order", "orderid", orderid);
    }

    /** The wallet: the customer's credits less debits in the ledger. */
    private int balance() {
        int balance = 0;
        for (JsonObject t : server.server().store().where("WalletTxn", "custid", "1")) {
            // Sums credit minus debit over every WalletTxn row of custid 1. For example, a 133
            // credit and a 500 debit added to 367 give 0.
            balance += t.get("credit").getAsInt() - t.get("debit").getAsInt();
        }
        return balance;
    }
}
