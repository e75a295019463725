/*
 * Shows the items saved in the local cart, gets the delivery charge and minimum order value for
 * the first item's category from a SOAP service, and works out the displayed total and whether
 * Proceed may be tapped. showCartItem loads the list from CartDB, starts the delivery-charge
 * request, attaches the adapter and computes totals at once; the response handler then stores the
 * new delivery cost and minimum and recomputes. Quantity changes and deletions come back through
 * the QuantityListner callbacks and also recompute, while the coupon check sends the typed code
 * with the category id and saves an accepted code in preferences. Where the back action leads
 * depends on the "come_from" extra.
 */
package com.jalrimex.user.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrimex.user.Adapters.CartAdapter;
import com.jalrimex.user.DataBase.CartDB;
import com.jalrimex.user.Fragments.HomeFragment;
import com.jalrimex.user.Models.CartModel;
import com.jalrimex.user.R;
import com.jalrimex.user.Util.Util;
import com.jalrimex.user.Utils.GlobalList;
import com.jalrimex.user.Utils.QuantityListner;
import com.jalrimex.user.soap.SOAPTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Acts as the click listener for every button bound in init, with onClick choosing by view id, and
 * as the listener CartAdapter calls back for quantity and delete events.
 */
public class CartActivity extends AppCompatActivity implements View.OnClickListener, QuantityListner {
    CartDB cartDB;
    RecyclerView jrecycle_cart;
    /**
     * Replaced on each showCartItem call with the rows read from CartDB; the request methods and
     * the Proceed click read get(0), so they assume the list is non-empty.
     */
    List<CartModel> cartModels = new ArrayList<>();
    LinearLayout norecord, jll1,jll2;
    TextView jtotal_amount, jservice_cost, jopenclose;
    ProgressBar jprogress;
    /**
     * setTotalPrice declares a local of the same name, so this field is only written in the
     * empty-cart branch of showCartItem.
     */
    int total = 0;
    /**
     * Stays 0 until the delivery-charge response arrives; setTotalPrice adds it only when the item
     * subtotal is nonzero.
     */
    int delevery_cost = 0;
    /**
     * Holds the "come_from" extra and may be null when the extra is absent; onBackPressed compares
     * the literals against it, so null simply matches none of them.
     */
    String come_form = "", price;
    LinearLayout jadd_coupon, jcoupon_layout, jll_delivery_charge;
    EditText jcoupon;
    Button jproceed, jbook_service, jsubmit_coupon;
    View jbottom_view;
    CartAdapter cartAdapter;
    Dialog dialogTransparent;
    RelativeLayout cartview;
    boolean hasZeroPriceItem = false;
    ProgressDialog progressDialog;
    String TAG = "TAG";
    /**
     * Both values stay 0 until the delivery response arrives, and a MinOrderPrice of 0 lets any
     * subtotal pass the minimum check.
     */
    int IsPaymentFirst;
    int MinOrderPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // cartDB must exist before init, because init ends by reading the cart through
        // showCartItem.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        getSupportActionBar().setTitle("Cart");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cartDB = new CartDB(this);
        come_form = getIntent().getStringExtra("come_from");
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sends the toolbar up arrow through onBackPressed, so it follows the same come_from rules
        // as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        jll1 = findViewById(R.id.do_dont_ll);
        jll2 = findViewById(R.id.do_dont_2);
        jll1.setOnClickListener(this);
        jll2.setOnClickListener(this);
        jservice_cost = (TextView) findViewById(R.id.service_cost);
        jopenclose = (TextView) findViewById(R.id.openclose);
        jprogress = (ProgressBar) findViewById(R.id.progress_bar);
        jadd_coupon = (LinearLayout) findViewById(R.id.add_coupon);
        jcoupon_layout = (LinearLayout) findViewById(R.id.coupon_layout);
        jll_delivery_charge = (LinearLayout) findViewById(R.id.ll_delivery_charge);
        jcoupon = (EditText) findViewById(R.id.coupon);
        jtotal_amount = (TextView) findViewById(R.id.total_amount);
        jproceed = (Button) findViewById(R.id.proceed);
        jbook_service = (Button) findViewById(R.id.book_service);
        jsubmit_coupon = (Button) findViewById(R.id.submit_coupon);
        jbook_service.setOnClickListener(this);
        jproceed.setOnClickListener(this);
        jadd_coupon.setOnClickListener(this);
        jsubmit_coupon.setOnClickListener(this);
        jbottom_view = findViewById(R.id.bottom_view);
        norecord = (LinearLayout) findViewById(R.id.norecord);
        jrecycle_cart = (RecyclerView) findViewById(R.id.recycle_cart);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        jrecycle_cart.setLayoutManager(layoutManager);
        jrecycle_cart.setItemAnimator(new DefaultItemAnimator());
        // Runs last because it writes to the views looked up above.
        showCartItem();
    }

    /**
     * Only called from the non-empty branch of showCartItem, since the category id comes from the
     * first cart item. When offline it sends nothing and only calls dismissProgress, which
     * tolerates a missing dialog.
     */
    private void getDeleveryCost() {
        if (Util.isConnected(this)) {
            showProgress();
            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setNamespace("http://tempuri.org/");
            propertyInfo.setType(Integer.class);
            propertyInfo.setName("catid");
            propertyInfo.setValue(cartModels.get(0).getCat_id());
            // Create SOAP request
            SoapObject soapObject = new SoapObject("http://tempuri.org/", "Get_DeliveryCharge_ByCatId");
            SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(soapObject);
            soapObject.addProperty(propertyInfo);
            Log.e("getDeleveryCost-param", "" + soapObject);
            HttpTransportSE transportSE = SOAPTask.getHttpTransportSE();
            // A Handler made with no arguments uses the looper of the creating thread, here the UI
            // thread, so the view updates in handleMessage are made there.
            Handler mHandler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // A null result becomes the text "null", which fails JSON parsing and ends in
                    // the catch block with the old values kept.
                    String res = String.valueOf(msg.obj);
                    Log.e("getDeleveryCost-res", "" + res);
                    dismissProgress();
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        // optBoolean yields false when the key is missing, so such a reply counts
                        // as failure and only its message is logged.
                        boolean flag = jsonObject.optBoolean("IsSuccess");
                        String Msg = jsonObject.optString("Message");
                        if (flag) {
                            JSONObject data = jsonObject.getJSONObject("Data");
                            // optInt yields 0 for a missing key; a cost of 0 hides the
                            // delivery-charge row below.
                            delevery_cost = data.optInt("price");
                            IsPaymentFirst = data.optInt("IsPaymentFirst");
                            MinOrderPrice = data.optInt("MinOrderPrice");
                            jservice_cost.setText(getResources().getString(R.string.Rs) + " " + delevery_cost);
                            if (delevery_cost == 0) {
                                jll_delivery_charge.setVisibility(View.GONE);
                            } else {
                                jll_delivery_charge.setVisibility(View.VISIBLE);
                            }
                            // Needed because showCartItem already computed totals before this
                            // reply, using the old delivery cost and minimum.
                            setTotalPrice();
                        } else {
                            Log.e("dilevery_cost", "" + Msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // async task
            SOAPTask soapTask = new SOAPTask(transportSE, envelope, "http://tempuri.org/Get_DeliveryCharge_ByCatId", mHandler);
            soapTask.execute();
        } else {
            dismissProgress();
        }
    }

    private void showCartItem() {
        cartModels = cartDB.getAllHistory();
        if (!cartModels.isEmpty()) {
            getDeleveryCost();
            jrecycle_cart.setVisibility(View.VISIBLE);
            jbottom_view.setVisibility(View.VISIBLE);
            norecord.setVisibility(View.GONE);
            cartAdapter = new CartAdapter(cartModels, CartActivity.this, this);
            jrecycle_cart.setAdapter(cartAdapter);
            // Runs at once with the values held now; on the first load the delivery cost and
            // minimum are still 0, so Proceed is enabled until the reply arrives.
            setTotalPrice();
        } else {
            // An emptied cart also clears any saved coupon code.
            GlobalList.SavePreferences(CartActivity.this, "coupon_code", "");
            total = 0;
            jrecycle_cart.setVisibility(View.GONE);
            jbottom_view.setVisibility(View.GONE);
            norecord.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Item subtotal without the delivery charge; it stays 0 when the subtotal is 0 and is what the
     * minimum order check uses.
     */
    int ordertotalAmt;

    /**
     * Example: items priced 100 with quantity 2 and 50 with quantity 1 give 250; with a delivery
     * cost of 40 the label shows Rs 290, while ordertotalAmt is 250. With MinOrderPrice 300 and no
     * zero-priced item, the button reads "Min Cart value Rs 300" and cannot be clicked.
     */
    private void setTotalPrice() {
        ordertotalAmt = 0;
        int total = 0;
        hasZeroPriceItem = false;
        for (int i = 0; i < cartModels.size(); i++) {
            CartModel cartModel = cartModels.get(i);
            total += cartModel.getPrice() * cartModel.getQuantity();
            // Any zero-priced item in the current list sets hasZeroPriceItem, which then keeps Proceed
            // enabled whatever the total.
            if (cartModel.getPrice() == 0) {
                hasZeroPriceItem = true;
            }
        }
        Log.e("Total Amount:", "" + total);
        // A subtotal of 0 (every item priced 0) shows "On Inspection" and leaves the delivery
        // charge out of the label.
        if (total == 0) {
            jtotal_amount.setText("On Inspection");
        } else {
            ordertotalAmt = total;
            total += delevery_cost;
            jtotal_amount.setText(getResources().getString(R.string.Rs) + " " + total);
        }

        if (hasZeroPriceItem) {
            jproceed.setText("Proceed");
            jproceed.setClickable(true);
        } else {
            // Compared against the subtotal only, so the delivery charge never helps reach the
            // minimum.
            if (ordertotalAmt >= MinOrderPrice){
                jproceed.setText("Proceed");
                jproceed.setClickable(true);
            }else {
                hasZeroPriceItem = false;
                jproceed.setText("Min Cart value \n" +
                        getResources().getString(R.string.Rs) + " " + MinOrderPrice);
                jproceed.setClickable(false);
            }
        }

    }

    @Override
    protected void onResume() {
        // Refreshes the rows and totals when the user returns from another screen; cartModels is
        // not reloaded from CartDB here, and nothing happens if the cart was empty when loaded,
        // because no adapter was ever made.
        super.onResume();
        if (cartAdapter != null) {
            cartAdapter.notifyDataSetChanged();
            setTotalPrice();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.do_dont_ll:
                // isShown is false when the view or any ancestor is hidden, so a hidden section is
                // opened on the next tap.
                if (jll2.isShown()){
                    jll2.setVisibility(View.GONE);
                }else {
                    jll2.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.add_coupon:
                if (jcoupon_layout.isShown()) {
                    jcoupon_layout.setVisibility(View.GONE);
                    jopenclose.setText("+");
                } else {
                    jcoupon_layout.setVisibility(View.VISIBLE);
                    jopenclose.setText("-");
                }
                break;
            case R.id.book_service:
                startActivity(new Intent(CartActivity.this, MainActivity.class));
                // Finishing removes the cart screen, so back from MainActivity does not return
                // here.
                finish();
                break;
            case R.id.proceed:
                // A stored "login" value of "1" goes on to the address screen with the first
                // item's category id as a string; any other value sends the user to log in first.
                if (GlobalList.LoadPreferences(CartActivity.this, "login").equals("1")) {
                    startActivity(new Intent(CartActivity.this, AddressActivity.class)
                            .putExtra("cat_id", "" + cartModels.get(0).getCat_id())
                            .putExtra("come_from", "CartActivity"));
                } else {
                    startActivity(new Intent(CartActivity.this, LoginActivity.class)
                            .putExtra("come_from", "CartActivity"));
                }
                break;
            case R.id.submit_coupon:
                // An empty field is not sent to the service and only shows a prompt.
                if (!TextUtils.isEmpty(jcoupon.getText().toString())) {
                    checkCouponValid();
                } else {
                    Toast.makeText(this, "Enter coupon code", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onQuantityChanged() {
        setTotalPrice();
    }

    @Override
    public void onDeleteClick(int AdapterPosition) {
        if (HomeFragment.count == 1) {
            HomeFragment.tv_badge_count.setVisibility(View.GONE);
        } else {
            HomeFragment.count = HomeFragment.count - 1;
            HomeFragment.tv_badge_count.setText("" + HomeFragment.count);
        }
        // The id must be read before showCartItem replaces cartModels; for example, position 2
        // deletes the row whose id the third model holds.
        cartDB.deleteById(cartModels.get(AdapterPosition).getId());
        // Reloading also starts a new delivery-charge request when items remain, or switches to
        // the empty view and clears the coupon.
        showCartItem();
    }

    @Override
    public void onBackPressed() {
        // Coming from the OTP or order-summary screens, or with an emptied cart, back opens a new
        // MainActivity and clears the task instead of going back one step.
        if ("otp".equals(come_form)) {
            Intent intent = new Intent(CartActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if ("OrderSummary".equals(come_form)) {
            Intent intent = new Intent(CartActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if (cartModels.isEmpty()) {
            Intent intent = new Intent(CartActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            // Any other origin takes the normal back step.
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Needs a non-empty cart and a non-empty code, both ensured by the caller in onClick. On
     * success it hides the coupon section and saves the code under "coupon_code"; the total shown
     * on this screen is not changed here.
     */
    private void checkCouponValid() {
        // Created SOAP Object
        showProgress();
        SoapObject soapObject = new SoapObject("http://tempuri.org/", "CouponCode_Return_Discount_by_CatId");
        // Assign SOAPObject to SOAPSerializationEnvelope
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(soapObject);
        // Assign parameters to send
        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.setNamespace("http://tempuri.org/");
        propertyInfo.setType(String.class);
        propertyInfo.setName("couponcode");
        propertyInfo.setValue(jcoupon.getText().toString());
        PropertyInfo catid = new PropertyInfo();
        catid.setNamespace("http://tempuri.org/");
        catid.setType(String.class);
        catid.setName("CatId");
        catid.setValue(cartModels.get(0).getCat_id());
        // Add Property object to SOAP object
        soapObject.addProperty(propertyInfo);
        soapObject.addProperty(catid);
        Log.e("checkCouponValid-param1", "CatId:" + cartModels.get(0).getCat_id() + ", couponcode:" + jcoupon.getText().toString());
        Log.e("checkCouponValid-param", "" + soapObject);
        // Create HttpTransportSE
        HttpTransportSE transportSE = SOAPTask.getHttpTransportSE();
        // Handler
        Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                dismissProgress();
                String res = String.valueOf(msg.obj);
                Log.d("checkCouponValid-res", "" + res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    boolean flag = jsonObject.optBoolean("IsSuccess");
                    String message = jsonObject.optString("Message");
                    if (flag) {
                        jcoupon_layout.setVisibility(View.GONE);
                        GlobalList.SavePreferences(CartActivity.this, "coupon_code", jcoupon.getText().toString());
                        Toast.makeText(CartActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CartActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any parse failure, including a null response, shows the no-internet text
                    // instead of the server message.
                    Toast.makeText(CartActivity.this, GlobalList.Nointernet, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        };
        // async task
        SOAPTask soapTask = new SOAPTask(transportSE, envelope, "http://tempuri.org/CouponCode_Return_Discount_by_CatId", mHandler);
        soapTask.execute();

    }

    /**
     * Each call builds a new full-screen dialog with a transparent background and replaces
     * dialogTransparent, so dismissProgress can only close the newest one.
     */
    private void showProgress() {
        dialogTransparent = new Dialog(this, android.R.style.Theme_Black);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_progress, null);
        dialogTransparent.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTransparent.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialogTransparent.setContentView(v);
        dialogTransparent.show();
    }

    /**
     * Both response handlers call this before parsing, so the overlay is closed even when the
     * reply then fails to parse.
     */
    private void dismissProgress() {
        // No dialog exists yet when the first load happens offline
        if (dialogTransparent != null) {
            dialogTransparent.dismiss();
        }
    }
}
