/*
 * Runs a product search screen. A SearchView in the action bar sends the typed text as the
 * prefixText parameter of a Product_Search SOAP call. The JSON reply becomes ListItem rows, each
 * with its ProductVariant list, shown in a vertical RecyclerView. onCreate binds the progress bar,
 * empty-results label and list, and the query listener and the response Handlers depend on those
 * views. Each reply builds a new arrayList and sets a new MyRecyclerAdapter, while an empty query
 * clears the list without calling the service.
 */
package com.jalrimex.user.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrimex.user.Models.ListItem;
import com.jalrimex.user.Models.MyRecyclerAdapter;
import com.jalrimex.user.Models.ProductVariant;
import com.jalrimex.user.Models.SearchAdapter;
import com.jalrimex.user.Models.SearchProduct;
import com.jalrimex.user.R;
import com.jalrimex.user.Utils.VerticalItemDecoration;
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

public class SearchActivity extends AppCompatActivity {
    private static final String TAG = SearchActivity.class.getSimpleName();
    /**
     * Adapter currently set on recyclerView; it stays null until the first successful non-empty
     * reply, so the empty-text branch in onQueryTextChange does nothing before then.
     */
    MyRecyclerAdapter MyRecyclerAdapter;
    private SearchAdapter mAdapters;

