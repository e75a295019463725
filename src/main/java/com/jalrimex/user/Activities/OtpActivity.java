/*
 * Checks a one-time code, typed in or filled from an SMS, against the code the launching screen
 * passed in, then saves the user's details and moves on. onCreate reads the expected code, mobile
 * number, origin screen and a JSON user record from the Intent, starts a 30-second countdown and
 * registers an SMS Retriever receiver. When verify finds a match, the record is written to
 * preferences and the origin chooses the next screen. Resend asks a SOAP service for a new code,
 * makes it the expected one and restarts the countdown.
 */
package com.jalrimex.user.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.jalrimex.user.Firebase.MySMSBroadcastReceiver;
import com.jalrimex.user.Firebase.SMSReceiver;
import com.jalrimex.user.R;
import com.jalrimex.user.Utils.GlobalList;
import com.jalrimex.user.soap.SOAPTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class OtpActivity extends AppCompatActivity implements  MySMSBroadcastReceiver.OnOtpReceive, SMSReceiver.OTPReceiveListener {
    boolean isTimerOn = false;
    EditText jinputOtp;
    Button jbtn_verify_otp;
    /**
     * Expected code: first taken from the "otp" extra, then replaced by each successful resend;
     * isValidOtp compares the input with it.
     */
    String main_otp;
    /**
     * User record parsed from the "user_info" extra; getUserValues reads its fields after a
     * successful match.
     */
    JSONObject jsonObject;
    ProgressDialog progressDialog;
    /**
     * Origin screen name; getUserValues uses it to choose where to go after a match.
     */
    String come_from;
    TextView jresend, jtimer;
    String mobileno;
    /**
     * Set by showProgress and read by dismissProgress, so dismissProgress relies on showProgress
     * having run first.
     */
    Dialog dialogTransparent;
    /**
     * Registered in startSMSListener and set to null once a code arrives, so onDestroy unregisters
     * it only if it is still registered.
     */
    private SMSReceiver smsReceiver;
    RelativeLayout jprogress_relative;
    String TAG="OtpActivity";
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    String user_type;
    String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        setTitle("SIGN-IN");

        jinputOtp=(EditText)findViewById(R.id.inputOtp);
        jbtn_verify_otp=(Button)findViewById(R.id.btn_verify_otp);
        jresend = findViewById(R.id.resend);
        jtimer = findViewById(R.id.timer);
        progressDialog=new ProgressDialog(this);
        jprogress_relative=(RelativeLayout)findViewById(R.id.progress_relative);

        Intent i=getIntent();
        if(i!=null){
            main_otp=i.getStringExtra("otp");
            mobileno=i.getStringExtra("mobile");
            come_from=i.getStringExtra("come_from");

            try {
                // A string that is not valid JSON is caught here, and jsonObject stays unset.
                jsonObject = new JSONObject(getIntent().getStringExtra("user_info"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        jbtn_verify_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getUserValues runs only after isValidOtp accepts the input.
                if(isValidOtp()){
                    getUserValues(jsonObject);

                }
            }
        });

        jresend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOtp();
            }
        });
        // The countdown starts at once; its onFinish shows the resend link after 30 seconds.
        timer();
        startSMSListener();
    }

    /**
     * Checks run in this order: empty input, then fewer than 4 characters, then an exact match
     * with main_otp. For example "12" stops at the length check, and "1234" passes only if
     * main_otp is "1234". Only the last case returns true.
     */
    private boolean isValidOtp() {
        String otp = "";
        boolean isValid = false;

        if (jinputOtp.getText() != null) {
            otp = jinputOtp.getText().toString();
        }

        if (otp.isEmpty()) {
            jinputOtp.setError("Enter valid Otp");
        } else if (otp.length() < 4) {
            jinputOtp.setError("Enter valid  mobile no");
        } else if (!main_otp.equals(jinputOtp.getText().toString())) {
            Toast.makeText(this,"wrong input otp not macthed ",Toast.LENGTH_SHORT).show();
        } else {
            isValid = true;
        }

        return isValid;
    }
    /**
     * Shows the progress dialog and calls Customer_SendOtp_GetDetail with one string property,
     * "mobile". SOAPTask runs the call and hands the reply string to the handler as msg.obj.
     */
    private void resendOtp() {
        showProgress();
        SoapObject request = new SoapObject("http://tempuri.org/",
                "Customer_SendOtp_GetDetail");
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(request);

        PropertyInfo pi1 = new PropertyInfo();
        pi1.setNamespace("http://tempuri.org/");
        pi1.setType(String.class);
        pi1.setName("mobile");
        Log.e("resend-mobile",""+mobileno);
        pi1.setValue(mobileno);
        request.addProperty(pi1);

        HttpTransportSE httpTransportSE = SOAPTask.getHttpTransportSE();

        @SuppressLint("HandlerLeak")
        Handler resultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String result = String.valueOf(msg.obj);
                // the response carries the OTP, so its body is not logged
                Log.d(TAG, "resend-otp-res received");
                dismissProgress();
                try {
                    jprogress_relative.setVisibility(View.GONE);
                    JSONObject object = new JSONObject(result);
                    boolean isSuccess = object.optBoolean("IsSuccess");
                    String message = object.optString("Message");

                    // Whatever the size of Data, its "otp" becomes the new expected code, the
                    // resend link is hidden, and a fresh 30-second countdown starts.
                    if (isSuccess) {
                        JSONObject data = object.getJSONObject("Data");
                        Toast.makeText(OtpActivity.this,"Otp sended to "+(mobileno),Toast.LENGTH_SHORT).show();
                        if (data.length()==1){
                            main_otp=data.getString("otp");
                            jresend.setVisibility(View.GONE);
                            jtimer.setVisibility(View.VISIBLE);
                            timer();
                        }else {
                            main_otp=data.getString("otp");
                            jresend.setVisibility(View.GONE);
                            jtimer.setVisibility(View.VISIBLE);
                            timer();
                        }
                    } else {
                        // When IsSuccess is false, the server's Message is shown and the expected
                        // code is left unchanged.
                        Toast.makeText(OtpActivity.this,""+message,Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {
                    dismissProgress();
                    jprogress_relative.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        };
        SOAPTask soapTask = new SOAPTask(httpTransportSE, envelope, "http://tempuri.org/Customer_SendOtp_GetDetail", resultHandler);
        soapTask.execute();
    }

    /**
     * Builds a new ProgressDialog on every call and replaces the field, so closeDialog dismisses
     * only the most recent one.
     */
    public void showDialog()
    {
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
    public void closeDialog()
    {
        progressDialog.dismiss();
    }


    /**
     * Runs for 30000 ms and ticks every 1000 ms. Each tick shows whole seconds left, so 29500 ms
     * shows 29. onFinish swaps the countdown text for the resend link.
     */
    private void timer() {
        new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                jtimer.setText("seconds remaining: " + millisUntilFinished / 1000);

            }

            public void onFinish() {
                jresend.setVisibility(View.VISIBLE);
                jtimer.setVisibility(View.GONE);
            }
        }.start();

    }



    /**
     * Stores the login flag "1" and then five fields from the record. A missing key makes
     * getString throw; the exception is caught, so nothing after it runs and no screen opens, but
     * the fields saved before it stay saved.
     */
    @SuppressLint("CommitPrefEdits")
    private void getUserValues(JSONObject values) {

        try {
            Log.e(TAG, "user alredy exist");
            GlobalList.SavePreferences(OtpActivity.this, "login", "1");
            GlobalList.SavePreferences(OtpActivity.this, "user_id", "" + values.getString("custid"));
            GlobalList.SavePreferences(OtpActivity.this, "mobile", "" + values.getString("mobile"));
            GlobalList.SavePreferences(OtpActivity.this, "emailid", "" + values.getString("emailid"));
            GlobalList.SavePreferences(OtpActivity.this, "name", "" + values.getString("name"));
            GlobalList.SavePreferences(OtpActivity.this, "imageurl", "" + values.getString("imageurl"));

            // "CartActivity" and "ProductActivityDetail" both lead to CartActivity with different
            // come_from extras; any other origin leads to MainActivity.
            if(come_from.equals("CartActivity")) {
                Intent intent = new Intent(this, CartActivity.class);
                intent.putExtra("come_from", "otp");
                // CLEAR_TOP together with finish() removes this screen, so going back does not
                // return to code entry.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }else if (come_from.equals("ProductActivityDetail")){
                Intent intent = new Intent(this, CartActivity.class);
                intent.putExtra("come_from", "ProductActivityDetail");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("come_from", "ProductActivityDetail");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Each call builds a new full-screen dialog with no title and a transparent background, shows
     * the dialog_progress layout, and replaces the stored reference.
     */
    private void showProgress() {
        dialogTransparent = new Dialog(this, android.R.style.Theme_Black);
        View convertView = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);

        dialogTransparent.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTransparent.getWindow().setBackgroundDrawableResource(R.color.transparent);

        dialogTransparent.setContentView(convertView);
        dialogTransparent.show();
    }

    private void dismissProgress() {
        dialogTransparent.dismiss();
    }

    /**
     * Back always opens MainActivity and clears the activities above it, instead of returning to
     * the previous screen.
     */
    @Override
    public void onBackPressed() {

        Intent intent=new Intent(OtpActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }

    /**
     * Callback from MySMSBroadcastReceiver; it only shows the code in a toast.
     */
    @Override
    public void onOtpRecived(String otp) {
        Toast.makeText(this, "otp:" + otp, Toast.LENGTH_SHORT).show();
    }

    private void getSms() {

        // Starts the SMS User Consent flow, with mobileno passed as the sender number to filter
        // on.
        Task<Void> task = SmsRetriever.getClient(this).startSmsUserConsent(mobileno);

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Toast.makeText(OtpActivity.this, "Success", Toast.LENGTH_SHORT).show();
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * The receiver is registered for SMS_RETRIEVED_ACTION before startSmsRetriever is called, so
     * it is already listening when the retriever broadcasts. Exceptions from either step are only
     * logged.
     */
    private void startSMSListener() {
        try {
            smsReceiver = new SMSReceiver();
            smsReceiver.setOTPListener(this);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
            this.registerReceiver(smsReceiver, intentFilter);

            SmsRetrieverClient client = SmsRetriever.getClient(this);

            Task<Void> task = client.startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOTPReceived(String otp) {
        Log.d(TAG, "onOTPReceived" );
        // keep only the digits of the received message
        jinputOtp.setText(""+otp.replaceAll("[^0-9]", ""));
        // Only the first code is taken; unregistering stops later broadcasts from overwriting it,
        // and setting the field to null stops onDestroy from unregistering the same receiver
        // again.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }

    }

    /**
     * Called when SMSReceiver reports a timeout; it only logs.
     */
    @Override
    public void onOTPTimeOut() {
        Log.d(TAG, "onOTPTimeOut" );
    }

    /**
     * Called when SMSReceiver reports an error; it only logs, and the user can still type the
     * code.
     */
    @Override
    public void onOTPReceivedError(String error) {
        Log.d(TAG, "onOTPReceivedError" );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
