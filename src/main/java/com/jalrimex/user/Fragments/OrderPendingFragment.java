/*
 * Lists only the signed-in customer's orders whose status is exactly "Pending". It sends the same
 * Order_history SOAP request as the full history and filters the reply on the device. onAttach
 * keeps the host MainActivity, and onCreateView inflates the layout and calls init, which binds
 * the views and starts the fetch. A Handler receives the reply, parses the JSON, keeps the
 * matching orders in orderList, and shows either the list or the not-found panel. The
 * book-services button switches the host's navigation to the home tab.
 */
package com.jalrimex.user.Fragments;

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

public class OrderPendingFragment extends Fragment {

    LinearLayout jnot_found;
    Button jbook_service;

    private MainActivity mainActivity;
    /**
     * The same list is cleared and refilled on each successful reply, so it holds only the pending
     * orders from the latest response.
     */
    List<Order> orderList = new ArrayList<>();

    OrderAdapter orderAdapter;
    View view;
    ProgressDialog progressDialog;

    RecyclerView jrecycle_view;
    ProgressBar jprogress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view=inflater.inflate(R.layout.fragment_order_pending, container, false);
        init();

        jbook_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // mainActivity is already set at this point, because onAttach runs before
                // onCreateView.
                mainActivity.navView.setSelectedItemId(R.id.navigation_home);
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with ClassCastException unless MainActivity hosts this fragment.
        mainActivity = (MainActivity) context;

    }

    private void init() {
        jprogress=view.findViewById(R.id.progress);
        jrecycle_view=view. findViewById(R.id.recycle_view);
        jrecycle_view.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        jrecycle_view.setLayoutManager(layoutManager);
        jnot_found=view.findViewById(R.id.not_found);
        jbook_service=view.findViewById(R.id.book_services);

        // Because the fetch starts from init, each new view of this fragment sends a fresh
        // request.
        fetchOnGoingData();
    }

    private void fetchOnGoingData() {
        jprogress.setVisibility(View.VISIBLE);
        if (Util.isConnected(getActivity())) {



            // The operation is Order_history, not a pending-only call, so the server returns every
            // order and the loop below does the filtering.
            SoapObject soapObject = new SoapObject("http://tempuri.org/", "Order_history");
            SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(soapObject);


            PropertyInfo keyPropertyCustomerId = new PropertyInfo();
            keyPropertyCustomerId. setNamespace("http://tempuri.org/");
            keyPropertyCustomerId.setType(String.class);
            keyPropertyCustomerId.setName("custid");
            keyPropertyCustomerId.setValue(GlobalList.LoadPreferences(getContext(),"user_id")) ;
            PropertyInfo keyPropertyPhoneNumber = new PropertyInfo();
            keyPropertyPhoneNumber. setNamespace("http://tempuri.org/");
            keyPropertyPhoneNumber.setType(String.class);
            keyPropertyPhoneNumber.setName("mobile");
            // The values come from preferences "user_id" and "mobile" and go out as string
            // parameters custid and mobile, in that order.
            keyPropertyPhoneNumber.setValue(GlobalList.LoadPreferences(getContext(),"mobile")) ;
            soapObject.addProperty(keyPropertyCustomerId);
            soapObject.addProperty(keyPropertyPhoneNumber);

            HttpTransportSE httpTransportSE = SOAPTask.getHttpTransportSE();

            // Without a Looper argument, the Handler uses the creating thread's looper, here the
            // main thread, so the view changes in handleMessage are allowed.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // A null obj becomes the text "null". JSONObject rejects that, so the catch
                    // shows the empty state.
                    String data = String.valueOf(msg.obj);

                    Log.e("pending-res", "" + data);


                    // The spinner is cleared first, so it goes away however the parsing below
                    // ends.
                    jprogress.setVisibility(View.GONE);

                    try {
                        JSONObject jsonObject = new JSONObject(data);

                        // A missing IsSuccess reads as false and leads to the not-found branch.
                        boolean is_success = jsonObject.optBoolean("IsSuccess");
                        String message = jsonObject.optString("Message");


                        if (is_success) {
                            jrecycle_view.setVisibility(View.VISIBLE);
                            jnot_found.setVisibility(View.GONE);

                            orderList.clear();
                            // A missing Data array gives null here, length() then throws, and the
                            // catch shows the not-found panel.
                            JSONArray data_array = jsonObject.optJSONArray("Data");
                            for(int i = 0; i < data_array.length(); i++){
                                JSONObject object = data_array.getJSONObject(i);

                                // status1 is read before the other fields, so an item that is not
                                // pending needs only status1. If such an item lacks, say,
                                // smlimageurl, the loop does not abort.
                                String status = object.getString("status1");

                                // equals is case-sensitive and exact, so "pending" or "Pending "
                                // is skipped. For example, statuses Pending, Delivered, Pending
                                // give two rows, kept in reply order.
                                if(status.equals("Pending")) {


                                    // For a matching item, every field below must exist; one
                                    // missing key throws, and the catch hides the whole list.
                                    String orderId = object.getString("orderid");
                                    String titel = object.getString("title");
                                    String orderdate = object.getString("orderdate1");

                                    String smlimageurl = object.getString("smlimageurl");
                                    String total_amount = object.getString("totalamount");
                                    String ordertype = object.getString("ordertype");
                                    String awaitingconfirmation = object.getString("awaitingconfirmation");


                                    Order order = new Order(orderId, titel, orderdate, status, smlimageurl, total_amount, ordertype, awaitingconfirmation);
                                    orderList.add(order);

                                }

                            }

                            // A new adapter wraps the filtered list on each reply.
                            orderAdapter = new OrderAdapter(orderList,getContext(),1);
                            jrecycle_view.setAdapter(orderAdapter);
                            orderAdapter.notifyDataSetChanged();

                            // A successful reply with no pending orders still attaches the empty
                            // adapter, then shows not_found instead of a blank list.
                            if(orderList.isEmpty()) {
                                jnot_found.setVisibility(View.VISIBLE);
                                jrecycle_view.setVisibility(View.GONE);
                            }
                        } else {
                            jprogress.setVisibility(View.GONE);
                            jnot_found.setVisibility(View.VISIBLE);
                            jrecycle_view.setVisibility(View.GONE);

                        }
                    } catch (Throwable tx) {
                        jnot_found.setVisibility(View.VISIBLE);
                        // The catch also handles a reply that is not a JSON object, such as the
                        // text "null".
                        jrecycle_view.setVisibility(View.GONE);
                    }
                    Log.e("data", data);
                }
            };

            SOAPTask soapTask = new SOAPTask(httpTransportSE, envelope, "http://tempuri.org/Order_history", handler);
            soapTask.execute();
        } else {
            // This is a no-op unless showDialog has created a dialog.
            closeDialog();
            jprogress.setVisibility(View.GONE);
            jnot_found.setVisibility(View.VISIBLE);
            jrecycle_view.setVisibility(View.GONE);
        }
    }


    public void showDialog() {
        // Each call makes a new dialog and overwrites the field, so only the latest one can be
        // dismissed by closeDialog.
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
