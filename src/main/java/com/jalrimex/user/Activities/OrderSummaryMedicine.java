/*
 * Shows a summary of a medicine order and sends it to a SOAP web service. onCreate reads the
 * category, tcd id, cart JSON, schedule and address from the launching Intent. It then calls init,
 * which binds the views and runs showCartItem; that builds the image list and, when the list is
 * not empty, asks the server for the category's delivery charge. A coupon can be checked against
 * the server, and once accepted it is kept in the "coupon_code" preference, which onCreate,
 * insertOrder and the empty-cart path read or clear. Confirming with the terms box ticked encodes
 * each cart image as Base64 and posts the cart with customer, schedule and coupon data, and a
 * success opens OrderSuccessActivity.
 */
package com.jalrimex.user.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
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

import com.jalrimex.user.Adapters.ImagesAdapter;
import com.jalrimex.user.Adapters.LaundryAdapter;
import com.jalrimex.user.Models.AddressModel;
import com.jalrimex.user.Models.ImageModel;
import com.jalrimex.user.Models.LaundryModel;
import com.jalrimex.user.R;
import com.jalrimex.user.Util.Util;
import com.jalrimex.user.Utils.GlobalList;
import com.jalrimex.user.soap.SOAPTask;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Acts as the click listener for the views wired in init, so onClick dispatches on the clicked
 * view's id.
 */
