/*
 * Builds the shopping app's home screen: a banner slider, a grid of up to twelve categories, up to
 * four of the latest products, and a list of categories with their products, each filled from its
 * own SOAP call whose JSON reply arrives on a Handler. onCreateView wires every click target,
 * sends the four requests only when a network is reported, and sets up the Play in-app update
 * flow. onResume then refreshes the cart badge and shows a restart snackbar if an update has
 * already downloaded. Location taps go through a permission check before MapsActivity opens, and
 * the permission result can also open it.
 */
package com.jalrimex.user.Fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.jalrimex.user.Activities.CartActivity;
import com.jalrimex.user.Activities.MainActivity;
import com.jalrimex.user.Activities.MapsActivity;
import com.jalrimex.user.Activities.ProductListActivity;
import com.jalrimex.user.Activities.SearchActivity;
import com.jalrimex.user.Adapters.HomeCatAdapter;
import com.jalrimex.user.Adapters.HomecatProAdapter;
import com.jalrimex.user.Adapters.LaestServiceAdapter;
import com.jalrimex.user.DataBase.CartDB;
import com.jalrimex.user.Models.Category;
import com.jalrimex.user.Models.ListItem;
import com.jalrimex.user.Models.ProductVariant;
import com.jalrimex.user.Models.SubCategory;
import com.jalrimex.user.R;
import com.jalrimex.user.Util.Util;
import com.jalrimex.user.Utils.GlobalList;
import com.jalrimex.user.Utils.ItemOffsetDecoration;
import com.jalrimex.user.Utils.YourPreference;
import com.jalrimex.user.soap.SOAPTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import static android.app.Activity.RESULT_OK;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;

public class HomeFragment extends Fragment implements View.OnClickListener, ViewPagerEx.OnPageChangeListener, InstallStateUpdatedListener {

    /**
     * Bundle key under which newInstance stores its argument; onCreate reads it back with the same
     * key.
     */
    private static final String ARG_PARAM = "param";

    private String mParam1;


    /**
     * Request code shared by both permission requests; onRequestPermissionsResult matches on it to
     * decide whether to open the map.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;
    public TextView tv_selected_address;
    /**
     * Cart item count is static, so it is shared by every instance of this fragment and is
     * overwritten on each onResume from CartDB.
     */
    public static int count;
    LaestServiceAdapter laestServiceAdapter;
    LinearLayout norecord, view_all_service;
    Button text_data;
    HomeCatAdapter catAdapter;
    HomecatProAdapter homecatProAdapter;
    SliderLayout sliderLayout;
    GridView jgridView;
    RecyclerView jrecycler_category_product, jrecycle_latest_service;
    String response_city = "";
    LinearLayout productview;
    ProgressBar jlatest_service_progress;
    /**
     * Holds the latest-products list handed to LaestServiceAdapter; FetchLatestServices replaces
     * it with a new list on each successful reply instead of clearing the old one.
     */
    ArrayList<ListItem> arrayList = new ArrayList<>();
    /**
     * Banner title to image URL, kept in insertion order so the slider shows banners in the order
     * the server sent them; a repeated title keeps its first position but takes the later URL.
     */
    LinkedHashMap<String, String> url_maps = new LinkedHashMap<String, String>();
    LinearLayout search_view, jview_cat_more;
    List<String> url_list = new ArrayList<String>();
    RelativeLayout cartclick;
    public static TextView tv_badge_count;
    RecyclerView jrecycle_category;
    /**
     * Written by each pass of the FetchCategorys loop, so after a reply they hold the values of
     * the last category read, not of any particular one.
     */
    String InstantStatus, InstantTimeFrom, InstantTimeTo;
    ImageView route_location;
    private TextView tvSelectedAddress;
    FrameLayout jtop_ll;
    YourPreference yourPreference;
    String latitude = "0.00";
    String longitude = "0.00";


    /**
     * Host activity captured in onAttach; the "more categories" link uses it to switch the bottom
     * navigation.
     */
    private MainActivity mainActivity;


    public HomeFragment() {
        // Required empty public constructor
    }


