/*
 * Lists the customer's completed orders. On each view creation it sends the Order_history SOAP
 * request with the stored customer id and mobile number. The reply reaches a Handler on the main
 * thread, which keeps only the entries whose status1 is "Completed", wraps them in a new
 * OrderAdapter and shows the list. When the device is offline, when the reply fails or when no
 * order is completed, the not-found panel replaces the list, and its button sends the host
 * MainActivity back to its home item.
 */
package com.jalrimex.user.Fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrimex.user.Activities.MainActivity;
import com.jalrimex.user.Adapters.OrderAdapter;
import com.jalrimex.user.Models.Order;
import com.jalrimex.user.R;
import com.jalrimex.user.Util.Util;
import com.jalrimex.user.Utils.GlobalList;
import com.jalrimex.user.soap.SOAPTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class OrderCompletedFragment extends Fragment {

    View view;
    RecyclerView jrecycle_view;
    ProgressBar jprogress;
    /**
     * One list instance shared with the adapter; each successful reply clears it before adding the
     * matching orders.
     */
    List<Order> orderList = new ArrayList<>();
    LinearLayout jnot_found;
    Button jbook_service;
    OrderAdapter orderAdapter;
    private MainActivity mainActivity;
    /**
     * Null until showDialog runs; closeDialog checks for that.
     */
    ProgressDialog progressDialog;

    public OrderCompletedFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_order_completed, container, false);
        // view must be set before init, since init looks up every widget through it and then
        // starts the fetch.
        init();
        jbook_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Depends on mainActivity having been cached in onAttach before any click can
                // arrive.
                mainActivity.navView.setSelectedItemId(R.id.navigation_home);

            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host is MainActivity, which the click handler above
        // relies on.
        mainActivity = (MainActivity) context;

    }

    private void init() {
        jprogress = view.findViewById(R.id.progress);
        jrecycle_view = view.findViewById(R.id.recycle_view);
        jrecycle_view.setHasFixedSize(true);
        jrecycle_view.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        jnot_found = view.findViewById(R.id.not_found);
        jbook_service = view.findViewById(R.id.book_services);
        // Called from each onCreateView, so a recreated view always refetches instead of reusing
        // the previous list.
        fetchOnGoingData();
    }


    private void fetchOnGoingData() {
        // The response handler, or the offline branch below, hides the progress bar again.
        jprogress.setVisibility(View.VISIBLE);

        // Without a connection no request is made, and the else branch shows not-found
        // immediately.
        if (Util.isConnected(getActivity())) {
            //initializing object
            SoapObject request = new SoapObject("http://tempuri.org/", "Order_history");
            SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(request);
            PropertyInfo keyPropertyCustomerId = new PropertyInfo();
            keyPropertyCustomerId.setNamespace("http://tempuri.org/");
            keyPropertyCustomerId.setType(String.class);
            keyPropertyCustomerId.setName("custid");
            // The customer id and mobile number are looked up in preferences when the request is
            // built, not when the fragment is created.
            keyPropertyCustomerId.setValue(GlobalList.LoadPreferences(getContext(), "user_id"));
            //phone number
            PropertyInfo keyPropertyPhoneNumber = new PropertyInfo();
            keyPropertyPhoneNumber.setNamespace("http://tempuri.org/");
            keyPropertyPhoneNumber.setType(String.class);
            keyPropertyPhoneNumber.setName("mobile");
            keyPropertyPhoneNumber.setValue(GlobalList.LoadPreferences(getContext(), "mobile"));

            //adding above properties to request object
            request.addProperty(keyPropertyCustomerId);
            request.addProperty(keyPropertyPhoneNumber);
            //transporting to internet
            HttpTransportSE transportSE = SOAPTask.getHttpTransportSE();
            // Bound to the main thread's looper because it is created there, so view updates in
            // handleMessage are allowed.
            @SuppressLint("HandlerLeak") Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // A null reply object turns into the text "null", which fails JSON parsing and
                    // goes to the catch.
                    String res = String.valueOf(msg.obj);
                    Log.e("OnCompleteData-res", "" + res);
                    jprogress.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        // optBoolean returns false when IsSuccess is missing, which leads to the
                        // else branch.
                        boolean IsSuccess = jsonObject.optBoolean("IsSuccess");
                        String Message = jsonObject.optString("Message");
                        if (IsSuccess) {
                            jrecycle_view.setVisibility(View.VISIBLE);
                            jnot_found.setVisibility(View.GONE);

                            orderList.clear();
                            // With no Data key this is null, and length() then throws into the
                            // catch.
                            JSONArray jsonArray = jsonObject.optJSONArray("Data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String status1 = object.getString("status1");
                                // This is an exact, case-sensitive match: "Completed" is kept,
                                // while "completed" or "Complete" is dropped.
                                if (status1.equals("Completed")) {
                                    String orderid = object.getString("orderid");
                                    String title = object.getString("title");
                                    String orderdate1 = object.getString("orderdate1");
                                    String smlimageurl = object.getString("smlimageurl");
                                    String totalamount = object.getString("totalamount");
                                    String ordertype = object.getString("ordertype");
                                    // Read only for kept entries, so orders with other statuses
                                    // need not carry this key.
                                    String awaitingConfirmation = object.getString("awaitingconfirmation");
                                    Order order = new Order(orderid, title, orderdate1, status1, smlimageurl, totalamount, ordertype, awaitingConfirmation);
                                    orderList.add(order);
                                }
                            }
                            // A new adapter is created on each reply, bound to orderList.
                            orderAdapter = new OrderAdapter(orderList, getContext(), 2);
                            jrecycle_view.setAdapter(orderAdapter);
                            orderAdapter.notifyDataSetChanged();
                            // For example, a successful reply whose Data holds only cancelled
                            // orders leaves orderList empty and shows not-found.
                            if (orderList.isEmpty()) {
                                jnot_found.setVisibility(View.VISIBLE);
                                jrecycle_view.setVisibility(View.GONE);
                            }

                        } else {
                            jprogress.setVisibility(View.GONE);
                            jnot_found.setVisibility(View.VISIBLE);
                            jrecycle_view.setVisibility(View.GONE);
                        }
                    } catch (Throwable t) {
                        // Any parse failure, such as a kept entry missing "orderid", ends here;
                        // entries already added remain in orderList.
                        jnot_found.setVisibility(View.VISIBLE);
                        jrecycle_view.setVisibility(View.GONE);
                    }
                    Log.e("data", res);
                }
            };
            //execute
            new SOAPTask(transportSE, envelope, "http://tempuri.org/Order_history", handler).execute();
        } else {
            // Safe on the offline path, since closeDialog checks for null when no dialog was
            // shown.
            closeDialog();
            jprogress.setVisibility(View.GONE);
            jnot_found.setVisibility(View.VISIBLE);
            jrecycle_view.setVisibility(View.GONE);
        }
    }

    public void showDialog() {
        // Overwrites any earlier dialog reference; only the newest dialog can be dismissed through
        // closeDialog.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void closeDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