public class OrderSummaryMedicine extends AppCompatActivity implements View.OnClickListener {
    LinearLayout jhave_coupon, jcoupon_layout;
    ProgressBar jprogress;
    RelativeLayout jmain_rl;
    LinearLayout norecord, jterm_and_condition;
    TextView jopen_close, jsubcatname, jpremark;
    TextView jservice_cost;
    EditText jcoupon;
    Button jsubmit_coupon, jremove_coupon;
    Button jbook_service, jconfirm_order;
    RecyclerView jrecycle_cart;
    View.OnClickListener onClickListener;
    LaundryAdapter laundryAdapter;
    int total = 0;
    /**
     * Delivery charge as the server's "price" string; it stays "0" until getDeleveryCost gets a
     * successful reply, and only that callback replaces it.
     */
    String delevery_cost = "0";
    List<LaundryModel> laundryModelList = new ArrayList<>();
    TextView jtotal_amount, jschdule_date_time;
    TextView jlocation, jaddress, jaddress_type;
    CheckBox jterms_box;
    String tcd_id, date, time;
    String coupon;
    /**
     * json is the raw cart array from the Intent; cat_id is sent with both the delivery charge
     * request and the coupon check.
     */
    String remark, json, cat_id;
    ImagesAdapter imagesAdapter;
    TextView jmobileno;
    ImageView jaddress_type_img;
    AddressModel addressModel;
    /**
     * Filled by showCartItem with one entry per cart object and handed to ImagesAdapter; whether
     * it is empty decides if the summary or the no-record view is shown.
     */
    ArrayList<ImageModel> imageList = new ArrayList<>();
    /**
     * Parsed cart shared by showCartItem and insertOrder; it stays null when the json extra cannot
     * be parsed, and insertOrder writes extra keys into these same objects.
     */
    JSONArray jsonArray;
    View jdelivery_view;
    /**
     * Single progress dialog slot shared by every request: showProgress puts a new dialog here and
     * dismissProgress closes whichever one it currently holds.
     */
    Dialog dialogTransparent;
    LinearLayout jll_delivery_charge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_summary_medicine);

        onClickListener = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Order Summary");

        // cat_id and the cart must be read before init, because init ends in showCartItem, which
        // parses jsonArray and may start the delivery charge request that sends cat_id.
        cat_id = getIntent().getStringExtra("cat_id");
        tcd_id = getIntent().getStringExtra("tcd_id");
        json = getIntent().getStringExtra("json");
        try {
            // A malformed or missing extra leaves jsonArray null; the exception is only logged and
            // showCartItem then sees an empty cart.
            jsonArray = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        init();

        // Read after init because the views they fill are bound there; date and time are later
        // sent unchanged as servicedate and servicetime.
        date = getIntent().getStringExtra("schdule_date");
        time = getIntent().getStringExtra("schedule_time");
        addressModel = (AddressModel) getIntent().getSerializableExtra("addressmodel");
        jschdule_date_time.setText(date + " | " + time);

        jlocation.setText(addressModel.getLocation());
        jaddress.setText(addressModel.getAddress());
        jmobileno.setText("" + GlobalList.LoadPreferences(this, "mobile"));

        // A code saved by an earlier successful check lives in preferences across screens. When
        // one is present it is shown as applied, the field is locked and only the remove button is
        // offered; otherwise coupon becomes "" rather than null.
        coupon = GlobalList.LoadPreferences(this, "coupon_code");
        if (coupon != null && !coupon.isEmpty()) {
            jremove_coupon.setVisibility(View.VISIBLE);
            jsubmit_coupon.setVisibility(View.GONE);
            jcoupon.setText(coupon + " (applied)");
            jcoupon.setEnabled(false);
        } else {
            coupon = "";
        }


        // Only the exact, case-sensitive values Home, Work and Other change the label and icon;
        // any other type keeps what the layout shows by default.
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
     * Binds every view and registers this activity on the six clickable views before showCartItem
     * runs, since showCartItem and the delivery charge callback write into these views.
     */
    private void init() {
        jdelivery_view = findViewById(R.id.delivery_view);
        jterm_and_condition = findViewById(R.id.term_and_condition);
        jsubcatname = findViewById(R.id.subcatname);
        jpremark = findViewById(R.id.premark);
        jservice_cost = findViewById(R.id.service_cost);
        jprogress = findViewById(R.id.progress);
        jmain_rl = findViewById(R.id.main_rl);
        norecord = findViewById(R.id.norecord);

        jhave_coupon = findViewById(R.id.have_coupon);
        jopen_close = findViewById(R.id.open_close);
        jcoupon_layout = findViewById(R.id.coupon_layout);
        jll_delivery_charge = (LinearLayout) findViewById(R.id.ll_delivery_charge);

        jcoupon = findViewById(R.id.coupon);
        jsubmit_coupon = findViewById(R.id.submit_coupon);
        jremove_coupon = findViewById(R.id.remove_coupon);

        jbook_service = findViewById(R.id.book_service);
        jrecycle_cart = findViewById(R.id.recycle_cart);
        // Horizontal with reverseLayout set to true, so the first image sits at the end side of
        // the row and later items extend toward the start.
        jrecycle_cart.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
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

        showCartItem();
    }

    /**
     * Each cart object must carry imagefrom and imagepath, and one ImageModel is made per object;
     * only the first object supplies the sub-category name and remark labels. Any exception stops
     * the work but keeps the images already added, so a null jsonArray yields an empty list.
     */
    private void showCartItem() {
        JSONObject jsonObject = null;
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                ImageModel imageModel = new ImageModel();
                imageModel.setFrom(jsonObject.getString("imagefrom"));
                imageModel.setPath(jsonObject.getString("imagepath"));
                imageList.add(imageModel);
            }

            // Reached only after every object parsed; with an empty array this throws, and the
            // loop has added nothing.
            jsonObject = jsonArray.getJSONObject(0);
            jsubcatname.setText(jsonObject.getString("sub_cat_name"));
            jpremark.setText(jsonObject.getString("remark"));

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The delivery charge is requested only for a non-empty cart, so an empty cart never opens
        // the progress dialog.
        if (!imageList.isEmpty()) {
            getDeleveryCost();
            jmain_rl.setVisibility(View.VISIBLE);
            jconfirm_order.setVisibility(View.VISIBLE);
            norecord.setVisibility(View.GONE);
            imagesAdapter = new ImagesAdapter(imageList, this);
            jrecycle_cart.setAdapter(imagesAdapter);
            imagesAdapter.notifyDataSetChanged();
        } else {
            // With nothing to order, any saved coupon is dropped so it does not carry over to the
            // next cart.
            GlobalList.SavePreferences(this, "coupon_code", "");
            total = 0;
            jmain_rl.setVisibility(View.GONE);
            jconfirm_order.setVisibility(View.GONE);
            norecord.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes this screen, and the call still falls through to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.have_coupon:
                // isShown is true only when the layout and all its ancestors are visible, and the
                // +/- label follows the state: while collapsed it shows "+", and one tap expands
                // it and shows "-".
                if (jcoupon_layout.isShown()) {
                    jcoupon_layout.setVisibility(View.GONE);
                    jopen_close.setText("+");
                } else {
                    jcoupon_layout.setVisibility(View.VISIBLE);
                    jopen_close.setText("-");
                }
                break;
            case R.id.book_service:
                // Opens MainActivity and finishes this screen, so going back does not return to
                // the summary.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.delete:
                int pos = (int) view.getTag();
                laundryModelList.remove(pos);
                laundryAdapter.notifyDataSetChanged();
                break;
            case R.id.submit_coupon:
                // Blank input is refused locally with a toast, and no request is made.
                if (!TextUtils.isEmpty(jcoupon.getText().toString())) {
                    checkCouponValid();
                } else {
                    Toast.makeText(this, "Enter Coupon Code", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.remove_coupon:
                // Clearing the preference is what takes the coupon off the order, because
                // insertOrder reads the code from preferences and not from the text field.
                GlobalList.SavePreferences(this, "coupon_code", "");
                jcoupon.setText("");
                jcoupon.setEnabled(true);
                jsubmit_coupon.setVisibility(View.VISIBLE);
                jremove_coupon.setVisibility(View.GONE);
                break;
            case R.id.confirm_order:
                // The order is sent only while the terms box is ticked; otherwise the terms dialog
                // appears, and closing it does not tick the box.
                if (jterms_box.isChecked()) {
                    insertOrder();
                } else {
                    showTermConditionDialog();
                }
                break;
            case R.id.term_and_condition:
                // Opens DynamicWebActivity with a title extra and a url extra for the terms page.
                Intent intent = new Intent(this, DynamicWebActivity.class);
                intent.putExtra("title", "TermsCondition");
                intent.putExtra("url", "Other_Terms_And_Condition");
                startActivity(intent);
                break;
        }
    }

    /**
     * Shows progress, builds orderdetail from the cart, then posts eight properties to
     * Order_Insert_Customer_Medicines. Customer id, mobile and coupon are read from preferences at
     * call time; date, time and tcd_id come from the Intent.
     */
    private void insertOrder() {
        showProgress();
        JSONObject jsonObject = null;
        JSONArray jsonArray1 = new JSONArray();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);

                // Rewrites each cart object in place, so jsonArray and jsonArray1 hold the same
                // objects and a repeat call encodes the image again. A missing key or an unreadable
                // image throws, and then nothing is sent.
                jsonObject.put("base64StringImage", "" + encodeImage(jsonObject.getString("imagepath")));
                // getString also returns numbers as text, so these three keys are stored back as
                // strings; each key must exist, or the catch below aborts the order.
                jsonObject.put("catid", "" + jsonObject.getString("catid"));
                jsonObject.put("subcatid", "" + jsonObject.getString("subcatid"));
                jsonObject.put("remark", "" + jsonObject.getString("remark"));
                // Storing at index i keeps the outgoing array in the same order as the cart.
                jsonArray1.put(i, jsonObject);
            }


        } catch (Exception e) {
            // The progress dialog opened at the top has to be closed here, because no request
            // follows.
            dismissProgress();
            Toast.makeText(this, "Could not attach the image", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return;
        }

        // Create a SOAP request object
        SoapObject sObj = new SoapObject("http://tempuri.org/", "Order_Insert_Customer_Medicines");
        // Create SOAP envelope
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(sObj);

        PropertyInfo pInfo = new PropertyInfo();
        pInfo.setNamespace("http://tempuri.org/");
        pInfo.setType(String.class);
        pInfo.setName("custid");
        pInfo.setValue(GlobalList.LoadPreferences(this, "user_id"));

        PropertyInfo pInfo2 = new PropertyInfo();
        pInfo2.setNamespace("http://tempuri.org/");
        pInfo2.setType(String.class);
        pInfo2.setName("mobile");
        pInfo2.setValue(GlobalList.LoadPreferences(this, "mobile"));


        PropertyInfo pInfo4 = new PropertyInfo();
        pInfo4.setNamespace("http://tempuri.org/");
        pInfo4.setType(Integer.class);
        pInfo4.setName("orderdetail");
        // The whole cart, including each image's Base64 text, travels as one JSON string in this
        // property.
        pInfo4.setValue("" + jsonArray1.toString());

        PropertyInfo pInfo5 = new PropertyInfo();
        pInfo5.setNamespace("http://tempuri.org/");
        pInfo5.setType(Integer.class);
        pInfo5.setName("servicedate");
        pInfo5.setValue(date);

        PropertyInfo pInfo6 = new PropertyInfo();
        pInfo6.setNamespace("http://tempuri.org/");
        pInfo6.setType(Integer.class);
        pInfo6.setName("servicetime");
        pInfo6.setValue(time);

        PropertyInfo pInfo7 = new PropertyInfo();
        pInfo7.setNamespace("http://tempuri.org/");
        pInfo7.setType(Integer.class);
        pInfo7.setName("tcdid");
        pInfo7.setValue(tcd_id);

        PropertyInfo pInfo8 = new PropertyInfo();
        pInfo8.setNamespace("http://tempuri.org/");
        pInfo8.setType(Integer.class);
        pInfo8.setName("remark");
        // isNullReturnBlank turns a null remark into an empty string, so the property always
        // carries a value.
        pInfo8.setValue(isNullReturnBlank(remark));

        PropertyInfo pInfo9 = new PropertyInfo();
        pInfo9.setNamespace("http://tempuri.org/");
        pInfo9.setType(Integer.class);
        pInfo9.setName("couponcode");
        // Holds a code saved by checkCouponValid or kept from an earlier screen, or "" after
        // removal or a completed order.
        pInfo9.setValue(GlobalList.LoadPreferences(this, "coupon_code"));


        sObj.addProperty(pInfo);
        sObj.addProperty(pInfo2);
        sObj.addProperty(pInfo4);
        sObj.addProperty(pInfo5);
        sObj.addProperty(pInfo6);
        sObj.addProperty(pInfo7);
        sObj.addProperty(pInfo8);
        sObj.addProperty(pInfo9);


        Log.e("insertOrder-param", "" + sObj);
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = SOAPTask.getHttpTransportSE();

        // Invoke web service
        new SOAPTask(androidHttpTransport, envelope, "http://tempuri.org/Order_Insert_Customer_Medicines", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // new Handler() binds to the Looper of the thread that creates it, here the UI
                // thread, so this reply handler may touch views and start activities.
                super.handleMessage(msg);
                // Dismissed before anything else, so every reply path (success, refusal or parse
                // error) removes the spinner.
                dismissProgress();
                // A null reply becomes the text "null", which fails to parse and lands in the
                // catch with the no-internet toast.
                String JResponse = String.valueOf(msg.obj);
                Log.d("insertOrder-res", "" + JResponse);
                try {
                    JSONObject json = new JSONObject(JResponse);
                    // optBoolean gives false when IsSuccess is missing, so an unexpected reply
                    // counts as a failure and shows Message, which may be empty.
                    boolean isSuccess = json.optBoolean("IsSuccess");
                    String message = json.optString("Message");
                    if (isSuccess) {

                        String data = json.optString("Data");
                        // The coupon is cleared only after the server accepts the order, so a
                        // failed attempt keeps it for a retry.
                        GlobalList.SavePreferences(getApplicationContext(), "coupon_code", "");
                        Toast.makeText(OrderSummaryMedicine.this, "" + message, Toast.LENGTH_SHORT).show();
                        // The Data string is passed on untouched, and this screen is finished so
                        // back does not return to it.
                        startActivity(new Intent(OrderSummaryMedicine.this, OrderSuccessActivity.class).putExtra("data", data));
                        finish();

                    } else {
                        Toast.makeText(OrderSummaryMedicine.this, "" + message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    dismissProgress();
                    Toast.makeText(OrderSummaryMedicine.this, GlobalList.Nointernet, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }

        }).execute();
    }

    /**
     * Decodes the file at path into a Bitmap, re-encodes it as PNG and returns the Base64 text.
     * PNG is lossless, so the quality value 100 has no effect, and the output size depends on
     * pixel count rather than on the original file size. Base64.DEFAULT inserts line breaks into
     * the output, and these end up inside the JSON value.
     */
    private String encodeImage(String path) {
        Bitmap bm = BitmapFactory.decodeFile(path, new BitmapFactory.Options());
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, bOut);
        String encodedImage = Base64.encodeToString(bOut.toByteArray(), Base64.DEFAULT);

        Log.e("imageLength", "" + encodedImage);
        return encodedImage;
    }

    /**
     * Asks for the delivery charge of cat_id only when the device is online; the reply sets
     * delevery_cost and fills the cost and total labels. When offline no request is made, and the
     * cost stays "0" with the labels as laid out.
     */
    private void getDeleveryCost() {
        if (Util.isConnected(this)) {
            showProgress();

            PropertyInfo pInfo2 = new PropertyInfo();
            pInfo2.setNamespace("http://tempuri.org/");
            pInfo2.setType(Integer.class);
            pInfo2.setName("catid");
            pInfo2.setValue(cat_id);

            // Create a SOAP request object
            SoapObject sObj = new SoapObject("http://tempuri.org/", "Get_DeliveryCharge_ByCatId");
            // Create SOAP envelope
            SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(sObj);
            sObj.addProperty(pInfo2);

            Log.e("getDeleveryCost-param", "" + sObj);
            // Create HTTP call object
            HttpTransportSE androidHttpTransport = SOAPTask.getHttpTransportSE();
            // Invoke web service
            new SOAPTask(androidHttpTransport, envelope, "http://tempuri.org/Get_DeliveryCharge_ByCatId", new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    String JResponse = String.valueOf(msg.obj);
                    Log.e("getDeleveryCost-res", "" + JResponse);
                    // Closes the dialog opened at the start of this request before the reply is
                    // parsed, so a bad reply cannot leave it open.
                    dismissProgress();
                    try {
                        JSONObject json = new JSONObject(JResponse);
                        boolean success = json.optBoolean("IsSuccess");
                        String message = json.optString("Message");

                        if (success) {
                            // A missing Data object throws into the catch, leaving delevery_cost
                            // and the labels unchanged.
                            json = json.getJSONObject("Data");
                            delevery_cost = json.optString("price");

                            jservice_cost.setText(getResources().getString(R.string.Rs) + " " + delevery_cost);
                            // The total shows the delivery charge followed by " + On Inspection";
                            // for example, a price of "40" gives the Rs string resource, then "40
                            // + On Inspection".
                            jtotal_amount.setText(getResources().getString(R.string.Rs) + " " + delevery_cost + " + On Inspection");

                            // Only the exact text "0" hides the charge row and its divider; a
                            // value such as "0.00" still shows them.
                            if (delevery_cost.equalsIgnoreCase("0")) {
                                jll_delivery_charge.setVisibility(View.GONE);
                                jdelivery_view.setVisibility(View.GONE);

                            } else {
                                jll_delivery_charge.setVisibility(View.VISIBLE);
                                jdelivery_view.setVisibility(View.VISIBLE);

                            }
                        } else {
                            Log.e("dilevery_cost", "" + message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).execute();
        } else {
            dismissProgress();
        }
    }

    /**
     * Maps null and "" to "" and returns any other value unchanged.
     */
    public String isNullReturnBlank(String value) {
        return ((value == null || value.isEmpty()) ? "" : value);
    }

    /**
     * The dialog is not cancelable, so back presses and outside taps are ignored; only the ok view
     * inside dialog_privacy_policy closes it.
     */
    private void showTermConditionDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_privacy_policy, null);
        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();

        TextView jokk = (TextView) view.findViewById(R.id.ok);

        jokk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

    }

    /**
     * Sends the typed code and cat_id to CouponCode_Return_Discount_by_CatId. On success the code
     * is saved to preferences, which is what makes insertOrder send it, and the field is locked
     * behind the remove button. On failure only the server's Message is shown, and nothing is
     * saved.
     */
    private void checkCouponValid() {
        showProgress();

        // Create a SOAP request object
        SoapObject sObj = new SoapObject("http://tempuri.org/", "CouponCode_Return_Discount_by_CatId");
        // Create SOAP envelope
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(sObj);

        PropertyInfo pInfo = new PropertyInfo();
        pInfo.setNamespace("http://tempuri.org/");
        pInfo.setType(String.class);
        pInfo.setName("couponcode");
        pInfo.setValue(jcoupon.getText().toString());

        PropertyInfo pInfo3 = new PropertyInfo();
        pInfo3.setNamespace("http://tempuri.org/");
        pInfo3.setType(String.class);
        pInfo3.setName("CatId");
        pInfo3.setValue(cat_id);


        sObj.addProperty(pInfo);
        sObj.addProperty(pInfo3);

        Log.e("checkCouponValid-param2", "" + sObj);
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = SOAPTask.getHttpTransportSE();

        // Invoke web service
        new SOAPTask(androidHttpTransport, envelope, "http://tempuri.org/CouponCode_Return_Discount_by_CatId", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Dismissed first, so the spinner closes whichever way the reply is handled.
                dismissProgress();
                String JResponse = String.valueOf(msg.obj);
                Log.d("checkCouponValid-res", "" + JResponse);

                try {
                    JSONObject json = new JSONObject(JResponse);
                    boolean isSuccess = json.optBoolean("IsSuccess");
                    String message = json.optString("Message");
                    if (isSuccess) {

                        // The field text is read when the reply arrives, not when the request was
                        // sent.
                        GlobalList.SavePreferences(OrderSummaryMedicine.this, "coupon_code", jcoupon.getText().toString());
                        Toast.makeText(OrderSummaryMedicine.this, "" + message, Toast.LENGTH_SHORT).show();
                        jcoupon.setEnabled(false);
                        jsubmit_coupon.setVisibility(View.GONE);
                        jremove_coupon.setVisibility(View.VISIBLE);
                        hideKeyboard();

                    } else {
                        Toast.makeText(OrderSummaryMedicine.this, "" + message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // A reply that cannot be parsed is only logged; no toast tells the user.
                    dismissProgress();
                    e.printStackTrace();
                }

            }

        }).execute();
    }

    /**
     * When no view has focus, a new unattached View stands in, so getWindowToken can be called
     * without a null check.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    private void showProgress() {
        // Each call builds a new full-screen Theme_Black dialog with a transparent background and
        // no title, replacing the reference held in dialogTransparent.
        dialogTransparent = new Dialog(OrderSummaryMedicine.this, android.R.style.Theme_Black);
        LayoutInflater inflater = LayoutInflater.from(OrderSummaryMedicine.this);
        View dialogView = inflater.inflate(R.layout.dialog_progress, null);
        dialogTransparent.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTransparent.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialogTransparent.setContentView(dialogView);
        dialogTransparent.show();
    }

    private void dismissProgress() {
        // No dialog exists yet when called offline before any request was started
        if (dialogTransparent != null) {
            dialogTransparent.dismiss();
        }
    }
}