    /**
     * Factory that puts param in the argument Bundle under ARG_PARAM, so the value is still there
     * if the system rebuilds the fragment from its arguments.
     */
    public static HomeFragment newInstance(String param) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was made with the empty constructor instead of
        // newInstance, so mParam1 then stays null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM);
        }

    }


    @Override
    public void onResume() {
        super.onResume();

        // Covers an update that finished downloading while the fragment was off screen: the
        // install listener would not have fired for it, so the state is asked for again on every
        // resume.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(
                new OnSuccessListener<AppUpdateInfo>() {
                    @Override
                    public void onSuccess(AppUpdateInfo appUpdateInfo) {
                        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                            popupSnackbarForCompleteUpdate();
                        }
                    }
                });

        //cart count
        count = new CartDB(getContext()).getCount();
        // Hides the badge for an empty cart; otherwise shows the count as text, e.g. 3 items gives
        // a visible badge reading "3".
        if (count == 0) {
            tv_badge_count.setVisibility(GONE);
        } else {
            tv_badge_count.setVisibility(VISIBLE);
            tv_badge_count.setText(count + "");
        }

        // Only moves the slider when banners have been loaded, so an empty slider is left alone.
        if (!url_maps.isEmpty()) {
            sliderLayout.movePrevPosition();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity, which the category link relies on.
        mainActivity = (MainActivity) context;
    }

    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        v = inflater.inflate(R.layout.fragment_home, container, false);
        new Thread() {
            public void run() {
                your_stuff();
            }
        }.start();

        jtop_ll = v.findViewById(R.id.top_ll);

        // Same view id as tv_selected_address below; both fields refer to one TextView.
        tvSelectedAddress = (TextView) v.findViewById(R.id.tv_selected_address);
        tvSelectedAddress.setOnClickListener(this);

        //slider
        tv_selected_address = v.findViewById(R.id.tv_selected_address);
        sliderLayout = (SliderLayout) v.findViewById(R.id.slider);
        sliderLayout.setDuration(50);
        cartclick = v.findViewById(R.id.cartclick);
        tv_badge_count = v.findViewById(R.id.tv_badge_count);
        search_view = v.findViewById(R.id.search_ex);
        productview = v.findViewById(R.id.productview);
        norecord = v.findViewById(R.id.norecord);
        jview_cat_more = v.findViewById(R.id.view_cat_more);
        jlatest_service_progress = v.findViewById(R.id.latest_service_progress);
        route_location = v.findViewById(R.id.route_location);
        text_data = v.findViewById(R.id.text_data);
        view_all_service = v.findViewById(R.id.view_all_service);

        // A view keeps only one click listener, so this replaces the fragment-level listener set
        // above; a tap on the address now goes through route_location's listener.
        tv_selected_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                route_location.performClick();
            }
        });

        route_location.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkPermission already asks for any missing permission before returning false,
                // so the map opens here only when all four are granted; otherwise it may open
                // later from onRequestPermissionsResult.
                if (checkPermission()) {
                    startActivity(new Intent(getActivity(), MapsActivity.class));
                } else {
                    requestPermission();
                }
            }
        });

        view_all_service.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full product list in "LatestService" mode; the category id and name
                // are passed as single spaces because no category applies.
                startActivity(new Intent(getActivity(), ProductListActivity.class).putExtra("Come_from", "LatestService").putExtra("sub_cat_id", " ").putExtra("cat_name", " "));
            }
        });

        yourPreference = new YourPreference(getActivity());
        // A missing key yields the default "response_city", so this field is never null.
        SharedPreferences pref = getActivity().getSharedPreferences("check_city_", Context.MODE_PRIVATE);
        response_city = pref.getString("response_city", "response_city");

        search_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });

        jview_cat_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting the categories tab lets MainActivity's bottom navigation perform the
                // switch, so no fragment transaction is made here.
                mainActivity.navView.setSelectedItemId(R.id.navigation_categories);
            }
        });

        ImageView search_icon = (ImageView) v.findViewById(R.id.search_icon);
        // Shows the saved map address; a null or empty preference shows "Not found..." instead.
        String mapLocation = GlobalList.LoadPreferences(getActivity(), "map_loc");
        if (mapLocation != null && !mapLocation.isEmpty()) {
            tv_selected_address.setText(GlobalList.LoadPreferences(getActivity(), "map_loc"));
        } else {
            tv_selected_address.setText("Not found...");
        }
        //category
        jrecycle_category = v.findViewById(R.id.category_recycle);
        // Three-column category grid with a 25 offset on each cell and dividers drawn in both
        // directions.
        jrecycle_category.setLayoutManager(new GridLayoutManager(getContext(), 3));
        jrecycle_category.addItemDecoration(new ItemOffsetDecoration(25));
        jrecycle_category.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL));
        jrecycle_category.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        //recycler_category_product
        jrecycler_category_product = v.findViewById(R.id.recycler_category_product);
        // The product-by-category list is vertical and reports a fixed size, so adapter changes do
        // not trigger a relayout of the RecyclerView itself.
        jrecycler_category_product.setHasFixedSize(true);
        jrecycler_category_product.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        //latest service view
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        jrecycle_latest_service = (RecyclerView) v.findViewById(R.id.recycle_latest_service);
        // Latest products are laid out two per row with the same 25 offset as the category grid.
        jrecycle_latest_service.setLayoutManager(mLayoutManager);
        jrecycle_latest_service.addItemDecoration(new ItemOffsetDecoration(25));


        cartclick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "home" extra tells CartActivity where it was opened from.
                startActivity(new Intent(getActivity(), CartActivity.class).putExtra("come_from", "home"));
            }
        });

        // All four requests are sent one after another without waiting; each reply goes to its own
        // handler, and each handler changes only its own views, so no handler depends on another's
        // result.
        if (internet_connection()) {
            //banner
            FetchBanner();
            //category
            FetchCategorys();
            //latest product item
            FetchLatestServices();
            //category wise product
            FetchCategoryWithProduct();

        } else {
            try {
                // With no network the screen cannot load anything, so the dialog's OK button
                // finishes the activity and ends the process; a failure to show the dialog is only
                // logged.
                AlertDialog dlg = new AlertDialog.Builder(getContext()).create();
                dlg.setTitle("Network");
                dlg.setMessage("Internet not available, Cross check your internet connectivity and try again");
                dlg.setIcon(android.R.drawable.ic_dialog_alert);
                dlg.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                        System.exit(0);
                    }
                });
                dlg.show();
            } catch (Exception e) {
                Log.e("Constants.TAG", "Show Dialog: " + e.getMessage());
            }
        }


        //Update the application
        installStateUpdatedListener = this;
        // This must stay in onCreateView because onResume dereferences appUpdateManager. The
        // listener is registered here and again before a flexible flow starts, and unregistered
        // in onDestroyView.
        appUpdateManager = AppUpdateManagerFactory.create(getActivity());
        appUpdateManager.registerListener(installStateUpdatedListener);
        // Asks the Play update service for the current state once per view creation; the success
        // callback decides which flow to start.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {

                // A flexible update is preferred; an immediate one is started only when flexible
                // is not allowed, and nothing happens when no update is available.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        appUpdateManager.registerListener(installStateUpdatedListener);
                        startAppUpdateFlexible(appUpdateInfo);
                    } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        startAppUpdateImmediate(appUpdateInfo);
                    }
                }
            }
        });

        Log.e("Home Fragment", "......time..From....." + yourPreference.getData("timefroms"));

        // First run only: when no "timefroms" value is stored, three keys are seeded with
        // placeholder values so later reads find something, and existing values are never
        // overwritten.
        if (yourPreference.getData("timefroms") == null) {
            yourPreference.saveData("timefroms", "from_time");
            yourPreference.saveData("timeto", "from_to");
            yourPreference.saveData("active", "Yes");
        }

        return v;
    }

    private void FetchBanner() {

        // Sends no request when offline, so the slider stays empty and onResume skips moving it.
        if (Util.isConnected(getActivity())) {
            SoapObject soapObject = new SoapObject("http://tempuri.org/", "Other_Banner_Fetch");
            SoapSerializationEnvelope env = SOAPTask.getSoapSerializationEnvelope(soapObject);

            Log.e("FetchBanner-res 0", "" + soapObject);

            HttpTransportSE androidHttpTransport = SOAPTask.getHttpTransportSE();
            // The Handler is created on the main thread in onCreateView, so handleMessage runs
            // there and may touch views directly; the reply is read as text from msg.obj.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    String responce = String.valueOf(msg.obj);
                    Log.e("FetchBanner-res 1", "" + responce);

                    try {
                        JSONObject jsonObject = new JSONObject(responce);
                        // optBoolean yields false when IsSuccess is missing, so a reply without
                        // that field takes the toast branch with whatever Message holds.
                        final boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                        final String message = jsonObject.optString("Message");

                        if (isSuccess) {

                            JSONArray jsonArray = jsonObject.optJSONArray("Data");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                // Banners meant for "Customer" or "Both" are kept; any other
                                // bannerfor value is skipped, and a missing field throws and ends
                                // the loop inside the try.
                                String typebanner_m = jsonObject1.getString("bannerfor");
                                if (typebanner_m.equals("Customer") || typebanner_m.equals("Both")) {

                                    String id = jsonObject1.getString("bannerId");
                                    String name = jsonObject1.getString("title");

                                    String imageurl = jsonObject1.getString("imageurl");
                                    Log.e("url_map", "" + imageurl.trim());

                                    // Spaces in the URL are encoded for loading, e.g. "a b.jpg"
                                    // becomes "a%20b.jpg"; other characters are left as they are.
                                    String image_url = imageurl.replaceAll(" ", "%20");
                                    url_maps.put(name, image_url);
                                }
                            }

                            Log.e("url_map", "" + url_maps.size());

                            // Runs only after the whole array is read, so the slider gets every
                            // kept banner at once; an exception earlier in the loop is swallowed
                            // by the empty catch and the slider is not built.
                            SetSliderLayout();

                        } else {
                            // The server's message follows the word "Banner" with no space between
                            // them.
                            Toast.makeText(getContext(), "Banner" + message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Throwable t) {

                    }
                    Log.e("data", responce);
                }
            };
            new SOAPTask(androidHttpTransport, env, "http://tempuri.org/Other_Banner_Fetch", handler).execute();
        }
    }

    private void SetSliderLayout() {
        // Adds one slide per map entry in insertion order, each scaled to fit; slides are added on
        // top of any already in the layout.
        for (String name : url_maps.keySet()) {
            DefaultSliderView textSliderView = new DefaultSliderView(getActivity());
            // initialize a SliderLayout
            textSliderView
                    .image(url_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit);

            sliderLayout.addSlider(textSliderView);

        }

        // Starts at the first slide and uses the library's default page transformer.
        sliderLayout.setCurrentPosition(0);
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
    }

    //For latest service
    private void FetchLatestServices() {

        // The product area and its spinner are shown before the request goes out; the offline
        // branch at the end shows the no-record view instead.
        if (Util.isConnected(getActivity())) {
            productview.setVisibility(VISIBLE);
            jlatest_service_progress.setVisibility(VISIBLE);
            SoapObject soapObject = new SoapObject("http://tempuri.org/", "Product_Latest");
            SoapSerializationEnvelope env = SOAPTask.getSoapSerializationEnvelope(soapObject);

            Log.e("GetRecord", "" + soapObject);
            HttpTransportSE androidHttpTransport = SOAPTask.getHttpTransportSE();
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    String responce = String.valueOf(msg.obj);
                    Log.e("FetchLatestServices-res", "" + responce);
                    try {
                        // A reply of exactly "0" skips parsing entirely, so the views keep the
                        // state set before the request, spinner included.
                        if (responce.equals("0")) {
                        } else {

                            try {
                                JSONObject jsonObject = new JSONObject(responce);
                                final boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                                final String message = jsonObject.optString("Message");
                                productview.setVisibility(VISIBLE);
                                jlatest_service_progress.setVisibility(GONE);

                                if (isSuccess) {
                                    // A fresh list per reply, so items from an earlier load are
                                    // not mixed in; the adapter built below gets this new list.
                                    arrayList = new ArrayList<>();
                                    jrecycle_latest_service.setVisibility(VISIBLE);
                                    norecord.setVisibility(GONE);
                                    JSONArray jsonArray = jsonObject.optJSONArray("Data");
                                    // An empty Data array takes the no-record branch below; a
                                    // missing one makes length() throw and lands in the inner
                                    // catch.
                                    if (jsonArray.length() > 0) {

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                            int prdid = jsonObject1.optInt("PrdId");
                                            String productCode = jsonObject1.getString("prdcode");
                                            String productName = jsonObject1.getString("title");
                                            String description = jsonObject1.getString("description");
                                            String price = jsonObject1.getString("price");

                                            String image_url = jsonObject1.getString("imageurl");
                                            String brandName = jsonObject1.getString("brand");

                                            int brandId = jsonObject1.optInt("brandid");
                                            int catId = jsonObject1.optInt("catid");
                                            int subCatId = jsonObject1.optInt("subcatid");
                                            String catName = jsonObject1.getString("catname");
                                            String subCatname = jsonObject1.getString("subcatname");

                                            String pricevar = jsonObject1.getString("Pricevar");
                                            String variantvar = jsonObject1.getString("variantvar");
                                            String issupercart_str = jsonObject1.getString("issupercart_str");
                                            String VideoUrl = jsonObject1.getString("VideoUrl");

                                            ListItem item = new ListItem(productName, description, price, image_url, brandName, productCode, catName, subCatname, pricevar, variantvar, issupercart_str, prdid, brandId, catId, subCatId, VideoUrl);

                                            // getJSONArray throws when ProductVariant is missing
                                            // or not an array, which ends the loop and falls into
                                            // the inner catch that shows the no-record view.
                                            JSONArray jsonArray1 = jsonObject1.getJSONArray("ProductVariant");

                                            List<ProductVariant> productVariants = new ArrayList<>();

                                            if (jsonArray1 != null) {
                                                for (int j = 0; j < jsonArray1.length(); j++) {
                                                    JSONObject jsobj = jsonArray1.getJSONObject(j);
                                                    // Missing variant or price fields become empty
                                                    // strings through optString rather than failing.
                                                    ProductVariant productVari = new ProductVariant(jsobj.optString("variant"), jsobj.optString("price"));
                                                    productVariants.add(productVari);
                                                }
                                                item.setProductVariants(productVariants);
                                                item.setSubcatid(subCatId);

                                                // only the first four products are shown on the home screen
                                                if (arrayList.size() < 4) {
                                                    arrayList.add(item);
                                                }
                                            } else {
                                                Log.e("ProVariant", "Product variant null or blank");
                                            }
                                        }

                                        // Both the list and the "view all" link are shown only
                                        // when at least one product came back.
                                        view_all_service.setVisibility(VISIBLE);
                                        laestServiceAdapter = new LaestServiceAdapter(getContext(), arrayList, 1);
                                        jrecycle_latest_service.setAdapter(laestServiceAdapter);

                                    } else {
                                        // Empty result: the list and the "view all" link are
                                        // hidden, and the no-record button reopens MainActivity.
                                        jrecycle_latest_service.setVisibility(GONE);
                                        view_all_service.setVisibility(GONE);
                                        norecord.setVisibility(VISIBLE);
                                        text_data.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent i = new Intent(getContext(), MainActivity.class);
                                                startActivity(i);
                                            }
                                        });
                                        Log.e("GetRecord", "data");
                                    }
                                } else {
                                    // IsSuccess false is handled like an empty list, except that
                                    // the "view all" link keeps its earlier visibility.
                                    jrecycle_latest_service.setVisibility(GONE);
                                    norecord.setVisibility(VISIBLE);

                                    text_data.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent i = new Intent(getContext(), MainActivity.class);
                                            startActivity(i);
                                        }
                                    });
                                }

                            } catch (Throwable t) {
                                // Any parse failure shows the no-record view with the same
                                // MainActivity button, so the user always has a way back from this
                                // state.
                                jrecycle_latest_service.setVisibility(GONE);
                                norecord.setVisibility(VISIBLE);

                                text_data.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent i = new Intent(getContext(), MainActivity.class);
                                        startActivity(i);
                                    }
                                });

                                Log.e("GetRecord", "" + t);
                            }

                        }

                    } catch (Throwable t) {
                        // Reached only if the error handling in the inner catch itself throws; the
                        // whole product area is then hidden.
                        productview.setVisibility(GONE);
                        t.printStackTrace();
                    }
                    Log.e("data", responce);
                }
            };
            new SOAPTask(androidHttpTransport, env, "http://tempuri.org/Product_Latest", handler).execute();
        } else {
            // Offline: the product area is hidden and the no-record view is shown before any
            // request would have been sent.
            productview.setVisibility(GONE);
            norecord.setVisibility(VISIBLE);

            text_data.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getContext(), MainActivity.class);
                    startActivity(i);
                }
            });
        }

    }


    //For category
    private void FetchCategoryWithProduct() {
        // Unlike the other fetches, this one shows nothing extra when offline, so the list simply
        // stays empty.
        if (Util.isConnected(getActivity())) {
            SoapObject soapObject = new SoapObject("http://tempuri.org/", "CategoryList_With_Product");
            SoapSerializationEnvelope env = SOAPTask.getSoapSerializationEnvelope(soapObject);
            HttpTransportSE androidHttpTransport = SOAPTask.getHttpTransportSE();
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    try {
                        String responce = String.valueOf(msg.obj);
                        Log.e("Ctgry_Product-res", "Response: " + responce);

                        JSONObject jsonObject = new JSONObject(responce);
                        final boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                        final String message = jsonObject.optString("Message");

                        if (isSuccess) {
                            JSONArray jsonArray = jsonObject.optJSONArray("Data");
                            Log.e("GetRecordSize", "" + jsonArray.length());
                            // An empty Data array leaves the list as it was; a missing one throws
                            // and is caught below.
                            if (jsonArray.length() > 0) {

                                List<Category> itemList = new ArrayList<Category>();
                                itemList.clear();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    //Categories
                                    int catid = jsonObject1.optInt("catid");
                                    String catname = jsonObject1.getString("catname");
                                    String imageurl = jsonObject1.getString("imageurl");
                                    int PageType = jsonObject1.optInt("PageType");

                                    // Only categories with PageType 1 are listed here; others are
                                    // read and dropped.
                                    if (PageType == 1) {
                                        Category category = new Category();

                                        category.setCatid(catid);
                                        category.setPageType(PageType);
                                        category.setTitle(catname);
                                        category.setImageurl(imageurl);

                                        //get product list
                                        JSONArray jsonArray1 = jsonObject1.getJSONArray("ProductList");

                                        List<ListItem> ProductList = new ArrayList<>();
                                        // getJSONArray above throws rather than returning null
                                        // when ProductList is missing, so such a reply ends
                                        // parsing in the catch at the bottom.
                                        if (jsonArray1 != null) {
                                            for (int j = 0; j < jsonArray1.length(); j++) {

                                                JSONObject jsonObject12 = jsonArray1.getJSONObject(j);

                                                int prdid = jsonObject12.optInt("PrdId");
                                                String productCode = jsonObject12.getString("prdcode");
                                                String productName = jsonObject12.getString("title");
                                                String description = jsonObject12.getString("description");
                                                String price = jsonObject12.getString("price");

                                                String image_url = jsonObject12.getString("imageurl");
                                                String brandName = jsonObject12.getString("brand");

                                                int brandId = jsonObject12.optInt("brandid");
                                                int catId = jsonObject12.optInt("catid");
                                                int subCatId = jsonObject12.optInt("subcatid");
                                                String catName = jsonObject12.getString("catname");
                                                String subCatname = jsonObject12.getString("subcatname");

                                                String pricevar = jsonObject12.getString("Pricevar");
                                                String variantvar = jsonObject12.getString("variantvar");
                                                String issupercart_str = jsonObject12.getString("issupercart_str");
                                                String VideoUrl = jsonObject12.getString("VideoUrl");

                                                ListItem item = new ListItem(productName, description, price, image_url,
                                                        brandName, productCode, catName, subCatname, pricevar, variantvar,
                                                        issupercart_str, prdid, brandId, catId, subCatId, VideoUrl);

                                                // Variants use optJSONArray, so a product without
                                                // variants still gets an empty list instead of
                                                // stopping the parse.
                                                JSONArray variantArray = jsonObject12.optJSONArray("ProductVariant");

                                                List<ProductVariant> productVariants = new ArrayList<ProductVariant>();
                                                if (variantArray != null) {
                                                    for (int k = 0; k < variantArray.length(); k++) {
                                                        JSONObject jsObj = variantArray.getJSONObject(k);
                                                        ProductVariant productVariant = new ProductVariant(jsObj.optString("variant"), jsObj.optString("price"));
                                                        // Add the added data to product variant
                                                        productVariants.add(productVariant);
                                                    }

                                                } else {
                                                    Log.e("jsonArray1", "jsonArray1 is null or empty");
                                                }
                                                item.setProductVariants(productVariants);
                                                item.setSubcatid(subCatId);

                                                ProductList.add(item);
                                            }
                                        } else {
                                            Log.e("jsonArray 2", "jsonArray 2 is empty");
                                        }

                                        category.setProductslist(ProductList);
                                        itemList.add(category);
                                        //end product list

                                        homecatProAdapter = new HomecatProAdapter(getContext(), itemList, catname);
                                        // The adapter is rebuilt after each kept category with the
                                        // list so far and the name of the latest category, so the
                                        // screen shows a partial list if a later entry fails to
                                        // parse.
                                        jrecycler_category_product.setAdapter(homecatProAdapter);
                                    }
                                }
                            }
                        } else {
                            // IsSuccess false shows the server's message as a toast and leaves the
                            // list unchanged.
                            Toast.makeText(getContext(), "" + message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception throwable) {
                        throwable.printStackTrace();
                    }
                }
            };
            new SOAPTask(androidHttpTransport, env, "http://tempuri.org/CategoryList_With_Product", handler).execute();

        }
    }

    private void FetchCategorys() {
        // Sends nothing when offline, leaving the category grid empty.
        if (Util.isConnected(getActivity())) {

            SoapObject soapObject = new SoapObject("http://tempuri.org/", "CategoryList");
            SoapSerializationEnvelope env = SOAPTask.getSoapSerializationEnvelope(soapObject);

            HttpTransportSE androidHttpTransport = SOAPTask.getHttpTransportSE();

            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    String responce = String.valueOf(msg.obj);
                    Log.e("Category-responce", "Response:....................... " + responce);
                    // A reply of "0" is ignored; any other text is parsed as JSON.
                    if (responce.equals("0")) {
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(responce);
                            boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                            String message = jsonObject.optString("Message");

                            if (isSuccess) {
                                List<Category> itemList = new ArrayList<Category>();
                                JSONArray jsonArray = jsonObject.optJSONArray("Data");

                                // at most 12 categories are shown on the home screen
                                for (int i = 0; i < 12 && i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    //Categories
                                    int catid = jsonObject1.optInt("catid");
                                    Log.e("catid", "..." + catid);

                                    String catname = jsonObject1.getString("catname");
                                    String imageurl = jsonObject1.getString("imageurl");
                                    String issupercart_str = jsonObject1.getString("issupercart_str");
                                    // getString throws when any of the three instant fields is
                                    // missing, which ends the loop at that category and lands in
                                    // the catch below.
                                    InstantStatus = jsonObject1.getString("InstantStatus");
                                    InstantTimeFrom = jsonObject1.getString("InstantTimeFrom");
                                    InstantTimeTo = jsonObject1.getString("InstantTimeTo");

                                    int PageType = jsonObject1.optInt("PageType");

                                    // A missing SubCategory array throws here, so a category
                                    // without one stops the loop instead of reaching the null
                                    // check below.
                                    JSONArray jsonSubCatArray = jsonObject1.getJSONArray("SubCategory");
                                    // The instant values go both to the constructor and through
                                    // the setters right after; both paths receive the same three
                                    // strings.
                                    Category category = new Category(InstantStatus, InstantTimeFrom, InstantTimeTo);
                                    category.setCatid(catid);
                                    category.setPageType(PageType);
                                    category.setTitle(catname);
                                    category.setImageurl(imageurl);
                                    category.setInstantStatus(InstantStatus);
                                    category.setInstantTimeFrom(InstantTimeFrom);
                                    category.setInstantTimeTo(InstantTimeTo);

                                    //get subcat list
                                    List<SubCategory> subCategories = new ArrayList<>();
                                    if (jsonSubCatArray != null) {
                                        for (int j = 0; j < jsonSubCatArray.length(); j++) {
                                            JSONObject jsonSubCat = jsonSubCatArray.getJSONObject(j);
                                            int subCat_id = jsonSubCat.optInt("subcatid");
                                            int catid_ref = jsonSubCat.optInt("catid");

                                            String subCat_name = jsonSubCat.getString("subcatname");
                                            String subCat_url = jsonSubCat.getString("imageurl");
                                            subCategories.add(new SubCategory(subCat_name, subCat_url, subCat_id, catid_ref));

                                            Log.e("SubCategory", subCat_name);
                                        }

                                        category.setSubCategories(subCategories);

                                        itemList.add(category);
                                        // A new adapter is built after each category with the list
                                        // so far, so the grid fills up as the loop runs and keeps
                                        // what was parsed if a later category fails.
                                        catAdapter = new HomeCatAdapter(itemList, getContext());

                                        jrecycle_category.setAdapter(catAdapter);
                                        catAdapter.notifyDataSetChanged();
                                    } else {
                                        Log.e("FetchCategorys", "Sub category array is empty or blank");
                                    }

                                }

                            } else {
                                Toast.makeText(getContext(), "" + message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
            };
            new SOAPTask(androidHttpTransport, env, "http://tempuri.org/CategoryList", handler).execute();

        }
    }


    public void your_stuff() {

    }

    @Override
    public void onClick(View view) {
        // Switches on the clicked view id; tv_selected_address is the only case, using the same
        // permission check as route_location.
        switch (view.getId()) {
            case R.id.tv_selected_address:
                if (checkPermission()) {
                    startActivity(new Intent(getActivity(), MapsActivity.class));
                } else {
                    requestPermission();
                }
                break;

        }
    }


    /**
     * The four permissions checked before the map opens: two location and two storage.
     */
    String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Collects every permission not yet granted and, if any are missing, requests just those with
     * MULTIPLE_PERMISSIONS and returns false; it returns true only when all four are already
     * granted.
     */
    private boolean checkPermission() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(getContext(), p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // The request is made inside this check, so a false result means a system dialog is
            // already on its way.
            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    private void requestPermission() {
        // Same request code as checkPermission, so both requests land in the same case of
        // onRequestPermissionsResult.
        requestPermissions(permissions, MULTIPLE_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {


        Log.e("requestper", "inside " + requestCode);
        // Only MULTIPLE_PERMISSIONS is handled; other request codes are logged and ignored.
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS:
                // Only the first result is checked: with the full list from requestPermission,
                // fine location granted and storage denied still opens the map, because fine
                // location comes first.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(getActivity(), MapsActivity.class));
                } else {
                    String per = "";
                    for (String pr : permissions) {
                        per = per + "\n" + pr;
                    }
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Request code passed to the Play update flow and matched in onActivityResult.
     */
    int REQ_CODE_VERSION_UPDATE = 101;
    /**
     * Created in onCreateView and used from onResume, the update callbacks and the snackbar
     * action.
     */
    AppUpdateManager appUpdateManager;
    InstallStateUpdatedListener installStateUpdatedListener;

    /**
     * Starts the blocking full-screen update; a failure to send the intent is printed and nothing
     * else happens.
     */
    private void startAppUpdateImmediate(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    getActivity(),
                    REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the background download; the install listener then reports when it is ready to apply.
     */
    private void startAppUpdateFlexible(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.FLEXIBLE,
                    getActivity(),
                    REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            // If the flexible flow cannot start, the listener is removed, since no download will
            // report back.
            unregisterInstallStateUpdListener();
        }
    }

    /**
     * Skips removal when the manager or listener was never set, so it can be called before
     * onCreateView has run.
     */
    private void unregisterInstallStateUpdListener() {
        if (appUpdateManager != null && installStateUpdatedListener != null)
            appUpdateManager.unregisterListener(installStateUpdatedListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the install listener when the view goes away, since
        // popupSnackbarForCompleteUpdate looks up views inside v.
        unregisterInstallStateUpdListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for REQ_CODE_VERSION_UPDATE are checked, and anything other than RESULT_OK
        // is logged.
        if (requestCode == REQ_CODE_VERSION_UPDATE) {
            if (resultCode != RESULT_OK) {
                Log.e("UpdateFailled", "Update flow failed! Result code: " + resultCode);
            }
        }
    }

    @Override
    public void onStateUpdate(@NonNull InstallState state) {
        // Only the DOWNLOADED state does anything; progress, failure and other states are ignored.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            popupSnackbarForCompleteUpdate();
        }
    }

    /**
     * Anchored to top_ll inside the current view; LENGTH_INDEFINITE keeps it shown until the user
     * acts or it is dismissed.
     */
    private void popupSnackbarForCompleteUpdate() {
        Snackbar snackbar =
                Snackbar.make(
                        v.findViewById(R.id.top_ll),
                        "An update has just been downloaded.",//RESTART to apply the update
                        Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction("RESTART", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // completeUpdate applies the downloaded update, which restarts the app.
                appUpdateManager.completeUpdate();
            }
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.main_green_color));
        snackbar.show();

    }


    /**
     * Same check as below without a toast.
     */
    public boolean isNetworkAvailable() {
        return isNetworkAvailable(false);
    }

    /**
     * Returns false with no active network, showing a toast first when showAlert is true;
     * otherwise returns whether that network is connected or connecting.
     */
    public boolean isNetworkAvailable(boolean showAlert) {
        ConnectivityManager connMngr = (ConnectivityManager) getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMngr.getActiveNetworkInfo();

        if (networkInfo == null) {
            if (showAlert) {
                Toast.makeText(getContext(),
                        "Check network connection!", Toast.LENGTH_LONG).show();
            }
            return false;
        }

        return networkInfo.isConnectedOrConnecting();
    }

    /**
     * Same test as isNetworkAvailable without a toast; onCreateView uses its result to decide
     * between loading data and showing the exit dialog.
     */
    public boolean internet_connection() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            boolean isConnected = activeNetwork.isConnectedOrConnecting();

        }

        //check connection
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        // Logs the result of the connectivity check before returning it.
        Log.e("network","..."+isConnected);

        return isConnected;
    }
}
