/*
 * Shows one product's details and lets the user put it in a local cart that holds items of one
 * category at a time. The product arrives either as a ListItem extra or, failing that, from a
 * ViewProduct SOAP call keyed by the "prdid" preference. Both paths end in showProduct, which
 * binds the views and hands on to Initalize and setProductData to fill them. Cart state lives in
 * CartDB, and manageCart rereads it after each change and on resume: it toggles the add/remove
 * button, shows the bottom bar with the count and total, then asks the server for the category's
 * delivery charge and minimum order, which decide whether proceed is enabled. A variant picked
 * through onVariantClick sets the price used by later adds, and adding an item of another category
 * opens a dialog that can empty the cart first.
 */
package com.jalrimex.user.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalrimex.user.Adapters.ImageVideoRCVAdapter;
import com.jalrimex.user.Adapters.VarientPriceAdapter;
import com.jalrimex.user.DataBase.CartDB;
import com.jalrimex.user.Fragments.HomeFragment;
import com.jalrimex.user.Models.CartModel;
import com.jalrimex.user.Models.ImageModel;
import com.jalrimex.user.Models.ListItem;
import com.jalrimex.user.Models.ProductVariant;
import com.jalrimex.user.R;
import com.jalrimex.user.Util.Util;
import com.jalrimex.user.Utils.GlobalList;
import com.jalrimex.user.Utils.VariantListner;
import com.jalrimex.user.Utils.YourPreference;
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

/**
 * Implements VariantListner so the variant adapter, which is handed this activity, reports taps
 * back through onVariantClick.
 */
public class ProductActivityDetail extends AppCompatActivity implements VariantListner {
    ImageView iv_product_image, backdrop;
    Button add_to_cart;
    TextView tv_product_title;
    TextView tv_product_code;
    TextView tv_product_price, toolprice, tooltitle;
    WebView web_deatil;
    String categoryname;
    int add_to_kart = 0;
    String subcate_name;
    /**
     * Both stay null until a variant is tapped, and the cart and order code fall back to the list
     * price while variant_price is null.
     */
    String variant_name, variant_price;
    String priceval;
    RecyclerView time_rec, rcv_imglist;
    ArrayList<ProductVariant> variantList = new ArrayList<>();
    VarientPriceAdapter varientPriceAdapter;
    CartDB cartDB;
    boolean isAlreadyInCart = false;
    /**
     * Kept by manageCart: true while this product is in the cart, and it decides whether the
     * add_to_cart button adds or removes.
     */
    boolean isRemoveFromCart = false;
    LinearLayout bottom_lay;
    Button jproceed;
    TextView jbadge, jcart_price;
    LinearLayout jview_cart;
    /**
     * Product id written into the order detail JSON, taken from listItem in setProductData and
     * again from the ViewProduct reply.
     */
    int PrdId;
    /**
     * Category id of the first cart row, passed on to the address screen by the proceed button.
     */
    String cat_id = "";
    /**
     * Filled from the delivery charge reply in getDeleveryCost.
     */
    int delevery_cost = 0;
    int MinOrderPrice = 0;
    int IsPaymentFirst = -1;
    /**
     * Sum of price times quantity over all cart rows, recomputed by manageCart only while this
     * product is in the cart, and compared with MinOrderPrice.
     */
    int ordertotalAmt = 0;
    /**
     * Set when any cart row has a price of 0. Nothing in this class sets it back to true from
     * false, so once set it stays set for this screen.
     */
    boolean hasZeroPriceItem = false;
    /**
     * Brand of the first cart row, shown in bold in the mixed-category dialog.
     */
    String cat_name;
    ArrayList<ImageModel> imageList = new ArrayList<>();
    List<CartModel> cartModel = new ArrayList<>();
    int mPriceItemsPrice = 0;
    String TAG = "TAG";
    int count = 0;
    TextView category_names;
    /**
     * The product on screen. It is null on the fetch path until the reply arrives, and showProduct
     * and everything it calls read it.
     */
    ListItem listItem;

    int notificationCountCart;
    YourPreference yourPreference;

    /**
     * The "catnames" and "subcatname" preferences are read here only to be logged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        /*
         * get category name
         * */
        yourPreference = new YourPreference(getApplicationContext());
        categoryname = yourPreference.getData("catnames");
        subcate_name = yourPreference.getData("subcatname");
        Log.e("cate", "..." + categoryname + "..." + subcate_name);

