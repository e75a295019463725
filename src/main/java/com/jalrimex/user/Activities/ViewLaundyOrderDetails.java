/*
 * Shows one laundry order to the customer and lets them cancel it, confirm updated prices, pay for
 * it, rate it, or chat with and call the assigned partner. Every server exchange follows one
 * pattern: build a ksoap2 request carrying the stored customer id and mobile, hand it to SOAPTask
 * with a Handler, and parse the JSON text delivered in the message. onCreate starts the
 * order-detail and wallet-balance requests together, and the payment button relies on fields both
 * of them fill. A partial payment chains the gateway screen, a wallet top-up call and a company
 * payment-accept call, carrying the amount across the activity result in a field.
 */
package com.jalrimex.user.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jalrimex.user.Adapters.CancelOrdersAdapter;
import com.jalrimex.user.Adapters.OrderListLaubdryAdapter;
import com.jalrimex.user.Models.OrderCancel;
import com.jalrimex.user.Models.OrderDetailModel3;
import com.jalrimex.user.Models.OrderDetailView3;
import com.jalrimex.user.PayUMoney.AppEnvironment;
import com.jalrimex.user.PayUMoney.AppPreference;
import com.jalrimex.user.PayUMoney.BaseApplication;
import com.jalrimex.user.R;
import com.jalrimex.user.Utils.GlobalList;
import com.jalrimex.user.soap.SOAPTask;
import com.payumoney.core.PayUmoneyConfig;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Most of the state is filled in by the network handlers and later read by click listeners, so
 * button actions behave according to whatever replies have arrived so far.
 */
public class ViewLaundyOrderDetails extends AppCompatActivity {

    TextView title;
    TextView con_price, con_dis, con_t_price, con_d_t, con_delivery_price, con_name, con_t_code, pay_status, code;
    TextView status, mobileno, address;
    ImageView iv_product_image, jadd_img;
    LinearLayout cancllay, buttonlay;
    RecyclerView order_rec, cancel_rec;
    /**
     * Cancellation records of this order, appended once from the order-detail reply and shown in
     * cancel_rec.
     */
    ArrayList<OrderCancel> arrayList = new ArrayList<>();
    /**
     * Line items of the order; the confirm and payment buttons both treat a price of exactly "0"
     * on any item as not yet priced.
     */
    ArrayList<OrderDetailView3> arrayList1 = new ArrayList<>();
    String order_id;
    View view;
    Button cancelbutton, reviewbutton, payment, confirm_order;
    /**
     * total_price comes from the order-detail reply and wallet_amount from the account reply,
     * while isStarted holds the order's started flag; the payment button needs all three.
     */
    String TAG = "ViewLaundyOrderDetails", isStarted = "", total_price, wallet_amount, Awaitingconfirmation;
    /**
     * Amount still owed after the wallet is used, kept as a field so onActivityResult can send the
     * same value to the wallet top-up once the gateway reports success.
     */
    int finalamount = 0;
    ProgressDialog progressDialog;
    ImageView jprofile_pic;
    Button jchat;
    LinearLayout jll_delivery_charge;
    TextView jpartner_name, jmobile_txt, jemail_txt;
    CardView jcontainer_partner_details;
    Dialog dialogTransparent;
    /**
     * Partner fields are captured from the order-detail reply and forwarded to ChatActivity; they
     * stay null if no partner is attached or the chat button is tapped before the reply arrives.
     */
    String partner_name, payment_status, partner_image, partner_id, partnerRegId;
    /**
     * Payment parameters for the gateway, rebuilt each time launchPayUMoneyFlow runs and signed
     * with the merchant hash before use.
     */
    private PayUmoneySdkInitializer.PaymentParam mPaymentParams;


