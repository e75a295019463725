/*
 * Shows a laundry order summary built from a JSON cart passed in the launching Intent, and lets
 * the user remove items, apply or remove a coupon, accept terms and place the order through SOAP
 * calls. onCreate parses the "json" extra into laundryModelList, then init binds the views, starts
 * the delivery-charge request and renders the cart; when the delivery cost arrives later,
 * setTotalPrice runs again. Coupon state lives in the "coupon_code" preference: checkCouponValid
 * writes it, the remove button and an emptied cart clear it, and insertOrder sends it and clears
 * it on success. Each network reply comes back through a Handler that closes the progress dialog
 * and reads a JSON object with IsSuccess and Message flags.
 */
package com.jalrimex.user.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrimex.user.Adapters.LaundryAdapter;
import com.jalrimex.user.Models.AddressModel;
import com.jalrimex.user.Models.LaundryModel;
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

/**
 * The activity is its own click listener, and the same listener is handed to LaundryAdapter.
 * onClick therefore handles both the screen's buttons and the delete buttons inside cart rows.
 */
public class OrderSummaryLaundry extends AppCompatActivity implements View.OnClickListener{
    TextView jschdule_date_time, jservice_cost, jtotal_amount, jlocation, jaddress, jmobileno, jaddress_type, jopen_close;
    RecyclerView jrecycle_cart;
    LaundryAdapter laundryAdapter;
    Button jconfirm_order, jsubmit_coupon, jremove_coupon, jbook_service;
    EditText jcoupon;
    RelativeLayout jmain_rl;
    LinearLayout jterm_and_condition, jhidden_layout, norecord, jcoupon_layout, jhave_coupon, jll_delivery_charge;
    ImageView jaddress_type_img;
    ProgressBar jprogress;
    Dialog dialogTransparent;
    /**
     * delevery_cost starts at 0, so any total computed before the delivery-charge reply shows the
     * item sum alone. It is replaced by the server price once getDeleveryCost succeeds.
     */
    int total = 0, delevery_cost = 0;
    /**
     * cat_id keys both the delivery-charge lookup and the coupon check, while tcd_id, date and
     * time are forwarded unchanged to the order insert. coupon mirrors the stored preference at
     * startup and becomes "" when none is stored.
     */
    String coupon, json, date, time, cat_id, tcd_id, remark;
    CheckBox jterms_box;
    View.OnClickListener onClickListener;
    View jdelivery_view;
    /**
     * The cart items. The adapter is given this same list instance, so removals done in onClick
     * are what the adapter shows after notifyDataSetChanged.
     */
    List<LaundryModel> laundryModelList = new ArrayList<>();
    AddressModel addressModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_summary_laundry);
        // Kept in a field so showCartItem can pass the activity to each new adapter as the row
        // click listener.
        onClickListener = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Order Summary");


        // A missing "json" extra or any malformed element is caught below, leaving the list with
        // only the items parsed before the failure.
        cat_id = getIntent().getStringExtra("cat_id");
        tcd_id = getIntent().getStringExtra("tcd_id");
        json = getIntent().getStringExtra("json");

        try {

            // Each element must carry every key read below, including "quanitity" spelled as it
            // stands. getInt and getString throw on a missing key, which ends the loop at that
            // element.
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                LaundryModel laundryModel = new LaundryModel();
                laundryModel.setPrice(jsonObject.getInt("price"));
                laundryModel.setProname(jsonObject.getString("proname"));
                laundryModel.setCatname(jsonObject.getString("catname"));
                laundryModel.setPro_id(jsonObject.getInt("PrdId"));
                laundryModel.setQuantity(jsonObject.getInt("quanitity"));
                laundryModel.setCat_id(jsonObject.getInt("catid"));
                laundryModel.setSub_cat_id(jsonObject.getInt("subcatid"));
                laundryModel.setRemark(jsonObject.getString("remark"));
                laundryModelList.add(laundryModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // init has to run before the setText calls below, because it assigns the view fields. It
        // also starts the delivery request and renders the cart, so the list must already be
        // filled.
        init();
        date = getIntent().getStringExtra("schdule_date");
        time = getIntent().getStringExtra("schedule_time");
        // The launching screen must supply "addressmodel", because its getters are called directly
        // below.
        addressModel = (AddressModel) getIntent().getSerializableExtra("addressmodel");

        jschdule_date_time.setText(date + " | " + time);
        jlocation.setText(addressModel.getLocation());
        jaddress.setText(addressModel.getAddress());
        jmobileno.setText(GlobalList.LoadPreferences(this, "mobile")+"");

        // A coupon stored by an earlier validation is shown as applied. The field is locked and
        // only the remove button is offered, so it must be removed before another can be entered.
        coupon = GlobalList.LoadPreferences(this, "coupon_code");

        if (coupon != null && !coupon.isEmpty()) {
            jremove_coupon.setVisibility(View.VISIBLE);
            jsubmit_coupon.setVisibility(View.GONE);
            jcoupon.setText(coupon + " " + "(applied)");
            jcoupon.setEnabled(false);
        } else {
            coupon = "";
        }

        // Address type is matched exactly against three strings. Any other value leaves the label
        // and icon as the layout defines them.
        if (addressModel.getAddresstype().equals("Home")) {
            jaddress_type.setText("Home");
            jaddress_type_img.setImageResource(R.drawable.home_green);
        } else if (addressModel.getAddresstype().equals("Work")) {
            jaddress_type.setText("Work");
            jaddress_type_img.setImageResource(R.drawable.work);
        } else if (addressModel.getAddresstype().equals("Other")) {
            jaddress_type.setText("Other");
            jaddress_type_img.setImageResource(R.drawable.ic_location_green);
        }

    }

    /**
     * Binds every view field and attaches listeners, then starts the delivery-charge request and
     * the first cart render, in that order.
     */
    private void init() {
        jdelivery_view = findViewById(R.id.delivery_view);
        jhidden_layout = findViewById(R.id.hidden_layout);
        jterm_and_condition = findViewById(R.id.term_and_condition);
        jservice_cost = findViewById(R.id.service_cost);
        jprogress = findViewById(R.id.progress);
        jmain_rl = findViewById(R.id.main_rl);
        jll_delivery_charge = findViewById(R.id.ll_delivery_charge);
        norecord = findViewById(R.id.norecord);

        jhave_coupon = findViewById(R.id.have_coupon);
        jopen_close = findViewById(R.id.open_close);
        jcoupon_layout = findViewById(R.id.coupon_layout);
        jcoupon = findViewById(R.id.coupon);
        jsubmit_coupon = findViewById(R.id.submit_coupon);
        jremove_coupon = findViewById(R.id.remove_coupon);
        jbook_service = findViewById(R.id.book_service);
        jrecycle_cart = findViewById(R.id.recycle_cart);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        jrecycle_cart.setLayoutManager(mLayoutManager);
        jrecycle_cart.setItemAnimator(new DefaultItemAnimator());

        jtotal_amount = findViewById(R.id.total_amout);
        jschdule_date_time = findViewById(R.id.schdule_date_time);
        jconfirm_order = findViewById(R.id.confirm_order);
        jterms_box = findViewById(R.id.terms_box);
        jmobileno = findViewById(R.id.mobileno);
        jlocation = findViewById(R.id.location);
        jaddress = findViewById(R.id.address);
        jaddress_type_img = findViewById(R.id.address_type_img);
        jaddress_type = findViewById(R.id.address_type);

        jconfirm_order.setOnClickListener(this);
        jbook_service.setOnClickListener(this);
        jhave_coupon.setOnClickListener(this);
        jsubmit_coupon.setOnClickListener(this);
        jterm_and_condition.setOnClickListener(this);
        jremove_coupon.setOnClickListener(this);

        // getDeleveryCost is asynchronous, so showCartItem renders a total with delevery_cost
        // still 0. The reply handler calls setTotalPrice again to add the charge.
        getDeleveryCost();
        showCartItem();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow goes through onBackPressed, so it also takes the empty-cart route
        // to MainActivity.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Switches between the cart view and the empty-state view. It runs at startup and after every
     * delete, and builds a fresh adapter each time the list is non-empty.
     */
    private void showCartItem() {


        if (!laundryModelList.isEmpty()) {
            jhidden_layout.setVisibility(View.VISIBLE);
            jmain_rl.setVisibility(View.VISIBLE);
            jconfirm_order.setVisibility(View.VISIBLE);
            norecord.setVisibility(View.GONE);

            laundryAdapter = new LaundryAdapter(laundryModelList, OrderSummaryLaundry.this, onClickListener);
            jrecycle_cart.setAdapter(laundryAdapter);
            setTotalPrice();
        } else {
            // An emptied cart clears the stored coupon, so it is not sent with a later order.
            GlobalList.SavePreferences(this, "coupon_code", "");
            total = 0;
            jhidden_layout.setVisibility(View.GONE);
            jmain_rl.setVisibility(View.GONE);
            jconfirm_order.setVisibility(View.GONE);
            norecord.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sums price times quantity over the cart and adds the delivery cost. For example, items at
     * 50×2 and 30×1 give 130, and a delivery cost of 20 makes the label read the currency string
     * followed by 150.
     */
    private void setTotalPrice() {
        int total_price = 0;
        for (int i = 0; i < laundryModelList.size(); i++) {
            LaundryModel product = laundryModelList.get(i);
            int price = product.getPrice();
            int qty = product.getQuantity();
            total_price = total_price + (price * qty);
        }

        Log.e("Total Amount:", "" + total_price);
        // A zero item sum, for example when every price is 0, shows "On Inspection" and leaves the
        // delivery cost out.
        if (total_price == 0) {
            jtotal_amount.setText("On Inspection");
        } else {
            total_price = total_price + delevery_cost;
            jtotal_amount.setText(getResources().getString(R.string.Rs) + " " + total_price);
        }

    }

    @Override
    public void onBackPressed() {
        // With an empty cart, back restarts MainActivity in a cleared task, flagged with
        // come_from, instead of returning to the previous screen.
        if (laundryModelList.isEmpty()) {
            Intent i = new Intent(this, MainActivity.class);
            i.putExtra("come_from", "OrderSummary");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The delete button's tag must hold the row position as an Integer for this cast.
            // After the removal, showCartItem rebuilds the adapter and total, or switches to the
            // empty state when the last item is gone.
            case R.id.delete:
                int position = (int) view.getTag();
                laundryModelList.remove(position);
                laundryAdapter.notifyDataSetChanged();
                showCartItem();
                break;
            case R.id.confirm_order:
                // The order is placed only while the terms box is ticked. Otherwise the terms
                // dialog is shown and nothing is sent.
                if (jterms_box.isChecked()) {
                    insertOrder();
                } else {
                    showTermConditionDialog();
                }
                break;
            case R.id.book_service:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.have_coupon:
                // Toggles the coupon entry area, and the "+" or "-" marker shows whether it is
                // closed or open.
                if (jcoupon_layout.isShown()) {
                    jcoupon_layout.setVisibility(View.GONE);
                    jopen_close.setText("+");
                } else {
                    jcoupon_layout.setVisibility(View.VISIBLE);
                    jopen_close.setText("-");
                }
                break;
            case R.id.submit_coupon:
                // Only a non-empty code is sent for server validation.
                if (!TextUtils.isEmpty(jcoupon.getText().toString())) {
                    checkCouponValid();
                } else {
                    Toast.makeText(this, "Enter Coupon Code", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.remove_coupon:
                // Clearing the preference means insertOrder sends an empty coupon code. The field
                // is unlocked so a new code can be entered.
                GlobalList.SavePreferences(this, "coupon_code", "");
                jcoupon.setText("");
                jcoupon.setEnabled(true);
                jsubmit_coupon.setVisibility(View.VISIBLE);
                jremove_coupon.setVisibility(View.GONE);
                break;
            case R.id.term_and_condition:
                // Opens the shared web screen with a title and a page key for the terms content.
                Intent termsIntent = new Intent(this, DynamicWebActivity.class);
                termsIntent.putExtra("title", "TermsCondition");
                termsIntent.putExtra("url", "Other_Terms_And_Condition");
                startActivity(termsIntent);
                break;

        }
    }

    /**
     * Sends the cart as a JSON array with each value converted to a string, for example
     * {"PrdId":"12","quantity":"2",...}, together with customer, schedule and coupon data. On
     * success it clears the coupon, opens OrderSuccessActivity with the returned Data, and
     * finishes this screen.
     */
    private void insertOrder() {
        showProgress();
        JSONArray jsonArray = new JSONArray();
        try {

            for (int i = 0; i < laundryModelList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("PrdId", "" + laundryModelList.get(i).getPro_id());
                jsonObject.put("quantity", "" + laundryModelList.get(i).getQuantity());
                jsonObject.put("catid", "" + laundryModelList.get(i).getCat_id());
                jsonObject.put("subcatid", "" + laundryModelList.get(i).getSub_cat_id());
                jsonObject.put("remark", "" + laundryModelList.get(i).getRemark());
                jsonArray.put(i, jsonObject);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The method name here and the SOAP action passed to SOAPTask below must name the same
        // operation.
        SoapObject request = new SoapObject("http://tempuri.org/", "Order_Insert_Customer_Laundry");
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(request);

        PropertyInfo custid = new PropertyInfo();
        custid.setNamespace("http://tempuri.org/");
        custid.setType(String.class);
        custid.setName("custid");
        custid.setValue(GlobalList.LoadPreferences(this, "user_id"));

        PropertyInfo ino_mobile = new PropertyInfo();
        ino_mobile.setNamespace("http://tempuri.org/");
        ino_mobile.setType(String.class);
        ino_mobile.setName("mobile");
        ino_mobile.setValue(GlobalList.LoadPreferences(this, "mobile"));

        PropertyInfo order_details = new PropertyInfo();
        order_details.setNamespace("http://tempuri.org/");
        order_details.setType(Integer.class);
        order_details.setName("orderdetail");
        // The order details go as the serialized JSON array text built above.
        order_details.setValue(jsonArray.toString() + "");

        PropertyInfo service_date = new PropertyInfo();
        service_date.setNamespace("http://tempuri.org/");
        service_date.setType(Integer.class);
        service_date.setName("servicedate");
        service_date.setValue(date);

        PropertyInfo service_time = new PropertyInfo();
        service_time.setNamespace("http://tempuri.org/");
        service_time.setType(Integer.class);
        service_time.setName("servicetime");
        service_time.setValue(time);

        PropertyInfo tcd_id_pro = new PropertyInfo();
        tcd_id_pro.setNamespace("http://tempuri.org/");
        tcd_id_pro.setType(Integer.class);
        tcd_id_pro.setName("tcdid");
        tcd_id_pro.setValue(tcd_id);

        PropertyInfo remark_pro = new PropertyInfo();
        remark_pro.setNamespace("http://tempuri.org/");
        remark_pro.setType(Integer.class);
        remark_pro.setName("remark");
        remark_pro.setValue(isNullReturnBlank(remark));

        PropertyInfo coupon_code = new PropertyInfo();
        coupon_code.setNamespace("http://tempuri.org/");
        coupon_code.setType(Integer.class);
        coupon_code.setName("couponcode");
        // Sends the applied coupon as checkCouponValid saved it; it is "" when none is applied.
        coupon_code.setValue(GlobalList.LoadPreferences(this, "coupon_code"));

        // Properties are added in a fixed order, which is the order they appear in the request.
        request.addProperty(custid);
        request.addProperty(ino_mobile);
        request.addProperty(order_details);
        request.addProperty(service_date);
        request.addProperty(service_time);
        request.addProperty(tcd_id_pro);
        request.addProperty(remark_pro);
        request.addProperty(coupon_code);

        Log.e("insertOrder-param", "" + request);

        HttpTransportSE httpTransportSE = SOAPTask.getHttpTransportSE();
        // The Handler is created on the UI thread inside onClick, so handleMessage runs there and
        // can update views. String.valueOf turns a null reply into "null", which fails the JSON
        // parse and lands in the catch block.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                dismissProgress();
                String res = String.valueOf(msg.obj);
                Log.d("insertOrder-res", "" + res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    boolean issuccess = jsonObject.optBoolean("IsSuccess");
                    String message = jsonObject.optString("Message");
                    if (issuccess) {
                        String data = jsonObject.optString("Data");
                        // The coupon is cleared before leaving, so the next order starts without
                        // one.
                        GlobalList.SavePreferences(getApplicationContext(), "coupon_code", "");
                        Toast.makeText(OrderSummaryLaundry.this, message + "", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(OrderSummaryLaundry.this, OrderSuccessActivity.class).putExtra("data", data));
                        finish();
                    } else {
                        Toast.makeText(OrderSummaryLaundry.this, message + "", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    dismissProgress();
                    // A reply that cannot be parsed is reported with the app's no-internet
                    // message, and the order stays unsent.
                    Toast.makeText(OrderSummaryLaundry.this, GlobalList.Nointernet, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        };
        new SOAPTask(httpTransportSE, envelope, "http://tempuri.org/Order_Insert_Customer_Laundry", handler).execute();
    }

    /**
     * Fetches the delivery charge for cat_id. When offline, no request is made, so delevery_cost
     * stays 0 and the total is the item sum alone.
     */
    private void getDeleveryCost() {
        if (Util.isConnected(this)) {
            showProgress();
            PropertyInfo catid = new PropertyInfo();
            catid.setNamespace("http://tempuri.org/");
            catid.setType(Integer.class);
            catid.setName("catid");
            catid.setValue(cat_id);

            SoapObject request = new SoapObject("http://tempuri.org/", "Get_DeliveryCharge_ByCatId");
            SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(request);
            request.addProperty(catid);
            Log.e("getDeleveryCost-param", "" + request);

            HttpTransportSE httpTransportSE = SOAPTask.getHttpTransportSE();
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    String res = String.valueOf(msg.obj);
                    Log.e("getDeleveryCost-res", "" + res);
                    dismissProgress();
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        boolean issuccess = jsonObject.optBoolean("IsSuccess");
                        String message = jsonObject.optString("Message");
                        if (issuccess) {
                            // Data must be a JSON object here. getJSONObject throws otherwise, and
                            // the catch keeps the earlier cost.
                            JSONObject data = jsonObject.getJSONObject("Data");
                            // The price arrives as a string and is parsed to an int, so "40"
                            // becomes 40. A non-numeric value throws and is caught below, leaving
                            // delevery_cost unchanged.
                            delevery_cost = Integer.parseInt(data.optString("price"));
                            jservice_cost.setText(getResources().getString(R.string.Rs) + " " + delevery_cost);
                            // A zero charge hides both the delivery row and its divider.
                            if (delevery_cost == 0) {
                                jll_delivery_charge.setVisibility(View.GONE);
                                jdelivery_view.setVisibility(View.GONE);
                            } else {
                                jll_delivery_charge.setVisibility(View.VISIBLE);
                                jdelivery_view.setVisibility(View.VISIBLE);
                            }
                            // Recomputes the total now that the charge is known.
                            setTotalPrice();
                        } else {
                            Log.e("dilevery_cost", "" + message);
                        }
                    } catch (Exception e) {
                        dismissProgress();
                        e.printStackTrace();
                    }
                }
            };
            new SOAPTask(httpTransportSE, envelope, "http://tempuri.org/Get_DeliveryCharge_ByCatId", handler).execute();
        } else {
            dismissProgress();
        }
    }

    /**
     * Maps null and "" to "" and passes any other string through unchanged.
     */
    public String isNullReturnBlank(String string) {
        if (string != null && !string.isEmpty()) {
            return string;
        } else {
            return "";
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap; only its ok view closes it. It
     * does not tick the terms box, so the user still has to check it before ordering.
     */
    private void showTermConditionDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.dialog_privacy_policy, null);

        builder.setView(dialogLayout);
        builder.setCancelable(false);
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
        final TextView ok = dialogLayout.findViewById(R.id.ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();

            }
        });
    }

    /**
     * Validates the typed code against cat_id on the server. On success the code is saved to the
     * preference that insertOrder later sends, the field is locked, the buttons are swapped and
     * the keyboard is hidden.
     */
    private void checkCouponValid() {
        showProgress();
        SoapObject request = new SoapObject("http://tempuri.org/", "CouponCode_Return_Discount_by_CatId");
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(request);

        PropertyInfo couponcode = new PropertyInfo();
        couponcode.setNamespace("http://tempuri.org/");
        couponcode.setType(String.class);
        couponcode.setName("couponcode");
        couponcode.setValue(jcoupon.getText().toString());

        PropertyInfo catid = new PropertyInfo();
        catid.setNamespace("http://tempuri.org/");
        catid.setType(String.class);
        catid.setName("CatId");
        catid.setValue(cat_id);

        request.addProperty(couponcode);
        request.addProperty(catid);
        Log.e("checkCouponValid-param2", "" + request);
        HttpTransportSE httpTransportSE = SOAPTask.getHttpTransportSE();
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                dismissProgress();
                String res = String.valueOf(msg.obj);
                Log.d("checkCouponValid-res", "" + res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    boolean issuccess = jsonObject.optBoolean("IsSuccess");
                    String message = jsonObject.optString("Message");
                    if (issuccess) {
                        // The code is read from the field again at reply time, so the saved value
                        // is whatever the field holds when the response arrives.
                        GlobalList.SavePreferences(OrderSummaryLaundry.this, "coupon_code", jcoupon.getText().toString());
                        Toast.makeText(OrderSummaryLaundry.this, message + "", Toast.LENGTH_SHORT).show();
                        jcoupon.setEnabled(false);
                        jsubmit_coupon.setVisibility(View.GONE);
                        jremove_coupon.setVisibility(View.VISIBLE);
                        hideKeyboard();
                    } else {
                        Toast.makeText(OrderSummaryLaundry.this, message + "", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    dismissProgress();
                    e.printStackTrace();
                }
            }
        };
        new SOAPTask(httpTransportSE, envelope, "http://tempuri.org/CouponCode_Return_Discount_by_CatId", handler).execute();
    }


    /**
     * Uses the focused view's window token, or a new unattached View when nothing has focus, so
     * the hide call always has a view to work with.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view == null) {
            view = new View(this);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    /**
     * Each call builds and shows a new full-screen dialog and stores it in dialogTransparent, so
     * dismissProgress closes the most recently shown one.
     */
    private void showProgress() {
        dialogTransparent = new Dialog(this, android.R.style.Theme_Black);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
        dialogTransparent.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTransparent.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialogTransparent.setContentView(view);
        dialogTransparent.show();
    }

    private void dismissProgress() {
        // may be called before any progress dialog was created (e.g. when offline)
        if (dialogTransparent != null) {
            dialogTransparent.dismiss();
        }
    }
}