        // The product lists hand the product on as a "ListItem" extra. Callers that hand it on only
        // through the "prdid" preference (search, deals, the fab) have it fetched first.
        listItem = (ListItem) getIntent().getSerializableExtra("ListItem");
        if (listItem == null) {
            // Nothing that reads listItem may run before the reply is parsed, so view setup is
            // left to the response handler.
            fetchDataByJson();
        } else {
            showProduct();
        }
    }

    /**
     * Needs listItem set. It finds the toolbar views first because setProductData, reached through
     * Initalize, writes toolprice, tooltitle and rcv_imglist.
     */
    private void showProduct() {
        // The product on screen is kept under "prdid" too, so the fab reopens this product.
        GlobalList.SavePreferences(getApplicationContext(), "prdid", "" + listItem.getPrdId());
        backdrop = findViewById(R.id.backdrop);
        toolprice = findViewById(R.id.toolprice);
        tooltitle = findViewById(R.id.tooltitle);
        category_names = findViewById(R.id.category_names);
        rcv_imglist = findViewById(R.id.rcv_imglist);
        YourPreference.saveData("actives", listItem.getInstantStatus());
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts this screen without the ListItem extra, so the new instance takes the
                // fetch path with the "prdid" saved above and reloads the product from the server.
                finish();
                startActivity(new Intent(getApplicationContext(), ProductActivityDetail.class));
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        category_names.setText(listItem.getSubcatname() + " (" + listItem.getCatname() + ")");

        // The order detail built by the proceed listener in Initalize reads "productvariant", so
        // it starts empty for each product shown.
        GlobalList.SavePreferences(getApplicationContext(), "productvariant", "");

        // Must follow the findViewById calls above, since the fields it fills are bound here.
        Initalize();

        backdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductActivityDetail.this, ZoomingActivity.class);
                Log.d(TAG, "Image: " + listItem.getImageurl());
                // The zoom screen gets the list image URL and the title currently shown in the
                // toolbar.
                intent.putExtra("url", listItem.getImageurl());
                intent.putExtra("tooltext", tooltitle.getText() + "");
                startActivity(intent);
            }
        });

    }

    /**
     * Binds the cart and detail views, fills them, wires the cart button and the proceed button,
     * and ends with manageCart so the button label and bottom bar match the stored cart from the
     * start.
     */
    @SuppressLint("SetTextI18n")
    private void Initalize() {
        cartDB = new CartDB(ProductActivityDetail.this);
        jproceed = findViewById(R.id.proceed);
        jview_cart = findViewById(R.id.view_cart);
        web_deatil = findViewById(R.id.web_deatil);
        iv_product_image = findViewById(R.id.iv_product_image);
        bottom_lay = findViewById(R.id.bottom_lay);
        tv_product_title = findViewById(R.id.tv_product_title);
        tv_product_code = findViewById(R.id.tv_product_code);
        add_to_cart = findViewById(R.id.add_to_cart);
        tv_product_price = findViewById(R.id.tv_product_price);
        jbadge = findViewById(R.id.badge);
        jcart_price = findViewById(R.id.c_price);
        // Needs the views found above.
        setProductData();
        add_to_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isRemoveFromCart is kept in step with the database by manageCart, so the same
                // button alternates between removing and adding this product.
                if (isRemoveFromCart) {
                    cartDB.deleteByProId(listItem.getPrdId());
                    manageCart();
                } else {
                    AddCartData();
                }
            }
        });
        tv_product_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() != 0 && add_to_kart == 1) {
                    AddCartData();
                }
            }
        });

        Button proceed = findViewById(R.id.proceed);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds an order detail of a single item with quantity 1 and no discount, so
                // price, totalprice and priceafterdiscount hold the same value. For a variant
                // priced "300", all three are "300", con_t_price and con_price are "300" and
                // con_dis is "0".
                JSONArray prdDataListData = new JSONArray();
                JSONObject prdDataObjData = new JSONObject();
                Log.e("price", "" + tv_product_price.getText().toString());

                // The chosen variant's price, else the list price, not the label (which also
                // holds the currency and the variant name). A decimal price is rounded to whole
                // rupees, "250.50" to 251; one that is not a number leaves IntP at 0.
                String price = variant_price == null ? listItem.getPrice() : variant_price;

                int IntP = 0;
                try {
                    IntP = (int) Math.round(Double.parseDouble(price));
                } catch (Throwable throwable) {
                }
                try {
                    // Uses the PrdId field, filled in setProductData before this listener can run.
                    prdDataObjData.put("PrdId", PrdId);
                    prdDataObjData.put("quanitity", 1);
                    prdDataObjData.put("price", IntP + "");
                    prdDataObjData.put("totalprice", IntP + "");
                    prdDataObjData.put("discount", 0);
                    prdDataObjData.put("priceafterdiscount", IntP + "");
                    prdDataObjData.put("productvariant", GlobalList.LoadPreferences(getApplicationContext(), "productvariant"));
                    prdDataListData.put(prdDataObjData);
                } catch (Throwable throwable) {
                    Log.e("quantity", "data " + throwable);
                    throwable.printStackTrace();
                }
                GlobalList.SavePreferences(getApplicationContext(), "con_t_price", IntP + "");
                GlobalList.SavePreferences(getApplicationContext(), "con_price", IntP + "");
                GlobalList.SavePreferences(getApplicationContext(), "con_dis", "0");
                GlobalList.SavePreferences(getApplicationContext(), "orderdetail", prdDataListData + "");
                Log.e("seddata", "" + prdDataListData);
                GlobalList.SavePreferences(getApplicationContext(), "only_update", "");

            }
        });
        // manageCart also sets a click listener on jproceed, the same R.id.proceed view, and a
        // view keeps only its latest click listener.
        manageCart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart state is refreshed on return, since other screens reached from here can change
        // the stored cart (once the product is shown).
        if (cartDB != null) manageCart();
    }

    private void manageCart() {
        // The bottom bar, the cart count and the total appear only while this product is in the
        // cart.
        boolean hasRespo = cartDB.hasObject(listItem.getPrdId());
        if (hasRespo) {
            isRemoveFromCart = true;
            add_to_cart.setText("Remove From Cart");
            bottom_lay.setVisibility(View.VISIBLE);
            jbadge.setText(cartDB.getCount() + "");
            List<CartModel> diffCatData = cartDB.getAllHistory();
            // Row 0 gives the cart's category id and the name used in the dialog. AddCartData and
            // the dialog keep the cart to one category.
            cat_id = diffCatData.get(0).getCat_id() + "";
            cat_name = diffCatData.get(0).getBrand() + "";
            ordertotalAmt = 0;
            int total = 0;
            // For rows priced 250 with quantity 1 and 100 with quantity 2, total and ordertotalAmt
            // both come to 450.
            for (int i = 0; i < diffCatData.size(); i++) {
                CartModel cartModel = diffCatData.get(i);
                total = total + (cartModel.getPrice() * cartModel.getQuantity());
                ordertotalAmt = ordertotalAmt + (cartModel.getPrice() * cartModel.getQuantity());
                if (cartModel.getPro_id() == listItem.getPrdId()) {
                    cartModel.getV_price();
                }
            }

            jcart_price.setText(getResources().getString(R.string.Rs) + " " + total);

        } else {
            // ordertotalAmt is not recomputed in this branch and keeps its last value, or 0 before
            // any.
            isRemoveFromCart = false;
            add_to_cart.setText("Add To Cart");
            bottom_lay.setVisibility(View.GONE);
        }
        jproceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A "login" preference of "1" leads to the address screen with the cart's category
                // id. Any other value leads to the login screen, and both get a come_from extra
                // naming this screen.
                if (GlobalList.LoadPreferences(ProductActivityDetail.this, "login").equals("1")) {
                    startActivity(new Intent(ProductActivityDetail.this, AddressActivity.class)
                            .putExtra("cat_id", cat_id)
                            .putExtra("come_from", "ProductActivityDetail"));
                } else {
                    startActivity(new Intent(ProductActivityDetail.this, LoginActivity.class)
                            .putExtra("come_from", "ProductActivityDetail"));
                }
            }
        });
        jview_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ProductActivityDetail.this, CartActivity.class)
                        .putExtra("come_from", "ProductActivityDetail"));
            }
        });
        // Runs on every cart refresh because its minimum order check compares against the
        // ordertotalAmt just computed.
        getDeleveryCost();
    }

    /**
     * Adds this product as one unit priced at the chosen variant price, or the list price if none
     * was chosen. It refuses to mix categories without the user's consent.
     */
    private void AddCartData() {
        boolean sameCatItem = false;
        String issupercart = listItem.getIssupercart_str();
        List<CartModel> diffCatData = cartDB.getAllHistory();
        // An empty cart takes the item with no category check.
        if (diffCatData.isEmpty()) {
            // variant_price stays null until a variant is clicked. The stored variant price is
            // then 0, through parseIntOrZero.
            String price = variant_price;
            if (variant_price == null) {
                price = listItem.getPrice();
            }
            int vPrice = parseIntOrZero(price);
            CartModel cartModel = new CartModel(listItem.getPrdId(), listItem.getCatid(),
                    listItem.getSubcatid(), listItem.getBrandid(), vPrice, 1,
                    listItem.getImageurl(), listItem.getTitle(), listItem.getCatname(), listItem.getSubcatname(),
                    variant_name, parseIntOrZero(variant_price));
            cartDB.addToCart(cartModel);
            manageCart();
        } else {
            // sameCatItem is reassigned on every pass, so the decision rests on the last cart row.
            // Take a last row with category 3 and subcategory 7, and an item with category 3 and
            // subcategory 9: it is added when issupercart is "Yes", and opens the dialog
            // otherwise.
            for (int i = 0; i < diffCatData.size(); i++) {
                CartModel cartModel = diffCatData.get(i);
                cat_name = diffCatData.get(0).getBrand() + "";

                // For items marked "Yes", only the category id has to match. For other items, the
                // stored subcategory id must also equal this item's.
                if (issupercart.equalsIgnoreCase("Yes")) {
                    if (cartModel.getCat_id() == listItem.getCatid()) {
                        sameCatItem = true;
                    } else {
                        sameCatItem = false;
                    }
                } else {
                    if (cartModel.getCat_id() == listItem.getCatid() && cartModel.getSub_cat_id() == listItem.getSubcatid()) {
                        sameCatItem = true;
                    } else {
                        sameCatItem = false;
                    }
                }

            }
        }

        if (!diffCatData.isEmpty()) {
            if (sameCatItem) {
                boolean hasRespo = cartDB.hasObject(listItem.getPrdId());
                // If the product is already stored, nothing is added and the count is left alone.
                if (!hasRespo) {
                    String price = variant_price;
                    if (variant_price == null) {
                        price = listItem.getPrice();
                    }
                    int vPrice = parseIntOrZero(price);
                    CartModel cartModel = new CartModel(listItem.getPrdId(), listItem.getCatid(),
                            listItem.getSubcatid(), listItem.getBrandid(), vPrice, 1,
                            listItem.getImageurl(), listItem.getTitle(), listItem.getCatname(), listItem.getSubcatname(),
                            variant_name, parseIntOrZero(variant_price));

                    // The badge count is a static field of HomeFragment, and its badge view is
                    // updated directly from here.
                    HomeFragment.count = HomeFragment.count + 1;
                    HomeFragment.tv_badge_count.setText("" + HomeFragment.count);

                    cartDB.addToCart(cartModel);
                    manageCart();
                }

            } else {
                showCustomAlertDialog();

            }
        }

    }

    /**
     * The dialog is not cancelable, so only its two buttons close it.
     */
    public void showCustomAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ProductActivityDetail.this);

        // Get the layout inflater
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialogView = inflater.inflate(R.layout.dialog_diffrent_category, null);

        builder.setView(dialogView);
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();

        dialog.show();

        Button jcontinue = dialogView.findViewById(R.id.contnu);
        Button jcancel = dialogView.findViewById(R.id.cancel);
        TextView new_message = dialogView.findViewById(R.id.dialog_txt);
        // cat_name was set from the first cart row by manageCart or by the loop in AddCartData
        // before this runs.
        new_message.setText
                (Html.fromHtml(
                        "Can't book two different category services simultaneously. Your item in the cart for " +
                                " <b>" + cat_name + "</b>" + " will be removed if you continue ordering for " +
                                "<b>" + listItem.getCatname() + "</b>" + " services" + " now."));
        jcontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jcontinue.setBackgroundColor(getResources().getColor(R.color.red));
                jcontinue.setTextColor(getResources().getColor(R.color.white));
                jcancel.setBackgroundColor(getResources().getColor(R.color.white));
                jcancel.setTextColor(getResources().getColor(R.color.black));
                // Replaces the whole cart with this one product, priced the same way as in
                // AddCartData.
                cartDB.deleteAllRaw();
                Log.e("CatDialog", "......variant_name...." + variant_name + "....."
                        + "variant_price...." + variant_price + "...."
                        + "getPrice......." + listItem.getPrice());

                CartModel cartModel = new CartModel(listItem.getPrdId(), listItem.getCatid(),
                        listItem.getSubcatid(), listItem.getBrandid(), parseIntOrZero(variant_price == null ? listItem.getPrice() : variant_price), 1,
                        listItem.getImageurl(), listItem.getTitle(), listItem.getCatname(), listItem.getSubcatname(),
                        variant_name, parseIntOrZero(variant_price));
                // The emptied cart now holds this one item.
                HomeFragment.count = 1;
                HomeFragment.tv_badge_count.setText("" + HomeFragment.count);
                cartDB.addToCart(cartModel);
                dialog.dismiss();
                manageCart();
                // A coupon stored for the old cart is cleared along with it.
                GlobalList.SavePreferences(getApplicationContext(), "coupon_code", "");
            }
        });
        jcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jcancel.setBackgroundColor(getResources().getColor(R.color.red));
                jcancel.setTextColor(getResources().getColor(R.color.white));
                jcontinue.setBackgroundColor(getResources().getColor(R.color.white));
                jcontinue.setTextColor(getResources().getColor(R.color.black));
                // Cancelling leaves the cart as it was, and the product is not added.
                dialog.cancel();
            }
        });

    }

    /**
     * Asks the ViewProduct service for the product whose id is stored under "prdid", then builds
     * listItem from the first element of the reply and shows it.
     */
    private void fetchDataByJson() {
        /*===============ViewProduct================*/
        SoapObject request = new SoapObject("http://tempuri.org/", "ViewProduct");
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(request);
        PropertyInfo prdid = new PropertyInfo();
        prdid.setNamespace("http://tempuri.org/");
        prdid.setType(String.class);
        prdid.setName("prdid");
        // Sent as a string. The id is saved by whichever screen opened this one, or by showProduct
        // before the fab restart.
        prdid.setValue(GlobalList.LoadPreferences(getApplicationContext(), "prdid"));
        request.addProperty(prdid);
        Log.e("GetRecord", "" + request);

        HttpTransportSE httpTransportSE = SOAPTask.getHttpTransportSE();
        // Created on the main thread in onCreate, so handleMessage runs there and may touch views.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String result = String.valueOf(msg.obj);
                Log.e("GetRecord", "Response: " + result);
                // A reply of "0" leaves the screen empty, and any parse or view error below is
                // swallowed with the same result.
                if (!result.equals("0")) {
                    try {
                        JSONArray jsonMainArr = new JSONArray(result);
                        JSONObject jsonobject = jsonMainArr.getJSONObject(0);
                        listItem = toListItem(jsonobject);
                        // Must run before the view writes below, since it binds tv_product_code,
                        // tv_product_title, web_deatil and the rest.
                        showProduct();
                        // Rewrites the fields setProductData just filled with the reply's own
                        // values, and loads the small image into both the product image and the
                        // toolbar backdrop.
                        tv_product_code.setText(jsonobject.getString("prdcode"));
                        tv_product_title.setText(jsonobject.getString("title"));
                        String getText = ("Title : " + jsonobject.getString("title") + "\nCode : " + jsonobject.getString("prdcode"));

                        GlobalList.SavePreferences(getApplicationContext(), "con_title", getText);
                        String description = jsonobject.getString("description");
                        web_deatil.loadData(description, "text/html", "UTF-8");
                        tv_product_price.setText(getApplicationContext().getResources().getString(R.string.rs) + "  " + jsonobject.getString("price"));

                        PrdId = jsonobject.getInt("PrdId");
                        jsonobject.getJSONArray("ProductVariant");

                        // An image that fails to load leaves the rest of the screen filled.
                        try {
                            Glide.with(ProductActivityDetail.this)
                                    .load((jsonobject.getString("smlimageurl")))
                                    .into(iv_product_image);
                            Log.d(TAG, "ImageUrl" + jsonobject.getString("smlimageurl"));
                            Glide.with(ProductActivityDetail.this)
                                    .load((jsonobject.getString("smlimageurl")))
                                    .into(backdrop);
                        } catch (Throwable e) {

                        }
                        toolprice.setText(getApplicationContext().getResources().getString(R.string.rs) + "  " + jsonobject.getString("price"));
                        tooltitle.setText(jsonobject.getString("title"));

                    } catch (Throwable throwable) {
                    }
                }
            }
        };
        SOAPTask soapTask = new SOAPTask(httpTransportSE, envelope, "http://tempuri.org/ViewProduct", handler);
        soapTask.execute();


    }

    /**
     * The ViewProduct reply as the product lists hand a product on.
     */
    private ListItem toListItem(JSONObject p) throws JSONException {
        // "ProductVariant", "title", "description", "price", "prdcode" and "PrdId" are required
        // and throw JSONException when absent.
        ArrayList<ProductVariant> variants = new ArrayList<>();
        JSONArray array = p.getJSONArray("ProductVariant");
        for (int i = 0; i < array.length(); i++) {
            // Missing variant names or prices become empty strings.
            variants.add(new ProductVariant(array.getJSONObject(i).optString("variant"), array.getJSONObject(i).optString("price")));
        }
        // "imageurl" falls back to "smlimageurl" when absent. Other missing optional keys become
        // "" or 0.
        ListItem item = new ListItem(p.getString("title"), p.getString("description"), p.getString("price"),
                p.optString("imageurl", p.optString("smlimageurl")), p.optString("brand"), p.getString("prdcode"),
                p.optString("catname"), p.optString("subcatname"), p.optString("Pricevar"), p.optString("variantvar"),
                p.optString("issupercart_str"), p.getInt("PrdId"), p.optInt("brandid"), p.optInt("catid"),
                p.optInt("subcatid"), p.optString("VideoUrl"));
        item.setProductVariants(variants);
        return item;
    }

    /**
     * Accepts only whole numbers: "250" gives 250. "250.50", "", text and null all give 0, since
     * Integer.parseInt throws NumberFormatException for each.
     */
    public int parseIntOrZero(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /**
     * Fills the detail views from listItem, stores the title and code under "con_title", and
     * builds the media and variant lists.
     */
    private void setProductData() {
        tv_product_code.setText(listItem.getPrdcode());
        tv_product_title.setText(listItem.getTitle());

        String getText = ("Title : " + listItem.getTitle() + "\nCode : " + listItem.getPrdcode());

        GlobalList.SavePreferences(getApplicationContext(), "con_title", getText);
        String description = listItem.getDescription();
        // The description is rendered as HTML in the WebView.
        web_deatil.loadData(description, "text/html", "UTF-8");
        tv_product_price.setText(getApplicationContext().getResources().getString(R.string.rs) + "  " + listItem.getPrice());

        // This is the id the proceed listener writes into the order detail.
        PrdId = listItem.getPrdId();

        /*============ Set Data ============*/
        toolprice.setText(getApplicationContext().getResources().getString(R.string.rs) + "  " + listItem.getPrice());
        tooltitle.setText(listItem.getTitle());

        rcv_imglist.setHasFixedSize(true);
        rcv_imglist.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The image comes before the video, and an empty URL is left out, so the list holds zero,
        // one or two entries.
        if (!listItem.getImageurl().isEmpty()) {
            imageList.add(new ImageModel(listItem.getImageurl(), "Image"));
        }
        if (!listItem.getVideoUrl().isEmpty()) {
            imageList.add(new ImageModel(listItem.getVideoUrl(), "Video"));
        }
        ImageVideoRCVAdapter imageVideoRCVAdapter = new ImageVideoRCVAdapter(imageList, ProductActivityDetail.this);
        rcv_imglist.setAdapter(imageVideoRCVAdapter);
        // The variant row is only built when the product has variants.
        if (!listItem.getProductVariants().isEmpty()) {
            setVariantData(listItem.getProductVariants());
        }

    }

    /**
     * Copies the variants into variantList and shows them in a horizontal list whose taps reach
     * onVariantClick.
     */
    private void setVariantData(List<ProductVariant> productVariants) {
        try {
            Log.d(TAG, "SetVarintdaat: " + productVariants.size());
            time_rec = findViewById(R.id.time_rec);
            time_rec.setHasFixedSize(true);
            time_rec.setLayoutManager(new LinearLayoutManager(this,
                    LinearLayoutManager.HORIZONTAL, false));
            if (productVariants.size() == 0) {
                time_rec.setVisibility(View.GONE);
            } else {
                // The variants are appended to variantList, which starts empty. This method runs
                // once, from setProductData, so the list matches the item's variants.
                for (int j = 0; j < productVariants.size(); j++) {
                    Log.e("ProductVariant", "Variant" + productVariants.get(j).getVariant() + "Price" + productVariants.get(j).getPrice());
                    variantList.add(productVariants.get(j));
                }
                Log.e("ProductVariant-size", "" + variantList.size());
                // The activity is passed twice: as context and as the VariantListner.
                varientPriceAdapter = new VarientPriceAdapter(ProductActivityDetail.this, variantList, ProductActivityDetail.this);
                time_rec.setAdapter(varientPriceAdapter);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Adds one item labelled "Help" with a search icon that opens the search screen, shown in the
     * toolbar when there is room.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Help").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startActivity(new Intent(getApplicationContext(), SearchActivity.class));
                return true;
            }
        }).setIcon(R.drawable.ic_search_white_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's up arrow acts as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The position indexes variantList, which is the same list the variant adapter was given, so the
     * positions line up. The chosen name and price are used by the next add to cart.
     */
    @Override
    public void onVariantClick(int postion) {
        ProductVariant productVariant = variantList.get(postion);
        variant_name = productVariant.getVariant();
        variant_price = productVariant.getPrice();
        // For a variant "500g" priced "120", the label becomes the currency string, two spaces,
        // then "120 / 500g". The cart is not changed until the next add.
        tv_product_price.setText(getApplicationContext().getResources().getString(R.string.rs) + "  " + variant_price + " / " + variant_name);
    }

    /**
     * Fetches the category's delivery charge, payment rule and minimum order, then enables proceed
     * or shows the minimum on it. Offline, nothing is requested and the button keeps its label.
     */
    private void getDeleveryCost() {
        if (Util.isConnected(ProductActivityDetail.this)) {

            PropertyInfo catid = new PropertyInfo();
            catid.setNamespace("http://tempuri.org/");
            catid.setType(Integer.class);
            catid.setName("catid");
            catid.setValue(listItem.getCatid());
            SoapObject request = new SoapObject("http://tempuri.org/", "Get_DeliveryCharge_ByCatId");
            SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(request);
            //================ request =========
            request.addProperty(catid);
            Log.e("getDeleveryCost-param", "" + request);
            //================ pass envelope =======
            HttpTransportSE httpTransportSE = SOAPTask.getHttpTransportSE();
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    String result = String.valueOf(msg.obj);
                    Log.e("getDeleveryCost-res", "" + result);
                    try {
                        //================= get response here =====
                        JSONObject object = new JSONObject(result);
                        // A reply without success only logs its message, so the stored values and
                        // the button stay as they were.
                        boolean IsSuccess = object.optBoolean("IsSuccess");
                        String Message = object.optString("Message");
                        if (IsSuccess) {
                            JSONObject data = object.getJSONObject("Data");
                            delevery_cost = data.optInt("price");
                            IsPaymentFirst = data.optInt("IsPaymentFirst");
                            MinOrderPrice = data.optInt("MinOrderPrice");
                            // Rereads the cart into the cartModel field to scan row prices.
                            cartModel = cartDB.getAllHistory();
                            if (!cartModel.isEmpty()) {
                                for (int i = 0; i < cartModel.size(); i++) {
                                    CartModel cartModel1 = cartModel.get(i);
                                    mPriceItemsPrice = cartModel1.getPrice();
                                    // Any cart row with a price of 0 sets hasZeroPriceItem, and that
                                    // skips the minimum order check below.
                                    if (mPriceItemsPrice == 0) {
                                        hasZeroPriceItem = true;
                                    }
                                }
                            }
                            // A cart holding a zero-priced row skips the minimum order check.
                            if (hasZeroPriceItem) {
                                jproceed.setText("Proceed");
                                jproceed.setClickable(true);
                            } else {
                                // With ordertotalAmt 450 and MinOrderPrice 500, the button shows
                                // the minimum and is not clickable. A total of exactly 500 passes,
                                // since the test is greater than or equal.
                                if (ordertotalAmt >= MinOrderPrice) {
                                    jproceed.setText("Proceed");
                                    jproceed.setClickable(true);
                                } else {
                                    hasZeroPriceItem = false;
                                    jproceed.setText("Min Cart value \n" + getResources().getString(R.string.Rs) + " " + MinOrderPrice);
                                    jproceed.setClickable(false);
                                }
                            }
                        } else {
                            Log.e("dilevery_cost", "" + Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            SOAPTask soapTask = new SOAPTask(httpTransportSE, envelope, "http://tempuri.org/Get_DeliveryCharge_ByCatId", handler);
            soapTask.execute();
        }
    }
}