    private SearchView searchView;
    private RecyclerView recyclerView;
    private List<SearchProduct> products = new ArrayList<>();
    /**
     * Rows of the latest result; each successful reply replaces it with a new list rather than
     * refilling it, so an adapter built earlier keeps pointing at its old list.
     */
    ArrayList<ListItem> arrayList = new ArrayList<>();
    private TextView tvNoItems;
    ProgressBar jprogress;
    YourPreference yourPreference;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The SearchView only exists as the menu item's action view after inflation, which is why
        // the query listener is attached here and not in onCreate.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem myActionMenuItem = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView) myActionMenuItem.getActionView();
        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(true);
        searchView.setQueryHint("search...");
        // Expanding the view at once and requesting focus lets the user type as soon as the screen
        // opens, without first tapping the search icon.
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A non-empty submit repeats the request already sent by the last text change; an
                // empty submit clears products and redraws mAdapters, but only when both are
                // non-null.
                if (query.length() > 0) {
                    fetchDataByJson(query);
                } else {
                    if (products != null && mAdapters != null) {
                        products.clear();
                        mAdapters.notifyDataSetChanged();
                    }
                }
                // Returning false leaves SearchView's default submit behaviour in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    // Each change that leaves some text starts its own Product_Search request, and
                    // each reply rebuilds the list on its own when it is handled.
                    if (newText.length() > 0) {
                        fetchDataByJson(newText);
                    } else {
                        // Clearing the text empties arrayList and sets a new adapter over it so no
                        // rows remain, but only once an adapter exists, that is after at least one
                        // successful reply.
                        if (arrayList != null && MyRecyclerAdapter != null) {
                            arrayList.clear();
                            MyRecyclerAdapter = new MyRecyclerAdapter(SearchActivity.this, arrayList);
                            recyclerView.setAdapter(MyRecyclerAdapter);
                        }
                    }

                } catch (Throwable t) {

                }
                return false;
            }
        });
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        yourPreference = new YourPreference(SearchActivity.this);

        // The listener and the response Handlers read these views, so they must be bound before
        // any search can start.
        jprogress = findViewById(R.id.progress);
        tvNoItems = findViewById(R.id.tv_no_items);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Added once here; the RecyclerView keeps it across the adapter swaps made by later
        // replies.
        VerticalItemDecoration decoration = new VerticalItemDecoration(16, 1);
        recyclerView.addItemDecoration(decoration);

    }
    @Override
    public boolean onSupportNavigateUp() {
        // Makes the action bar's up arrow behave like the back key on this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Sends the same Product_Search request as fetchDataByJson, but leaves the list visible while
     * loading and also requires the InstantStatus, InstantTimeTo and InstantTimeFrom keys on every
     * product.
     */
    private void loadDateFromServer1(final String newText) {
        tvNoItems.setVisibility(View.GONE);
        jprogress.setVisibility(View.VISIBLE);
        String METHOD_NAME = "Product_Search";

        SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);

        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(request);

        // The only parameter is the query text, sent as a string named prefixText in the same
        // namespace as the request.
        PropertyInfo prefixText = new PropertyInfo();
        prefixText.setNamespace("http://tempuri.org/");
        prefixText.setType(String.class);
        prefixText.setName("prefixText");
        prefixText.setValue(newText);
        request.addProperty(prefixText);

        HttpTransportSE androidHttpTransport = SOAPTask.getHttpTransportSE();
        // Created on the main thread that runs the search callbacks, so handleMessage runs there
        // and may touch views; msg.obj is turned into text, and the text "0" is treated as no
        // usable reply.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String response = String.valueOf(msg.obj);
                Log.e("search_pro-res", "Response: " + response);
                if (!response.equals("0")) {
                    try {

                        jprogress.setVisibility(View.GONE);
                        JSONObject json = new JSONObject(response);
                        // optBoolean gives false when IsSuccess is missing, which leads to the
                        // no-items branch.
                        boolean isSuccess = json.optBoolean("IsSuccess");
                        String message = json.optString("Message");
                        if (isSuccess) {
                            arrayList = new ArrayList<>();
                            recyclerView.setVisibility(View.VISIBLE);
                            tvNoItems.setVisibility(View.GONE);

                            // optJSONArray returns null when Data is missing; the length call then
                            // throws and the catch below shows the no-items label.
                            JSONArray jsonArray = json.optJSONArray("Data");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject explrObject = jsonArray.getJSONObject(i);
                                    int PrdId = explrObject.optInt("PrdId");
                                    // getString throws when a key is absent, so a single product
                                    // missing any of these fields aborts the whole list and ends
                                    // in the catch; optInt fields fall back to 0 instead.
                                    String prdCode = explrObject.getString("prdcode");
                                    String Title = explrObject.getString("title");
                                    Log.e("titl", ".." + Title);
                                    String description = explrObject.getString("description");
                                    String price = explrObject.getString("price");
                                    String imageurl = explrObject.getString("imageurl");
                                    String Brand = explrObject.getString("brand");
                                    int Brandid = explrObject.optInt("brandid");
                                    int Catid = explrObject.optInt("catid");
                                    int subcatid = explrObject.optInt("subcatid");
                                    String instantStatus = explrObject.getString("InstantStatus");
                                    String InstantTimeTo = explrObject.getString("InstantTimeTo");
                                    String InstantTimeFrom = explrObject.getString("InstantTimeFrom");
                                    String catname = explrObject.getString("catname");
                                    String subcatname = explrObject.getString("subcatname");
                                    String Pricevar = explrObject.getString("Pricevar");
                                    String variantvar = explrObject.getString("variantvar");
                                    String issupercartstr = explrObject.getString("issupercart_str");
                                    String videoUrl = explrObject.getString("VideoUrl");

                                    ListItem item = new ListItem(Title, description, price, imageurl, Brand, prdCode, catname, subcatname, Pricevar, variantvar, issupercartstr,PrdId, Brandid, Catid, subcatid, videoUrl);

                                    // The ProductVariant array itself must be present, but entries
                                    // are read with optString, so a variant lacking variant or
                                    // price gets an empty string.
                                    JSONArray ProductVariantsArray = explrObject.getJSONArray("ProductVariant");
                                    List<ProductVariant> productVariants= new ArrayList<>();
                                    for (int j = 0; j < ProductVariantsArray.length(); j++) {
                                        JSONObject productVariantObject = ProductVariantsArray.getJSONObject(j);
                                        Log.e("vari","..."+ productVariantObject.optString("variant"));
                                        ProductVariant productVariant = new ProductVariant(productVariantObject.optString("variant"),productVariantObject.optString("price"));
                                        productVariants.add(productVariant);
                                }
                                    item.setProductVariants(productVariants);
                                    arrayList.add(item);
                                       }
                                // A new adapter is built for every reply instead of notifying the
                                // old one, because arrayList was replaced with a new list above.
                                MyRecyclerAdapter= new MyRecyclerAdapter(SearchActivity.this,arrayList);
                        recyclerView.setAdapter(MyRecyclerAdapter);}
                            else {
                                recyclerView.setVisibility(View.GONE);
                                tvNoItems.setVisibility(View.VISIBLE);
                                Log.e("GetRecord", "data");
                            }

                        } else {
                            recyclerView.setVisibility(View.GONE);
                            tvNoItems.setVisibility(View.VISIBLE);
                        }

                    } catch (Throwable t) {
                        // Any failure while parsing, such as a missing key or a non-JSON reply,
                        // hides the list and shows the no-items label.
                        jprogress.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        tvNoItems.setVisibility(View.VISIBLE);
                        Log.e("GetRecord", t + "");
                    }
                } else {
                    // A "0" reply also hides the list and shows the no-items label.
                    jprogress.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    tvNoItems.setVisibility(View.VISIBLE);
                }
            }
        };

        // The soapAction names the same operation as METHOD_NAME; the Handler above receives
        // whatever SOAPTask delivers.
        SOAPTask task = new SOAPTask(androidHttpTransport, envelope, "http://tempuri.org/Product_Search", handler);
        task.execute();

    }

