/*
 * Shows the medicine lines of one entry in a customer order and their summed price. onCreate reads
 * the order id, position pos and other extras from the launching intent. init then binds the views
 * and calls fetchOrderDetails, which opens a full-screen progress dialog and sends an
 * Order_history_Dtl SOAP request built from the stored user id, mobile number and order id.
 * SOAPTask carries out the request and passes the reply to a Handler, which closes the dialog,
 * parses the JSON with Gson, fills medicineList from entry pos and binds it. Both the up button
 * and back return to ViewMedicineOrderDetails with the order id and Awaitingconfirmation.
 */
package com.jalrimex.user.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.jalrimex.user.Adapters.MedicinesAdapter;
import com.jalrimex.user.Models.OrderDetailModel2;
import com.jalrimex.user.R;
import com.jalrimex.user.Utils.GlobalList;
import com.jalrimex.user.soap.SOAPTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AddViewMedicine extends AppCompatActivity {

    RecyclerView jrecycle_medicine;
    MedicinesAdapter medicinesAdapter;
    String Awaitingconfirmation;

    LinearLayout ll_price, ll;

    TextView total_price;

    /**
     * Shared by the reply handler and callPrice; it is cleared and refilled on each successful
     * reply, so it holds only the lines of the latest one.
     */
    ArrayList<OrderDetailModel2.OrderDetailMedicine> medicineList = new ArrayList<>();

    TextView jno_data;
    FloatingActionButton floatingActionButton;
    String order_id;
    String delivery_charge;
    String cusRegId;
    String tcd_id, tooltext;
    /**
     * Set by showProgress and closed by dismissProgress, so dismissProgress must only run after
     * showProgress has made a dialog.
     */
    Dialog dialogTransparent;

    String TAG = "AddViewMedicine";
    /**
     * Index into the order's details list that chooses which entry's medicines to show; getInt
     * gives 0 when the extra is absent.
     */
    int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getExtras must be non-null, so this activity needs an intent carrying extras; a missing
        // string extra just leaves its field null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_view_medicine);
        tooltext = getIntent().getExtras().getString("tooltext");
        setTitle(tooltext);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        order_id = getIntent().getExtras().getString("order_id");
        delivery_charge = getIntent().getExtras().getString("delivery_charge");
        cusRegId = getIntent().getExtras().getString("cusRegId");
        tcd_id = getIntent().getExtras().getString("tcd_id");
        pos = getIntent().getExtras().getInt("pos");
        Awaitingconfirmation = getIntent().getExtras().getString("Awaitingconfirmation");
        init();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home case navigates and finishes, then still falls through to the superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(AddViewMedicine.this, ViewMedicineOrderDetails.class);
                intent.putExtra("order_id", order_id);
                intent.putExtra("Awaitingconfirmation", Awaitingconfirmation);
                // With CLEAR_TOP and SINGLE_TOP, an existing ViewMedicineOrderDetails in the task
                // is brought forward and the activities above it are removed. It then receives
                // this intent in onNewIntent rather than being recreated.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes this activity first; the navigation after it then reopens
        // the details screen in the same way as the up button.
        super.onBackPressed();
        Intent intent = new Intent(AddViewMedicine.this, ViewMedicineOrderDetails.class);
        intent.putExtra("order_id", order_id);
        intent.putExtra("Awaitingconfirmation", Awaitingconfirmation);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private void init() {
        ll = findViewById(R.id.ll);
        ll_price = findViewById(R.id.ll_price);
        jno_data = findViewById(R.id.no_data);
        total_price = findViewById(R.id.total_price);
        jrecycle_medicine = findViewById(R.id.recycle_medicine);
        // Fixed size lets the list skip re-measuring itself when the adapter contents change.
        jrecycle_medicine.setHasFixedSize(true);
        jrecycle_medicine.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        fetchOrderDetails();
    }

    private void showProgress() {
        // Each call makes a new dialog and overwrites the field, so only the latest dialog can
        // later be dismissed.
        dialogTransparent = new Dialog(AddViewMedicine.this, android.R.style.Theme_Black);
        LayoutInflater inflater = LayoutInflater.from(AddViewMedicine.this);
        View dialogView = inflater.inflate(R.layout.dialog_progress, null);
        dialogTransparent.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTransparent.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialogTransparent.setContentView(dialogView);
        dialogTransparent.show();
    }

    private void dismissProgress() {
        dialogTransparent.dismiss();
    }

    private void fetchOrderDetails() {
        showProgress();
        // The request's parameters are added in the order custid, mobile, orderid, each as a
        // string in the same namespace as the method.
        SoapObject soapobj = new SoapObject("http://tempuri.org/", "Order_history_Dtl");
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(soapobj);

        PropertyInfo sp = new PropertyInfo();
        sp.setNamespace("http://tempuri.org/");
        sp.setType(String.class);
        sp.setName("custid");
        sp.setValue(GlobalList.LoadPreferences(getApplicationContext(), "user_id"));
        soapobj.addProperty(sp);

        sp = new PropertyInfo();
        sp.setNamespace("http://tempuri.org/");
        sp.setType(String.class);
        sp.setName("mobile");
        sp.setValue(GlobalList.LoadPreferences(getApplicationContext(), "mobile"));
        soapobj.addProperty(sp);

        sp = new PropertyInfo();
        sp.setNamespace("http://tempuri.org/");
        sp.setType(String.class);
        sp.setName("orderid");
        sp.setValue(order_id);
        soapobj.addProperty(sp);

        Log.e(TAG, "Response: " + soapobj);
        HttpTransportSE httpTransport = SOAPTask.getHttpTransportSE();

        // The Handler is created on the main thread during onCreate, so handleMessage runs there,
        // which is why it may touch views directly.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // A null msg.obj becomes the text "null", which fails JSON parsing and ends in the
                // catch, which shows the no-data text while no medicines are shown.
                String response = String.valueOf(msg.obj);
                Log.e(TAG, "Response: " + response);
                // The dialog is closed before parsing so it disappears whatever the outcome.
                dismissProgress();
                try {
                    JSONObject job = new JSONObject(response);
                    // optBoolean yields false when IsSuccess is missing, so such a reply takes the
                    // failure branch; optString likewise gives an empty message.
                    boolean isSuccess = job.optBoolean("IsSuccess");
                    String message = job.optString("Message");
                    if (isSuccess) {
                        JSONArray array = job.getJSONArray("Data");
                        Gson gson = new Gson();
                        OrderDetailModel2[] details = gson.fromJson(array.toString(), OrderDetailModel2[].class);
                        final List<OrderDetailModel2> orderDetails = Arrays.asList(details);
                        medicineList.clear();
                        // Only the first Data element is read. An empty Data array or a pos past
                        // the end of its details throws, and the catch below shows the no-data text.
                        medicineList.addAll(orderDetails.get(0).getOrderDetails().get(pos).getOrderDetailMedicines());
                        MedicinesAdapter adapter = new MedicinesAdapter(medicineList, getApplicationContext(), 1);
                        jrecycle_medicine.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // An entry with an empty medicine list shows the no-data text instead of
                        // the list and price rows.
                        if (medicineList.size() > 0) {
                            callPrice(medicineList);
                            ll.setVisibility(View.VISIBLE);
                            ll_price.setVisibility(View.VISIBLE);
                            jno_data.setVisibility(View.GONE);
                        } else {
                            ll.setVisibility(View.GONE);
                            jno_data.setVisibility(View.VISIBLE);
                            ll_price.setVisibility(View.GONE);
                        }
                    } else {
                        ll.setVisibility(View.GONE);
                        ll_price.setVisibility(View.GONE);
                        jno_data.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A reply that left no medicines to show gets the no-data text, as a failure
                    // the server reports does.
                    if (medicineList.isEmpty()) {
                        ll.setVisibility(View.GONE);
                        jno_data.setVisibility(View.VISIBLE);
                    }
                    e.printStackTrace();
                }
            }
        };
        // The last argument is the Handler that receives the reply as msg.obj; the action string
        // names the same method as the request object.
        SOAPTask soapTask = new SOAPTask(httpTransport, envelope, "http://tempuri.org/Order_history_Dtl", handler);
        soapTask.execute();
    }

    /**
     * Sums each line's total price as an integer, so every totalprice must be whole-number text.
     * For example, 120 and 35 give 155, while 12.5 throws NumberFormatException, which reaches the
     * reply handler's catch.
     */
    private void callPrice(ArrayList<OrderDetailModel2.OrderDetailMedicine> medicineList) {
        Integer total = 0;
        for (int i = 0; i < medicineList.size(); i++) {
            total = total + Integer.parseInt(String.valueOf(medicineList.get(i).getTotalprice()));
            // The text is rewritten on every pass, so after the loop it shows the Rs resource
            // string, a space and the full sum, such as 155.
            total_price.setText(getResources().getString(R.string.Rs) + " " + total);
        }
    }
}
