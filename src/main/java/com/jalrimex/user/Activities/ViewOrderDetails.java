/*
 * Shows one customer order fetched from a SOAP service and lets the customer act on it: confirm a
 * priced order, cancel it with a reason, rate a completed order, chat with or call the assigned
 * partner, and pay. onCreate starts two independent requests. The order detail call fills the
 * views, the item list and the fields total_price, isStarted and arrayList1. The account call
 * fills wallet_amount, and the payment button needs both replies. Each request method sends the
 * customer id and mobile from saved preferences through a SOAPTask and reads the JSON reply in a
 * Handler. Payment draws on the wallet first; any shortfall is collected by a gateway, credited to
 * the wallet with Customer_AddMoney_To_Wallet, and the order is then settled by
 * Payment_Accecpt_By_Company.
 */
package com.jalrimex.user.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jalrimex.user.Adapters.CancelOrdersAdapter;
import com.jalrimex.user.Adapters.OrderListAdapter;
import com.jalrimex.user.Models.OrderCancel;
import com.jalrimex.user.Models.OrderDetailModel;
import com.jalrimex.user.Models.OrderDetailView;
import com.jalrimex.user.R;
import com.jalrimex.user.Utils.GlobalList;
import com.jalrimex.user.soap.SOAPTask;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Implements Razorpay's PaymentResultListener, so checkout results arrive in onPaymentSuccess and
 * onPaymentError on this activity. Those callbacks do not receive the charged amount and read it
 * from finalamount, which the payment button sets.
 */
public class ViewOrderDetails extends AppCompatActivity implements PaymentResultListener {

    /**
     * Detail views written once by the Order_history_Dtl handler; almost all of them show values
     * from the first element of the reply's Data array.
     */
    TextView tv_quantity,tv_remark,con_price, con_dis, con_d_t, con_t_price, con_delivery_price, con_name, con_t_code, pay_status, mobileno, status, code, address;
    ProgressDialog progressDialog;
    /**
     * Cancellation records of the first order; only ever appended to, and bound to cancel_rec when
     * the reply carries at least one.
     */
    ArrayList<OrderCancel> arrayList = new ArrayList<>();
    /**
     * Line items of the first order, bound to order_rec and scanned by the confirm and payment
     * buttons for a price of "0". It stays empty until the detail request succeeds, and an empty
     * list passes those scans.
     */
    ArrayList<OrderDetailView> arrayList1 = new ArrayList<>();
    RecyclerView order_rec, cancel_rec;
    /**
     * Sent as "orderid" in every order request here and forwarded to ChatActivity; taken unchanged
     * from the launching intent.
     */
    String order_id;
    Button cancelbutton, reviewbutton;
    View view;
    View viewm;
    String TAG = "ViewOrderDetails";
    LinearLayout cancllay, buttonlay,jll_delivery_charge;
    /**
     * Intent extra compared with "Pending" to decide whether the confirm and cancel buttons are
     * offered for an order that is not completed.
     */
    String Awaitingconfirmation;
    TextView title;
    ImageView iv_product_image;
    Button confirm_order, payment;
    SwitchCompat switchButton;
    /**
     * Starts as the empty string so the equals checks in the payment button work before details
     * arrive. The detail handler replaces it with the server value, and "Started" is the only
     * value the code tests for.
     */
    String isStarted = "";
    private PayUmoneySdkInitializer.PaymentParam mPaymentParams;
    /**
     * Holds only the most recently shown progress overlay. Each showProgress must be matched by
     * one dismissProgress before the next showProgress, otherwise the earlier overlay is no longer
     * reachable and stays on screen.
     */
    Dialog dialogTransparent;
    CardView jcontainer_partner_details;
    ImageView jprofile_pic, jadd_img;
    TextView jpartner_name, jmobile_txt, jemail_txt;
    Button jchat;

