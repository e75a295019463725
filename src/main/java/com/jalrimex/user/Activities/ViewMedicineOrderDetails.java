/*
 * Shows one medicine order to the customer and lets them cancel it, confirm awaiting prices,
 * review it or pay for it, all through SOAP calls. onCreate reads the order id and the
 * awaiting-confirmation flag from the intent, then starts the order-detail and account-balance
 * requests side by side. The detail handler fills the views, keeps total_price, isStarted,
 * delivery_charge and the prescription list in fields, and decides which action buttons show. The
 * balance handler keeps wallet_amount, which the payment button compares with the total. An online
 * top-up for any shortfall goes through the PayUmoney SDK, then the wallet credit, then the
 * company acceptance call. Every request sends custid and mobile from stored preferences and reads
 * a JSON reply with IsSuccess, Message and Data.
 */
package com.jalrimex.user.Activities;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jalrimex.user.Adapters.CancelOrdersAdapter;
import com.jalrimex.user.Adapters.OrderListMedicineAdapter;
import com.jalrimex.user.Models.OrderCancel;
import com.jalrimex.user.Models.OrderDetailModel;
import com.jalrimex.user.Models.OrderDetailModel2;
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

import java.io.Serializable;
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
 * Implements View.OnClickListener so the activity itself can be handed to
 * OrderListMedicineAdapter, and taps on a row's view_details button arrive in onClick below.
 */
