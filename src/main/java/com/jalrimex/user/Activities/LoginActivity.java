/*
 * Runs the mobile-number login screen: a button click validates the number, then sends it with a
 * stored push token to the SOAP operation Customer_SendOtp_GetDetail on a background SOAPTask. The
 * reply comes back through a Handler as a JSON string. A successful reply whose "Data" has a
 * single field opens SignupActivity, and any larger "Data" opens OtpActivity with the user
 * details. Both hand over the OTP and mobile number and close this screen. A full-screen
 * transparent dialog covers the UI between request and reply; showProgress must run before
 * dismissProgress, since they share one dialog field.
 */
package com.jalrimex.user.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.jalrimex.user.R;
import com.jalrimex.user.Util.Constants;
import com.jalrimex.user.Utils.GlobalList;
import com.jalrimex.user.soap.SOAPTask;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LoginActivity extends AppCompatActivity {

    String TAG = "LoginActivity";

    private TextInputEditText etUserName;
    private Button btnSignIn;
    ProgressDialog progressDialog;

    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    ProgressBar jprogress;
    RelativeLayout jprogress_relative;

    String regId = "";
    /**
     * Read from the launching intent in onCreate and only passed on to OtpActivity, so the next
     * screen knows where the flow started.
     */
    String come_from;
    Dialog dialogTransparent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Login");
        progressDialog = new ProgressDialog(this);
        // Called on every creation; it only writes to the log and has no effect on the login flow.
        printHashKey(this);
        come_from  = getIntent().getStringExtra("come_from");
        jprogress = findViewById(R.id.progress);
        etUserName = findViewById(R.id.et_user_name);
        btnSignIn = findViewById(R.id.btn_sign_in);
        jprogress_relative = findViewById(R.id.progress_relative);

        // A request is sent only when isValid returns true, so an empty or short number never
        // reaches the server.
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValid()) {
                    loginUser();
                }
            }
        });


    }


    /**
     * Reads the app's signing certificates and logs the SHA digest of each one as Base64. Every
     * failure is caught and logged, so the call can never stop onCreate.
     */
    public static void printHashKey(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("Facebookkeyhash", "printHashKey() Hash Key" + new String(Base64.encode(md.digest(), Base64.DEFAULT)));
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("Facebookkeyhash", "printHashKey()", e);
        } catch (Exception e) {
            Log.e("Facebookkeyhash", "printHashKey()", e);
        }
    }

    /**
     * Returns true only when the text is non-empty, matches Android's phone pattern and has at
     * least 10 characters. The length counts every character, separators included. For example
     * "98765" matches the pattern but fails the length check, so the field shows the error and
     * false is returned.
     */
    public boolean isValid() {
        String mobileInput = etUserName.getText() != null ? etUserName.getText().toString() : "";
        boolean status = false;


        if (mobileInput.isEmpty()) {
            etUserName.setError("Enter valid mobile no");
        } else if (!Patterns.PHONE.matcher(mobileInput).matches() || mobileInput.length() < 10) {
            etUserName.setError("Enter valid  mobile no");
        } else {
            status = true;
        }
        return status;
    }

    private void loginUser() {
        showProgress();
        // Namespace, method name and SOAP_ACTION below must all name the same server operation, or
        // the call will not be matched.
        final SoapObject soapObjReq = new SoapObject("http://tempuri.org/", "Customer_SendOtp_GetDetail");
        SoapSerializationEnvelope soapEnvelope = SOAPTask.getSoapSerializationEnvelope(soapObjReq);

        PropertyInfo p1 = new PropertyInfo();
        p1.setNamespace("http://tempuri.org/");
        p1.setType(String.class);
        p1.setName("mobile");
        Log.e("mobile", etUserName.getText().toString());
        p1.setValue(etUserName.getText().toString());


        PropertyInfo p2 = new PropertyInfo();
        p2.setNamespace("http://tempuri.org/");
        p2.setType(String.class);
        p2.setName("AToken");
        // The push token is read from preferences under the key "token"; the request is sent
        // whatever value that lookup returns.
        p2.setValue(Constants.getFirebaseTokenFromPref(this, "token"));

        soapObjReq.addProperty(p1);
        soapObjReq.addProperty(p2);

        Log.d(TAG, "loginUser-param: " + soapObjReq);
        HttpTransportSE androidHttpTransport = SOAPTask.getHttpTransportSE();
        final String SOAP_ACTION = "http://tempuri.org/Customer_SendOtp_GetDetail";

        // Created with no Looper argument inside a click handler, so it is bound to the main
        // thread and may touch views and start activities.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Dismisses the dialog that loginUser's showProgress opened, before the reply is
                // parsed, so it closes on every outcome.
                dismissProgress();

                // A null msg.obj becomes the text "null", which is not a JSON object, so the
                // constructor throws and the catch block handles it.
                String results = String.valueOf(msg.obj);
                Log.d(TAG, "loginUser-res: " + results);
                try {
                    JSONObject jsonObject_res = new JSONObject(results);
                    boolean IsSuccess = jsonObject_res.optBoolean("IsSuccess");
                    String Message = jsonObject_res.optString("Message");

                    if (IsSuccess) {
                        JSONObject data = jsonObject_res.getJSONObject("Data");
                        // A single field (the OTP) means the mobile number is not registered yet
                        if (data.length() == 1) {

                            String otp = data.getString("otp");
                            Intent intent = new Intent(LoginActivity.this, SignupActivity.class);
                            intent.putExtra("otp", otp);
                            intent.putExtra("mobile", etUserName.getText().toString());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            // More than one field means a known customer. The whole "Data" object
                            // is passed as a string in "user_info" so the OTP screen can use the
                            // details.
                            String otp = data.getString("otp");
                            Intent intent = new Intent(LoginActivity.this, OtpActivity.class);
                            intent.putExtra("otp", otp);
                            intent.putExtra("come_from", come_from);
                            intent.putExtra("mobile", etUserName.getText().toString());
                            intent.putExtra("user_info", data.toString());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }


                    } else {
                        // The server's "Message" is shown as sent; concatenating with "" turns a
                        // missing value into an empty toast instead of failing.
                        Toast.makeText(LoginActivity.this, ""+Message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    dismissProgress();
                    Toast.makeText(LoginActivity.this, GlobalList.Nointernet, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }


            }
        };

        SOAPTask soapTask = new SOAPTask(androidHttpTransport, soapEnvelope, SOAP_ACTION, handler);
        soapTask.execute();
    }

    /**
     * Stores the login flag and profile fields from a customer JSON object, then opens
     * MainActivity and closes this screen. If any of the five keys is missing, getString throws,
     * the preferences already written stay saved, and navigation is skipped.
     */
    private void getUserValues(JSONObject data) {
        try {

            Log.e(TAG, "user alredy exist");
            GlobalList.SavePreferences(LoginActivity.this, "login", "1");
            GlobalList.SavePreferences(LoginActivity.this, "user_id", "" + data.getString("custid"));
            GlobalList.SavePreferences(LoginActivity.this, "mobile", "" + data.getString("mobile"));
            GlobalList.SavePreferences(LoginActivity.this, "emailid", "" + data.getString("emailid"));
            GlobalList.SavePreferences(LoginActivity.this, "name", "" + data.getString("name"));
            GlobalList.SavePreferences(LoginActivity.this, "imageurl", "" + data.getString("imageurl"));

            Intent in = new Intent(LoginActivity.this, MainActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow enabled in onCreate simply closes this screen; the event is
        // still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    public void showDialog() {
        // Replaces the dialog made in onCreate, so closeDialog dismisses only the most recently
        // shown one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void closeDialog() {
        progressDialog.dismiss();
    }

    private void showProgress() {
        // A new dialog is created on each call and stored in the field, so dismissProgress closes
        // only the latest one.
        dialogTransparent = new Dialog(this, android.R.style.Theme_Black);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_progress, null);
        dialogTransparent.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTransparent.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialogTransparent.setContentView(view);
        dialogTransparent.show();
    }

    /**
     * Precondition: showProgress has run at least once, otherwise the field is null and this call
     * throws.
     */
    private void dismissProgress() {
        dialogTransparent.dismiss();
    }

}
