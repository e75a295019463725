/*
 * Lets the customer file a complaint or suggestion and lists the ones already filed, both through
 * a SOAP service. onCreate sets up the views and calls fetchComplainData, which fills complainList
 * from Complain_Customer_Fetch and switches between the list and the no-data text. The submit
 * button runs validate and then sendDetails, which sends the title and description with the saved
 * user id and mobile number and closes the screen when the server reports success. Both requests
 * first check connectivity with Util.isConnected and read the server reply from msg.obj in a
 * Handler.
 */
package com.jalrimex.user.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrimex.user.Adapters.ComplainAdapter;
import com.jalrimex.user.Models.Complain;
import com.jalrimex.user.R;
import com.jalrimex.user.Util.Util;
import com.jalrimex.user.Utils.GlobalList;
import com.jalrimex.user.soap.SOAPTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ComplainActivity extends AppCompatActivity {
    String s_title;
    String s_description;
    EditText et_title, et_description;
    Button jsubmit;
    ProgressBar jprogress;
    TextView jno_data;
    Dialog dialogTransparent;
    RecyclerView jcomplain_list;
    List<Complain> complainList = new ArrayList<>();
    ComplainAdapter complainAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        this.setTitle("Complain / Suggestion");
        // These show the up arrow, whose press reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Initialize();
        fetchComplainData();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the screen, and every item still goes on to the superclass, whose
        // result is returned.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    private void Initialize() {
        jno_data = findViewById(R.id.no_data);
        jprogress = findViewById(R.id.progress);
        et_title = findViewById(R.id.et_title);
        et_description = findViewById(R.id.et_description);
        jsubmit = findViewById(R.id.submit);
        jcomplain_list = findViewById(R.id.complain_list);
        jcomplain_list.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        jcomplain_list.setLayoutManager(mLayoutManager);
        jsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // sendDetails runs only when both fields pass validate.
                if (validate()) {
                    sendDetails();
                }
            }
        });
    }

    /**
     * Fields are checked in order, and only the first empty one is toasted. TextUtils.isEmpty
     * tests for zero length, so a title of "  " passes.
     */
    private boolean validate() {
        String title = et_title.getText().toString();
        String description = et_description.getText().toString();
        boolean res = false;
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "Enter Your Title", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(description)) {
            Toast.makeText(this, "Enter Description", Toast.LENGTH_SHORT).show();
        } else {
            res = true;
        }
        return res;
    }

    private void sendDetails() {
        // When offline, nothing is sent, no dialog opens, and only a toast appears.
        if (Util.isConnected(this)) {
            showProgress();
            SoapObject soapObject = new SoapObject("http://tempuri.org/", "Complain_Customer_Insert");
            SoapSerializationEnvelope soapEnvelope = SOAPTask.getSoapSerializationEnvelope(soapObject);

            PropertyInfo custid = new PropertyInfo();
            custid.setNamespace("http://tempuri.org/");
            custid.setType(String.class);
            custid.setName("custid");
            custid.setValue(GlobalList.LoadPreferences(this, "user_id"));
            soapObject.addProperty(custid);

            PropertyInfo mobile = new PropertyInfo();
            mobile.setNamespace("http://tempuri.org/");
            mobile.setType(String.class);
            mobile.setName("mobile");
            mobile.setValue(GlobalList.LoadPreferences(this, "mobile"));
            soapObject.addProperty(mobile);

            PropertyInfo title = new PropertyInfo();
            title.setNamespace("http://tempuri.org/");
            title.setType(String.class);
            title.setName("title");
            // The raw field text goes out, the same text validate checked.
            title.setValue(et_title.getText().toString());
            soapObject.addProperty(title);

            PropertyInfo description = new PropertyInfo();
            description.setNamespace("http://tempuri.org/");
            description.setType(String.class);
            description.setName("description");
            description.setValue(et_description.getText().toString());
            soapObject.addProperty(description);

            Log.e("sendDetails-param", "" + soapObject);

            HttpTransportSE transportSE = SOAPTask.getHttpTransportSE();
            @SuppressLint("HandlerLeak")
            Handler handler = new Handler() {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    String response = String.valueOf(msg.obj);
                    Log.e("sendDetails-responce", "" + response);
                    // The dialog closes before parsing, so it closes even when the reply cannot be
                    // read.
                    dismissProgress();
                    try {
                        JSONObject mainObject = new JSONObject(response);
                        boolean res = mainObject.optBoolean("IsSuccess");
                        String resMessage = mainObject.optString("Message");
                        if (res) {
                            Toast.makeText(ComplainActivity.this, "" + resMessage, Toast.LENGTH_SHORT).show();
                            // The screen closes after a successful insert; the list is fetched
                            // again only when the screen is next created.
                            finish();
                        } else {
                            Toast.makeText(ComplainActivity.this, "" + resMessage, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            SOAPTask soapTask = new SOAPTask(transportSE, soapEnvelope, "http://tempuri.org/Complain_Customer_Insert", handler);
            soapTask.execute();
        } else {
            Toast.makeText(this, "Not connect to internet", Toast.LENGTH_SHORT).show();
        }
    }

    private void fetchComplainData() {
        // The progress bar is hidden again in each path: first thing in the reply handler, or in
        // the offline branch.
        jprogress.setVisibility(View.VISIBLE);
        if (Util.isConnected(this)) {
            SoapObject soapObject = new SoapObject("http://tempuri.org/", "Complain_Customer_Fetch");
            SoapSerializationEnvelope soapEnvelope = SOAPTask.getSoapSerializationEnvelope(soapObject);

            PropertyInfo custid = new PropertyInfo();
            custid.setNamespace("http://tempuri.org/");
            custid.setType(String.class);
            custid.setName("custid");
            custid.setValue(GlobalList.LoadPreferences(this, "user_id"));

            PropertyInfo mobile = new PropertyInfo();
            mobile.setNamespace("http://tempuri.org/");
            mobile.setType(String.class);
            mobile.setName("mobile");
            mobile.setValue(GlobalList.LoadPreferences(this, "mobile"));

            soapObject.addProperty(custid);
            soapObject.addProperty(mobile);
            HttpTransportSE transportSE = SOAPTask.getHttpTransportSE();
            @SuppressLint("HandlerLeak")
            Handler handler = new Handler() {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    String response = String.valueOf(msg.obj);
                    Log.e("OnGoingData-res", "" + response);
                    jprogress.setVisibility(View.GONE);
                    try {
                        JSONObject data = new JSONObject(response);
                        boolean res = data.optBoolean("IsSuccess");
                        data.optString("Message");
                        // The list is made visible before parsing; the catch below hides it again
                        // if parsing fails.
                        if (res) {
                            jcomplain_list.setVisibility(View.VISIBLE);
                            jno_data.setVisibility(View.GONE);
                            // The list is emptied only on success, so a failed reply leaves the
                            // previous entries in memory.
                            complainList.clear();
                            // optJSONArray returns null when Data is absent. The length call then
                            // throws, and the catch below shows the no-data view instead.
                            JSONArray dataArray = data.optJSONArray("Data");
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject jsonObject = dataArray.getJSONObject(i);
                                String customer_name = jsonObject.getString("name");
                                String admin_name = jsonObject.getString("adminname");
                                String complain_no = jsonObject.getString("complainno");
                                String title = jsonObject.getString("title");
                                String description = jsonObject.getString("description");
                                String complain_date = jsonObject.getString("complaindate");
                                // The shown time comes from modifydate and the status from
                                // status1. A missing key makes getString throw, and the catch
                                // shows the no-data view.
                                String complain_time = jsonObject.getString("modifydate");
                                String status = jsonObject.getString("status1");
                                Complain complain = new Complain(customer_name, admin_name, complain_no, title, description, complain_date, complain_time, status);
                                complainList.add(complain);

                            }
                            // A new adapter over complainList is built and set on every successful
                            // fetch.
                            complainAdapter = new ComplainAdapter(ComplainActivity.this, complainList);
                            jcomplain_list.setAdapter(complainAdapter);
                            complainAdapter.notifyDataSetChanged();
                            // A successful reply with no entries still ends on the no-data view.
                            if (complainList.isEmpty()) {
                                jcomplain_list.setVisibility(View.GONE);
                                jno_data.setVisibility(View.VISIBLE);
                            }
                        } else {
                            jprogress.setVisibility(View.GONE);
                            jcomplain_list.setVisibility(View.GONE);
                            jno_data.setVisibility(View.VISIBLE);
                        }
                    } catch (Throwable t) {
                        jcomplain_list.setVisibility(View.GONE);
                        jno_data.setVisibility(View.VISIBLE);
                    }
                    Log.e("data", response);
                }
            };
            SOAPTask soapTask = new SOAPTask(transportSE, soapEnvelope, "http://tempuri.org/Complain_Customer_Fetch", handler);
            soapTask.execute();
        } else {
            // When offline, no request is made and the no-data view is shown at once.
            jprogress.setVisibility(View.GONE);
            jcomplain_list.setVisibility(View.GONE);
            jno_data.setVisibility(View.VISIBLE);
        }
    }

    private void showProgress() {
        // A new dialog is built on each call; dismissProgress closes only the latest one, and it
        // must follow a showProgress call.
        dialogTransparent = new Dialog(this, android.R.style.Theme_Black);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
        dialogTransparent.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTransparent.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialogTransparent.setContentView(v);
        dialogTransparent.show();
    }

    private void dismissProgress() {
        dialogTransparent.dismiss();
    }
}
