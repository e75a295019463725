/*
 * Registers a new customer whose mobile number was already sent an OTP before this screen opened.
 * The expected OTP and the number come in as Intent extras, and the mobile field is prefilled from
 * the number. A 30-second countdown hides the resend link. Sign-up first runs isValid, which
 * checks the form and compares the typed OTP with main_otp locally, then posts a
 * Customer_Registration SOAP call; on success the returned profile is saved to preferences and
 * MainActivity opens. Resend calls Customer_SendOtp_GetDetail, replaces main_otp and restarts the
 * countdown, while an SMS Retriever receiver can fill the OTP field by itself.
 */
package com.jalrimex.user.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.jalrimex.user.Firebase.SMSReceiver;
import com.jalrimex.user.R;
import com.jalrimex.user.Util.Constants;
import com.jalrimex.user.Utils.GlobalList;
import com.jalrimex.user.soap.SOAPTask;

import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Acts as its own click listener for the sign-up and resend views, and as the OTP callback target
 * for the SMS receiver it registers.
 */
public class SignupActivity extends AppCompatActivity implements View.OnClickListener, SMSReceiver.OTPReceiveListener {

    String TAG = "SignupActivity";
    private TextInputEditText etUserName, etUserEmail, etUserMobile, etUserPass, etUserConfirmPass, jinputOtp;
    private TextInputEditText jet_referral;
    Button btnSignUp;
    String mobile;
    /**
     * main_otp is the only code isValid accepts, and a successful resend overwrites it; mobileno
     * is the number the OTP was sent to and the one resend uses.
     */
    String main_otp,mobileno,user_type;
    ProgressDialog progressDialog;
    TextView jresend, jtimer;
    /**
     * Non-null only while registered; onOTPReceived clears it after unregistering so onDestroy
     * does not unregister it a second time.
     */
    private com.jalrimex.user.Firebase.SMSReceiver smsReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        setTitle("Sign Up");

        Intent intent = getIntent();
        if (intent != null) {
            // If either extra is absent the field stays null, and then no typed OTP can pass
            // isValid, because String.equals(null) is false.
            main_otp = intent.getStringExtra("otp");
            mobileno = intent.getStringExtra("mobile");
        }

        // init must run before timer and startSMSListener, since the countdown writes jtimer and
        // an incoming code writes jinputOtp.
        init();
        timer();