public class ViewMedicineOrderDetails extends AppCompatActivity implements View.OnClickListener {
    TextView con_price, con_dis, con_d_t, con_t_price, con_delivery_price, con_name, con_t_code, code, status, pay_status;
    TextView mobileno, address;
    String cusRegId, partnerRegId;
    LinearLayout cancllay,jll_delivery_charge;
    Button cancelbutton;
    SwitchCompat switchButton;
    View.OnClickListener onClickListener;
    TextView title;
    LinearLayout buttonlay;
    Button reviewbutton, confirm_order, payment;
    String payment_status, delivery_charge;
    ProgressDialog progressDialog;
    /**
     * wallet_amount stays null until the Customer_Account reply arrives, and total_price is set
     * only by the order-detail reply. The payment button parses both as numbers.
     */
    String wallet_amount, total_price;
    View view;
    ArrayList<OrderCancel> arrayList = new ArrayList<>();
    /**
     * Prescriptions from the detail reply, appended with addAll. The confirm and payment checks
     * and onClick all index into this list by position.
     */
    ArrayList<OrderDetailModel2.OrderDetail> arrayList1 = new ArrayList<>();
    String TAG = ViewMedicineOrderDetails.class.getSimpleName();
    ImageView iv_product_image;
    RecyclerView order_rec, cancel_rec;
    /**
     * isStarted starts as an empty string, so the payment button's equals check can run before the
     * detail reply has set it.
     */
    String Awaitingconfirmation, order_id, isStarted = "";
    String partner_id, partner_name, partner_image;
    /**
     * Holds the shortfall between the total and the wallet balance, set on the payment click. It
     * is a field because onActivityResult needs it after the payment screen returns.
     */
    int finalamount = 0;
    CardView jcontainer_partner_details;
    ImageView jprofile_pic, jadd_img;
    Button jchat;
    TextView jpartner_name, jemail_txt, jmobile_txt;

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_medicine_order_details);
        setTitle("Order Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        onClickListener = ViewMedicineOrderDetails.this;
        // Both extras come from the launching intent. Awaitingconfirmation is later compared with
        // "Pending" by calling equals on it, so the caller must supply it.
        order_id = getIntent().getStringExtra("order_id");
        Awaitingconfirmation = getIntent().getStringExtra("Awaitingconfirmation");
        // Must run before the requests start, because their handlers write into the views and
        // lists found here.
        Initialize();
        // The detail and account requests are not chained, so their replies can arrive in either
        // order. This is why the payment button checks wallet_amount for null.
        fetchOrderDetails();
        getAccountDetails();
        jchat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The partner fields passed here are filled by the detail handler. Until it
                // answers, or when the partner has no image, those extras are null.
                Intent intent = new Intent(ViewMedicineOrderDetails.this, ChatActivity.class);
                intent.putExtra("partner_id", partner_id);
                intent.putExtra("partner_name", partner_name);
                intent.putExtra("partner_image", partner_image);
                intent.putExtra("order_id", order_id);
                startActivity(intent);
            }
        });
    }

    /**
     * Finds every view, gives both recycler lists a vertical layout, and wires the cancel, review,
     * confirm and payment buttons. Their handlers read arrayList1, which is empty until the detail
     * reply arrives.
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
        title = (TextView) findViewById(R.id.title);
        buttonlay = findViewById(R.id.buttonlay);
        con_price = findViewById(R.id.con_price);
        iv_product_image = findViewById(R.id.iv_product_image);
        con_dis = findViewById(R.id.con_dis);
        con_d_t = findViewById(R.id.con_d_t);
        con_t_price = findViewById(R.id.con_t_price);
        con_delivery_price = findViewById(R.id.con_dlvry_charge);
        con_name = findViewById(R.id.con_name);
        con_t_code = findViewById(R.id.con_t_code);
        code = findViewById(R.id.code);
        pay_status = findViewById(R.id.pay_status);
        status = findViewById(R.id.status);
        mobileno = findViewById(R.id.mobileno);
        address = findViewById(R.id.address);
        cancllay = (LinearLayout) findViewById(R.id.cancllay);
        address = findViewById(R.id.address);
        cancllay = (LinearLayout) findViewById(R.id.cancllay);
        cancelbutton = findViewById(R.id.cancelbutton);
        order_rec = findViewById(R.id.order_rec);
        order_rec.setHasFixedSize(true);
        order_rec.setLayoutManager(new LinearLayoutManager(ViewMedicineOrderDetails.this, LinearLayoutManager.VERTICAL, false));
        cancel_rec = findViewById(R.id.cancel_rec);
        cancel_rec.setHasFixedSize(true);
        cancel_rec.setLayoutManager(new LinearLayoutManager(ViewMedicineOrderDetails.this, LinearLayoutManager.VERTICAL, false));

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
                // An order passes only if every prescription has at least one medicine and no
                // medicine's price is the string "0". For example, two prescriptions priced "120"
                // and "0" fail and show the toast. An empty arrayList1 skips the loop and passes.
                boolean isValid = true;
                for (int i = 0; i < arrayList1.size(); i++) {
                    for (int j = 0; j < arrayList1.get(i).getOrderDetailMedicines().size(); j++) {
                        if (arrayList1.get(i).getOrderDetailMedicines().get(j).getPrice().equals("0")) {
                            isValid = false;
                        }
                    }
                    if (arrayList1.get(i).getOrderDetailMedicines().isEmpty()) {
                        isValid = false;
                    }
                }
                if (isValid) {
                    // Asks the server to record that the customer accepts the prices. On success
                    // it leaves for MainActivity.
                    confirmedAwaitingPrice();
                } else {
                    Toast.makeText(ViewMedicineOrderDetails.this, "Product price is not updated", Toast.LENGTH_SHORT).show();
                }
            }
        });

        payment = findViewById(R.id.payment);
        payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the same price check as the confirm button before any money is handled.
                boolean isValid = true;
                for (int i = 0; i < arrayList1.size(); i++) {
                    for (int j = 0; j < arrayList1.get(i).getOrderDetailMedicines().size(); j++) {
                        if (arrayList1.get(i).getOrderDetailMedicines().get(j).getPrice().equals("0")) {
                            isValid = false;
                        }
                    }
                    if (arrayList1.get(i).getOrderDetailMedicines().isEmpty()) {
                        isValid = false;
                    }
                }
                if (isValid) {
                    // the wallet balance is not known until Customer_Account has answered
                    if (wallet_amount == null) {
                        Toast.makeText(ViewMedicineOrderDetails.this, "Payment failed", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The total is parsed as a whole number, and the balance is parsed as a double
                    // and then truncated. For example, total "500" and balance "320.75" give 500
                    // and 320.
                    int total_amount = Integer.parseInt(total_price);
                    int wallet_amt = (int) Double.parseDouble(wallet_amount);
                    Log.e("total_amount", total_amount + "");
                    Log.e("wallet_amount", wallet_amt + "");
                    if (wallet_amt < total_amount) {
                        // Only the part not covered by the wallet is paid online
                        finalamount = total_amount - wallet_amt;
                        Log.e("final_amount", finalamount + "");
                        // Online payment is offered only when the detail reply marked the order
                        // "Started". Otherwise the price-updated dialog explains why nothing
                        // happens.
                        if (isStarted.equals("Started")) {
                            launchPayUMoneyFlow(finalamount);
                        } else {
                            showPriceUpdatedDialog();
                        }
                    } else {
                        if (isStarted.equals("Started")) {
                            PaymentAcceptByCompany();
                        } else {
                            showPriceUpdatedDialog();
                        }

                    }
                } else {
                    Toast.makeText(ViewMedicineOrderDetails.this, "Product price is not updated", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Requests Order_history_Dtl for this customer and order. The handler renders only the first
     * element of the Data array.
     */
    private void fetchOrderDetails() {
        // The overlay shown here is dismissed as the first step of the handler, whatever the reply
        // holds.
        showProgress();

        SoapObject request = new SoapObject("http://tempuri.org/", "Order_history_Dtl");

        // create SOAP envelope
        SoapSerializationEnvelope soapEnvelope = SOAPTask.getSoapSerializationEnvelope(request);

        // Add PropertyInfo objects to the request
        PropertyInfo customerIdProperty = new PropertyInfo();
        customerIdProperty.setNamespace("http://tempuri.org/");
        customerIdProperty.setType(String.class);
        customerIdProperty.setName("custid");
        // The customer id and mobile come from stored preferences, read through
        // GlobalList.LoadPreferences.
        customerIdProperty.setValue(GlobalList.LoadPreferences(getApplicationContext(), "user_id"));
        request.addProperty(customerIdProperty);

        PropertyInfo mobileProperty = new PropertyInfo();
        mobileProperty.setNamespace("http://tempuri.org/");
        mobileProperty.setType(String.class);
        mobileProperty.setName("mobile");
        mobileProperty.setValue(GlobalList.LoadPreferences(getApplicationContext(), "mobile"));
        request.addProperty(mobileProperty);

        PropertyInfo orderIdProperty = new PropertyInfo();
        orderIdProperty.setNamespace("http://tempuri.org/");
        orderIdProperty.setType(String.class);
        orderIdProperty.setName("orderid");
        orderIdProperty.setValue(order_id);
        request.addProperty(orderIdProperty);

        Log.e(TAG, "Response: " + request);

        HttpTransportSE httpTransportSE = SOAPTask.getHttpTransportSE();

        // Handle web service response
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // String.valueOf turns a null msg.obj into the text "null". JSONObject rejects
                // that, so the catch below shows GlobalList.Nointernet.
                String response = String.valueOf(msg.obj);

                Log.e(TAG, "Response: " + response);

                dismissProgress();

                try {
                    JSONObject object = new JSONObject(response);

                    final boolean success = object.optBoolean("IsSuccess");
                    final String Message = object.optString("Message");

                    if (success) {
                        JSONArray dataArray = object.getJSONArray("Data");
                        Gson gson = new Gson();
                        // Gson maps the Data array onto OrderDetailModel2. Only index 0 is read,
                        // so an empty array throws, and the outer catch shows the no-internet
                        // toast.
                        List<OrderDetailModel2> mModelList = Arrays.asList(gson.fromJson(dataArray.toString(), OrderDetailModel2[].class));

                        // partner_id is passed to ChatActivity by the chat button.
                        partner_id = String.valueOf(mModelList.get(0).getPartnerid());
                        con_price.setText(getResources().getString(R.string.Rs) + " " + mModelList.get(0).getPrice());
                        con_t_price.setText(getResources().getString(R.string.Rs) + " " + mModelList.get(0).getTotalamount());
                        // Kept as a string so the payment button can parse it later with
                        // Integer.parseInt.
                        total_price = String.valueOf(mModelList.get(0).getTotalamount());
                        con_dis.setText(getResources().getString(R.string.Rs) + " " + mModelList.get(0).getDiscount());
                        isStarted = mModelList.get(0).getIsstarted();
                        delivery_charge = mModelList.get(0).getDeliverycharge();
                        // An Ispayment value of 0 means "Unpaid" and any other value means "Paid".
                        // This label decides the Allotted branch below.
                        payment_status = mModelList.get(0).getIspayment() == 0 ? "Unpaid" : "Paid";
                        pay_status.setText("" + payment_status);

                        // The delivery-charge row is hidden only when the server string is exactly
                        // "0". Any other text, such as "0.00", shows the row.
                        if (mModelList.get(0).getDeliverycharge().equals("0")) {
                            jll_delivery_charge.setVisibility(View.GONE);
                        } else {
                            jll_delivery_charge.setVisibility(View.VISIBLE);
                            con_delivery_price.setText(getResources().getString(R.string.Rs) + " " + mModelList.get(0).getDeliverycharge());
                        }

                        String scheduleDate = "\nOrder Date | " + mModelList.get(0).getOrderdate1() + "\n\n"
                                + "Scheduled Date | " + mModelList.get(0).getServicedate1() + "   " + mModelList.get(0).getServicetime1();

                        String completionDate = "";

                        // The log call runs toString on the completion date before the null test.
                        // A null date therefore throws into the catch, and scheduleDate keeps no
                        // completion line.
                        try {
                            Log.e("compdate", "compdata" + mModelList.get(0).getCompletedate().toString());
                            if (mModelList.get(0).getCompletedate() != null && !mModelList.get(0).getCompletedate().equals("")) {
                                // A non-empty completion date is appended to scheduleDate. An
                                // empty one puts only the label into completionDate, so the text
                                // ends with "Completion Date | ".
                                scheduleDate = scheduleDate + "\n\nCompletion Date | " + mModelList.get(0).getCompletedate();

                            } else {
                                completionDate = "\n\nCompletion Date | " + mModelList.get(0).getCompletedate();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Name, phone and address all come from the first entry of the order's
                        // address list.
                        mobileno.setText(mModelList.get(0).getOrderAddress().get(0).getMobile());
                        con_name.setText(mModelList.get(0).getOrderAddress().get(0).getName());
                        address.setText(mModelList.get(0).getOrderAddress().get(0).getAddress() + ", \n" + mModelList.get(0).getOrderAddress().get(0).getPincode() + ", "
                                + mModelList.get(0).getOrderAddress().get(0).getCity() + ", " + mModelList.get(0).getOrderAddress().get(0).getState()
                                + ", " + mModelList.get(0).getOrderAddress().get(0).getCountry());
                        String addresstype = mModelList.get(0).getOrderAddress().get(0).getAddresstype();
                        // The icon is picked by address type. Any type other than Home, Work or
                        // Other keeps the layout's image.
                        if (addresstype.equals("Home")) {
                            jadd_img.setImageResource(R.drawable.home_green);
                        } else if (addresstype.equals("Work")) {
                            jadd_img.setImageResource(R.drawable.work);
                        } else if (addresstype.equals("Other")) {
                            jadd_img.setImageResource(R.drawable.ic_location_green);
                        }
                        con_d_t.setText(scheduleDate + completionDate);
                        con_t_code.setText(mModelList.get(0).getOrderid());
                        code.setText("Code : Medicine");
                        status.setText(mModelList.get(0).getStatus1());
                        String orderStatus = mModelList.get(0).getStatus1();
                        final List<OrderDetailModel.PartnerDetails> partnerDetails = mModelList.get(0).getPartnerDetails();
                        // The partner card shows only for a non-empty partner list. The image is
                        // loaded only for a non-empty URL, so partner_image can stay null for the
                        // chat screen.
                        if (partnerDetails != null && partnerDetails.size() > 0) {
                            jcontainer_partner_details.setVisibility(View.VISIBLE);

                            if (partnerDetails.get(0).getImageurl() != null && !partnerDetails.get(0).getImageurl().equals("")) {
                                partner_image = partnerDetails.get(0).getImageurl();
                                Glide.with(getApplicationContext()).load(partnerDetails.get(0).getImageurl()).into(jprofile_pic);
                            }
                            partner_name = partnerDetails.get(0).getName();
                            jpartner_name.setText(partnerDetails.get(0).getName());
                            jmobile_txt.setText(partnerDetails.get(0).getMobile());
                            jmobile_txt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reads the number from the captured partner list each time it
                                    // is tapped, and opens the dialer with it.
                                    dialPhoneNumber(partnerDetails.get(0).getMobile());
                                }
                            });
                            jemail_txt.setText(partnerDetails.get(0).getEmailid());
                            // partnerRegId is forwarded to AddViewMedicine under the key
                            // "cusRegId".
                            partnerRegId = partnerDetails.get(0).getAToken();

                        } else {
                            jcontainer_partner_details.setVisibility(View.GONE);
                        }


                        // A completed order shows only the review button, and only while
                        // IsReviewCustomer is "0". Chat, cancel, payment and confirm are hidden.
                        if (orderStatus.equals("Completed")) {
                            if (mModelList.get(0).getIsReviewCustomer().equals("0")) {
                                reviewbutton.setVisibility(View.VISIBLE);
                            } else {
                                reviewbutton.setVisibility(View.GONE);
                            }
                            jchat.setVisibility(View.GONE);
                            cancelbutton.setVisibility(View.GONE);
                            payment.setVisibility(View.GONE);
                            confirm_order.setVisibility(View.GONE);

                        } else {

                            // The "Pending" flag from the intent is tested before the order
                            // status. So a pending order shows cancel and confirm whatever its
                            // status, and leaves the payment button's visibility untouched.
                            if (Awaitingconfirmation.equals("Pending")) {


                                reviewbutton.setVisibility(View.GONE);
                                cancelbutton.setVisibility(View.VISIBLE);
                                confirm_order.setVisibility(View.VISIBLE);
                            } else if (orderStatus.equals("Cancelled")) {
                                // A cancelled order hides the whole button row instead of the
                                // single buttons.
                                buttonlay.setVisibility(View.GONE);


                            } else if (orderStatus.equals("Allotted") && payment_status.equals("Unpaid")) {
                                // An allotted, unpaid order offers cancel and payment. Any other
                                // status that falls through to the else offers only cancel.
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
                        }

                        // The adapter gets this activity as its click listener, so each row's
                        // view_details tap reaches onClick with the row position in its tag.
                        arrayList1.addAll(mModelList.get(0).getOrderDetails());
                        OrderListMedicineAdapter mOrdersAdapter = new OrderListMedicineAdapter(getApplicationContext(), arrayList1, onClickListener);
                        order_rec.setAdapter(mOrdersAdapter);

                        // Cancellation history is listed only when the reply has cancel entries.
                        // Otherwise its section is hidden.
                        if (mModelList.get(0).getOrderCancel().size() > 0) {
                            cancllay.setVisibility(View.VISIBLE);
                            arrayList.addAll(mModelList.get(0).getOrderCancel());
                            CancelOrdersAdapter cancelOrdersAdapter = new CancelOrdersAdapter(arrayList, getApplicationContext());
                            cancel_rec.setAdapter(cancelOrdersAdapter);
                        } else {
                            cancllay.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "" + Message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any failure while reading the reply, whether bad JSON, a missing field or an
                    // empty list, shows the same no-internet message.
                    Toast.makeText(getApplicationContext(), GlobalList.Nointernet, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        };

        // Create and start the AsyncTask
        new SOAPTask(httpTransportSE, soapEnvelope, "http://tempuri.org/Order_history_Dtl", handler).execute();

    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call. The
     * resolveActivity check skips the start when no app can handle it.
     */
    public void dialPhoneNumber(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Uses its own ProgressDialog, separate from the overlay in showProgress. closeDialog needs
     * showDialog to have created it first.
     */
    public void showDialog() {
        progressDialog = new ProgressDialog(ViewMedicineOrderDetails.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void closeDialog() {

        progressDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Up navigation opens MainActivity with FromReservation set to "1" and closes this screen.
        if (menuItem.getItemId() == android.R.id.home) {
            Intent intent = new Intent(ViewMedicineOrderDetails.this, MainActivity.class);
            intent.putExtra("FromReservation", "1");
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and MainActivity is then started with the
        // same extra that the Up button uses.
        super.onBackPressed();
        Intent intent = new Intent(ViewMedicineOrderDetails.this, MainActivity.class);
        intent.putExtra("FromReservation", "1");
        startActivity(intent);
        finish();
    }


    /**
     * Each showProgress replaces this reference, so dismissProgress closes only the latest
     * overlay. Every request below shows one overlay and dismisses it in its handler.
     */
    Dialog dialogTransparent;

    private void showProgress() {

        // A full-screen dialog with a transparent background and the dialog_progress layout acts
        // as a loading overlay over the activity.
        dialogTransparent = new Dialog(ViewMedicineOrderDetails.this, android.R.style.Theme_Black);

        View progressView = LayoutInflater.from(ViewMedicineOrderDetails.this).inflate(R.layout.dialog_progress, null);

        dialogTransparent.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialogTransparent.getWindow().setBackgroundDrawableResource(R.color.transparent);

        dialogTransparent.setContentView(progressView);

        dialogTransparent.show();
    }

    private void dismissProgress() {
        dialogTransparent.dismiss();
    }

    /**
     * Sends Order_Cancle_by_Customer with the chosen reason and the typed remark. On success it
     * leaves for MainActivity.
     */
    private void cancelOrder(String remark, String reason) {

        showProgress();

        SoapObject request = new SoapObject("http://tempuri.org/", "Order_Cancle_by_Customer");

        // create SOAP envelope
        SoapSerializationEnvelope soapEnvelope = SOAPTask.getSoapSerializationEnvelope(request);

        // Add PropertyInfo objects to the request
        PropertyInfo customerIdProperty = new PropertyInfo();
        customerIdProperty.setNamespace("http://tempuri.org/");
        customerIdProperty.setType(String.class);
        customerIdProperty.setName("custid");
        customerIdProperty.setValue(GlobalList.LoadPreferences(getApplicationContext(), "user_id"));
        request.addProperty(customerIdProperty);

        PropertyInfo mobileProperty = new PropertyInfo();
        mobileProperty.setNamespace("http://tempuri.org/");
        mobileProperty.setType(String.class);
        mobileProperty.setName("mobile");
        mobileProperty.setValue(GlobalList.LoadPreferences(getApplicationContext(), "mobile"));
        request.addProperty(mobileProperty);

        PropertyInfo orderIdProperty = new PropertyInfo();
        orderIdProperty.setNamespace("http://tempuri.org/");
        orderIdProperty.setType(String.class);
        orderIdProperty.setName("orderid");
        orderIdProperty.setValue(order_id);
        request.addProperty(orderIdProperty);

        PropertyInfo remarkProperty = new PropertyInfo();
        remarkProperty.setNamespace("http://tempuri.org/");
        remarkProperty.setType(String.class);
        remarkProperty.setName("remark");
        remarkProperty.setValue(remark);
        request.addProperty(remarkProperty);

        PropertyInfo reasonProperty = new PropertyInfo();
        reasonProperty.setNamespace("http://tempuri.org/");
        reasonProperty.setType(String.class);
        reasonProperty.setName("cancelreason");
        reasonProperty.setValue(reason);
        request.addProperty(reasonProperty);

        Log.e(TAG, "Response: " + request);

        HttpTransportSE httpTransportSE = SOAPTask.getHttpTransportSE();

        // Handle web service response
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String response = String.valueOf(msg.obj);

                Log.e(TAG, "Response: " + response);

                dismissProgress();

                try {
                    JSONObject object = new JSONObject(response);

                    boolean success = object.optBoolean("IsSuccess");
                    String Message = object.optString("Message");

                    if (success) {

                        JSONObject notificationObject = new JSONObject();
                        notificationObject.put("type", "order_canceled");
                        notificationObject.put("title", "Order canceled");
                        notificationObject.put("body", "Your order:" + order_id + " has been canceled by customer.");
                        notificationObject.put("FromReservation", "1");

                        // The order id in the toast is the one read from the launching intent.
                        Toast.makeText(ViewMedicineOrderDetails.this, "Your order:" + order_id + " canceled successfully", Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(ViewMedicineOrderDetails.this, MainActivity.class);
                        intent.putExtra("FromReservation", "1");
                        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from
                        // MainActivity cannot return to this order as it was before cancelling.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();

                    } else {
                        Toast.makeText(getApplicationContext(), "" + Message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A failed parse here only prints the stack trace. The overlay is already
                    // dismissed and the user sees no message.
                    e.printStackTrace();
                }
            }
        };

        // Create and start the AsyncTask
        new SOAPTask(httpTransportSE, soapEnvelope, "http://tempuri.org/Order_Cancle_by_Customer", handler).execute();

    }

    /**
     * Sends Orders_Awaiting_Confirm_Customer with only the customer and order ids. The server
     * takes the prices already stored for the order, and the screen is left on success.
     */
    private void confirmedAwaitingPrice() {

        showProgress();

        SoapObject request = new SoapObject("http://tempuri.org/", "Orders_Awaiting_Confirm_Customer");

        // create SOAP envelope
        SoapSerializationEnvelope soapEnvelope = SOAPTask.getSoapSerializationEnvelope(request);

        // Add PropertyInfo objects to the request
        PropertyInfo customerIdProperty = new PropertyInfo();
        customerIdProperty.setNamespace("http://tempuri.org/");
        customerIdProperty.setType(String.class);
        customerIdProperty.setName("custid");
        customerIdProperty.setValue(GlobalList.LoadPreferences(getApplicationContext(), "user_id"));
        request.addProperty(customerIdProperty);

        PropertyInfo mobileProperty = new PropertyInfo();
        mobileProperty.setNamespace("http://tempuri.org/");
        mobileProperty.setType(String.class);
        mobileProperty.setName("mobile");
        mobileProperty.setValue(GlobalList.LoadPreferences(getApplicationContext(), "mobile"));
        request.addProperty(mobileProperty);

        PropertyInfo orderIdProperty = new PropertyInfo();
        orderIdProperty.setNamespace("http://tempuri.org/");
        orderIdProperty.setType(String.class);
        orderIdProperty.setName("orderid");
        orderIdProperty.setValue(order_id);
        request.addProperty(orderIdProperty);


        Log.e(TAG, "Response: " + request);

        HttpTransportSE httpTransportSE = SOAPTask.getHttpTransportSE();

        // Handle web service response
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String response = String.valueOf(msg.obj);

                Log.e(TAG, "Response: " + response);

                dismissProgress();

                try {
                    JSONObject object = new JSONObject(response);

                    boolean success = object.optBoolean("IsSuccess");
                    String Message = object.optString("Message");

                    if (success) {

                        JSONObject notificationObject = new JSONObject();
                        notificationObject.put("type", "awaitng_confirmed");
                        notificationObject.put("title", "Awaitng confirmed");
                        notificationObject.put("body", "Your order:" + order_id + " has confirmed by customer.");
                        notificationObject.put("FromReservation", "1");


                        Toast.makeText(ViewMedicineOrderDetails.this, "Awaiting price confirmed successfully", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ViewMedicineOrderDetails.this, MainActivity.class);
                        intent.putExtra("FromReservation", "1");
                        // Clears the back stack for the same reason as after a cancel.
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

        // Create and start the AsyncTask
        new SOAPTask(httpTransportSE, soapEnvelope, "http://tempuri.org/Orders_Awaiting_Confirm_Customer", handler).execute();

    }

    /**
     * Posts the typed review text and a star count of 1 to 5, as chosen in showReviewDialog, with
     * Customer_Post_Rating.
     */
    private void writeReview(String message, int rating) {

        showProgress();

        SoapObject request = new SoapObject("http://tempuri.org/", "Customer_Post_Rating");

        // create SOAP envelope
        SoapSerializationEnvelope soapEnvelope = SOAPTask.getSoapSerializationEnvelope(request);

        // Add PropertyInfo objects to the request
        PropertyInfo customerIdProperty = new PropertyInfo();
        customerIdProperty.setNamespace("http://tempuri.org/");
        customerIdProperty.setType(String.class);
        customerIdProperty.setName("custid");
        customerIdProperty.setValue(GlobalList.LoadPreferences(getApplicationContext(), "user_id"));
        request.addProperty(customerIdProperty);

        PropertyInfo mobileProperty = new PropertyInfo();
        mobileProperty.setNamespace("http://tempuri.org/");
        mobileProperty.setType(String.class);
        mobileProperty.setName("mobile");
        mobileProperty.setValue(GlobalList.LoadPreferences(getApplicationContext(), "mobile"));
        request.addProperty(mobileProperty);

        PropertyInfo orderIdProperty = new PropertyInfo();
        orderIdProperty.setNamespace("http://tempuri.org/");
        orderIdProperty.setType(String.class);
        orderIdProperty.setName("orderid");
        orderIdProperty.setValue(order_id);
        request.addProperty(orderIdProperty);

        PropertyInfo reviewProperty = new PropertyInfo();
        reviewProperty.setNamespace("http://tempuri.org/");
        reviewProperty.setType(String.class);
        reviewProperty.setName("review");
        reviewProperty.setValue(message);
        request.addProperty(reviewProperty);

        PropertyInfo ratingProperty = new PropertyInfo();
        ratingProperty.setNamespace("http://tempuri.org/");
        // The rating is sent as an integer property, unlike the other fields, which are strings.
        ratingProperty.setType(Integer.class);
        ratingProperty.setName("ratingpt");
        ratingProperty.setValue(rating);
        request.addProperty(ratingProperty);

        Log.e(TAG, "Response: " + request);

        HttpTransportSE httpTransportSE = SOAPTask.getHttpTransportSE();

        // Handle web service response
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String response = String.valueOf(msg.obj);

                Log.e(TAG, "Response: " + response);

                dismissProgress();

                try {
                    JSONObject object = new JSONObject(response);

                    boolean success = object.optBoolean("IsSuccess");
                    String Message = object.optString("Message");

                    if (success) {

                        Toast.makeText(ViewMedicineOrderDetails.this, "Your rating for order id:" + order_id + " send successfully", Toast.LENGTH_SHORT).show();
                        // On success only the review button is hidden. The order is not fetched
                        // again.
                        reviewbutton.setVisibility(View.GONE);

                    } else {
                        Toast.makeText(getApplicationContext(), "" + Message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Create and start the AsyncTask
        new SOAPTask(httpTransportSE, soapEnvelope, "http://tempuri.org/Customer_Post_Rating", handler).execute();

    }

    /**
     * Shows the cancellation form and calls cancelOrder only once a real reason is selected and a
     * remark is typed.
     */
    private void showOrderCancelDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_order_canceled, null);
        builder.setView(dialogView);
        builder.setCancelable(true);

        final AlertDialog dialog = builder.create();

        // The dialog is shown before its buttons are looked up in the inflated view. The click
        // handlers capture the final dialog so they can close it.
        dialog.show();

        Button cancel = (Button) dialogView.findViewById(R.id.cancel);

        Button notnow = (Button) dialogView.findViewById(R.id.not_now);

        final Spinner jreason = dialogView.findViewById(R.id.reason);
        final EditText jremark = dialogView.findViewById(R.id.remark);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String reason = jreason.getSelectedItem().toString();
                String remark = jremark.getText().toString();

                if (TextUtils.isEmpty(reason)) {
                    Toast.makeText(ViewMedicineOrderDetails.this, "Select cancellation reason ", Toast.LENGTH_SHORT).show();
                } else if (reason.equals("Cancel reason")) {
                    Toast.makeText(ViewMedicineOrderDetails.this, "Select cancellation reason ", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(remark)) {
                    Toast.makeText(ViewMedicineOrderDetails.this, "Enter remark", Toast.LENGTH_SHORT).show();
                } else {
                    // The form closes before the request starts, leaving only the progress overlay
                    // on screen.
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
     * Shows the review form with a star bar, a live label for the rating and a text box.
     * writeReview runs only when both a rating and text are given.
     */
    private void showReviewDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_review, null);
        builder.setView(dialogView);
        builder.setCancelable(true);

        final AlertDialog dialog = builder.create();

        dialog.show();

        Button cancel = (Button) dialogView.findViewById(R.id.cancel);

        Button notnow = (Button) dialogView.findViewById(R.id.not_now);

        final EditText jreview = dialogView.findViewById(R.id.review);
        final AppCompatRatingBar jrating = dialogView.findViewById(R.id.rating_bar);
        final TextView jrating_text = dialogView.findViewById(R.id.rating_text);

        jrating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The label is chosen by the float's text form. For example, 4 stars gives "4.0",
                // which shows "Very Good". Half-star values such as "2.5" match no branch and keep
                // the previous label.
                String ratinunmber = String.valueOf(rating);
                if (ratinunmber.equals("1.0")) {
                    jrating_text.setVisibility(View.VISIBLE);
                    jrating_text.setText("Poor");
                } else if (ratinunmber.equals("2.0")) {
                    jrating_text.setVisibility(View.VISIBLE);
                    jrating_text.setText("Not bad");
                } else if (ratinunmber.equals("3.0")) {
                    jrating_text.setVisibility(View.VISIBLE);
                    jrating_text.setText("Good");
                } else if (ratinunmber.equals("4.0")) {
                    jrating_text.setVisibility(View.VISIBLE);
                    jrating_text.setText("Very Good");
                } else if (ratinunmber.equals("5.0")) {
                    jrating_text.setVisibility(View.VISIBLE);
                    jrating_text.setText("Excellent");
                } else if (ratinunmber.equals("0.0")) {
                    jrating_text.setVisibility(View.GONE);
                }
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Math.round turns a half-star rating of 2.5 into 3. A rating below 0.5 rounds to
                // 0 and is rejected.
                int rating = Math.round(jrating.getRating());
                String review = jreview.getText().toString();

                if (rating == 0) {
                    Toast.makeText(ViewMedicineOrderDetails.this, "Select star rating ", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(review)) {
                    Toast.makeText(ViewMedicineOrderDetails.this, "Enter review", Toast.LENGTH_SHORT).show();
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
     * Handles view_details taps from the order list. The view's tag carries the row position, so
     * position 0 opens "Prescription 1" with that prescription's medicines and tcom id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_details) {
            int pos = (int) v.getTag();
            Intent jIntent = new Intent(this, AddViewMedicine.class);
            jIntent.putExtra("tooltext", "Prescription " + (pos + 1));
            jIntent.putExtra("order_id", order_id);
            jIntent.putExtra("delivery_charge", delivery_charge);
            jIntent.putExtra("cusRegId", partnerRegId);
            jIntent.putExtra("Awaitingconfirmation", Awaitingconfirmation);
            jIntent.putExtra("pos", pos);
            jIntent.putExtra("tcd_id", "" + arrayList1.get(pos).getTcomid());
            // The medicine list is sent as a Serializable extra, so its runtime list type must be
            // serializable.
            jIntent.putExtra("list", (Serializable) arrayList1.get(pos).getOrderDetailMedicines());
            startActivity(jIntent);
        }
    }

    /**
     * Built in launchPayUMoneyFlow and then given its merchant hash before the payment flow
     * starts.
     */
    private PayUmoneySdkInitializer.PaymentParam mPaymentParams;

    /**
     * Builds the PayUmoney payment for the wallet shortfall, using the order id as the transaction
     * id and the stored name, phone and email. Merchant key, merchant id, return URLs and the
     * debug flag come from the application's AppEnvironment.
     */
    private void launchPayUMoneyFlow(int amount) {

        AppPreference mAppPreference = new AppPreference();

        PayUmoneyConfig payUmoneyConfig = PayUmoneyConfig.getInstance();

        //Use this to set your custom text on result screen button
        payUmoneyConfig.setDoneButtonText("laundary order");

        //Use this to set your custom title for the activity
        payUmoneyConfig.setPayUmoneyActivityTitle("QuickServ");

        payUmoneyConfig.disableExitConfirmation(false);

        PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();

        String txnId = order_id;
        String phone = GlobalList.LoadPreferences(getApplicationContext(), "mobile");
        String firstName = GlobalList.LoadPreferences(getApplicationContext(), "name");
        String email = GlobalList.LoadPreferences(getApplicationContext(), "emailid");
        String productName = "Laundry";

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
        // The amount becomes text through a double. For example, 180 becomes "180.0", and this
        // same text goes into the hash below.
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
            // If building or hashing throws, the catch shows the exception message and re-enables
            // the payment button.
            mPaymentParams = builder.build();

            // The hash is calculated on the device from the payment parameters and the salt
            mPaymentParams = calculateServerSideHashAndInitiatePayment1(mPaymentParams);


            // The SDK screen returns through onActivityResult under
            // PayUmoneyFlowManager.REQUEST_CODE_PAYMENT.
            PayUmoneyFlowManager.startPayUMoneyFlow(mPaymentParams, this, R.style.AppTheme_Green, mAppPreference.isOverrideResultScreen());

        } catch (Exception e) {

            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            payment.setEnabled(true);

        }
    }

    /**
     * Joins key, txnid, amount, productInfo, firstName, email and udf1 to udf5 with "|". Six more
     * separators and the environment salt follow, for example "K|42|180.0|...". The SHA-512 hex of
     * that string is set as the merchant hash, so changing any field, its order or a separator
     * changes the digest.
     */
    private PayUmoneySdkInitializer.PaymentParam calculateServerSideHashAndInitiatePayment1(final PayUmoneySdkInitializer.PaymentParam paymentParam) {

        StringBuilder stringBuilder = new StringBuilder();
        HashMap<String, String> params = paymentParam.getParams();
        stringBuilder.append(params.get("key") + "|");
        stringBuilder.append(params.get("txnid") + "|");
        stringBuilder.append(params.get("amount") + "|");
        stringBuilder.append(params.get("productInfo") + "|");
        stringBuilder.append(params.get("firstName") + "|");
        stringBuilder.append(params.get("email") + "|");
        stringBuilder.append(params.get("udf1") + "|");
        stringBuilder.append(params.get("udf2") + "|");
        stringBuilder.append(params.get("udf3") + "|");
        stringBuilder.append(params.get("udf4") + "|");
        stringBuilder.append(params.get("udf5") + "||||||");

        AppEnvironment appEnvironment = ((BaseApplication) getApplication()).getAppEnvironment();
        stringBuilder.append(appEnvironment.salt());

        String cal_hash = hashCal(stringBuilder.toString());

        paymentParam.setMerchantHash(cal_hash);

        return paymentParam;

    }

    /**
     * Hashes the string's bytes in the platform default charset with SHA-512. It writes each of
     * the 64 digest bytes as two lowercase hex digits, giving 128 characters. For example, byte
     * 0x0a becomes "0a" through the padding step.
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
                // Masking with 0xFF turns a negative byte into 0 to 255 before formatting, so byte
                // -1 becomes "ff" rather than a sign-extended value.
                String hex = Integer.toHexString(0xFF & aMessageDigest);
                if (hex.length() == 1)
                    hexString.append("0");
                hexString.append(hex);
            }

        } catch (NoSuchAlgorithmException nsae) {
        }
        // If SHA-512 is not available, the empty catch leaves the builder empty and an empty
        // string is returned.
        return hexString.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("PaymentActivity", "request code " + requestCode + " resultcode " + resultCode);

        // Only a payment result with RESULT_OK and a non-null intent is handled. Any other result
        // is only logged above.
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);

            ResultModel resultModel = data.getParcelableExtra("result");

            // Check which object is non-null
            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                String payuResponse = transactionResponse.getPayuResponse();
                String transactionDetails = transactionResponse.getTransactionDetails();

                // A successful online payment first credits finalamount to the wallet. The wallet
                // call's success then triggers the company acceptance, so the online money reaches
                // the order by way of the wallet.
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                    //Success Transaction
                    addMoneyToWallet(finalamount);
                } else {
                    //Failure Transaction
                    Toast.makeText(this, "Payment failed", Toast.LENGTH_SHORT).show();
                    Log.e("payymoney-error", payuResponse + "");
                }

            } else if (resultModel != null && resultModel.getError() != null) {
                Log.d(TAG, "Error response : " + resultModel.getError().getTransactionResponse());
            } else {
                Log.d(TAG, "Both objects are null!");
            }

        }
    }

    /**
     * Sends Payment_Accecpt_By_Company with only the customer and order ids, and no amount. On
     * success it returns to MainActivity with a cleared back stack.
     */
    private void PaymentAcceptByCompany() {

        showProgress();

        SoapObject request = new SoapObject("http://tempuri.org/", "Payment_Accecpt_By_Company");

        // create SOAP envelope
        SoapSerializationEnvelope soapEnvelope = SOAPTask.getSoapSerializationEnvelope(request);

        // Add PropertyInfo objects to the request
        PropertyInfo customerIdProperty = new PropertyInfo();
        customerIdProperty.setNamespace("http://tempuri.org/");
        customerIdProperty.setType(String.class);
        customerIdProperty.setName("custid");
        customerIdProperty.setValue(GlobalList.LoadPreferences(getApplicationContext(), "user_id"));
        request.addProperty(customerIdProperty);

        PropertyInfo mobileProperty = new PropertyInfo();
        mobileProperty.setNamespace("http://tempuri.org/");
        mobileProperty.setType(String.class);
        mobileProperty.setName("mobile");
        mobileProperty.setValue(GlobalList.LoadPreferences(getApplicationContext(), "mobile"));
        request.addProperty(mobileProperty);

        PropertyInfo orderIdProperty = new PropertyInfo();
        orderIdProperty.setNamespace("http://tempuri.org/");
        orderIdProperty.setType(String.class);
        orderIdProperty.setName("orderid");
        orderIdProperty.setValue(order_id);
        request.addProperty(orderIdProperty);


        Log.e("PaymentAccept", "param: " + request);

        HttpTransportSE httpTransportSE = SOAPTask.getHttpTransportSE();

        // Handle web service response
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String response = String.valueOf(msg.obj);

                Log.e("PaymentAccept", "Response: " + response);

                dismissProgress();

                try {
                    JSONObject object = new JSONObject(response);

                    boolean success = object.optBoolean("IsSuccess");
                    String Message = object.optString("Message");

                    if (success) {
                        Toast.makeText(ViewMedicineOrderDetails.this, "Your order:" + order_id + " payment paid" + "successfully", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ViewMedicineOrderDetails.this, MainActivity.class);
                        intent.putExtra("FromReservation", "1");
                        // Clears the back stack so the paid order's old screen cannot be reached
                        // with Back.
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

        // Create and start the AsyncTask
        new SOAPTask(httpTransportSE, soapEnvelope, "http://tempuri.org/Payment_Accecpt_By_Company", handler).execute();
    }

    /**
     * Credits amount to the customer's wallet with Customer_AddMoney_To_Wallet. On success it goes
     * on to the company acceptance, and a failure only shows the server message.
     */
    private void addMoneyToWallet(int amount) {

        showProgress();

        SoapObject request = new SoapObject("http://tempuri.org/", "Customer_AddMoney_To_Wallet");

        // create SOAP envelope
        SoapSerializationEnvelope soapEnvelope = SOAPTask.getSoapSerializationEnvelope(request);

        // Add PropertyInfo objects to the request
        PropertyInfo customerIdProperty = new PropertyInfo();
        customerIdProperty.setNamespace("http://tempuri.org/");
        customerIdProperty.setType(String.class);
        customerIdProperty.setName("custid");
        customerIdProperty.setValue(GlobalList.LoadPreferences(getApplicationContext(), "user_id"));
        request.addProperty(customerIdProperty);

        PropertyInfo mobileProperty = new PropertyInfo();
        mobileProperty.setNamespace("http://tempuri.org/");
        mobileProperty.setType(String.class);
        mobileProperty.setName("mobile");
        mobileProperty.setValue(GlobalList.LoadPreferences(getApplicationContext(), "mobile"));
        request.addProperty(mobileProperty);

        PropertyInfo amountProperty = new PropertyInfo();
        amountProperty.setNamespace("http://tempuri.org/");
        amountProperty.setType(Integer.class);
        amountProperty.setName("Amount");
        // The amount is sent as an integer, matching the whole-number finalamount computed on the
        // payment click.
        amountProperty.setValue(amount);
        request.addProperty(amountProperty);


        Log.e("PaymentAccept", "param: " + request);

        HttpTransportSE httpTransportSE = SOAPTask.getHttpTransportSE();

        // Handle web service response
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String response = String.valueOf(msg.obj);

                Log.e("PaymentAccept", "Response: " + response);

                dismissProgress();

                try {
                    JSONObject object = new JSONObject(response);

                    boolean success = object.optBoolean("IsSuccess");
                    String Message = object.optString("Message");

                    if (success) {

                        // The overlay from this request was dismissed above, before
                        // PaymentAcceptByCompany shows its own.
                        PaymentAcceptByCompany();
                    } else {
                        Toast.makeText(getApplicationContext(), "" + Message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Create and start the AsyncTask
        new SOAPTask(httpTransportSE, soapEnvelope, "http://tempuri.org/Customer_AddMoney_To_Wallet", handler).execute();
    }

    /**
     * Reads the customer's wallet balance with Customer_Account. It shows no overlay, because it
     * runs alongside fetchOrderDetails and would replace that request's overlay reference.
     */
    private void getAccountDetails() {

        SoapObject request = new SoapObject("http://tempuri.org/", "Customer_Account");

        // create SOAP envelope
        SoapSerializationEnvelope soapEnvelope = SOAPTask.getSoapSerializationEnvelope(request);

        // Add PropertyInfo objects to the request
        PropertyInfo customerIdProperty = new PropertyInfo();
        customerIdProperty.setNamespace("http://tempuri.org/");
        customerIdProperty.setType(String.class);
        customerIdProperty.setName("custid");
        customerIdProperty.setValue(GlobalList.LoadPreferences(ViewMedicineOrderDetails.this, "user_id"));

        PropertyInfo mobileProperty = new PropertyInfo();
        mobileProperty.setNamespace("http://tempuri.org/");
        mobileProperty.setType(String.class);
        mobileProperty.setName("mobile");
        mobileProperty.setValue(GlobalList.LoadPreferences(ViewMedicineOrderDetails.this, "mobile"));

        // Both properties are added once built, custid first and then mobile, the same order the
        // other requests use.
        request.addProperty(customerIdProperty);
        request.addProperty(mobileProperty);

        Log.d("getAccount-param: ", "" + request);

        HttpTransportSE httpTransportSE = SOAPTask.getHttpTransportSE();

        // Handle web service response
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String response = String.valueOf(msg.obj);

                Log.d("getAccount-res:", "" + response);

                try {
                    JSONObject object = new JSONObject(response);

                    boolean success = object.optBoolean("IsSuccess");
                    String Message = object.optString("Message");

                    if (success) {
                        JSONArray dataArray = object.getJSONArray("Data");
                        JSONObject dataObject = dataArray.getJSONObject(0);

                        // The balance is kept as text from the first Data element. If the reply
                        // fails or has no data, wallet_amount stays null and the payment button
                        // reports "Payment failed".
                        wallet_amount = dataObject.getString("balance");

                    } else {
                        Toast.makeText(ViewMedicineOrderDetails.this, "" + Message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Create and start the AsyncTask
        new SOAPTask(httpTransportSE, soapEnvelope, "http://tempuri.org/Customer_Account", handler).execute();

    }

    /**
     * Shown when payment is tried before the order is marked "Started". It cannot be dismissed by
     * Back or an outside tap, only by its ok view.
     */
    private void showPriceUpdatedDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_tasknot_started, null);
        builder.setView(dialogView);
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();

        dialog.show();

        TextView ok = (TextView) dialogView.findViewById(R.id.ok);

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }
}