// fetchDataByJson Search//

    private void fetchDataByJson(final String newText) {
        // The list and the empty label are both hidden while the request runs, so only the
        // progress bar shows until the reply is handled.
        tvNoItems.setVisibility(View.GONE);
        jprogress.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        String METHOD_NAME = "Product_Search";
        SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);

        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(request);

        // Same single prefixText string parameter as in loadDateFromServer1, carrying the current
        // query text.
        PropertyInfo prefixText = new PropertyInfo();
        prefixText.setNamespace("http://tempuri.org/");
        prefixText.setType(String.class);
        prefixText.setName("prefixText");
        prefixText.setValue(newText);
        request.addProperty(prefixText);
        Log.e("search_pro_res", "Response: " + request);

        HttpTransportSE androidHttpTransport = SOAPTask.getHttpTransportSE();
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String response = String.valueOf(msg.obj);
                Log.e("search_pro_res2", "Response: " + response);
                // Hiding the progress bar before any check means it disappears on every outcome,
                // including a "0" reply or a parse failure.
                jprogress.setVisibility(View.GONE);
                if (!response.equals("0")) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // A missing IsSuccess reads as false and shows the no-items label.
                        boolean isSuccess = json.optBoolean("IsSuccess");
                        String message = json.optString("Message");
                        if (isSuccess) {
                            // The new list is built before any row is parsed, so a failure part
                            // way through leaves arrayList holding only the rows read so far while
                            // the old adapter stays set.
                            arrayList = new ArrayList<>();
                            recyclerView.setVisibility(View.VISIBLE);
                            tvNoItems.setVisibility(View.GONE);

                            JSONArray jsonArray = json.optJSONArray("Data");
                            // For example, a Data array of two products yields two ListItem rows,
                            // each with its own variant list; an empty array shows the no-items
                            // label instead.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject explrObject = jsonArray.getJSONObject(i);
                                    int PrdId = explrObject.optInt("PrdId");
                                    // These getString reads throw on a missing key, sending the
                                    // whole reply to the catch below; the optInt ids default to 0.
                                    String prdCode = explrObject.getString("prdcode");
                                    String Title = explrObject.getString("title");
                                    String description = explrObject.getString("description");
                                    String price = explrObject.getString("price");
                                    String imageurl = explrObject.getString("imageurl");
                                    String Brand = explrObject.getString("brand");
                                    int Brandid = explrObject.optInt("brandid");
                                    int Catid = explrObject.optInt("catid");
                                    int subcatid = explrObject.optInt("subcatid");
                                    String catname = explrObject.getString("catname");
                                    String subcatname = explrObject.getString("subcatname");
                                    String Pricevar = explrObject.getString("Pricevar");
                                    String variantvar = explrObject.getString("variantvar");
                                    String issupercartstr = explrObject.getString("issupercart_str");
                                    String videoUrl = explrObject.getString("VideoUrl");

                                    ListItem item = new ListItem(Title, description, price, imageurl, Brand, prdCode,
                                            catname, subcatname, Pricevar, variantvar, issupercartstr,PrdId, Brandid, Catid, subcatid, videoUrl);
                                    // getJSONArray requires ProductVariant on every product, while
                                    // each variant's fields fall back to empty strings through
                                    // optString.
                                    JSONArray ProductVariantsArray = explrObject.getJSONArray("ProductVariant");
                                    List<ProductVariant> productVariants = new ArrayList<>();
                                    for (int j = 0; j < ProductVariantsArray.length(); j++) {
                                        JSONObject productVariantObject = ProductVariantsArray.getJSONObject(j);
                                        ProductVariant productVariant = new ProductVariant(
                                                productVariantObject.optString("variant"),
                                                productVariantObject.optString("price")
                                        );
                                        Log.e("ProductVariant", "Variant" + productVariant.getVariant() + "Price" + productVariant.getPrice());
                                        productVariants.add(productVariant);
                                    }

                                    item.setProductVariants(productVariants);
                                    // Brand and subcategory ids are set again after the
                                    // constructor, with the same values already passed to it.
                                    item.setBrandid(Brandid);
                                    item.setSubcatid(subcatid);
                                    arrayList.add(item);
                                }
                                // The adapter is rebuilt over the new arrayList so the list shows
                                // exactly this reply's products.
                                MyRecyclerAdapter = new MyRecyclerAdapter(SearchActivity.this, arrayList);
                                recyclerView.setAdapter(MyRecyclerAdapter);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                tvNoItems.setVisibility(View.VISIBLE);
                                Log.e("GetRecord", "data");
                            }
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            tvNoItems.setVisibility(View.VISIBLE);
                        }
                    } catch (Throwable e) {
                        // A parse failure hides the list and shows the no-items label, the same as
                        // an unsuccessful reply.
                        jprogress.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        tvNoItems.setVisibility(View.VISIBLE);
                        Log.e("GetRecord", e + "");
                    }
                } else {
                    // On a "0" reply only the progress bar is hidden, so both the list and the
                    // no-items label stay hidden as they were set when the call started.
                    jprogress.setVisibility(View.GONE);
                }
            }
        };

        SOAPTask task = new SOAPTask(androidHttpTransport, envelope, "http://tempuri.org/Product_Search", handler);
        task.execute();
    }

}