        startSMSListener();

    }

    private void init() {
        jprogress = findViewById(R.id.progress);
        etUserName = findViewById(R.id.et_user_name);
        etUserEmail = findViewById(R.id.et_user_email);
        etUserMobile = findViewById(R.id.et_user_mbl);
        etUserPass = findViewById(R.id.et_userpassword);
        etUserConfirmPass = findViewById(R.id.et_confirmpass);
        jinputOtp = findViewById(R.id.et_userOtp);
        jet_referral = findViewById(R.id.et_referral);
        btnSignUp = findViewById(R.id.btn_sign_in);
        btnSignUp.setOnClickListener(this);
        jresend = findViewById(R.id.resend);
        jresend.setOnClickListener(this);
        jtimer = findViewById(R.id.timer);

        // Concatenating with "" turns a missing extra into the text "null", which then fails the
        // 10-character mobile check in isValid.
        etUserMobile.setText("" + mobileno);

    }

    /**
     * Only called after isValid passes; the progress dialog opened here is closed by the response
     * handler.
     */
    private void SignUp() {
        showProgress();

        SoapObject soapObject = new SoapObject("http://tempuri.org/", "Customer_Registration");

        SoapSerializationEnvelope soapSerializationEnvelope = SOAPTask.getSoapSerializationEnvelope(soapObject);

        PropertyInfo namepro = new PropertyInfo();
        namepro.setNamespace("http://tempuri.org/");
        namepro.setType(String.class);
        namepro.setName("name");
        namepro.setValue(etUserName.getText().toString());

        final PropertyInfo mobilenumber = new PropertyInfo();
        mobilenumber.setNamespace("http://tempuri.org/");
        mobilenumber.setType(String.class);
        mobilenumber.setName("mobile");
        mobilenumber.setValue(etUserMobile.getText().toString());

        final PropertyInfo emailid = new PropertyInfo();
        emailid.setNamespace("http://tempuri.org/");
        emailid.setType(String.class);
        emailid.setName("emailid");
        emailid.setValue(etUserEmail.getText().toString());

        final PropertyInfo pwd = new PropertyInfo();
        pwd.setNamespace("http://tempuri.org/");
        pwd.setType(String.class);
        pwd.setName("password");
        pwd.setValue(etUserPass.getText().toString());

        final PropertyInfo referralcode = new PropertyInfo();
        referralcode.setNamespace("http://tempuri.org/");
        referralcode.setType(String.class);
        referralcode.setName("referencecode");
        // An empty referral field is still sent, as an empty string, not left out.
        referralcode.setValue("" + jet_referral.getText().toString());

        final PropertyInfo AToken = new PropertyInfo();
        AToken.setNamespace("http://tempuri.org/");
        AToken.setType(String.class);
        AToken.setName("AToken");
        // Sends the push token stored under the preference key "token" with the registration.
        AToken.setValue(Constants.getFirebaseTokenFromPref(this, "token"));


        // Properties are added in this order, so the request carries mobile, email, password,
        // name, referral and token in that sequence regardless of the order they were built above.
        soapObject.addProperty(mobilenumber);
        soapObject.addProperty(emailid);
        soapObject.addProperty(pwd);
        soapObject.addProperty(namepro);
        soapObject.addProperty(referralcode);
        soapObject.addProperty(AToken);
        Log.d(TAG, "signup-param: " + soapObject.getName());

        HttpTransportSE httpTransportSE = SOAPTask.getHttpTransportSE();

        // A Handler made with no Looper argument binds to the creating thread, here the main
        // thread from onClick, so the UI and toast calls below run there.
        Handler signUpRes = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // A null msg.obj becomes the string "null", which JSONObject rejects, so it lands
                // in the catch block and shows the no-internet message.
                String response = String.valueOf(msg.obj);
                Log.d(TAG, "Signup-res: " + response);
                dismissProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optBoolean yields false when IsSuccess is missing, so a malformed but
                    // parseable reply takes the error-toast path.
                    boolean status = jsonObject.optBoolean("IsSuccess");
                    String message = jsonObject.optString("Message");

                    if (status) {
                        // getJSONObject and getString throw if Data or any of these keys is
                        // absent; preferences written before the throw stay saved, and the catch
                        // shows the no-internet message.
                        JSONObject Data = jsonObject.getJSONObject("Data");
                        GlobalList.SavePreferences(SignupActivity.this, "login", "1");
                        GlobalList.SavePreferences(SignupActivity.this, "user_id",
                                "" + Data.getString("custid"));
                        GlobalList.SavePreferences(SignupActivity.this, "mobile",
                                "" + Data.getString("mobile"));
                        GlobalList.SavePreferences(SignupActivity.this, "emailid",
                                "" + Data.getString("emailid"));
                        GlobalList.SavePreferences(SignupActivity.this, "name",
                                "" + Data.getString("name"));
                        GlobalList.SavePreferences(SignupActivity.this, "imageurl",
                                "" + Data.getString("imageurl"));

                        Intent intent = new Intent(SignupActivity.this, MainActivity.class);
                        // CLEAR_TOP with finish() leaves MainActivity without this screen behind
                        // it, so Back does not return to sign-up.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {

                        Toast.makeText(SignupActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // The dialog was already dismissed above; dismissing the same Dialog again has
                    // no further effect.
                    dismissProgress();
                    Toast.makeText(SignupActivity.this, GlobalList.Nointernet, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
        };
        new SOAPTask(httpTransportSE, soapSerializationEnvelope, "http://tempuri.org/Customer_Registration", signUpRes).execute();

    }

    /**
     * Rules are checked in a fixed order and only the first failure is reported: a two-letter name
     * with a bad email shows just the name message.
     */
    private boolean isValid() {
        boolean isValid = false;

        String userName = etUserName.getText() != null ? etUserName.getText().toString() : "";
        String userEmail = etUserEmail.getText() != null ? etUserEmail.getText().toString() : "";
        String userMobile = etUserMobile.getText() != null ? etUserMobile.getText().toString() : "";
        String userPassword = etUserPass.getText() != null ? etUserPass.getText().toString() : "";
        String userConfirmPass = etUserConfirmPass.getText() != null ? etUserConfirmPass.getText().toString() : "";
        String otp = jinputOtp.getText() != null ? jinputOtp.getText().toString() : "";
        String referral_code = jet_referral.getText() != null ? jet_referral.getText().toString() : "";

        if (userName.isEmpty() || userName.length() < 3) {
            Toast.makeText(this, "Name length should be minimum 3", Toast.LENGTH_SHORT).show();
        } else if (userEmail.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(userEmail).matches()) {
            Toast.makeText(this, "Invalid email id", Toast.LENGTH_SHORT).show();
        } else if (userMobile.isEmpty() || userMobile.length() < 10 || !Patterns.PHONE.matcher(userMobile).matches()) {
            etUserMobile.setError("Invalid mobile no");
        } else if (userPassword.isEmpty() || userPassword.length() < 6) {
            Toast.makeText(this, "Password length should be minimum 6", Toast.LENGTH_SHORT).show();
        } else if (userConfirmPass.isEmpty() || !userConfirmPass.equals(userPassword)) {
            Toast.makeText(this, "Confirm Password Not Matched With Password", Toast.LENGTH_SHORT).show();
        } else {
            // The OTP is only checked after every other field passes, by exact string match
            // against main_otp, so a stray space makes it fail.
            if (TextUtils.isEmpty(otp)) {
                Toast.makeText(this, "Enter OTP", Toast.LENGTH_SHORT).show();
            } else if (!otp.equals(main_otp)) {
                Toast.makeText(this, "OTP Not Matched", Toast.LENGTH_SHORT).show();
            } else {
                isValid = true;
            }
        }

        return isValid;
    }


    ProgressBar jprogress;

    /**
     * A ProgressDialog alternative to showProgress; closeDialog assumes showDialog ran first,
     * since progressDialog starts as null.
     */
    public void showDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void closeDialog() {
        progressDialog.dismiss();
    }

    /**
     * Sends the number received in the Intent, not the text currently in the mobile field.
     */
    private void resendOtp() {
        showProgress();
        SoapObject soapObject = new SoapObject("http://tempuri.org/", "Customer_SendOtp_GetDetail");
        SoapSerializationEnvelope soapSerializationEnvelope = SOAPTask.getSoapSerializationEnvelope(soapObject);

        final PropertyInfo mobilenumber = new PropertyInfo();
        mobilenumber.setNamespace("http://tempuri.org/");
        mobilenumber.setType(String.class);
        mobilenumber.setName("mobile");
        Log.e("resend-mobile", "" + mobileno);
        mobilenumber.setValue(mobileno);

        soapObject.addProperty(mobilenumber);

        HttpTransportSE httpTransportSE = SOAPTask.getHttpTransportSE();

        Handler resendOTPRes = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String response = String.valueOf(msg.obj);
                Log.d(TAG, "resend-otp-res received");
                dismissProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.optBoolean("IsSuccess");
                    String message = jsonObject.optString("Message");
                    if (status) {
                        JSONObject data =jsonObject.getJSONObject("Data");
                        Toast.makeText(SignupActivity.this, "Otp sended to " + SignupActivity.this.mobileno, Toast.LENGTH_SHORT).show();

                        // Whether Data holds one key or more, its otp replaces main_otp, so a code
                        // from an earlier send no longer validates, and the resend link stays
                        // hidden for a new countdown.
                        if(data.length() == 1){
                            main_otp = data.getString("otp");
                            jresend.setVisibility(View.GONE);
                            jtimer.setVisibility(View.VISIBLE);
                            timer();
                        }
                        else {
                            main_otp = data.getString("otp");
                            jresend.setVisibility(View.GONE);
                            jtimer.setVisibility(View.VISIBLE);
                            timer();
                        }
                    } else {
                        // On a false IsSuccess the old main_otp stays valid and the resend link
                        // stays visible.
                        Toast.makeText(SignupActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    dismissProgress();
                    Toast.makeText(SignupActivity.this, GlobalList.Nointernet, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        };
        new SOAPTask(httpTransportSE, soapSerializationEnvelope, "http://tempuri.org/Customer_SendOtp_GetDetail", resendOTPRes).execute();

    }

    /**
     * Counts down 30,000 ms in 1,000 ms steps; integer division shows whole seconds, so 29,600 ms
     * left displays as 29.
     */
    private void timer() {
        new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                jtimer.setText("seconds remaining: " + millisUntilFinished / 1000);

            }

            // Only when the countdown ends does the resend link reappear in place of the timer
            // text.
            public void onFinish() {
                jresend.setVisibility(View.VISIBLE);
                jtimer.setVisibility(View.GONE);
            }
        }.start();
    }

    @Override
    public void onClick(View view) {

        // Sign-up goes on to the network only when isValid returns true; resend has no local
        // checks.
        switch (view.getId()) {
            case R.id.resend:
                resendOtp();
                break;
            case R.id.btn_sign_in:
                if (isValid()) {
                    SignUp();
                }
                break;
        }
    }

    Dialog dialogTransparent;

    /**
     * Builds a new full-screen dialog on each call with a transparent window and the
     * dialog_progress layout, replacing the stored reference, so dismissProgress closes the most
     * recent one and needs showProgress to have run first.
     */
    private void showProgress() {

        dialogTransparent = new Dialog(SignupActivity.this, android.R.style.Theme_Black);
        View background = LayoutInflater.from(this).inflate(
                R.layout.dialog_progress, null);

        dialogTransparent.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTransparent.getWindow().setBackgroundDrawableResource(R.color.transparent);

        dialogTransparent.setContentView(background);
        dialogTransparent.show();

    }
    private void dismissProgress() {
        dialogTransparent.dismiss();
    }
    /**
     * The receiver is registered before the retriever starts so a matching SMS is not missed; the
     * SMS Retriever listens for a limited time, which reaches onOTPTimeOut.
     */
    private void startSMSListener() {
        try {
            smsReceiver = new SMSReceiver();
            smsReceiver.setOTPListener(this);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
            this.registerReceiver(smsReceiver, intentFilter);

            SmsRetrieverClient client = SmsRetriever.getClient(this);

            // Both task listeners are empty, so a failure to start is silent and the user can
            // still type the code.
            Task<Void> task = client.startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // API successfully started
                }
            });

            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Fail to start API
                }
            });

        } catch (Exception e) {
            // Any exception here is only printed; the screen keeps working with manual OTP entry.
            e.printStackTrace();
        }
    }

    @Override
    public void onOTPReceived(String otp) {
        Log.d(TAG, "onOTPReceived");

        // set otp from sms in edittext
        jinputOtp.setText("" + otp.replaceAll("[^0-9]", ""));

        // Unregistering after the first code stops later SMS from overwriting the field.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }

    }

    @Override
    public void onOTPTimeOut() {
        // Only informs the user; the countdown and resend link keep running as before.
        showToast("OTP Time out");
    }

    @Override
    public void onOTPReceivedError(String error) {
        showToast(error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check skips the unregister when onOTPReceived has already done it and cleared the
        // field.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

}
