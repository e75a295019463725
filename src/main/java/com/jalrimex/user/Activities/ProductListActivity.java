/*
 * Lists the products of one sub-category, or the latest products when the origin is
 * "LatestService", loaded from a SOAP service into a searchable RecyclerView. onCreate reads the
 * sub-category id, name and origin from the Intent, saves the name to preferences, uses it as the
 * title and loads the list; swipe-to-refresh loads it again. The reply handler turns each product
 * and its variants into a ListItem, builds a new adapter and switches between the list and a "no
 * record" layout. Search filters through the adapter built by the last successful load.
 */
package com.jalrimex.user.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalrimex.user.Models.ListItem;
import com.jalrimex.user.Models.MyRecyclerAdapter;
import com.jalrimex.user.Models.ProductVariant;
import com.jalrimex.user.R;
import com.jalrimex.user.Utils.YourPreference;
import com.jalrimex.user.soap.SOAPTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ProductListActivity extends AppCompatActivity {
    RecyclerView recycler_view;
    /**
     * Replaced by a new list on each successful load, not cleared in place.
     */
    ArrayList<ListItem> arrayList  = new ArrayList<>();
    /**
     * Stays null until a load returns at least one product; the search callbacks handle that case.
     */
    MyRecyclerAdapter MyRecyclerAdapter;
    /**
     * Overwritten by the "Come_from" extra in onCreate; fetchDataByJson uses it to choose the SOAP
     * method.
     */
    String comeFrom = "";
    SwipeRefreshLayout swipe_view;
    String TAG = "TAG";
    Dialog dialogTransparent;
    LinearLayout norecord;
    String sub_cat_id,cat_name;
    YourPreference yourPreference;


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView)
                menu.findItem(R.id.menu_search).getActionView();

        // The keyboard shows a Done action instead of a search action.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {

                if (MyRecyclerAdapter != null) {
                    MyRecyclerAdapter.getFilter().filter(s);
                }
                // Returning false leaves the default submit handling to the SearchView.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // filter recycler view when text is changed
                try {
                    // Text can change before the first load has built the adapter; the catch
                    // absorbs that case.
                    MyRecyclerAdapter.getFilter().filter(s);
                }catch (Throwable e){

                }
                return false;
            }
        });
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sub_cat_id = getIntent().getStringExtra("sub_cat_id");
        cat_name = getIntent().getStringExtra("cat_name");
        comeFrom = getIntent().getStringExtra("Come_from");

        yourPreference=new YourPreference(this);
        // The sub-category name is stored under "subcatname" through a static call, so other
        // screens can read it.
        YourPreference.saveData("subcatname",cat_name);
        getSupportActionBar().setTitle(cat_name);

        norecord  = findViewById(R.id.norecord);
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.VERTICAL, false));
        fetchDataByJson();


        swipe_view = findViewById(R.id.swipe_view);
        swipe_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once; the progress dialog shown by fetchDataByJson
                // shows the reload instead.
                swipe_view.setRefreshing(false);
                fetchDataByJson();
            }
        });

    }



    private void fetchDataByJson() {

        showProgress();
        recycler_view.setVisibility(View.GONE);
        // "View all" of the home screen's latest products lists them all rather than one sub-category.
        String method = comeFrom.equals("LatestService") ? "Product_Latest" : "Product_By_SubCat_Id";
        SoapObject request = new SoapObject("http://tempuri.org/",
                method);
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(request);

        PropertyInfo pi1 = new PropertyInfo();
        pi1.setNamespace("http://tempuri.org/");
        pi1.setType(String.class);
        // The sub-category id is sent with either method.
        pi1.setName("subcatid");
        pi1.setValue(sub_cat_id);
        request.addProperty(pi1);

        Log.e("search_pro_res", "Response: " + request);

        HttpTransportSE httpTransportSE = SOAPTask.getHttpTransportSE();

        @SuppressLint("HandlerLeak")
        Handler resultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String result = String.valueOf(msg.obj);
                Log.e("search_pro_res2", "Response: " + result);
                dismissProgress();
                // A result of "0" is treated as no usable reply and shows the no-record layout.
                if (!result.equals("0")) {
                    try {

                        JSONObject object = new JSONObject(result);
                        boolean isSuccess = object.optBoolean("IsSuccess");
                        object.optString("Message");

                        if (isSuccess) {
                            arrayList = new ArrayList<>();
                            recycler_view.setVisibility(View.VISIBLE);
                            norecord.setVisibility(View.GONE);
                            JSONArray data = object.optJSONArray("Data");

                            // If Data is missing, optJSONArray returns null and length() throws,
                            // which the catch below turns into the no-record view.
                            if (data.length() > 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jsonObject = data.getJSONObject(i);

                                    // Numeric fields use optInt, which gives 0 when absent. String
                                    // fields use getString, which throws, so a single product
                                    // missing any of them sends the whole load to the catch.
                                    int prdid = jsonObject.optInt("PrdId");
                                    String prdcode = jsonObject.getString("prdcode");
                                    String title = jsonObject.getString("title");
                                    String description = jsonObject.getString("description");
                                    String price = jsonObject.getString("price");
                                    String imageurl = jsonObject.getString("imageurl");
                                    String brand = jsonObject.getString("brand");

                                    int brandid = jsonObject.optInt("brandid");
                                    int catid = jsonObject.optInt("catid");
                                    int subcatid = jsonObject.optInt("subcatid");
                                    String catname = jsonObject.getString("catname");
                                    String subcatname = jsonObject.getString("subcatname");
                                    String pricevar = jsonObject.getString("Pricevar");
                                    String variantvar = jsonObject.getString("variantvar");
                                    String issupercart_str = jsonObject.getString("issupercart_str");
                                    String videoUrl = jsonObject.getString("VideoUrl");
                                    ListItem listItem = new ListItem(title, description, price, imageurl, brand, prdcode, catname, subcatname, pricevar, variantvar, issupercart_str, prdid, brandid, catid, subcatid,videoUrl);

                                    // Every product must carry a ProductVariant array; inside it,
                                    // missing variant or price values become empty strings.
                                    JSONArray productVariantJsonArray = jsonObject.getJSONArray("ProductVariant");
                                    List<ProductVariant> productVariants = new ArrayList<>();
                                    for (int j = 0; j < productVariantJsonArray.length(); j++) {
                                        JSONObject arrayJsonObject = productVariantJsonArray.getJSONObject(j);
                                        ProductVariant productVariant = new ProductVariant(arrayJsonObject.optString("variant"),
                                                arrayJsonObject.optString("price"));
                                        Log.e("ProductVariant", "Variant" + productVariant.getVariant() + "Price" + productVariant.getPrice());
                                        productVariants.add(productVariant);
                                    }

                                    listItem.setProductVariants(productVariants);
                                    listItem.setBrandid(brandid);
                                    listItem.setSubcatid(subcatid);
                                    arrayList.add(listItem);


                                }

                                // A new adapter is built on each load, so search filters only the
                                // latest results.
                                MyRecyclerAdapter = new MyRecyclerAdapter(ProductListActivity.this, arrayList);
                                recycler_view.setAdapter(MyRecyclerAdapter);

                            } else {
                                recycler_view.setVisibility(View.GONE);
                                norecord.setVisibility(View.VISIBLE);
                                Log.e("GetRecord", "data");

                            }

                        } else {
                            recycler_view.setVisibility(View.GONE);
                            norecord.setVisibility(View.VISIBLE);
                        }


                    } catch (Throwable e) {
                        dismissProgress();
                        recycler_view.setVisibility(View.GONE);
                        norecord.setVisibility(View.VISIBLE);
                        Log.e("GetRecord", "" + e);
                    }
                }else {

                    // Without a usable reply, the list keeps the hidden state set at the start of
                    // the load.
                    dismissProgress();
                    norecord.setVisibility(View.VISIBLE);
                }

            }
        };
        SOAPTask soapTask = new SOAPTask(httpTransportSE, envelope, "http://tempuri.org/" + method, resultHandler);
        soapTask.execute();
    }


    /**
     * Builds a full-screen, untitled, transparent dialog for dialog_progress and replaces the
     * field. dismissProgress closes only the most recent dialog.
     */
    private void showProgress() {
        dialogTransparent = new Dialog(this, android.R.style.Theme_Black);
        LayoutInflater inflater = LayoutInflater.from(ProductListActivity.this);
        View convertView = inflater.inflate(R.layout.dialog_progress, null);
        dialogTransparent.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTransparent.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialogTransparent.setContentView(convertView);
        dialogTransparent.show();
    }

    private void dismissProgress() {
        dialogTransparent.dismiss();
    }

    @Override
    protected void onDestroy() {
        // A reply still on its way dismisses the dialog again, which then does nothing.
        dismissProgress();
        super.onDestroy();
    }

}