    /**
     * Set by the detail handler and forwarded to ChatActivity; null until that reply arrives, and
     * left null when the order has no partner. partner_image is also null when the partner has no
     * image URL.
     */
    String partner_id, partner_image, partner_name, partnerRegId;
    /**
     * Balance text from Customer_Account, null until that request succeeds; the payment button
     * stops with a toast while it is still null.
     */
    String wallet_amount;
    /**
     * Whole-rupee shortfall the gateway is asked to collect. The payment button sets it, and
     * onPaymentSuccess and onActivityResult later credit exactly this value to the wallet.
     */
    int finalamount = 0;
    /**
     * Total amount as text, parsed with Integer.parseInt when the payment button is pressed.
     */
    String total_price;
    /**
     * Either "Paid" or "Unpaid" once details load; it decides whether an Allotted order shows the
     * payment button.
     */
    String payment_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_order_details);
        setTitle("Order Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Both extras are read once here. order_id goes into every request, and
        // Awaitingconfirmation is only compared later, inside the detail handler.
        order_id = getIntent().getStringExtra("order_id");
        Awaitingconfirmation = getIntent().getStringExtra("Awaitingconfirmation");

        // Must run before either request starts, because both reply handlers write to the views
        // and lists that Initialize binds.
        Initialize();
        // The two requests run independently and can answer in either order. Nothing here waits
        // for both, so the payment button checks wallet_amount itself.
        fetchOrderDetails();
        getAccountDetails();

        // The partner fields are read at click time, so a tap before the detail reply arrives
        // passes nulls to ChatActivity.
        jchat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewOrderDetails.this, ChatActivity.class);
                intent.putExtra("partner_id", partner_id);
                intent.putExtra("partner_name", partner_name);
                intent.putExtra("partner_image", partner_image);
                intent.putExtra("order_id", order_id);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // When this is the only activity in its task, going back would leave the app, so
        // MainActivity is started in its place and this screen finishes.
        if(isTaskRoot()){
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Binds every view and wires the button listeners. The listeners only read fields, so their
     * behaviour depends on what the two network handlers have written by the time of the click.
     */
    private void Initialize() {
        tv_quantity = (TextView) findViewById(R.id.tv_quantity);
        jll_delivery_charge = (LinearLayout) findViewById(R.id.ll_delivery_charge);
        jcontainer_partner_details = findViewById(R.id.container_partner_details);
        jprofile_pic = findViewById(R.id.profile_pic);
        viewm = findViewById(R.id.viewm);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        jchat = (Button) findViewById(R.id.chat);
        jpartner_name = (TextView) findViewById(R.id.partner_name);
        jmobile_txt = (TextView) findViewById(R.id.mobile_txt);
        jemail_txt = (TextView) findViewById(R.id.email_txt);
        jadd_img = (ImageView) findViewById(R.id.add_img);

        title = (TextView) findViewById(R.id.title);
        buttonlay = (LinearLayout) findViewById(R.id.buttonlay);


        con_price = findViewById(R.id.con_price);
        iv_product_image = findViewById(R.id.iv_product_image);
        con_dis = findViewById(R.id.con_dis);
        con_d_t = findViewById(R.id.con_d_t);
        con_t_price = findViewById(R.id.con_t_price);
        con_delivery_price = findViewById(R.id.con_dlvry_charge);
        con_name = findViewById(R.id.con_name);
        con_t_code = findViewById(R.id.con_t_code);
        pay_status = findViewById(R.id.pay_status);
        code = findViewById(R.id.code);
        status = findViewById(R.id.status);
        mobileno = findViewById(R.id.mobileno);
        address = findViewById(R.id.address);
        cancllay = findViewById(R.id.cancllay);
        cancelbutton = findViewById(R.id.cancelbutton);


        // Both lists scroll vertically with fixed-size layout; their adapters are attached later,
        // inside the detail handler, once data exists.
        order_rec = findViewById(R.id.order_rec);
        order_rec.setHasFixedSize(true);
        order_rec.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        cancel_rec = findViewById(R.id.cancel_rec);
        cancel_rec.setHasFixedSize(true);
        cancel_rec.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrderCancelDialog();
            }
        });

        reviewbutton = findViewById(R.id.reviewbutton);
        reviewbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReviewDialog();
            }
        });

        confirm_order = findViewById(R.id.confirm_order);
        confirm_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // An item price equal to the string "0" marks a line the partner has not priced
                // yet, and any such line blocks confirmation. Example: prices "120" and "0" leave
                // price_updated false and show the toast.
                boolean price_updated = true;
                for (int i =0; i<arrayList1.size();i++){
                    if(arrayList1.get(i).getPrice().equals("0")){
                        price_updated=false;
                    }
                }
                if(price_updated){
                    // Only reached when every line has a non-"0" price; the server call then
                    // records the customer's acceptance and leaves this screen.
                    confirmedAwaitingPrice();
                }else {
                    Toast.makeText(ViewOrderDetails.this, "Product price is not updated", Toast.LENGTH_SHORT).show();
                }

            }
        });
        payment = findViewById(R.id.payment);
        payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same "0" price rule as the confirm button. Payment is refused while any line is
                // unpriced, before the wallet or the total is looked at.
                boolean price_updated = true;

                for (int i =0; i<arrayList1.size();i++){
                    if(arrayList1.get(i).getPrice().equals("0")){
                        price_updated=false;
                    }
                }

                if(price_updated){

                    // the wallet balance is not known until Customer_Account has answered
                    if (wallet_amount == null) {
                        Toast.makeText(ViewOrderDetails.this, "Payment failed", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Example: total_price "500" and balance "320.75" give 500 and 320, because
                    // the cast drops the fraction. total_price must hold a plain integer string
                    // for parseInt to succeed.
                    int i_totalprice = Integer.parseInt(total_price);
                    int i_wallet_amount = (int) Double.parseDouble(wallet_amount);

                    // The wallet covers the whole total. Once work is Started, the company accepts
                    // payment straight from the wallet with no gateway step; before that only the
                    // not-started dialog appears.
                    if (i_wallet_amount >= i_totalprice){

                        if (isStarted.equals("Started")){
                            PaymentAcceptByCompany();
                        } else {
                            showPriceUpdatedDialog();
                        }

                    }else {
                        // the wallet does not cover the total, so only the difference is charged
                        finalamount = i_totalprice - i_wallet_amount;

                        if (isStarted.equals("Started")){
                            // Opens Razorpay checkout for the shortfall. The flow continues in
                            // onPaymentSuccess, which credits the wallet and then settles the
                            // order.
                            launchrazorpay(finalamount);
                        }else {
                            showPriceUpdatedDialog();
                        }
                    }

                }else {
                    Toast.makeText(ViewOrderDetails.this, "Product price is not updated", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Loads the order and drives the whole screen state from the reply: texts, icons, partner
     * card, item and cancellation lists, and which action buttons show. It is the only writer of
     * total_price, isStarted, payment_status and arrayList1.
     */
    private void fetchOrderDetails() {
        showProgress();

        SoapObject soapObject = new SoapObject("http://tempuri.org/", "Order_history_Dtl");
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(soapObject);

        // Three string parameters identify the caller and the order: customer id and mobile from
        // saved preferences, and order_id from the intent.
        PropertyInfo pInfo_custid = new PropertyInfo();
        pInfo_custid.setNamespace("http://tempuri.org/");
        pInfo_custid.setType(String.class);
        pInfo_custid.setName("custid");
        pInfo_custid.setValue(GlobalList.LoadPreferences(getApplicationContext(), "user_id"));
        soapObject.addProperty(pInfo_custid);

        PropertyInfo pInfo_mobile = new PropertyInfo();
        pInfo_mobile.setNamespace("http://tempuri.org/");
        pInfo_mobile.setType(String.class);
        pInfo_mobile.setName("mobile");
        pInfo_mobile.setValue(GlobalList.LoadPreferences(getApplicationContext(), "mobile"));
        soapObject.addProperty(pInfo_mobile);

        PropertyInfo pInfo_orderid = new PropertyInfo();
        pInfo_orderid.setNamespace("http://tempuri.org/");
        pInfo_orderid.setType(String.class);
        pInfo_orderid.setName("orderid");
        pInfo_orderid.setValue(order_id);
        soapObject.addProperty(pInfo_orderid);

        Log.e(TAG, "Response: " + soapObject);

        HttpTransportSE httpTransport = SOAPTask.getHttpTransportSE();

        // The Handler is built on the main thread during onCreate, so handleMessage runs there and
        // may update views. The reply is read from msg.obj.
        @SuppressLint("HandlerLeak") Handler mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);

                // String.valueOf turns a null reply into "null". JSONObject rejects that, so it
                // lands in the catch that shows the no-internet message.
                String response = String.valueOf(msg.obj);
                Log.e(TAG, "Response: " + response);

                // Dismissed before parsing so the overlay closes on every reply, including
                // failures and exceptions thrown below.
                dismissProgress();

                try {

                    JSONObject jObj = new JSONObject(response);
                    // optBoolean yields false and optString yields "" when a key is missing, so a
                    // reply without IsSuccess takes the failure branch with an empty toast.
                    boolean IsSuccess = jObj.optBoolean("IsSuccess");
                    String Message = jObj.optString("Message");

                    if (IsSuccess) {

                        JSONArray jData = jObj.getJSONArray("Data");

                        // Gson maps the whole Data array, but only element 0 is used. An empty
                        // array or an empty order-detail list throws IndexOutOfBoundsException,
                        // which ends in the outer catch.
                        List<OrderDetailModel> details = Arrays.asList(new Gson().fromJson(jData.toString(), OrderDetailModel[].class));

                        partner_id = String.valueOf(details.get(0).getPartnerid());
                        // Title, quantity, product code and image come from the first line item
                        // only; the full list is shown further down through OrderListAdapter.
                        String producname = details.get(0).getOrderDetails().get(0).getProductname();

                        String quantity = String.valueOf(details.get(0).getOrderDetails().get(0).getQuanitity());
                        Log.d(TAG, "handleMessage: "+quantity);

                        tv_quantity.setText("" + quantity);

                        title.setText(producname == null ? " " : producname);
                        con_price.setText(getResources().getString(R.string.Rs) + " " + details.get(0).getPrice());
                        con_t_price.setText(getResources().getString(R.string.Rs) + " " + details.get(0).getTotalamount());
                        // Kept as text for the payment button, which parses it; the same value is
                        // shown formatted in con_t_price.
                        total_price = details.get(0).getTotalamount() + "";
                        con_dis.setText(getResources().getString(R.string.Rs) + " " + details.get(0).getDiscount());


                        isStarted = details.get(0).getIsstarted();

                        // An Ispayment of 0 means unpaid and any other value means paid. The label
                        // also gates the payment button in the state chain below.
                        payment_status = details.get(0).getIspayment() == 0 ? "Unpaid" : "Paid";
                        pay_status.setText("" + payment_status);


                        isStarted = details.get(0).getIsstarted();
                        Log.d(TAG, "handleMessageisStartedStarted: "+isStarted);

                        String deliverycharge = details.get(0).getDeliverycharge();
                        // A delivery charge of exactly "0" hides the row. Any other text,
                        // including "0.00", shows it with the currency prefix.
                        if(deliverycharge.equals("0")){
                            jll_delivery_charge.setVisibility(View.GONE);
                        }else {
                            jll_delivery_charge.setVisibility(View.VISIBLE);
                            con_delivery_price.setText(getResources().getString(R.string.Rs) + " " + details.get(0).getDeliverycharge());
                        }

                        // Example: order date "01-02" with schedule "03-02" and "10:00" gives
                        // "\nOrder Date | 01-02\n\nScheduled Date | 03-02   10:00". A completion
                        // line is appended below when one exists.
                        String remain_data = "\nOrder Date | " + details.get(0).getOrderdate1() + "\n" +
                                "\nScheduled Date | " + details.get(0).getServicedate1() + "   " + details.get(0).getServicetime1();

                        // A null completion date makes the log call throw. The inner catch then
                        // leaves remain_data without a completion line, which is the same result
                        // as the empty-string branch.
                        try {
                            Log.e("compdate","compdata"+ details.get(0).getCompletedate().toString());
                            if (details.get(0).getCompletedate() == null || details.get(0).getCompletedate().equals("")){
                                remain_data = remain_data+"";
                            }else {
                                remain_data = remain_data + "\n" +
                                        "\nCompletion Date | " + details.get(0).getCompletedate();
                            }

                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                        // Contact name, mobile and address come from the first address entry;
                        // pincode, city, state and country are only logged.
                        mobileno.setText(details.get(0).getOrderAddress().get(0).getMobile());
                        con_name.setText(details.get(0).getOrderAddress().get(0).getName());
                        address.setText(details.get(0).getOrderAddress().get(0).getAddress()+", \n");

                        Log.d(TAG, "handleMessage: "+details.get(0).getOrderAddress().get(0).getAddress()+" \n" +
                                ""+details.get(0).getOrderAddress().get(0).getPincode()+", "+details.get(0).getOrderAddress().get(0).getCity()+", "
                                +details.get(0).getOrderAddress().get(0).getState()+", "+details.get(0).getOrderAddress().get(0).getCountry());

                        // Home, Work and Other each select an icon; any other address type keeps
                        // whatever image the layout defines.
                        String add_type = details.get(0).getOrderAddress().get(0).getAddresstype();
                        if (add_type.equals("Home")) {
                            jadd_img.setImageResource(R.drawable.home_green);
                        } else if (add_type.equals("Work")) {
                            jadd_img.setImageResource(R.drawable.work);
                        } else if (add_type.equals("Other")) {
                            jadd_img.setImageResource(R.drawable.ic_location_green);
                        }


                        con_d_t.setText(remain_data);

                        con_t_code.setText(details.get(0).getOrderid());
                        code.setText("Code : " + details.get(0).getOrderDetails().get(0).getPrdcode());
                        status.setText(details.get(0).getStatus1());
                        tv_remark.setText(details.get(0).getRemark());


                        String orderStatus = details.get(0).getStatus1();

                        List<OrderDetailModel.PartnerDetails> partnerDetails = details.get(0).getPartnerDetails();
                        // The partner card appears only when the reply lists at least one partner,
                        // and only the first one is used.
                        if (partnerDetails != null && partnerDetails.size() > 0) {
                            jcontainer_partner_details.setVisibility(View.VISIBLE);

                            // partner_image and the profile picture are set only for a non-empty
                            // URL. Otherwise the layout's default image remains and partner_image
                            // keeps its earlier value.
                            if (partnerDetails.get(0).getImageurl() != null && !partnerDetails.get(0).getImageurl().equals("")) {
                                partner_image = partnerDetails.get(0).getImageurl();
                                Glide.with(getApplicationContext()).load(partnerDetails.get(0).getImageurl()).into(jprofile_pic);
                            }

                            partner_name = partnerDetails.get(0).getName();
                            jpartner_name.setText(partnerDetails.get(0).getName());
                            jmobile_txt.setText(partnerDetails.get(0).getMobile());
                            // The listener keeps a reference to partnerDetails, so a tap dials the
                            // first partner's mobile number as received in this reply.
                            jmobile_txt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialPhoneNumber(partnerDetails.get(0).getMobile());
                                }
                            });
                            jemail_txt.setText(partnerDetails.get(0).getEmailid());
                            // Stored in a field; no method in this class reads it.
                            partnerRegId = partnerDetails.get(0).getAToken();
                        } else {
                            jcontainer_partner_details.setVisibility(View.GONE);
                        }


                        // Branches are tested in order and the first match wins: Completed, then
                        // the Pending extra, then Cancelled, then Allotted and unpaid. Anything
                        // else offers cancel only.
                        if (orderStatus.equals("Completed")) {

                            // A review flag of "0" means the customer has not rated this order
                            // yet, so the review button is offered.
                            String isgivenreview =  details.get(0).getIsReviewCustomer();

                            if (isgivenreview.equals("0")){
                                reviewbutton.setVisibility(View.VISIBLE);
                            }else {
                                reviewbutton.setVisibility(View.GONE);
                            }

                            cancelbutton.setVisibility(View.GONE);
                            payment.setVisibility(View.GONE);
                            confirm_order.setVisibility(View.GONE);

                            // A completed order hides the chat button, the partner's mobile number
                            // and the viewm view, so the partner can no longer be contacted from
                            // here.
                            jchat.setVisibility(View.GONE);
                            jmobile_txt.setVisibility(View.GONE);
                            viewm.setVisibility(View.GONE);

                        } else if(Awaitingconfirmation.equals("Pending")){
                            // Reached for any order that is not completed. Awaitingconfirmation is
                            // dereferenced in this test, so callers must supply the extra whenever
                            // the order is not Completed.
                            reviewbutton.setVisibility(View.GONE);
                            cancelbutton.setVisibility(View.VISIBLE);
                            confirm_order.setVisibility(View.VISIBLE);
                        } else if (orderStatus.equals("Cancelled")){
                            // Cancelled orders hide the whole button row instead of its individual
                            // buttons.
                            buttonlay.setVisibility(View.GONE);
                        } else if(orderStatus.equals("Allotted") && payment_status.equals("Unpaid")){
                            // An allotted but unpaid order offers both cancel and pay; the payment
                            // listener then decides between the wallet and the gateway.
                            cancelbutton.setVisibility(View.VISIBLE);
                            payment.setVisibility(View.VISIBLE);
                            reviewbutton.setVisibility(View.GONE);
                            confirm_order.setVisibility(View.GONE);


                        }else if (orderStatus.equals("Cancelled")){
                            reviewbutton.setVisibility(View.GONE);
                            payment.setVisibility(View.GONE);
                            cancelbutton.setVisibility(View.GONE);
                            confirm_order.setVisibility(View.GONE);
                        } else {
                            // Every remaining status allows cancellation only, unless the Started
                            // check below removes that as well.
                            reviewbutton.setVisibility(View.GONE);
                            payment.setVisibility(View.GONE);
                            cancelbutton.setVisibility(View.VISIBLE);
                            confirm_order.setVisibility(View.GONE);

                        }

                        Log.d(TAG, "handleMessageGone: "+isStarted);
                        // Runs after the status chain, so an order whose work has started never
                        // shows the cancel button, whichever branch was taken.
                        if (isStarted.equals("Started")){
                            cancelbutton.setVisibility(View.GONE);
                            Log.d(TAG, "handleMessageGone: "+isStarted);
                        }


                        // A failed image load is swallowed so that it cannot abort the rest of
                        // this handler.
                        try {
                            Glide.with(getApplicationContext()).load(details.get(0).getOrderDetails().get(0).getSmallurl()).into(iv_product_image);
                        } catch (Throwable throwable) {

                        }

                        // Items are appended, not replaced. The confirm and payment price checks
                        // read this same list, so they see only what this reply supplied.
                        arrayList1.addAll(details.get(0).getOrderDetails());
                        OrderListAdapter adapter = new OrderListAdapter(getApplicationContext(), arrayList1);
                        order_rec.setAdapter(adapter);


                        // The cancellation section is shown only when the first order carries
                        // cancellation records; otherwise it is hidden.
                        if (details.get(0).getOrderCancel().size() > 0) {
                            cancllay.setVisibility(View.VISIBLE);
                            arrayList.addAll(details.get(0).getOrderCancel());
                            CancelOrdersAdapter cancelOrdersAdapter = new CancelOrdersAdapter(arrayList, getApplicationContext());
                            cancel_rec.setAdapter(cancelOrdersAdapter);
                        } else {
                            cancllay.setVisibility(View.GONE);
                        }

                    } else {
                        // The server reported failure, so its Message text is shown and no view
                        // changes.
                        Toast.makeText(getApplicationContext(), "" + Message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // Any parse or shape error, including a missing Data array or an empty list,
                    // ends here with the generic no-internet toast.
                    Toast.makeText(getApplicationContext(), GlobalList.Nointernet, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        };

        SOAPTask task = new SOAPTask(httpTransport, envelope, "http://tempuri.org/Order_history_Dtl", mHandler);
        task.execute();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and places no call. The
     * resolveActivity check skips devices that have no dialer, which would otherwise throw
     * ActivityNotFoundException.
     */
    public void dialPhoneNumber(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Shows a ProgressDialog kept separately from dialogTransparent; closeDialog dismisses it and
     * needs showDialog to have run first, since progressDialog starts null.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen; super still receives the item.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showProgress() {
        // Full-screen Theme_Black dialog with a transparent background and no title. It shows
        // dialog_progress over the screen while a request runs.
        dialogTransparent = new Dialog(this, android.R.style.Theme_Black);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_progress, null);
        dialogTransparent.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTransparent.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialogTransparent.setContentView(view);
        dialogTransparent.show();
    }

    private void dismissProgress() {
        dialogTransparent.dismiss();
    }

    /**
     * Sends the cancellation with the customer's remark and the selected reason. On success it
     * clears the task and returns to MainActivity.
     */
    private void cancelOrder(String remark, String reason) {
        showProgress();

        SoapObject soapObject = new SoapObject("http://tempuri.org/", "Order_Cancle_by_Customer");
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(soapObject);

        PropertyInfo pInfo_custid = new PropertyInfo();
        pInfo_custid.setNamespace("http://tempuri.org/");
        pInfo_custid.setType(String.class);
        pInfo_custid.setName("custid");
        pInfo_custid.setValue(GlobalList.LoadPreferences(getApplicationContext(), "user_id"));
        soapObject.addProperty(pInfo_custid);

        PropertyInfo pInfo_mobile = new PropertyInfo();
        pInfo_mobile.setNamespace("http://tempuri.org/");
        pInfo_mobile.setType(String.class);
        pInfo_mobile.setName("mobile");
        pInfo_mobile.setValue(GlobalList.LoadPreferences(getApplicationContext(), "mobile"));
        soapObject.addProperty(pInfo_mobile);


        PropertyInfo pInfo_order_id = new PropertyInfo();
        pInfo_order_id.setNamespace("http://tempuri.org/");
        pInfo_order_id.setType(String.class);
        pInfo_order_id.setName("orderid");
        pInfo_order_id.setValue(order_id);
        soapObject.addProperty(pInfo_order_id);

        PropertyInfo pInfo_remark = new PropertyInfo();
        pInfo_remark.setNamespace("http://tempuri.org/");
        pInfo_remark.setType(String.class);
        pInfo_remark.setName("remark");
        pInfo_remark.setValue(remark);
        soapObject.addProperty(pInfo_remark);

        // The spinner text is sent as-is under "cancelreason"; showOrderCancelDialog has already
        // rejected the placeholder entry.
        PropertyInfo pInfo_reason = new PropertyInfo();
        pInfo_reason.setNamespace("http://tempuri.org/");
        pInfo_reason.setType(String.class);
        pInfo_reason.setName("cancelreason");
        pInfo_reason.setValue(reason);
        soapObject.addProperty(pInfo_reason);

        Log.e(TAG, "param: " + soapObject);

        HttpTransportSE httpTransport = SOAPTask.getHttpTransportSE();

        @SuppressLint("HandlerLeak") Handler mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);

                String response = String.valueOf(msg.obj);
                Log.e(TAG, "Response: " + response);

                dismissProgress();

                try {

                    JSONObject jObj = new JSONObject(response);
                    boolean IsSuccess = jObj.optBoolean("IsSuccess");
                    String Message = jObj.optString("Message");

                    if (IsSuccess) {

                        JSONObject json = new JSONObject();
                        json.put("type", "order_canceled");
                        json.put("title", "Order canceled");
                        json.put("body", "Your order:" + order_id + " has been canceled by customer.");
                        json.put("FromReservation", "1");


                        Toast.makeText(ViewOrderDetails.this, "Your order:" + order_id + " canceled successfully", Toast.LENGTH_SHORT).show();

                        // NEW_TASK with CLEAR_TASK empties the current task, so MainActivity
                        // becomes its only activity and back cannot return to the cancelled order.
                        // FromReservation "1" is passed along.
                        Intent intent = new Intent(ViewOrderDetails.this, MainActivity.class);
                        intent.putExtra("FromReservation", "1");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();

                    } else {
                        Toast.makeText(getApplicationContext(), "" + Message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // A malformed reply is only logged: the overlay is already gone and the user
                    // sees no message.
                    e.printStackTrace();
                }
            }
        };

        SOAPTask task = new SOAPTask(httpTransport, envelope, "http://tempuri.org/Order_Cancle_by_Customer", mHandler);
        task.execute();
    }

    /**
     * Records that the customer accepts the prices set on an awaiting order. It is only called
     * after the confirm button has found no "0" prices, and on success it returns to a fresh
     * MainActivity task.
     */
    private void confirmedAwaitingPrice() {
        showProgress();

        SoapObject soapObject = new SoapObject("http://tempuri.org/", "Orders_Awaiting_Confirm_Customer");
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(soapObject);

        PropertyInfo pInfo_custid = new PropertyInfo();
        pInfo_custid.setNamespace("http://tempuri.org/");
        pInfo_custid.setType(String.class);
        pInfo_custid.setName("custid");
        pInfo_custid.setValue(GlobalList.LoadPreferences(getApplicationContext(), "user_id"));
        soapObject.addProperty(pInfo_custid);

        PropertyInfo pInfo_mobile = new PropertyInfo();
        pInfo_mobile.setNamespace("http://tempuri.org/");
        pInfo_mobile.setType(String.class);
        pInfo_mobile.setName("mobile");
        pInfo_mobile.setValue(GlobalList.LoadPreferences(getApplicationContext(), "mobile"));
        soapObject.addProperty(pInfo_mobile);


        PropertyInfo pInfo_order_id = new PropertyInfo();
        pInfo_order_id.setNamespace("http://tempuri.org/");
        pInfo_order_id.setType(String.class);
        pInfo_order_id.setName("orderid");
        pInfo_order_id.setValue(order_id);
        soapObject.addProperty(pInfo_order_id);

        Log.e(TAG, "Response: " + soapObject);

        HttpTransportSE httpTransport = SOAPTask.getHttpTransportSE();

        @SuppressLint("HandlerLeak") Handler mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);

                String response = String.valueOf(msg.obj);
                Log.e(TAG, "Response: " + response);

                dismissProgress();

                try {

                    JSONObject jObj = new JSONObject(response);
                    boolean IsSuccess = jObj.optBoolean("IsSuccess");
                    String Message = jObj.optString("Message");

                    if (IsSuccess) {

                        JSONObject json = new JSONObject();
                        json.put("type", "awaitng_confirmed");
                        json.put("title", "Awaitng confirmed");
                        json.put("body", "Your order:" + order_id + " has confirmed by customer.");
                        json.put("FromReservation", "1");


                        Toast.makeText(ViewOrderDetails.this, "Awaiting price confirmed successfully", Toast.LENGTH_SHORT).show();

                        // Same task-clearing return to MainActivity as after a cancellation, so
                        // this awaiting screen cannot be reached again with back.
                        Intent intent = new Intent(ViewOrderDetails.this, MainActivity.class);
                        intent.putExtra("FromReservation", "1");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();

                    } else {
                        Toast.makeText(getApplicationContext(), "" + Message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        SOAPTask task = new SOAPTask(httpTransport, envelope, "http://tempuri.org/Orders_Awaiting_Confirm_Customer", mHandler);
        task.execute();
    }

    /**
     * Posts the star rating and review text for this order. On success it hides the review button
     * locally instead of reloading the details.
     */
    private void writeReview(String review, int rating) {
        showProgress();

        SoapObject soapObject = new SoapObject("http://tempuri.org/", "Customer_Post_Rating");
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(soapObject);

        PropertyInfo pInfo_custid = new PropertyInfo();
        pInfo_custid.setNamespace("http://tempuri.org/");
        pInfo_custid.setType(String.class);
        pInfo_custid.setName("custid");
        pInfo_custid.setValue(GlobalList.LoadPreferences(getApplicationContext(), "user_id"));
        soapObject.addProperty(pInfo_custid);

        PropertyInfo pInfo_mobile = new PropertyInfo();
        pInfo_mobile.setNamespace("http://tempuri.org/");
        pInfo_mobile.setType(String.class);
        pInfo_mobile.setName("mobile");
        pInfo_mobile.setValue(GlobalList.LoadPreferences(getApplicationContext(), "mobile"));
        soapObject.addProperty(pInfo_mobile);


        PropertyInfo pInfo_order_id = new PropertyInfo();
        pInfo_order_id.setNamespace("http://tempuri.org/");
        pInfo_order_id.setType(String.class);
        pInfo_order_id.setName("orderid");
        pInfo_order_id.setValue(order_id);
        soapObject.addProperty(pInfo_order_id);

        PropertyInfo pInfo_review = new PropertyInfo();
        pInfo_review.setNamespace("http://tempuri.org/");
        pInfo_review.setType(String.class);
        pInfo_review.setName("review");
        pInfo_review.setValue(review);
        soapObject.addProperty(pInfo_review);

        PropertyInfo pInfo_rating = new PropertyInfo();
        pInfo_rating.setNamespace("http://tempuri.org/");
        // The rating is sent as an integer, already rounded by showReviewDialog and known to be at
        // least 1.
        pInfo_rating.setType(Integer.class);
        pInfo_rating.setName("ratingpt");
        pInfo_rating.setValue(rating);
        soapObject.addProperty(pInfo_rating);

        Log.e(TAG, "Response: " + soapObject);

        HttpTransportSE httpTransport = SOAPTask.getHttpTransportSE();

        @SuppressLint("HandlerLeak") Handler mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);

                String response = String.valueOf(msg.obj);
                Log.e(TAG, "Response: " + response);

                dismissProgress();

                try {

                    JSONObject jObj = new JSONObject(response);
                    boolean IsSuccess = jObj.optBoolean("IsSuccess");
                    String Message = jObj.optString("Message");

                    if (IsSuccess) {
                        Toast.makeText(ViewOrderDetails.this, "Your rating for order id:" + order_id + " send successfully", Toast.LENGTH_SHORT).show();
                        // Hiding the button prevents a second rating during this visit; a later
                        // reload shows it again only if the server still reports the review flag
                        // as "0".
                        reviewbutton.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(getApplicationContext(), "" + Message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        SOAPTask task = new SOAPTask(httpTransport, envelope, "http://tempuri.org/Customer_Post_Rating", mHandler);
        task.execute();
    }

    /**
     * Collects a cancellation reason from the spinner and a remark. Both must be filled before
     * cancelOrder runs, and the dialog is closed first.
     */
    private void showOrderCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialoglayout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_order_canceled, null);
        builder.setView(dialoglayout);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();

        Button cancel = dialoglayout.findViewById(R.id.cancel);
        Button notnow = dialoglayout.findViewById(R.id.not_now);
        Spinner jreason = dialoglayout.findViewById(R.id.reason);
        EditText jremark = dialoglayout.findViewById(R.id.remark);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Cancel reason" is treated as the spinner's prompt entry and rejected the same
                // way as an empty selection.
                String reason = jreason.getSelectedItem().toString();
                String remark = jremark.getText().toString();
                if (TextUtils.isEmpty(reason)) {
                    Toast.makeText(ViewOrderDetails.this, "Select cancellation reason ", Toast.LENGTH_SHORT).show();
                } else if (reason.equals("Cancel reason")) {
                    Toast.makeText(ViewOrderDetails.this, "Select cancellation reason ", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(remark)) {
                    Toast.makeText(ViewOrderDetails.this, "Enter remark", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.cancel();
                    cancelOrder(remark, reason);
                }

            }
        });

        notnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Collects a star rating and review text. The label follows the stars, and submission needs at
     * least one star and non-empty text.
     */
    private void showReviewDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialoglayout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_review, null);
        builder.setView(dialoglayout);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();

        Button cancel = dialoglayout.findViewById(R.id.cancel);
        Button notnow = dialoglayout.findViewById(R.id.not_now);
        EditText jreview = dialoglayout.findViewById(R.id.review);
        AppCompatRatingBar jrating = dialoglayout.findViewById(R.id.rating_bar);
        TextView jrating_text = dialoglayout.findViewById(R.id.rating_text);

        jrating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // String.valueOf of the float gives "1.0" to "5.0" for whole stars. A fractional
                // value such as "2.5" matches no branch and leaves the previous label in place.
                String rate = String.valueOf(rating);

                if (rate.equals("1.0")) {
                    jrating_text.setVisibility(View.VISIBLE);
                    jrating_text.setText("Poor");
                } else if (rate.equals("2.0")) {
                    jrating_text.setVisibility(View.VISIBLE);
                    jrating_text.setText("Not bad");
                } else if (rate.equals("3.0")) {
                    jrating_text.setVisibility(View.VISIBLE);
                    jrating_text.setText("Good");
                } else if (rate.equals("4.0")) {
                    jrating_text.setVisibility(View.VISIBLE);
                    jrating_text.setText("Very Good");
                } else if (rate.equals("5.0")) {
                    jrating_text.setVisibility(View.VISIBLE);
                    jrating_text.setText("Excellent");
                } else if (rate.equals("0.0")) {
                    jrating_text.setVisibility(View.GONE);
                }
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Math.round maps the bar value to whole stars, for example 2.5 to 3 and 0.4 to 0.
                // A result of 0 is rejected below.
                int rating = Math.round(jrating.getRating());
                String review = jreview.getText().toString();
                if (rating == 0) {
                    Toast.makeText(ViewOrderDetails.this, "Select star rating ", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(review)) {
                    Toast.makeText(ViewOrderDetails.this, "Enter review", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.cancel();
                    writeReview(review, rating);
                }
            }
        });

        notnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }


    /**
     * Posts Alloted_Partner_Rating with the customer id, partner_id and mobile. partner_id is only
     * set once the detail reply has arrived.
     */
    private void forTest() {
        SoapObject soapObject = new SoapObject("http://tempuri.org/", "Alloted_Partner_Rating");
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(soapObject);

        PropertyInfo pInfo_custid = new PropertyInfo();
        pInfo_custid.setNamespace("http://tempuri.org/");
        pInfo_custid.setType(String.class);
        pInfo_custid.setName("custid");
        pInfo_custid.setValue(GlobalList.LoadPreferences(ViewOrderDetails.this, "user_id"));
        soapObject.addProperty(pInfo_custid);

        PropertyInfo pInfo_partnerid = new PropertyInfo();
        pInfo_partnerid.setNamespace("http://tempuri.org/");
        pInfo_partnerid.setType(String.class);
        pInfo_partnerid.setName("partnerid");
        pInfo_partnerid.setValue(partner_id);
        soapObject.addProperty(pInfo_partnerid);

        PropertyInfo pInfo_mobileno = new PropertyInfo();
        pInfo_mobileno.setNamespace("http://tempuri.org/");
        pInfo_mobileno.setType(String.class);
        pInfo_mobileno.setName("mobileno");
        pInfo_mobileno.setValue(GlobalList.LoadPreferences(getApplicationContext(), "mobile"));
        soapObject.addProperty(pInfo_mobileno);

        Log.e("forTest", "Response: " + soapObject);

        HttpTransportSE httpTransport = SOAPTask.getHttpTransportSE();

        @SuppressLint("HandlerLeak") Handler mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);

                String response = String.valueOf(msg.obj);
                Log.e("forTest", "Response: " + response);

                // No overlay is shown in this method, so this dismisses whichever dialog
                // dialogTransparent holds from an earlier showProgress.
                dismissProgress();


            }
        };

        SOAPTask task = new SOAPTask(httpTransport, envelope, "http://tempuri.org/Alloted_Partner_Rating", mHandler);
        task.execute();
    }

    /**
     * Opens Razorpay checkout in INR for a whole-rupee amount with the customer's email and mobile
     * prefilled. The result arrives through the PaymentResultListener callbacks, not through a
     * return value.
     */
    private void launchrazorpay(int amount) {



        // Converts rupees to paise, for example 180 to 18000, which is sent as the text
        // "18000.00".
        int newAmount = amount*100;

        final Activity activity = this;

        Checkout checkout = new Checkout();

        try {

            // Both values come from saved preferences. Concatenating with "" turns a missing value
            // into the text "null" in the prefill.
            String emailid = GlobalList.LoadPreferences(getApplicationContext(), "emailid");
            String mobile = GlobalList.LoadPreferences(getApplicationContext(), "mobile");

            JSONObject options = new JSONObject();
            options.put("name", "Razorpay Corp");
            options.put("description", "Demoing Charges");
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png"); // logo link
            options.put("currency", "INR"); // currency
            options.put("amount", "" + newAmount +".00"); //pass amount in currency subunits

            Log.d(TAG, "launchrazorpay: "+newAmount +".00");

            JSONObject prefill = new JSONObject();
            prefill.put("email", ""+emailid);
            prefill.put("contact", ""+mobile);

            options.put("prefill", prefill);

            // Opens checkout over this activity; onPaymentSuccess or onPaymentError is called
            // later on this same instance.
            checkout.open(activity, options);

        } catch(Exception e) {
            // Errors while building the options or opening checkout are reported with a toast and
            // logged; no payment is attempted.
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            Log.e("RozarPay", "launchrazorpay: "+ e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentId) {
        try {
            Toast.makeText(this, "Payment Successful: " + razorpayPaymentId, Toast.LENGTH_SHORT).show();
            addMoneyToWallet(finalamount);

        }
        catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentSuccess", e);
        }
    }

    @Override
    public void onPaymentError(int errorCode, String description) {
        try {
            Toast.makeText(this, "Payment failed: " + errorCode + " " + description, Toast.LENGTH_SHORT).show();
        }
        catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentError", e);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("PaymentActivity", "request code " + requestCode + " resultcode " + resultCode);

        // RESULT_OK means the PayUmoney SDK validated the transaction details;
        // otherwise the user cancelled or an error occurred
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
            // The transaction response and the result model are both optional extras; the checks
            // below cope with either being absent.
            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);

            ResultModel resultModel = data.getParcelableExtra("result");

            String payuResponse = null;
            if (transactionResponse != null) {
                payuResponse = transactionResponse.getPayuResponse();
                transactionResponse.getTransactionDetails();
            }

            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {

                // Only a SUCCESSFUL status credits the wallet; every other status shows "Payment
                // failed" and logs the raw PayU reply.
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                    //Success Transaction

                    addMoneyToWallet(finalamount);

                } else {
                    //Failure Transaction
                    Toast.makeText(this, "Payment failed", Toast.LENGTH_SHORT).show();
                    Log.e("payymoney-error",""+payuResponse);
                }

            } else if (resultModel != null && resultModel.getError() != null) {
                // An error result model is only logged, and the user sees no message.
                Log.d(TAG, "Error response : " + resultModel.getError().getTransactionResponse());
            } else {
                Log.d(TAG, "Both objects are null!");
            }

        }

    }

    /**
     * Asks the server to settle this order from the customer's wallet. It is called directly when
     * the balance covers the total, or after a gateway top-up succeeds, and on success it returns
     * to a fresh MainActivity task.
     */
    private void PaymentAcceptByCompany() {

        showProgress();

        SoapObject soapObject = new SoapObject("http://tempuri.org/", "Payment_Accecpt_By_Company");
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(soapObject);

        PropertyInfo pInfo_custid = new PropertyInfo();
        pInfo_custid.setNamespace("http://tempuri.org/");
        pInfo_custid.setType(String.class);
        pInfo_custid.setName("custid");
        pInfo_custid.setValue(GlobalList.LoadPreferences(getApplicationContext(), "user_id"));
        soapObject.addProperty(pInfo_custid);

        PropertyInfo pInfo_mobile = new PropertyInfo();
        pInfo_mobile.setNamespace("http://tempuri.org/");
        pInfo_mobile.setType(String.class);
        pInfo_mobile.setName("mobile");
        pInfo_mobile.setValue(GlobalList.LoadPreferences(getApplicationContext(), "mobile"));
        soapObject.addProperty(pInfo_mobile);

        PropertyInfo pInfo_order_id = new PropertyInfo();
        pInfo_order_id.setNamespace("http://tempuri.org/");
        pInfo_order_id.setType(String.class);
        pInfo_order_id.setName("orderid");
        pInfo_order_id.setValue(order_id);
        soapObject.addProperty(pInfo_order_id);

        Log.e("PaymentAccept", "param: " + soapObject);

        HttpTransportSE httpTransport = SOAPTask.getHttpTransportSE();

        @SuppressLint("HandlerLeak") Handler mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);

                String response = String.valueOf(msg.obj);
                Log.e("PaymentAccept", "Response: " + response);

                dismissProgress();

                try {

                    JSONObject jObj = new JSONObject(response);
                    boolean IsSuccess = jObj.optBoolean("IsSuccess");
                    String Message = jObj.optString("Message");

                    if (IsSuccess) {

                        Toast.makeText(ViewOrderDetails.this, "Your order:" + order_id + " payment paid" +
                                "successfully", Toast.LENGTH_SHORT).show();

                        // Clears the task like the cancel path, so back cannot reopen the order
                        // that was just paid.
                        Intent intent = new Intent(ViewOrderDetails.this, MainActivity.class);
                        intent.putExtra("FromReservation", "1");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();

                    } else {
                        Toast.makeText(getApplicationContext(), "" + Message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        SOAPTask task = new SOAPTask(httpTransport, envelope, "http://tempuri.org/Payment_Accecpt_By_Company", mHandler);
        task.execute();
    }


    /**
     * Credits money to the customer's wallet and, only if the server reports success, chains to
     * PaymentAcceptByCompany. A failed credit shows the server message, and the order stays
     * unpaid.
     */
    private void addMoneyToWallet(final int money) {

        showProgress();

        SoapObject soapObject = new SoapObject("http://tempuri.org/", "Customer_AddMoney_To_Wallet");
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(soapObject);

        PropertyInfo pInfo_custid = new PropertyInfo();
        pInfo_custid.setNamespace("http://tempuri.org/");
        pInfo_custid.setType(String.class);
        pInfo_custid.setName("custid");
        pInfo_custid.setValue(GlobalList.LoadPreferences(getApplicationContext(), "user_id"));
        soapObject.addProperty(pInfo_custid);

        PropertyInfo pInfo_mobile = new PropertyInfo();
        pInfo_mobile.setNamespace("http://tempuri.org/");
        pInfo_mobile.setType(String.class);
        pInfo_mobile.setName("mobile");
        pInfo_mobile.setValue(GlobalList.LoadPreferences(getApplicationContext(), "mobile"));
        soapObject.addProperty(pInfo_mobile);

        PropertyInfo prop_amount = new PropertyInfo();
        prop_amount.setNamespace("http://tempuri.org/");
        // Sent as an integer, matching the whole-rupee finalamount the callers pass.
        prop_amount.setType(Integer.class);
        prop_amount.setName("Amount");
        prop_amount.setValue(money);
        soapObject.addProperty(prop_amount);


        Log.e("PaymentAccept", "param: " + soapObject);

        HttpTransportSE httpTransport = SOAPTask.getHttpTransportSE();

        @SuppressLint("HandlerLeak") Handler mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);

                String response = String.valueOf(msg.obj);
                Log.e("PaymentAccept", "Response: " + response);

                // Dismissing here, before PaymentAcceptByCompany calls showProgress again, keeps
                // one overlay per dialogTransparent reference.
                dismissProgress();

                try {

                    JSONObject jObj = new JSONObject(response);
                    boolean IsSuccess = jObj.optBoolean("IsSuccess");
                    String Message = jObj.optString("Message");

                    if (IsSuccess) {
                        PaymentAcceptByCompany();
                    } else {
                        Toast.makeText(getApplicationContext(), "" + Message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        SOAPTask task = new SOAPTask(httpTransport, envelope, "http://tempuri.org/Customer_AddMoney_To_Wallet", mHandler);
        task.execute();
    }


    /**
     * Fetches the account and stores the wallet balance text. It shows no progress overlay, so it
     * cannot replace the detail request's overlay in dialogTransparent.
     */
    private void getAccountDetails() {

        SoapObject soapObject = new SoapObject("http://tempuri.org/", "Customer_Account");
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(soapObject);

        PropertyInfo prop_custid = new PropertyInfo();
        prop_custid.setNamespace("http://tempuri.org/");
        prop_custid.setType(String.class);
        prop_custid.setName("custid");
        prop_custid.setValue(GlobalList.LoadPreferences(ViewOrderDetails.this, "user_id"));

        PropertyInfo prop_mob = new PropertyInfo();
        prop_mob.setNamespace("http://tempuri.org/");
        prop_mob.setType(String.class);
        prop_mob.setName("mobile");
        prop_mob.setValue(GlobalList.LoadPreferences(ViewOrderDetails.this, "mobile"));

        // Properties are added in the order custid, then mobile, after both are built.
        soapObject.addProperty(prop_custid);
        soapObject.addProperty(prop_mob);

        Log.d("getAccount-param: ", "" + soapObject);

        HttpTransportSE httpTransportSE = SOAPTask.getHttpTransportSE();
        @SuppressLint("HandlerLeak") Handler mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                String response = String.valueOf(msg.obj);
                Log.d("getAccount-res:", "" + response);

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean IsSuccess = jObj.optBoolean("IsSuccess");
                    String Message = jObj.optString("Message");
                    if (IsSuccess) {
                        // Reads the balance from the first element of Data. A missing array or key
                        // throws into the catch and leaves wallet_amount null, which keeps payment
                        // blocked.
                        JSONArray jsonArray = jObj.getJSONArray("Data");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        wallet_amount = jsonObject.getString("balance");

                    } else {
                        Toast.makeText(ViewOrderDetails.this, "" + Message, Toast.LENGTH_SHORT).show();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        SOAPTask task = new SOAPTask(httpTransportSE, envelope, "http://tempuri.org/Customer_Account", mHandler);
        task.execute();
    }



    /**
     * Shows a fixed, read-only amount and opens Razorpay for it. onPaymentSuccess credits
     * finalamount rather than money, so finalamount must already equal money when this dialog is
     * used.
     */
    private void showPayToAdminDialog(int money) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialoglayout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_pay_to_admin, null);
        builder.setView(dialoglayout);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();

        EditText jamount = dialoglayout.findViewById(R.id.payamount);
        Button payNow = dialoglayout.findViewById(R.id.pay_now);

        // The amount is written from money into a disabled field, so the text is never empty and
        // Pay Now always goes on to launchrazorpay.
        jamount.setText(""+money);
        jamount.setEnabled(false);

        payNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(jamount.getText().toString())) {
                    dialog.cancel();
                    launchrazorpay(money);
                } else {
                    Toast.makeText(ViewOrderDetails.this, "Enter amount", Toast.LENGTH_SHORT).show();
                }

            }
        });


    }

    /**
     * Shown from the payment button when the order's isStarted is not "Started". It cannot be
     * dismissed by tapping outside; only its OK view closes it.
     */
    private void showPriceUpdatedDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialoglayout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_tasknot_started, null);
        builder.setView(dialoglayout);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();

        TextView Ok = dialoglayout.findViewById(R.id.ok);

        Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }
}
