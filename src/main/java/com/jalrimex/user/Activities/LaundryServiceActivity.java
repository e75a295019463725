/*
 * Lets a user build a list of laundry items and pass it on for an order. The category spinner is
 * filled from the subcategories of a Category passed in the intent bundle. Picking one fetches
 * that subcategory's products over SOAP and fills the product spinner, and picking a product fills
 * the read-only price field. Add validates the form, appends a LaundryModel to mainList, shows it
 * in the RecyclerView and resets the form. Proceed sends users without a stored login to
 * LoginActivity; otherwise it serializes mainList as a JSON string and opens AddressActivity.
 */
package com.jalrimex.user.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrimex.user.Adapters.LaundryAdapter;
import com.jalrimex.user.Models.Category;
import com.jalrimex.user.Models.LaundryModel;
import com.jalrimex.user.Models.ListItem;
import com.jalrimex.user.Models.ProductVariant;
import com.jalrimex.user.Models.SubCategory;
import com.jalrimex.user.R;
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

public class LaundryServiceActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    TextView jtxt;
    EditText jquantity, jprice, jremark;
    Spinner jcategory_spinner, jproduct_spinner;
    Button jadd, jprocced;
    /**
     * Spinner labels: index 0 is always the placeholder, so spinner position p > 0 maps to
     * subCategory entry p - 1.
     */
    protected ArrayList<String> subcatString = new ArrayList<>();
    /**
     * Product labels shown by the product spinner; rebuilt in place, with index 0 kept as the
     * placeholder, whenever the subcategory changes.
     */
    protected List<String> productString = new ArrayList<>();
    /**
     * Ids of the current selection, kept as strings and parsed to int only when an item is added.
     */
    public String sub_cat_id = "", pro_id = "";
    public String cat_name, cat_id, pro_name, pro_img;

    ProgressDialog progressDialog;
    ArrayAdapter<String> proadapter;
    List<ListItem> productlist;
    List<SubCategory> subCategory = new ArrayList<>();
    Category category;
    RecyclerView jrecycleview;
    LinearLayout jhidden_layout;
    LaundryAdapter laundryAdapter;
    View.OnClickListener onClickListener;
    String value[] = {"A", "B", "C"};
    /**
     * Counts category spinner callbacks so that the first one can be ignored.
     */
    int first = 0;
    /**
     * Items added so far; the RecyclerView shows this list, and it is what proceed() sends on.
     */
    List<LaundryModel> mainList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laudry_service);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        setTitle("Laundry Services");
        onClickListener = this;
        init();

        Intent i = getIntent();
        if (i != null) {
            category = (Category) i.getBundleExtra("BUNDLE").getSerializable("categories");
        }
        // The empty-string concatenation turns the category's id and title into strings; cat_id is
        // parsed back to int for each added item.
        cat_id = ""+category.getCatid();
        cat_name = ""+category.getTitle();
        subCategory = category.getSubCategories();
        Log.e("LaundrysubCategory", ""+subCategory.size());
        // The first subcategory is logged only when there is one.
        if (!subCategory.isEmpty()) Log.e("LaundrysubCategory", ""+subCategory.get(0).subcatname);

        // Example: subcategories Shirts and Suits give the labels ["Select Category", "Shirts",
        // "Suits"].
        subcatString.add(0, "Select Category");
        productString.add(0, "Select Product");

        for (int j = 0; j < subCategory.size(); j++) {
            subcatString.add(j + 1, subCategory.get(j).getSubcatname());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, subcatString);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        jcategory_spinner.setAdapter(adapter);
        // ------------------Product-Spinner-Adapter------------------------

        proadapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, productString);
        proadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        jproduct_spinner.setAdapter(proadapter);

        // ------------------Product-Spinner-Adapter------------------------


        jcategory_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the first call comes from the initial layout, not from the user
                first++;
                if (first > 1) {
                    String selecteditem = jcategory_spinner.getSelectedItem().toString();
                    if (!(selecteditem.equals("Select Category"))) {
                        // The selected label is matched by name against every subcategory. Each
                        // match sets the ids and starts a fetch, so with duplicate names the last
                        // match wins.
                        for (int i = 0; i < subCategory.size(); i++) {
                            if (selecteditem.equals(subCategory.get(i).getSubcatname())) {
                                sub_cat_id = "" + subCategory.get(i).getSubcatid();
                                pro_img = subCategory.get(i).getImage();
                                fetchDataByJson(subCategory.get(i).getSubcatid());
                            }
                        }
                    } else {
                        // Returning to the placeholder forgets the chosen subcategory and its
                        // image and leaves only the placeholder among the product choices.
                        sub_cat_id = "";
                        pro_img ="";
                        productlist.clear();
                        productString.clear();
                        productString.add(0, "Select Product"); // placeholder entry of the product spinner
                        // Tells the product spinner its list shrank, so it moves its selection back
                        // into the list.
                        proadapter.notifyDataSetChanged();
                        jprice.setText("");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        jproduct_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Products are found by title. The placeholder matches no product, so selecting it
                // leaves pro_name, pro_id and the price as they were.
                String selecteditem = jproduct_spinner.getSelectedItem().toString();
                for (int i = 0; i < productlist.size(); i++) {
                    if (selecteditem.equals(productlist.get(i).getTitle())) {
                        pro_name = productlist.get(i).getTitle();
                        pro_id = "" + productlist.get(i).getPrdId();
                        jprice.setText("" + productlist.get(i).getPrice());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Binds the views and must run before onCreate touches the spinners. It also creates
     * productlist, which both spinner listeners and the fetch handler use.
     */
    private void init() {
        jrecycleview = (RecyclerView) findViewById(R.id.recycleview);
        jrecycleview.setHasFixedSize(true);
        jrecycleview.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        productlist = new ArrayList<>();
        jhidden_layout = (LinearLayout) findViewById(R.id.hidden_layout);
        jquantity = (EditText) findViewById(R.id.quantity);
        jprice = (EditText) findViewById(R.id.price);
        // The price can't be typed; it is set only from the selected product.
        jprice.setEnabled(false);
        jremark = (EditText) findViewById(R.id.remark);
        jcategory_spinner = (Spinner) findViewById(R.id.category_spinner);
        jproduct_spinner = (Spinner) findViewById(R.id.product_spinner);
        jadd = (Button) findViewById(R.id.add);
        jprocced = (Button) findViewById(R.id.procced);
        jadd.setOnClickListener(this);
        jprocced.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow enabled in onCreate closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Blocking "Loading..." dialog kept in progressDialog; closeDialog dismisses that same
     * instance, so showDialog has to have run first.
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
    public void onClick(View v) {
        switch (v.getId()) {
            // Only a form that passes isValidate becomes a LaundryModel; price, quantity and the
            // stored ids are converted with Integer.parseInt.
            case R.id.add:
                if (isValidate()) {
                    LaundryModel model = new LaundryModel();
                    model.setCat_id(Integer.parseInt(cat_id));
                    model.setCatname(cat_name);
                    model.setPrice(Integer.parseInt(jprice.getText().toString()));
                    model.setPro_id(Integer.parseInt(pro_id));
                    model.setQuantity(Integer.parseInt(jquantity.getText().toString()));
                    model.setProname(pro_name);
                    model.setSub_cat_id(Integer.parseInt(sub_cat_id));
                    model.setRemark(jremark.getText().toString());
                    mainList.add(model);
                    jhidden_layout.setVisibility(View.VISIBLE);
                    // A new adapter is built over the same mainList on each add, and the activity
                    // is passed as click listener. The R.id.delete case below reads the clicked
                    // view's tag as the row index.
                    laundryAdapter = new LaundryAdapter(mainList, LaundryServiceActivity.this, onClickListener);
                    jrecycleview.setAdapter(laundryAdapter);
                    laundryAdapter.notifyDataSetChanged();
                    // Clears the form for the next item while leaving the list visible.
                    refreshData();
                }
                break;
            case R.id.procced:
                if (!mainList.isEmpty()) {
                    // An empty stored "login" value counts as not logged in. The user is then sent
                    // to LoginActivity with a come_from extra instead of proceeding.
                    String login_id = GlobalList.LoadPreferences(this, "login");
                    if (login_id.equals("")) {
                        Intent i = new Intent(this, LoginActivity.class);
                        i.putExtra("come_from", "MedicineActivity");
                        startActivity(i);
                    } else {
                        proceed();
                    }
                } else {
                    Toast.makeText(this, "Add item then proceed", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.delete:
                // pos is a primitive int, so remove(pos) removes by index rather than by object.
                final int pos = (Integer) v.getTag();
                mainList.remove(pos);
                laundryAdapter.notifyDataSetChanged();
                // The list section is hidden again once its last item has been removed.
                if (mainList.isEmpty()) {
                    jhidden_layout.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void proceed() {
        // Builds one JSON object per item, in mainList order, with every value written as a string
        // except remark.
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < mainList.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("price",""+mainList.get(i).getPrice());
                object.put("proname",""+mainList.get(i).getProname());
                // The category name is taken from the activity's field, so it is the same for
                // every item.
                object.put("catname",""+cat_name);
                object.put("PrdId",""+mainList.get(i).getPro_id());
                object.put("quanitity",""+mainList.get(i).getQuantity());
                object.put("catid",""+mainList.get(i).getCat_id());
                object.put("subcatid",""+mainList.get(i).getSub_cat_id());
                object.put("remark",mainList.get(i).getRemark());
                jsonArray.put(i,object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // AddressActivity receives the category id, a come_from marker and the item array as one
        // JSON string.
        Intent i = new Intent(this, AddressActivity.class);
        i.putExtra("cat_id",cat_id);
        i.putExtra("come_from", "LaundryServiceActivity");
        i.putExtra("json", jsonArray.toString());
        startActivity(i);
    }

    private void refreshData() {
        jhidden_layout.setVisibility(View.VISIBLE);
        // Moving the category spinner back to its placeholder makes its listener take the reset
        // branch and empty the product choices. The product spinner is also set to its
        // placeholder.
        jcategory_spinner.setSelection(0);
        jproduct_spinner.setSelection(0);
        jprice.setText("");
        jquantity.setText("");
        jremark.setText("");
        hideKeyboard();
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // When nothing has focus, a new View is used so that a window token can still be passed to
        // the input method manager.
        if (view == null) view = new View(this);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    /**
     * The activity-level spinner callbacks do nothing; each spinner is given its own anonymous
     * listener in onCreate.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Checks the fields in a fixed order: category, product, price, quantity, then remark. It
     * shows a toast for the first one that fails, and a spinner still on its placeholder label
     * fails like an empty one. Remark is required as well.
     */
    private boolean isValidate() {
        String price = jprice.getText().toString();
        String quantity = jquantity.getText().toString();
        String remark = jremark.getText().toString();
        String categoryTitle = jcategory_spinner.getSelectedItem().toString();
        String productTitle = jproduct_spinner.getSelectedItem().toString();
        if (TextUtils.isEmpty(categoryTitle)) {
            Toast.makeText(this, "Select category", Toast.LENGTH_SHORT).show();
            return false;
        } else if (categoryTitle.equalsIgnoreCase("Select Category")) {
            Toast.makeText(this, "Select category", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(productTitle)) {
            Toast.makeText(this, "Select product", Toast.LENGTH_SHORT).show();
            return false;
        } else if (productTitle.equalsIgnoreCase("Select Product")) {
            Toast.makeText(this, "Select product", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(price)) {
            Toast.makeText(this, "oops price is empty", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(quantity)) {
            Toast.makeText(this, "Enter quantity", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(remark)) {
            Toast.makeText(this, "Enter remark", Toast.LENGTH_SHORT).show();
            return false;
        } else return true;
    }

    /**
     * Asks the Product_By_SubCat_Id SOAP operation for the products of one subcategory. A
     * transparent progress dialog is shown until the reply arrives in the Handler below.
     */
    private void fetchDataByJson(int subcatId) {
        showProgress();
        SoapObject request = new SoapObject("http://tempuri.org/", "Product_By_SubCat_Id");
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(request);
        PropertyInfo propertyInfoSubCatId = new PropertyInfo();
        propertyInfoSubCatId.setNamespace("http://tempuri.org/");
        propertyInfoSubCatId.setType(String.class);
        propertyInfoSubCatId.setName("subcatid");
        // The subcategory id is sent as a string property named "subcatid".
        propertyInfoSubCatId.setValue(String.valueOf(subcatId));
        request.addProperty(propertyInfoSubCatId);
        Log.e("search_pro_res", "Response: " + request);
        HttpTransportSE transportSE = SOAPTask.getHttpTransportSE();

        // The no-argument Handler is bound to the looper of the thread that creates it, here the
        // UI thread. So the reply from SOAPTask is handled on that thread and may touch the views.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                dismissProgress();
                // The SOAP reply arrives as msg.obj and is read as a JSON string.
                String response = String.valueOf(msg.obj);
                Log.e("search_pro_res2", "Response: " + response);
                // A reply of "0" is ignored: the progress dialog is closed but the product spinner
                // is left unchanged.
                if (!(response.equals("0"))) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only "IsSuccess" decides which branch runs; "Message" is read but not
                        // used.
                        boolean IsSuccess = jsonObject.optBoolean("IsSuccess");
                        jsonObject.optString("Message");
                        if (IsSuccess) {
                            // Both product lists are reset before parsing, so they always hold
                            // only the latest subcategory's products.
                            productlist.clear();
                            productString.clear();
                            productString.add(0, "Select Product"); // placeholder entry of the product spinner
                            JSONArray lstData = jsonObject.optJSONArray("Data");

                            if (lstData.length() > 0) {

                                for (int i = 0; i < lstData.length(); i++) {
                                    JSONObject js = lstData.getJSONObject(i);
                                    int PrdId = js.optInt("PrdId");
                                    // getString throws when a key is missing, while optInt falls
                                    // back to 0. A missing string field ends parsing and lands in
                                    // the catch below, which only logs.
                                    String Prdcode = js.getString("prdcode");
                                    String Title = js.getString("title");
                                    String Description = js.getString("description");
                                    String Price = js.getString("price");
                                    String Imageurl = js.getString("imageurl");
                                    String Brand = js.getString("brand");
                                    int Brandid = js.optInt("brandid");
                                    int catid = js.optInt("catid");
                                    int subcatid = js.optInt("subcatid");
                                    String Catname = js.getString("catname");
                                    String Subcatname = js.getString("subcatname");
                                    String Pricevar = js.getString("Pricevar");
                                    String Variantvar = js.getString("variantvar");
                                    String issupercart_str = js.getString("issupercart_str");
                                    String VideoUrl = js.getString("VideoUrl");
                                    ListItem item = new ListItem(Title, Description, Price, Imageurl, Brand, Prdcode, Catname, Subcatname, Pricevar, Variantvar, issupercart_str, PrdId, Brandid, catid, subcatid, VideoUrl);
                                    // add variant list
                                    JSONArray js_variant = js.getJSONArray("ProductVariant");
                                    List<ProductVariant> variantData = new ArrayList<>();
                                    for (int j = 0; j < js_variant.length(); j++) {
                                        JSONObject jsobject = js_variant.getJSONObject(j);
                                        ProductVariant var = new ProductVariant(jsobject.optString("variant"), jsobject.optString("price"));
                                        Log.e("ProductVariant", "Variant" + var.getVariant() + "Price" + var.getPrice());
                                        variantData.add(var);
                                    }
                                    item.setProductVariants(variantData);
                                    productlist.add(item);
                                    // Titles are inserted at index 1, so they end up in reverse
                                    // order. Products A, B, C give ["Select Product", "C", "B",
                                    // "A"], while productlist keeps A, B, C; the product listener
                                    // matches by title, so the order mismatch is harmless.
                                    productString.add(1, item.getTitle()); // add the product to product_name spinner
                                }
                                // ------------------Product-Spinner-Adapter------------------------
                                proadapter = new ArrayAdapter<String>(LaundryServiceActivity.this,
                                        android.R.layout.simple_spinner_item, productString);
                                proadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                jproduct_spinner.setAdapter(proadapter);
                                // ------------------Product-Spinner-Adapter------------------------
                            } else {
                                // With an empty Data array, the lists already hold only the
                                // placeholder, so the existing adapter is just told that its data
                                // changed.
                                dismissProgress();
                                proadapter.notifyDataSetChanged();
                                Log.e("GetRecord", "data");
                            }
                        } else {
                            // When IsSuccess is false, the product choices, price and image are
                            // cleared, just as when the placeholder category is selected.
                            productlist.clear();
                            productString.clear();
                            productString.add(0, "Select Product"); // placeholder entry of the product spinner
                            proadapter.notifyDataSetChanged();
                            jprice.setText("");
                            pro_img = "";
                        }
                    } catch (Throwable t) {
                        dismissProgress();
                        Log.e("GetRecord", "" + t);
                    }
                }
            }
        };
        // The SOAP action string pairs the tempuri namespace with the operation name used in the
        // request above.
        SOAPTask task = new SOAPTask(transportSE, envelope, "http://tempuri.org/Product_By_SubCat_Id", handler);
        task.execute();
    }

//----------------------Show-Progress-Bar-------------------------------

    Dialog dialogTransparent;

    /**
     * Each call creates a new full-screen, title-less dialog with a transparent background and
     * stores it in dialogTransparent, replacing any earlier reference.
     */
    private void showProgress() {
        dialogTransparent = new Dialog(this, android.R.style.Theme_Black);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_progress, null);
        dialogTransparent.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTransparent.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialogTransparent.setContentView(view);
        dialogTransparent.show();
    }

    /**
     * Closes the dialog most recently created by showProgress; calling it before any showProgress
     * has run would find no dialog to close.
     */
    private void dismissProgress() {
        dialogTransparent.dismiss();
    }
//----------------------Show-Progress-Bar-------------------------------

}
