/*
 * Runs the OTP login and signup screens against the test server, which records each OTP it issues
 * in its Otp table instead of sending an SMS. LoginActivity takes a mobile number; a known number
 * leads to OtpActivity, an unknown one to SignupActivity, and both screens save the session as
 * "login", "user_id" and the profile preferences once the right OTP is entered. sentOtp reads the
 * issued code back from the store so each test can type the real one, or deliberately a wrong one.
 * The helpers type into fields by view id, and toOtpScreen chains the login screen into a built
 * OtpActivity.
 */
package com.jalrimex.user.Activities;

import static com.jalrimex.user.Views.next;
import static com.jalrimex.user.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.jalrimex.user.Fragments.LoginFragment;
import com.jalrimex.user.R;
import com.jalrimex.user.ServerRule;
import com.jalrimex.user.Utils.GlobalList;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Log in with OTP (from the logged-out tab), sign up, the OTP read from the SMS broadcast. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * The mobile number of the one customer seeded in the store, Asha Verma with user_id 1.
     */
    private static final String KNOWN = "9876543210";

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void knownNumberLogsInFromTheTabWithTheRightOtpOnly() {
        // commit writes the token synchronously, so it is already stored when login reads it and
        // sends it to the server as AToken.
        app.getSharedPreferences("firebase", Context.MODE_PRIVATE).edit().putString("token", "fcm-1").commit();
        // A bare FragmentActivity hosts LoginFragment, as the orders or account tab does while
        // logged out.
        FragmentActivity tabHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tabHost.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, LoginFragment.newInstance("Login")).commitNow();
        tabHost.findViewById(R.id.btn_login).performClick();
        Intent toLogin = next(tabHost, LoginActivity.class);

        OtpActivity otpScreen = toOtpScreen(toLogin);
        String otp = sentOtp(KNOWN);
        assertEquals("fcm-1", Store.str(server.server().store().find("Customer", "mobile", KNOWN), "AToken"));
        // Picks a code that is sure to differ from the real one: "4321" if the issued OTP is
        // "1234", otherwise "1234".
        type(otpScreen, R.id.inputOtp, otp.equals("1234") ? "4321" : "1234");
        otpScreen.findViewById(R.id.btn_verify_otp).performClick();
        assertEquals("", GlobalList.LoadPreferences(app, "login"));
        // A wrong OTP neither saves the session nor moves on to another screen.
        assertNull(shadowOf(otpScreen).getNextStartedActivity());

        type(otpScreen, R.id.inputOtp, otp);
        otpScreen.findViewById(R.id.btn_verify_otp).performClick();
        // The right OTP saves the login flag and the customer's id, mobile, name and email from
        // the store.
        assertEquals("1", GlobalList.LoadPreferences(app, "login"));
        assertEquals("1", GlobalList.LoadPreferences(app, "user_id"));
        assertEquals(KNOWN, GlobalList.LoadPreferences(app, "mobile"));
        assertEquals("Asha Verma", GlobalList.LoadPreferences(app, "name"));
        assertEquals("asha@example.com", GlobalList.LoadPreferences(app, "emailid"));
        next(otpScreen, MainActivity.class);
    }

    @Test
    public void unknownNumberSignsUpAndIsLoggedIn() {
        // An unknown number makes the login screen start signup instead of the OTP screen.
        LoginActivity login = typeMobile(loginIntent("CartActivity"), "9123456780");
        ServerRule.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, next(login, SignupActivity.class)).setup().get();
        // Signup gets the number typed on the login screen already filled in.
        assertEquals("9123456780", text(signup, R.id.et_user_mbl));

        // The OTP was issued for the new number when the login screen sent it, so signup checks it
        // against that one.
        fillSignup(signup, sentOtp("9123456780"));
        signup.findViewById(R.id.btn_sign_in).performClick();
        ServerRule.waitFor(() -> shadowOf(signup).peekNextStartedActivity() != null);
        next(signup, MainActivity.class);
        String custid = Store.str(server.server().store().find("Customer", "mobile", "9123456780"), "custid");
        // Only one customer was seeded, so the new one gets custid 2.
        assertEquals("2", custid);
        assertEquals("1", GlobalList.LoadPreferences(app, "login"));
        assertEquals(custid, GlobalList.LoadPreferences(app, "user_id"));
        assertEquals("Ravi Kumar", GlobalList.LoadPreferences(app, "name"));
    }

    @Test
    public void aRegisteredMobileCannotSignUpAgain() {
        // Opens signup directly with an OTP and the already-registered number, as if login had
        // started it for that number.
        Intent intent = new Intent(app, SignupActivity.class).putExtra("otp", "5678").putExtra("mobile", KNOWN);
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, intent).setup().get();
        fillSignup(signup, "5678");
        signup.findViewById(R.id.btn_sign_in).performClick();
        ServerRule.waitFor(() -> "Mobile number already registered".equals(ShadowToast.getTextOfLatestToast()));
        // The store still holds only the seeded customer, so no duplicate row was added.
        assertEquals(1, server.server().store().rows("Customer").size());
        assertEquals("", GlobalList.LoadPreferences(app, "login"));
    }

    @Test
    public void invalidMobileShowsTheFieldErrorAndSendsNothing() {
        LoginActivity login = typeMobile(loginIntent("LoginFragment"), "12345");
        EditText mobile = login.findViewById(R.id.et_user_name);
        // The error text, double space included, must match what the screen sets.
        assertEquals("Enter valid  mobile no", String.valueOf(mobile.getError()));
        // A number this short is refused before any request is made, so no dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the Otp table is still empty, so no OTP was requested.
        assertTrue(server.server().store().rows("Otp").isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void resendGivesANewOtpAndOnlyThatOneLogsIn() {
        OtpActivity otpScreen = toOtpScreen(loginIntent("LoginFragment"));
        String first = sentOtp(KNOWN);
        View resend = otpScreen.findViewById(R.id.resend);
        // Resend stays hidden at first and shows only once the looper clock has moved on by 31
        // seconds.
        assertEquals(View.GONE, resend.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, resend.getVisibility());

        resend.performClick();
        // Clicking resend hides it again, so the wait ends once the resend has been handled.
        ServerRule.waitFor(() -> resend.getVisibility() == View.GONE);
        String second = sentOtp(KNOWN);
        // The resent OTP replaces the first: typing the first one next must not log in.
        assertNotEquals(first, second);
        type(otpScreen, R.id.inputOtp, first);
        otpScreen.findViewById(R.id.btn_verify_otp).performClick();
        assertEquals("", GlobalList.LoadPreferences(app, "login"));
        type(otpScreen, R.id.inputOtp, second);
        otpScreen.findViewById(R.id.btn_verify_otp).performClick();
        assertEquals("1", GlobalList.LoadPreferences(app, "login"));
    }

    @Test
    public void smsRetrievedBroadcastFillsTheOtpField() {
        OtpActivity otpScreen = toOtpScreen(loginIntent("LoginFragment"));
        String otp = sentOtp(KNOWN);
        Bundle extras = new Bundle();
        // The retriever's broadcast reports success through this status extra; the screen reads
        // the message only alongside it.
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        // as the retriever delivers it: the message ends with the app's hash, here one holding digits
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your OTP is " + otp + "\nFA+9qCX9VSu");
        app.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras));
        shadowOf(Looper.getMainLooper()).idle();
        // The field gets just the OTP, none of the digits in the trailing hash.
        assertEquals(otp, text(otpScreen, R.id.inputOtp));
    }

    /**
     * come_from names the screen that opened login; the tests here use CartActivity and
     * LoginFragment.
     */
    private Intent loginIntent(String comeFrom) {
        return new Intent(app, LoginActivity.class).putExtra("come_from", comeFrom);
    }

    /**
     * Builds LoginActivity, types the number and clicks sign in; any request it starts is answered
     * later.
     */
    private LoginActivity typeMobile(Intent intent, String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.et_user_name, mobile);
        login.findViewById(R.id.btn_sign_in).performClick();
        return login;
    }

    /**
     * Logs in with the known number and returns the OTP screen built from the intent login
     * started.
     */
    private OtpActivity toOtpScreen(Intent toLogin) {
        LoginActivity login = typeMobile(toLogin, KNOWN);
        // Login starts the OTP screen only after the server answers, so the test waits for that
        // intent.
        ServerRule.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(OtpActivity.class, next(login, OtpActivity.class)).setup().get();
    }

    /**
     * Fills every signup field, with matching passwords, plus the given OTP.
     */
    private void fillSignup(SignupActivity signup, String otp) {
        type(signup, R.id.et_user_name, "Ravi Kumar");
        type(signup, R.id.et_user_email, "ravi@example.com");
        type(signup, R.id.et_userpassword, "secret1");
        type(signup, R.id.et_confirmpass, "secret1");
        type(signup, R.id.et_userOtp, otp);
    }

    /** The OTP the server "sent" (it logs it instead of sending an SMS). */
    private String sentOtp(String mobile) {
        // Reads the otp column of the Otp row stored for this mobile.
        return Store.str(server.server().store().find("Otp", "mobile", mobile), "otp");
    }

    /**
     * Sets the text of the EditText with this id on the given screen.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }
}