    /**
     * Reads the order id and awaiting-confirmation flag from the launching intent; both must be
     * set before the requests below go out because the handlers read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_laundy_order_details);
        setTitle("Order Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        order_id = getIntent().getStringExtra("order_id");
        Awaitingconfirmation = getIntent().getStringExtra("Awaitingconfirmation");
        // Views and listeners must exist before either request is sent, since the reply handlers
        // write straight into these views.
        Initialize();
        // The two requests run without waiting for each other, so the order details and wallet
        // balance can arrive in either order.
        fetchOrderDetails();
        getAccountDetails();
        // The chat extras are read when the button is tapped, not now, so they carry the partner
        // details set by the order-detail reply if it has arrived.
        jchat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ViewLaundyOrderDetails.this, ChatActivity.class);
                i.putExtra("partner_id", partner_id);
                i.putExtra("partner_name", partner_name);
                i.putExtra("partner_image", partner_image);
                i.putExtra("order_id", order_id);
                startActivity(i);
            }
        });
    }


    /**
     * When this screen was opened as the root of its task (for example from outside the app's
     * normal flow), back opens MainActivity instead of leaving the app.
     */
    @Override
    public void onBackPressed() {
        if (isTaskRoot()) {
            startActivity(new Intent(ViewLaundyOrderDetails.this, MainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow just closes this screen, without the root-of-task check that the
        // back button applies.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds every view and wires the cancel, review, confirm and payment buttons; it does not
     * decide which buttons are visible, which fetchOrderDetails does once the order status is
     * known.
     */
    private void Initialize() {
        jll_delivery_charge = findViewById(R.id.ll_delivery_charge);
        jcontainer_partner_details = findViewById(R.id.container_partner_details);
        jprofile_pic = findViewById(R.id.profile_pic);
        jchat = findViewById(R.id.chat);
        jpartner_name = findViewById(R.id.partner_name);
        jmobile_txt = findViewById(R.id.mobile_txt);
        jemail_txt = findViewById(R.id.email_txt);

        jadd_img = findViewById(R.id.add_img);
        title = findViewById(R.id.title);
        buttonlay = findViewById(R.id.buttonlay);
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
        address = findViewById(R.id.address);
        cancllay = findViewById(R.id.cancllay);
        cancelbutton = findViewById(R.id.cancelbutton);
        order_rec = findViewById(R.id.order_rec);
        // Both lists are vertical and fixed-size; their adapters are attached only after the
        // order-detail reply arrives.
        order_rec.setHasFixedSize(true);
        order_rec.setLayoutManager(new LinearLayoutManager(ViewLaundyOrderDetails.this, LinearLayoutManager.VERTICAL, false));
        cancel_rec = findViewById(R.id.cancel_rec);
        cancel_rec.setHasFixedSize(true);
        cancel_rec.setLayoutManager(new LinearLayoutManager(ViewLaundyOrderDetails.this, LinearLayoutManager.VERTICAL, false));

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

        // Confirming is offered while the order awaits confirmation; it only proceeds once every
        // line item has a non-zero price.
        confirm_order = findViewById(R.id.confirm_order);
        confirm_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scans every item rather than stopping at the first unpriced one; with items
                // priced "250", "0", "120" the flag ends false and the confirm call is not made.
                boolean price_updated = true;
                for (int i = 0; i < arrayList1.size(); i++) {
                    if (arrayList1.get(i).getPrice().equals("0")) {
                        price_updated = false;
                    }
                }
                if (price_updated) {
                    confirmedAwaitingPrice();
                } else {
                    Toast.makeText(ViewLaundyOrderDetails.this, "Product price is not updated", Toast.LENGTH_SHORT).show();
                }


            }
        });

        // Chooses between paying wholly from the wallet and paying the shortfall through the
        // gateway, and refuses both until the order is marked started.
        payment = findViewById(R.id.payment);
        payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean price_updated = true;
                for (int i = 0; i < arrayList1.size(); i++) {
                    if (arrayList1.get(i).getPrice().equals("0")) {
                        price_updated = false;
                    }
                }
                if (price_updated) {
                    // the wallet balance is not known until Customer_Account has answered
                    if (wallet_amount == null) {
                        Toast.makeText(ViewLaundyOrderDetails.this, "Payment failed", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // total_price holds the server's total as text and must be a whole number for
                    // parseInt; wallet_amount may carry decimals.
                    int total_amount = Integer.parseInt(total_price);
                    // The balance is truncated toward zero, so "120.75" counts as 120 in the
                    // comparison and the shortfall.
                    int wallet_amt = (int) Double.parseDouble(wallet_amount);
                    // If the wallet covers the total, the server is told to take payment directly
                    // and no gateway screen is shown.
                    if (wallet_amt >= total_amount) {
                        // isStarted must equal "Started" exactly; any other value, including the
                        // empty string before the reply, shows the not-started dialog instead.
                        if (isStarted.equals("Started")) {
                            PaymentAcceptByCompany();
                        }else {
                            showPriceUpdatedDialog();
                        }

                    } else {
                        // Example: total "500" and balance "120.75" give 500 - 120 = 380, which is
                        // sent to the gateway and later added to the wallet.
                        finalamount = total_amount - wallet_amt;
                        if (isStarted.equals("Started")) {
                            launchPayUMoneyFlow(finalamount);
                          } else {
                            showPriceUpdatedDialog();
                        }


                    }
                } else {
                    Toast.makeText(ViewLaundyOrderDetails.this, "Product price is not updated", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * Requests the order history detail for this order, then fills the summary, address, partner
     * card, both lists and the button row from the first element of the reply's Data array.
     */
    private void fetchOrderDetails() {
        showProgress();

        // The request name and SOAP action string passed to SOAPTask at the end must match each
        // other for the service to dispatch the call.
        SoapObject request = new SoapObject("http://tempuri.org/", "Order_history_Dtl");
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(request);

        PropertyInfo piUserId = new PropertyInfo();
        piUserId.setNamespace("http://tempuri.org/");
        piUserId.setType(String.class);
        piUserId.setName("custid");
        // Customer id and mobile come from stored preferences, so the request identifies the
        // signed-in customer without any input on this screen.
        piUserId.setValue(GlobalList.LoadPreferences(getApplicationContext(), "user_id"));
        request.addProperty(piUserId);


        PropertyInfo piMobile = new PropertyInfo();
        piMobile.setNamespace("http://tempuri.org/");
        piMobile.setType(String.class);
        piMobile.setName("mobile");
        piMobile.setValue(GlobalList.LoadPreferences(getApplicationContext(), "mobile"));
        request.addProperty(piMobile);


        PropertyInfo piOrderId = new PropertyInfo();
        piOrderId.setNamespace("http://tempuri.org/");
        piOrderId.setType(String.class);
        piOrderId.setName("orderid");
        piOrderId.setValue(order_id);
        request.addProperty(piOrderId);

        Log.e(TAG, "Response: " + request);

        HttpTransportSE transport = SOAPTask.getHttpTransportSE();

        // A Handler made with no arguments on the main thread delivers handleMessage on the main
        // thread, which lets the reply code touch views directly.
        Handler responseHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // String.valueOf turns a null reply into the text "null", which fails JSON parsing
                // and lands in the outer catch with the no-internet toast.
                String response = String.valueOf(msg.obj);

                Log.e(TAG, "Response: " + response);

                // The progress overlay is removed before parsing, so it disappears even when the
                // reply is malformed.
                dismissProgress();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optBoolean yields false when IsSuccess is missing, so such a reply is
                    // treated as a failure and only the Message text is shown.
                    boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                    String message = jsonObject.optString("Message");
                    if (isSuccess) {

                        JSONArray dataArray = jsonObject.getJSONArray("Data");
                        Gson gson = new Gson();
                        // Gson maps the Data array onto an array of order models; only index 0 is
                        // used, so an empty array throws and shows the no-internet toast.
                        List<OrderDetailModel3> orderList = Arrays.asList(gson.fromJson(dataArray.toString(), OrderDetailModel3[].class));

                        // Stored for the chat screen; String.valueOf renders whatever type the
                        // model returns as text.
                        partner_id = String.valueOf(orderList.get(0).getPartnerid());

                        // The title is the first line item's product name, with a single space
                        // standing in when it is null so the view is not left with stale text.
                        String product_name = orderList.get(0).getOrderDetails().get(0).getProductname();
                        title.setText(product_name == null ? " " : product_name);
                        con_price.setText(getResources().getString(R.string.Rs) + " " + orderList.get(0).getPrice());
                        con_t_price.setText(getResources().getString(R.string.Rs) + " " + orderList.get(0).getTotalamount());
                        // Kept as text because the payment button later parses it with parseInt.
                        total_price = orderList.get(0).getTotalamount() + "";
                        con_dis.setText(getResources().getString(R.string.Rs) + " " + orderList.get(0).getDiscount());

                        // The started flag and paid state set here drive the payment branch and
                        // the button choice further down.
                        isStarted = orderList.get(0).getIsstarted();
                        // Any non-zero payment flag counts as paid; only 0 gives "Unpaid", which
                        // is the sole case that can show the payment button.
                        payment_status = orderList.get(0).getIspayment() == 0 ? "Unpaid" : "Paid";
                        pay_status.setText(payment_status + "");
                        // The delivery-charge row is hidden when the server sends the text "0" and
                        // otherwise shows the charge with the currency prefix.
                        if (orderList.get(0).getDeliverycharge().equals("0")) {
                            jll_delivery_charge.setVisibility(View.GONE);
                        } else {
                            jll_delivery_charge.setVisibility(View.VISIBLE);
                            con_delivery_price.setText(getResources().getString(R.string.Rs) + " " + orderList.get(0).getDeliverycharge());
                        }
                        // Builds the date block text line by line; it is written to its view only
                        // inside the following try, together with the completion date.
                        String date = "";
                        date += "\nOrder Date | " + orderList.get(0).getOrderdate1() +
                                "\n\nScheduled Date | " + orderList.get(0).getServicedate1() + "   " + orderList.get(0).getServicetime1();
                        String completionDate = "";
                        // A non-empty completion date is appended to the date block; an empty one
                        // still adds a labelled line through completionDate, and any exception
                        // here skips the completion line without stopping the rest of the update.
                        try {
                            Log.e("compdate", "compdata" + orderList.get(0).getCompletedate().toString());
                            if (orderList.get(0).getCompletedate() != null && !orderList.get(0).getCompletedate().equals("")) {
                                date += "\n\nCompletion Date | " + orderList.get(0).getCompletedate();
                            } else {
                                completionDate = "\n\nCompletion Date | " + orderList.get(0).getCompletedate();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // Any exception from here on, such as an empty address list, stops the
                        // remaining view updates silently, leaving the price fields above already
                        // filled.
                        try {
                            mobileno.setText(orderList.get(0).getOrderAddress().get(0).getMobile());
                            con_name.setText(orderList.get(0).getOrderAddress().get(0).getName());
                            address.setText(orderList.get(0).getOrderAddress().get(0).getAddress() + ", \n" + orderList.get(0).getOrderAddress().get(0).getPincode() + ", "
                                    + orderList.get(0).getOrderAddress().get(0).getCity() + ", "
                                    + orderList.get(0).getOrderAddress().get(0).getState() + ", "
                                    + orderList.get(0).getOrderAddress().get(0).getCountry());
                            // Only "Home", "Work" and "Other" change the address icon; any other
                            // type keeps the layout's default image.
                            String addresstype = orderList.get(0).getOrderAddress().get(0).getAddresstype();
                            if (addresstype.equals("Home")) {
                                jadd_img.setImageResource(R.drawable.home_green);
                            } else if (addresstype.equals("Work")) {
                                jadd_img.setImageResource(R.drawable.work);
                            } else if (addresstype.equals("Other")) {
                                jadd_img.setImageResource(R.drawable.ic_location_green);
                            }

                            con_d_t.setText(date + completionDate);
                            con_t_code.setText(orderList.get(0).getOrderid());
                            code.setText("Code : laundry");
                            status.setText(orderList.get(0).getStatus1());
                            String orderStatus = orderList.get(0).getStatus1();

                            // The partner card is shown only when at least one partner is
                            // attached, and only the first one is displayed.
                            List<OrderDetailModel3.PartnerDetails> partnerDetails = orderList.get(0).getPartner();
                            if (partnerDetails != null && partnerDetails.size() > 0) {
                                jcontainer_partner_details.setVisibility(View.VISIBLE);
                                // The profile picture is loaded only for a non-empty image URL,
                                // and partner_image is set only in that case, so chat receives
                                // null without one.
                                if (!(partnerDetails.get(0).getImageurl() == null || partnerDetails.get(0).getImageurl().equals(""))) {
                                    partner_image = partnerDetails.get(0).getImageurl();
                                    Glide.with(getApplicationContext())
                                            .load(partnerDetails.get(0).getImageurl())
                                            .into(jprofile_pic);
                                }
                                partner_name = partnerDetails.get(0).getName();
                                jpartner_name.setText(partnerDetails.get(0).getName());
                                jmobile_txt.setText(partnerDetails.get(0).getMobile());
                                // Tapping the mobile number opens the dialer prefilled with it.
                                jmobile_txt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialPhoneNumber(partnerDetails.get(0).getMobile());
                                    }
                                });
                                jemail_txt.setText(partnerDetails.get(0).getEmailid());
                                // The partner's token is kept in partnerRegId.
                                partnerRegId = partnerDetails.get(0).getAToken();

                            } else {
                                jcontainer_partner_details.setVisibility(View.GONE);
                            }

                            // Button choice is checked in order: Completed first, then the
                            // awaiting-confirmation flag from the intent, then Cancelled, then
                            // allotted and unpaid, then everything else, so a completed order
                            // ignores the awaiting flag.
                            if (orderStatus.equals("Completed")) {
                                // The review button appears only when IsReviewCustomer is the text
                                // "0", meaning the customer has not rated this order yet.
                                if (orderList.get(0).getIsReviewCustomer().equals("0")) {
                                    reviewbutton.setVisibility(View.VISIBLE);
                                } else {
                                    reviewbutton.setVisibility(View.GONE);
                                }
                                jchat.setVisibility(View.GONE);
                                cancelbutton.setVisibility(View.GONE);
                                payment.setVisibility(View.GONE);
                                confirm_order.setVisibility(View.GONE);
                            } else if (Awaitingconfirmation.equals("Pending")) {

                                reviewbutton.setVisibility(View.GONE);
                                cancelbutton.setVisibility(View.VISIBLE);
                                confirm_order.setVisibility(View.VISIBLE);

                            } else if (orderStatus.equals("Cancelled")) {
                                buttonlay.setVisibility(View.GONE);
                            } else if (orderStatus.equals("Allotted") && payment_status.equals("Unpaid")) {
                                cancelbutton.setVisibility(View.VISIBLE);
                                payment.setVisibility(View.VISIBLE);
                                reviewbutton.setVisibility(View.GONE);
                                confirm_order.setVisibility(View.GONE);
                            } else if (orderStatus.equals("Cancelled")) {
                                reviewbutton.setVisibility(View.GONE);
                                payment.setVisibility(View.GONE);
                                cancelbutton.setVisibility(View.GONE);
                                confirm_order.setVisibility(View.GONE);
                            } else {
                                reviewbutton.setVisibility(View.GONE);
                                payment.setVisibility(View.GONE);
                                cancelbutton.setVisibility(View.VISIBLE);
                                confirm_order.setVisibility(View.GONE);

                            }

                            // Items are appended, not replaced, so the list reflects one load per
                            // activity instance; the confirm and payment checks read this same
                            // list.
                            arrayList1.addAll(orderList.get(0).getOrderDetails());

                            OrderListLaubdryAdapter orderListLaubdryAdapter = new OrderListLaubdryAdapter(getApplicationContext(), arrayList1);
                            order_rec.setAdapter(orderListLaubdryAdapter);

                            // The cancellation section is shown only when the reply carries at
                            // least one cancellation record.
                            if (orderList.get(0).getOrderCancel().size() > 0) {
                                cancllay.setVisibility(View.VISIBLE);
                                arrayList.addAll(orderList.get(0).getOrderCancel());

                                CancelOrdersAdapter cancelordersadapter = new CancelOrdersAdapter(arrayList, getApplicationContext());
                                cancel_rec.setAdapter(cancelordersadapter);
                            } else {
                                cancllay.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A reply with IsSuccess false surfaces the server's Message text as a
                        // toast.
                        Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any parse or mapping failure outside the inner try is reported with the
                    // shared no-internet message.
                    Toast.makeText(getApplicationContext(), GlobalList.Nointernet, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        };

        new SOAPTask(transport, envelope, "http://tempuri.org/Order_history_Dtl", responseHandler).execute();
    }

    /**
     * Opens the dialer with the number filled in but not called; when no app can handle the dial
     * intent nothing happens.
     */
    public void dialPhoneNumber(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }


    /**
     * Creates a new full-screen dialog with a transparent background and the progress layout each
     * time, replacing the previous reference; dismissProgress closes only the dialog most recently
     * shown.
     */
    private void showProgress() {
        dialogTransparent = new Dialog(this, android.R.style.Theme_Black);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
        dialogTransparent.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTransparent.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialogTransparent.setContentView(v);
        dialogTransparent.show();
    }

    /**
     * Expects showProgress to have run first, since it dismisses whatever dialogTransparent
     * currently holds.
     */
    private void dismissProgress() {
        dialogTransparent.dismiss();
    }


    /**
     * Sends the cancellation with the customer's remark and chosen reason; on success it clears
     * the task and reopens MainActivity with the FromReservation extra, otherwise it shows the
     * server message.
     */
    private void cancelOrder(final String remark, final String reason) {
        showProgress();

        SoapObject request = new SoapObject("http://tempuri.org/", "Order_Cancle_by_Customer");
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(request);

        PropertyInfo piUserId = new PropertyInfo();
        piUserId.setNamespace("http://tempuri.org/");
        piUserId.setType(String.class);
        piUserId.setName("custid");
        piUserId.setValue(GlobalList.LoadPreferences(getApplicationContext(), "user_id"));
        request.addProperty(piUserId);

        PropertyInfo piMobile = new PropertyInfo();
        piMobile.setNamespace("http://tempuri.org/");
        piMobile.setType(String.class);
        piMobile.setName("mobile");
        piMobile.setValue(GlobalList.LoadPreferences(getApplicationContext(), "mobile"));
        request.addProperty(piMobile);

        PropertyInfo piOrderId = new PropertyInfo();
        piOrderId.setNamespace("http://tempuri.org/");
        piOrderId.setType(String.class);
        piOrderId.setName("orderid");
        piOrderId.setValue(order_id);
        request.addProperty(piOrderId);

        PropertyInfo piRemark = new PropertyInfo();
        piRemark.setNamespace("http://tempuri.org/");
        piRemark.setType(String.class);
        piRemark.setName("remark");
        piRemark.setValue(remark);
        request.addProperty(piRemark);


        PropertyInfo piReason = new PropertyInfo();
        piReason.setNamespace("http://tempuri.org/");
        piReason.setType(String.class);
        piReason.setName("cancelreason");
        piReason.setValue(reason);
        request.addProperty(piReason);
        Log.e(TAG, "Response: " + request);

        HttpTransportSE transport = SOAPTask.getHttpTransportSE();

        Handler responseHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String response = String.valueOf(msg.obj);
                Log.e(TAG, "Response: " + response);

                dismissProgress();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                    String message = jsonObject.optString("Message");
                    if (isSuccess) {
                        // Builds a notification payload describing the cancellation; the object is
                        // built here but not sent or stored by this code.
                        JSONObject notification = new JSONObject();

                        notification.put("type", "order_canceled");

                        notification.put("title", "Order canceled");

                        notification.put("body", "Your order:" + order_id + " has been canceled by customer.");

                        notification.put("FromReservation", "1");


                        Toast.makeText(ViewLaundyOrderDetails.this, "Your order:" + order_id + " canceled successfully", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(ViewLaundyOrderDetails.this, MainActivity.class);
                        i.putExtra("FromReservation", "1");
                        // NEW_TASK together with CLEAR_TASK drops every activity in the task, so
                        // back from MainActivity cannot return to this order.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        new SOAPTask(transport, envelope, "http://tempuri.org/Order_Cancle_by_Customer", responseHandler).execute();
    }

    /**
     * Tells the server the customer accepts the updated item prices; success returns to
     * MainActivity with the task cleared, just as cancelOrder does.
     */
    private void confirmedAwaitingPrice() {
        showProgress();

        SoapObject request = new SoapObject("http://tempuri.org/", "Orders_Awaiting_Confirm_Customer");
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(request);

        PropertyInfo piUserId = new PropertyInfo();
        piUserId.setNamespace("http://tempuri.org/");
        piUserId.setType(String.class);
        piUserId.setName("custid");
        piUserId.setValue(GlobalList.LoadPreferences(getApplicationContext(), "user_id"));
        request.addProperty(piUserId);

        PropertyInfo piMobile = new PropertyInfo();
        piMobile.setNamespace("http://tempuri.org/");
        piMobile.setType(String.class);
        piMobile.setName("mobile");
        piMobile.setValue(GlobalList.LoadPreferences(getApplicationContext(), "mobile"));
        request.addProperty(piMobile);

        PropertyInfo piOrderId = new PropertyInfo();
        piOrderId.setNamespace("http://tempuri.org/");
        piOrderId.setType(String.class);
        piOrderId.setName("orderid");
        piOrderId.setValue(order_id);
        request.addProperty(piOrderId);

        Log.e(TAG, "Response: " + request);

        HttpTransportSE transport = SOAPTask.getHttpTransportSE();

        Handler responseHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String response = String.valueOf(msg.obj);
                Log.e(TAG, "Response: " + response);

                dismissProgress();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                    String message = jsonObject.optString("Message");
                    if (isSuccess) {
                        // Builds the confirmation notification payload; like the cancellation one,
                        // it is not sent or stored by this code.
                        JSONObject notification = new JSONObject();

                        notification.put("type", "awaitng_confirmed");

                        notification.put("title", "Awaitng confirmed");

                        notification.put("body", "Your order:" + order_id + " has confirmed by customer.");

                        notification.put("FromReservation", "1");


                        Toast.makeText(ViewLaundyOrderDetails.this, "Awaiting price confirmed successfully", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(ViewLaundyOrderDetails.this, MainActivity.class);
                        i.putExtra("FromReservation", "1");
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        new SOAPTask(transport, envelope, "http://tempuri.org/Orders_Awaiting_Confirm_Customer", responseHandler).execute();
    }


    /**
     * Posts the customer's review text and 1-to-5 star rating; on success the review button is
     * hidden while the user stays on this screen.
     */
    private void writeReview(final String review, final int rating) {
        showProgress();

        SoapObject request = new SoapObject("http://tempuri.org/", "Customer_Post_Rating");
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(request);

        PropertyInfo piUserId = new PropertyInfo();
        piUserId.setNamespace("http://tempuri.org/");
        piUserId.setType(String.class);
        piUserId.setName("custid");
        piUserId.setValue(GlobalList.LoadPreferences(getApplicationContext(), "user_id"));
        request.addProperty(piUserId);

        PropertyInfo piMobile = new PropertyInfo();
        piMobile.setNamespace("http://tempuri.org/");
        piMobile.setType(String.class);
        piMobile.setName("mobile");
        piMobile.setValue(GlobalList.LoadPreferences(getApplicationContext(), "mobile"));
        request.addProperty(piMobile);

        PropertyInfo piOrderId = new PropertyInfo();
        piOrderId.setNamespace("http://tempuri.org/");
        piOrderId.setType(String.class);
        piOrderId.setName("orderid");
        piOrderId.setValue(order_id);
        request.addProperty(piOrderId);

        PropertyInfo piReview = new PropertyInfo();
        piReview.setNamespace("http://tempuri.org/");
        piReview.setType(String.class);
        piReview.setName("review");
        piReview.setValue(review);
        request.addProperty(piReview);


        PropertyInfo piRating = new PropertyInfo();
        piRating.setNamespace("http://tempuri.org/");
        // The rating goes out typed as an integer, unlike the other parameters, which are all sent
        // as strings.
        piRating.setType(Integer.class);
        piRating.setName("ratingpt");
        piRating.setValue(rating);
        request.addProperty(piRating);

        Log.e(TAG, "Response: " + request);

        HttpTransportSE transport = SOAPTask.getHttpTransportSE();

        Handler responseHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String response = String.valueOf(msg.obj);
                Log.e(TAG, "Response: " + response);

                dismissProgress();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                    String message = jsonObject.optString("Message");
                    if (isSuccess) {
                        Toast.makeText(ViewLaundyOrderDetails.this, "Your rating for order id:" + order_id + " send successfully", Toast.LENGTH_SHORT).show();
                        // Hiding the button prevents a second review from this screen; the
                        // server's IsReviewCustomer flag keeps it hidden on later loads.
                        reviewbutton.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        new SOAPTask(transport, envelope, "http://tempuri.org/Customer_Post_Rating", responseHandler).execute();
    }

    /**
     * Shows the cancel dialog and calls cancelOrder only once a real reason is picked and a remark
     * is typed; the dialog can also be dismissed by tapping outside.
     */
    private void showOrderCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialog_view = inflater.inflate(R.layout.dialog_order_canceled, null);
        builder.setView(dialog_view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();
        Button cancel = dialog_view.findViewById(R.id.cancel);
        Button not_now = dialog_view.findViewById(R.id.not_now);
        Spinner jreason = dialog_view.findViewById(R.id.reason);
        EditText jremark = dialog_view.findViewById(R.id.remark);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectedItem is read as text; the spinner's placeholder entry "Cancel reason"
                // is rejected just like an empty selection.
                String reason = jreason.getSelectedItem().toString();
                String remark = jremark.getText().toString();
                if (TextUtils.isEmpty(reason)) {
                    Toast.makeText(ViewLaundyOrderDetails.this, "Select cancellation reason ", Toast.LENGTH_SHORT).show();
                } else if (reason.equals("Cancel reason")) {
                    Toast.makeText(ViewLaundyOrderDetails.this, "Select cancellation reason ", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(remark)) {
                    Toast.makeText(ViewLaundyOrderDetails.this, "Enter remark", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog closes before the request starts, so a validation failure keeps
                    // it open for correction but a valid submit cannot be repeated from it.
                    dialog.cancel();
                    cancelOrder(remark, reason);
                }
            }
        });
        not_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Shows the review dialog with a star bar whose label updates on change, and submits through
     * writeReview once both a rating and text are present.
     */
    private void showReviewDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialog_view = inflater.inflate(R.layout.dialog_review, null);
        builder.setView(dialog_view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();
        Button cancel = dialog_view.findViewById(R.id.cancel);
        Button not_now = dialog_view.findViewById(R.id.not_now);
        EditText jreview = dialog_view.findViewById(R.id.review);
        final AppCompatRatingBar jrating = dialog_view.findViewById(R.id.rating_bar);
        final TextView jrating_text = dialog_view.findViewById(R.id.rating_text);
        jrating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float ratingValue, boolean fromUser) {
                // The float is compared as text, so only whole-star values match: 3.0f becomes
                // "3.0" and shows "Good", while a half-star value such as 2.5 leaves the label
                // unchanged.
                String value = String.valueOf(ratingValue);

                if (value.equals("1.0")) {
                    jrating_text.setVisibility(View.VISIBLE);
                    jrating_text.setText("Poor");
                } else if (value.equals("2.0")) {
                    jrating_text.setVisibility(View.VISIBLE);
                    jrating_text.setText("Not bad");
                } else if (value.equals("3.0")) {
                    jrating_text.setVisibility(View.VISIBLE);
                    jrating_text.setText("Good");
                } else if (value.equals("4.0")) {
                    jrating_text.setVisibility(View.VISIBLE);
                    jrating_text.setText("Very Good");
                } else if (value.equals("5.0")) {
                    jrating_text.setVisibility(View.VISIBLE);
                    jrating_text.setText("Excellent");
                } else if (value.equals("0.0")) {
                    jrating_text.setVisibility(View.GONE);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Math.round turns the float rating into whole stars, so 3.0 becomes 3; zero stars
                // is rejected as no rating chosen.
                int rating = Math.round(jrating.getRating());
                String review = jreview.getText().toString();
                if (rating == 0) {
                    Toast.makeText(ViewLaundyOrderDetails.this, "Select star rating ", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(review)) {
                    Toast.makeText(ViewLaundyOrderDetails.this, "Enter review", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.cancel();
                    writeReview(review, rating);
                }
            }
        });
        not_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }


    /**
     * Builds gateway payment parameters for the given whole-rupee amount, signs them and opens the
     * gateway screen; the result comes back through onActivityResult.
     */
    private void launchPayUMoneyFlow(int amount) {
        AppPreference mAppPreference = new AppPreference();

        // The gateway config is a shared instance, so the button text, title and exit-confirmation
        // setting apply to every later launch too.
        PayUmoneyConfig payUmoneyConfig = PayUmoneyConfig.getInstance();

        payUmoneyConfig.setDoneButtonText("laundary order");
        payUmoneyConfig.setPayUmoneyActivityTitle("QuickServe");
        payUmoneyConfig.disableExitConfirmation(false);
        PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();
        // The order id is reused as the transaction id, so the gateway sees the same id on every
        // attempt for this order.
        String txnId = order_id;


        String phone = GlobalList.LoadPreferences(getApplicationContext(), "mobile");
        String productName = "Laundry";
        String firstName = GlobalList.LoadPreferences(getApplicationContext(), "name");
        String email = GlobalList.LoadPreferences(getApplicationContext(), "emailid");
        String udf1 = "";
        String udf2 = "";
        String udf3 = "";
        String udf4 = "";
        String udf5 = "";
        String udf6 = "";
        String udf7 = "";
        String udf8 = "";
        String udf9 = "";
        String udf10 = "";


        AppEnvironment appEnvironment = ((BaseApplication) getApplication()).getAppEnvironment();

        // The amount is sent in decimal form, so 380 becomes "380.0"; this exact text also goes
        // into the hash, so the two must stay identical.
        builder.setAmount(String.valueOf((double) amount))
                .setTxnId(txnId)
                .setPhone(phone)
                .setProductName(productName)
                .setFirstName(firstName)
                .setEmail(email)
                .setsUrl(appEnvironment.surl())
                .setfUrl(appEnvironment.furl())
                .setUdf1(udf1)
                .setUdf2(udf2)
                .setUdf3(udf3)
                .setUdf4(udf4)
                .setUdf5(udf5)
                .setUdf6(udf6)
                .setUdf7(udf7)
                .setUdf8(udf8)
                .setUdf9(udf9)
                .setUdf10(udf10)
                .setIsDebug(appEnvironment.debug())
                .setKey(appEnvironment.merchant_Key())
                .setMerchantId(appEnvironment.merchant_ID());

        try {
            mPaymentParams = builder.build();
            // The hash must be set after build, because it is computed from the params map that
            // build produces.
            mPaymentParams = calculateServerSideHashAndInitiatePayment1(mPaymentParams);

            // Starts the gateway screen for a result; the theme argument only styles that screen.
            PayUmoneyFlowManager.startPayUMoneyFlow(mPaymentParams, ViewLaundyOrderDetails.this, R.style.AppTheme_Green, mAppPreference.isOverrideResultScreen());

        } catch (Exception e) {
            // some exception occurred
            Toast.makeText(ViewLaundyOrderDetails.this, e.getMessage(), Toast.LENGTH_LONG).show();
            // On any setup failure the exception message is shown and the payment button is
            // re-enabled.
            payment.setEnabled(true);
        }

    }

    /**
     * Signs the payment locally: joins the fields with pipes in a fixed order, appends the salt
     * and sets the SHA-512 hex of that text as the merchant hash.
     */
    private PayUmoneySdkInitializer.PaymentParam calculateServerSideHashAndInitiatePayment1(final PayUmoneySdkInitializer.PaymentParam paymentParam) {

        HashMap<String, String> params = paymentParam.getParams();

        StringBuilder stringBuilder = new StringBuilder();

        // A missing map entry concatenates as the text "null", which would change the hash rather
        // than throw.
        String key = params.get("key") + "|";
        String txnId = params.get("txnid") + "|";
        String amount = params.get("amount") + "|";
        String productInfo = params.get("productInfo") + "|";
        String firstName = params.get("firstName") + "|";
        String email = params.get("email") + "|";
        String udf1 = params.get("udf1") + "|";
        String udf2 = params.get("udf2") + "|";
        String udf3 = params.get("udf3") + "|";
        String udf4 = params.get("udf4") + "|";
        // udf5 is followed by six pipes, leaving five empty fields before the salt, as in
        // key|txnid|amount|productInfo|firstName|email|udf1|udf2|udf3|udf4|udf5||||||salt.
        String udf5 = params.get("udf5") + "||||||";

        AppEnvironment appEnvironment = ((BaseApplication) getApplication()).getAppEnvironment();
        String salt = appEnvironment.salt();


        // Field order here is the hash contract; reordering or adding a field changes every hash.
        stringBuilder.append(key)
                .append(txnId)
                .append(amount)
                .append(productInfo)
                .append(firstName)
                .append(email)
                .append(udf1)
                .append(udf2)
                .append(udf3)
                .append(udf4)
                .append(udf5)
                .append(salt);

        // Setting the hash on the same object mutates the caller's parameters, and the same object
        // is returned for convenience.
        String hash = hashCal(stringBuilder.toString());
        paymentParam.setMerchantHash(hash);

        return paymentParam;
    }

    /**
     * Returns the lowercase hex SHA-512 of the text's bytes in the platform default charset; a
     * 64-byte digest gives 128 hex characters.
     */
    public static String hashCal(String str) {
        byte[] hashseq = str.getBytes();
        StringBuilder hexString = new StringBuilder();
        try {
            MessageDigest algorithm = MessageDigest.getInstance("SHA-512");
            algorithm.reset();
            algorithm.update(hashseq);
            byte messageDigest[] = algorithm.digest();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF makes negative bytes positive, so byte -1 becomes "ff" rather
                // than a sign-extended int.
                String hex = Integer.toHexString(0xFF & aMessageDigest);
                // Single-digit values get a leading zero so every byte takes two characters: 0x0A
                // becomes "0a", not "a".
                if (hex.length() == 1)
                    hexString.append("0");
                hexString.append(hex);
            }
        } catch (NoSuchAlgorithmException nsae) {
        }
        return hexString.toString();
    }


    /**
     * Handles the gateway result: a successful transaction tops up the wallet with finalamount, a
     * failed one shows a toast, and any other result is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("PaymentActivity", "request code " + requestCode + " resultcode " + resultCode);
        // Only the gateway's request code with RESULT_OK and non-null data is handled; a cancelled
        // gateway screen does nothing here.
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);

            ResultModel resultModel = data.getParcelableExtra("result");

            String payuResponse = transactionResponse != null ? transactionResponse.getPayuResponse() : null;
            String transactionDetails = transactionResponse != null ? transactionResponse.getTransactionDetails() : null;
            // Check which object is non-null
            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                // Only the SUCCESSFUL status leads on to the wallet top-up; every other status
                // counts as a failure.
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                    //Success Transaction
                    addMoneyToWallet(finalamount);
                } else {
                    //Failure Transaction
                    Toast.makeText(ViewLaundyOrderDetails.this, "Payment failed", Toast.LENGTH_SHORT).show();
                    Log.e("payymoney-error", "" + payuResponse);

                }

            } else if (resultModel != null && resultModel.getError() != null) {
                // An error result model is only logged, so the user sees no message in that case.
                Log.d(TAG, "Error response : " + resultModel.getError().getTransactionResponse());
            } else {
                Log.d(TAG, "Both objects are null!");
            }
        }
    }

    /**
     * Tells the server to take the order's payment; it runs directly when the wallet covers the
     * total, and after a successful top-up otherwise, then returns to MainActivity with the task
     * cleared.
     */
    private void PaymentAcceptByCompany() {
        showProgress();

        SoapObject request = new SoapObject("http://tempuri.org/", "Payment_Accecpt_By_Company");
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(request);

        PropertyInfo piUserId = new PropertyInfo();
        piUserId.setNamespace("http://tempuri.org/");
        piUserId.setType(String.class);
        piUserId.setName("custid");
        piUserId.setValue(GlobalList.LoadPreferences(getApplicationContext(), "user_id"));
        request.addProperty(piUserId);

        PropertyInfo piMobile = new PropertyInfo();
        piMobile.setNamespace("http://tempuri.org/");
        piMobile.setType(String.class);
        piMobile.setName("mobile  ");
        piMobile.setValue(GlobalList.LoadPreferences(getApplicationContext(), "mobile"));
        request.addProperty(piMobile);

        PropertyInfo piOrderId = new PropertyInfo();
        piOrderId.setNamespace("http://tempuri.org/");
        piOrderId.setType(String.class);
        piOrderId.setName("orderid");
        piOrderId.setValue(order_id);
        request.addProperty(piOrderId);

        Log.e("PaymentAccept", "param: " + request);

        HttpTransportSE transport = SOAPTask.getHttpTransportSE();

        Handler responseHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String response = String.valueOf(msg.obj);
                Log.e("PaymentAccept", "Response: " + response);

                dismissProgress();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                    String message = jsonObject.optString("Message");
                    // Success clears the task just as cancellation does, so the paid order screen
                    // cannot be reached with back.
                    if (isSuccess) {
                        Toast.makeText(ViewLaundyOrderDetails.this, "Your order:" + order_id + " payment paid successfully", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(ViewLaundyOrderDetails.this, MainActivity.class);
                        i.putExtra("FromReservation", "1");
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        new SOAPTask(transport, envelope, "http://tempuri.org/Payment_Accecpt_By_Company", responseHandler).execute();
    }

    /**
     * Credits the gateway-paid amount to the customer's wallet and, only when that succeeds, asks
     * the server to accept payment so the wallet now covers the order.
     */
    private void addMoneyToWallet(int finalamount) {
        showProgress();

        SoapObject request = new SoapObject("http://tempuri.org/", "Customer_AddMoney_To_Wallet");
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(request);

        PropertyInfo piUserId = new PropertyInfo();
        piUserId.setNamespace("http://tempuri.org/");
        piUserId.setType(String.class);
        piUserId.setName("custid");
        piUserId.setValue(GlobalList.LoadPreferences(getApplicationContext(), "user_id"));
        request.addProperty(piUserId);

        PropertyInfo piMobile = new PropertyInfo();
        piMobile.setNamespace("http://tempuri.org/");
        piMobile.setType(String.class);
        piMobile.setName("mobile");
        piMobile.setValue(GlobalList.LoadPreferences(getApplicationContext(), "mobile"));
        request.addProperty(piMobile);

        PropertyInfo fin_amt = new PropertyInfo();
        fin_amt.setNamespace("http://tempuri.org/");
        fin_amt.setType(Integer.class);
        fin_amt.setName("Amount");
        // The parameter shadows the field; onActivityResult passes the field, so both hold the
        // same shortfall.
        fin_amt.setValue(finalamount);
        request.addProperty(fin_amt);

        Log.e("PaymentAccept", "param: " + request);

        HttpTransportSE transport = SOAPTask.getHttpTransportSE();

        Handler responseHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String response = String.valueOf(msg.obj);
                Log.e("PaymentAccept", "Response: " + response);

                dismissProgress();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                    String message = jsonObject.optString("Message");
                    if (isSuccess) {
                        // Chaining here means payment acceptance is never requested if the top-up
                        // fails; the user then sees the server message and the order stays unpaid.
                        PaymentAcceptByCompany();
                    } else {
                        Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        new SOAPTask(transport, envelope, "http://tempuri.org/Customer_AddMoney_To_Wallet", responseHandler).execute();
    }

    /**
     * Fetches the customer's account to learn the wallet balance; it shows no progress overlay, so
     * the screen stays usable while it runs.
     */
    private void getAccountDetails() {
        SoapObject request = new SoapObject("http://tempuri.org/", "Customer_Account");
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(request);
        PropertyInfo piUserId = new PropertyInfo();
        piUserId.setNamespace("http://tempuri.org/");
        piUserId.setType(String.class);
        piUserId.setName("custid");
        piUserId.setValue(GlobalList.LoadPreferences(this, "user_id"));
        PropertyInfo piMobile = new PropertyInfo();
        piMobile.setNamespace("http://tempuri.org/");
        piMobile.setType(String.class);
        piMobile.setName("mobile");
        piMobile.setValue(GlobalList.LoadPreferences(this, "mobile"));
        // Parameters are added in this order, custid before mobile, matching the other requests.
        request.addProperty(piUserId);
        request.addProperty(piMobile);
        Log.d("getAccount-param: ", "" + request);
        HttpTransportSE transport = SOAPTask.getHttpTransportSE();
        Handler responseHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String response = String.valueOf(msg.obj);

                Log.d("getAccount-res:", "" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                    String message = jsonObject.optString("Message");
                    if (isSuccess) {
                        JSONArray data_arr = jsonObject.getJSONArray("Data");
                        JSONObject dataObject = data_arr.getJSONObject(0);
                        // The balance is read as text from the first Data element and parsed only
                        // when the payment button is tapped.
                        wallet_amount = dataObject.getString("balance");
                    } else {
                        Toast.makeText(ViewLaundyOrderDetails.this, "" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        };

        new SOAPTask(transport, envelope, "http://tempuri.org/Customer_Account", responseHandler).execute();

    }

    /**
     * Shows a blocking notice that payment cannot proceed yet; it cannot be dismissed by tapping
     * outside, only by its OK view.
     */
    private void showPriceUpdatedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialog_view = inflater.inflate(R.layout.dialog_tasknot_started, null);
        builder.setView(dialog_view);
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();
        dialog.show();

        TextView ok = dialog_view.findViewById(R.id.ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }
}
