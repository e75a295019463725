/*
 * Hosts the app's bottom-navigation shell: each tab selection swaps a fragment into the
 * content_main container, and the Orders and Account tabs show a login fragment unless the stored
 * "login" preference is "1". On creation it opens the local review store and, when it holds rows,
 * asks the user to rate the first stored order; an "order" broadcast received while the activity
 * is resumed brings up the same prompt. A submitted rating goes out as a SOAP request through
 * SOAPTask, and the Handler that gets the reply clears the review store on success. Separately,
 * onCreate creates the in-app update manager and starts an update check, and every onResume
 * queries that same manager again, so onCreate must have run first.
 */
package com.jalrimex.user.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRatingBar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.jalrimex.user.DataBase.Review;
import com.jalrimex.user.DataBase.ReviewDb;
import com.jalrimex.user.Fragments.AccountFragment;
import com.jalrimex.user.Fragments.CategoryFragment;
import com.jalrimex.user.Fragments.HelpFragment;
import com.jalrimex.user.Fragments.HomeFragment;
import com.jalrimex.user.Fragments.LoginFragment;
import com.jalrimex.user.Fragments.Order2Fragment;
import com.jalrimex.user.R;
import com.jalrimex.user.Utils.BottomNavigationViewHelper;
import com.jalrimex.user.Utils.GlobalList;
import com.jalrimex.user.soap.SOAPTask;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MainActivity extends AppCompatActivity {


    private TextView mTextMessage;


    public BottomNavigationView navView;

    public static final String TAB_HOME = "tab_home";
    public static final String TAB_CATEGORY = "tab_category";
    public static final String TAB_ORDER = "tab_order";
    public static final String TAB_ACCOUNT = "tab_account";
    public static final String TAB_HELP = "tab_help";

    String mCurrentTab;
    private FrameLayout top_ll;
    /**
     * Set by the first back press on the Home tab and cleared 2000 ms later; a second press inside
     * that window really exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    int counter = 1;

    ReviewDb reviewDb;
    List<Review> reviewList;
    /**
     * The row shown in the review dialog; writeReview reads its order id again later, so it must
     * be set before showReviewDialog runs.
     */
    Review reviewObj;
    /**
     * Full-screen progress overlay created by showProgress and dismissed from the SOAP reply
     * handler; each showProgress call replaces this reference.
     */
    Dialog dialogTransparent;

    /**
     * Filled in onCreate from the "check_city_" preferences, or with the literal "response_city"
     * when that key is absent.
     */
    String response_city = "";

    /**
     * Name of the directory that onCreate creates directly under the external storage root.
     */
    String folder_main = "HomeServices";

    /**
     * Maps each bottom-bar item id to a fragment that replaces whatever is in content_main.
     * Returning true marks the item as selected; an unknown id returns false and the selection
     * stays as it was.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_main, HomeFragment.newInstance("Home")).commit();
                    return true;
                case R.id.navigation_categories:
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_main, CategoryFragment.newInstance("Categories")).commit();


                    return true;
                case R.id.navigation_orders:

                    // Only the exact string "1" counts as logged in; any other stored value routes
                    // the tab to LoginFragment instead of the orders list.
                    if (GlobalList.LoadPreferences(getApplicationContext(), "login").equals("1")) {
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.content_main, Order2Fragment.newInstance("Orders")).commit();
                    } else {
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.content_main, LoginFragment.newInstance("Login")).commit();
                    }


                    return true;

                // The item with id navigation_cart shows HelpFragment; the cart itself opens from
                // the action-bar view set up in onCreateOptionsMenu.
                case R.id.navigation_cart:

                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_main, HelpFragment.newInstance("Help")).commit();


                    return true;

                case R.id.navigation_accounts:


                    // Same login gate as the Orders tab, this time leading to AccountFragment.
                    if (GlobalList.LoadPreferences(getApplicationContext(), "login").equals("1")) {
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.content_main, AccountFragment.newInstance("My Order")).commit();
                    } else {
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.content_main, LoginFragment.newInstance("Login")).commit();
                    }

                    return true;
            }
            return false;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        navView = (BottomNavigationView) findViewById(R.id.nav_view);
        top_ll = (FrameLayout) findViewById(R.id.content_main);

        // Remove shift mode, so that all menu item text is visible and disable item shifting.
        BottomNavigationViewHelper.removeShiftMode(navView);

        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        //City check

        SharedPreferences pref_city_rply = getSharedPreferences("check_city_", MODE_PRIVATE);
        // The key name doubles as the default, so a missing entry reads as "response_city".
        response_city = pref_city_rply.getString("response_city", "response_city");


        reviewDb = new ReviewDb(this);
        int count = reviewDb.getCount();
        // When stored rows exist, every row is loaded but only the first is shown. The rest stay
        // stored until a sent rating or "Not now" clears the whole table through deleteAllRaw.
        if (count > 0) {
            Log.e("review_order:", "" + count);


            reviewList = reviewDb.getAllHistory();
            reviewObj = reviewList.get(0);
            showReviewDialog();

        } else {
            Log.e("review_order:", "" + count);

        }


        // Logs the review store's column names for indexes 0 through 4.
        for (int i = 0; i < 5; i++) {
            Log.e("column", i + " :" + reviewDb.getcoloumnName(i));
        }


        // Create the app folder in external storage
        File folder_main_new = new File(Environment.getExternalStorageDirectory(), folder_main);
        // mkdirs also creates any missing parent directories; an existing folder is left alone.
        if (!folder_main_new.exists()) {
            folder_main_new.mkdirs();
        }


        // Logs the stored "IS_city_available" value, which falls back to the key name itself when
        // missing.
        Log.d("AbhiAndroid", "achieved score  is " + pref_city_rply.getString("IS_city_available", "IS_city_available"));


        // getStringExtra returns null when the extra is absent, so the null check below must come
        // before contentEquals.
        String fromNotification = getIntent().getStringExtra("FromReservation");

        if(fromNotification != null && fromNotification.contentEquals("1")){
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_main, Order2Fragment.newInstance("Orders")).commit();
            // setSelectedItemId runs the navigation listener, which replaces the fragment again
            // through the login check. A logged-out user therefore ends on LoginFragment even
            // though Order2Fragment was committed just above.
            navView.setSelectedItemId(R.id.navigation_orders);
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_main, HomeFragment.newInstance("Home")).commit();
        }

        // This creates appUpdateManager, which checkNewAppVersionState uses in onResume; onCreate
        // always runs before onResume, so the field is set by then.
        checkForAppUpdate();
    }

    @Override
    public void onBackPressed() {


        // On any other tab, Back does not leave the app: it selects Home, and the listener swaps
        // in HomeFragment.
        if (R.id.navigation_home != navView.getSelectedItemId()) {

            navView.setSelectedItemId(R.id.navigation_home);


        } else {

            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click back again to exit", Toast.LENGTH_SHORT).show();

            // Example: a press at 0 s sets the flag and shows the toast, a press at 1.5 s exits,
            // but a press at 2.5 s finds the flag cleared and only shows the toast again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);


        }


    }


    @Override
    protected void onResume() {
        // Runs before super.onResume and outside the try, so a downloaded flexible update or an
        // immediate update in progress is picked up on every return to the activity.
        checkNewAppVersionState();
        try {
            super.onResume();
            invalidateOptionsMenu();
            // Listens for the "order" action only while resumed; onPause unregisters the same
            // instance.
            registerReceiver(orderComplete, new IntentFilter("order"));
        } catch (Throwable e) {
            Log.e("error", "" + e);
        }
    }

    /**
     * Each broadcast reloads the stored rows and prompts for the first one, replacing reviewObj so
     * that writeReview posts that order's id.
     */
    BroadcastReceiver orderComplete = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            reviewList = reviewDb.getAllHistory();
            reviewObj = reviewList.get(0);
            showReviewDialog();

        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {
            // Inflate the menu and add items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_action_main, menu);


            // Clicks on a custom action view go to the view itself, so the listener is attached
            // there. It opens CartActivity with request code 10001.
            View cartView = menu.findItem(R.id.action_cart).getActionView();
            // The listener goes on the action view itself, because clicks on a custom action view
            // do not reach onOptionsItemSelected.
            cartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(MainActivity.this, CartActivity.class);
                    startActivityForResult(in, 10001);
                }
            });
        } catch (Throwable e) {
        }

        // Returning the superclass result keeps the standard menu display decision.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {

        // The receiver stays assigned, so onResume registers it again after every pause.
        if (orderComplete != null) {
            unregisterReceiver(orderComplete);
        }

        super.onPause();
    }


    /**
     * The dialog cannot be cancelled by Back or by touching outside it, so it closes only through
     * a valid submit or "Not now". It is shown first, and its views are filled in afterwards
     * through the inflated layout.
     */
    private void showReviewDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Get the layout inflater
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog_layout = inflater.inflate(R.layout.dialog_review2, null);
        builder.setView(dialog_layout);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();

        // The button with id "cancel" is the submit action; "not_now" is the decline action.
        final Button submit = (Button) dialog_layout.findViewById(R.id.cancel);
        final Button no = (Button) dialog_layout.findViewById(R.id.not_now);
        final ImageView jimg = (ImageView) dialog_layout.findViewById(R.id.img);
        final EditText jreview = (EditText) dialog_layout.findViewById(R.id.review);
        final AppCompatRatingBar jrating = (AppCompatRatingBar) dialog_layout.findViewById(R.id.rating_bar);
        final TextView jrating_text = (TextView) dialog_layout.findViewById(R.id.rating_text);
        final TextView jname = (TextView) dialog_layout.findViewById(R.id.name);
        final TextView jorder_id = (TextView) dialog_layout.findViewById(R.id.order_id);

        jname.setText(reviewObj.getPartner_name());
        jorder_id.setText("Order Id: " + reviewObj.getOrder_id());

        // An empty image path shows the placeholder drawable. Otherwise Picasso shows profile_icon
        // while loading and again if loading fails.
        if (reviewObj.getPartner_image().isEmpty())
            jimg.setImageResource(R.drawable.placeholder);

        else
            Picasso.with(this).load(reviewObj.getPartner_image()).error(R.drawable.profile_icon).
                    placeholder(R.drawable.profile_icon).into(jimg);


        // The label is chosen from the string form of the rating. For example, 3.0f becomes "3.0",
        // which shows "Good". Any other value, such as "2.5" if the bar allows half steps, matches
        // no branch and keeps the previous label.
        jrating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                String s = String.valueOf(rating);

                if (s.equals("1.0")) {
                    jrating_text.setVisibility(View.VISIBLE);
                    jrating_text.setText("Poor");

                } else if (s.equals("2.0")) {
                    jrating_text.setVisibility(View.VISIBLE);
                    jrating_text.setText("Not bad");

                } else if (s.equals("3.0")) {
                    jrating_text.setVisibility(View.VISIBLE);
                    jrating_text.setText("Good");

                } else if (s.equals("4.0")) {
                    jrating_text.setVisibility(View.VISIBLE);
                    jrating_text.setText("Very Good");

                } else if (s.equals("5.0")) {
                    jrating_text.setVisibility(View.VISIBLE);
                    jrating_text.setText("Excellent");
                } else if (s.equals("0.0")) {
                    jrating_text.setVisibility(View.GONE);
                }
            }
        });


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Rounds the star value, so 3.5 posts 4 and 0.4 becomes 0, which is then rejected
                // as no rating.
                int rating = Math.round(jrating.getRating());
                String review_cd = jreview.getText().toString();

                // The rating is checked before the text, and the dialog stays open until both are
                // present.
                if (rating == 0) {
                    Toast.makeText(MainActivity.this, "Select star rating ", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(review_cd)) {
                    Toast.makeText(MainActivity.this, "Enter review", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog closes before the request starts; if the request fails, the
                    // stored row remains and can be prompted for again.
                    dialog.cancel();
                    writeReview(review_cd, rating);
                }
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes every stored row, not just the one shown, so no pending order is
                // prompted for again.
                reviewDb.deleteAllRaw();
                dialog.cancel();
            }
        });
    }

    /**
     * Builds a Customer_Post_Rating SOAP request with five properties and runs it through
     * SOAPTask, which passes the raw reply to the Handler defined below. The customer id and
     * mobile number come from preferences, the order id from reviewObj, and the text and rating
     * from the dialog.
     */
    private void writeReview(String review_cd, int rating) {
        // The progress overlay appears before the request and is dismissed only in the reply
        // handler.
        showProgress();

        SoapObject CustomerPostRating = new SoapObject("http://tempuri.org/", "Customer_Post_Rating");

        SoapSerializationEnvelope soapEnvelope = SOAPTask.getSoapSerializationEnvelope(CustomerPostRating);

        PropertyInfo info_custid = new PropertyInfo();
        info_custid.setNamespace("http://tempuri.org/");
        info_custid.setType(String.class);
        info_custid.setName("custid");
        info_custid.setValue(GlobalList.LoadPreferences(getApplicationContext(), "user_id"));
        CustomerPostRating.addProperty(info_custid);

        PropertyInfo info_MobileNo = new PropertyInfo();
        info_MobileNo.setNamespace("http://tempuri.org/");
        info_MobileNo.setType(String.class);
        info_MobileNo.setName("mobile");
        info_MobileNo.setValue(GlobalList.LoadPreferences(getApplicationContext(), "mobile"));
        CustomerPostRating.addProperty(info_MobileNo);

        PropertyInfo info_order_id = new PropertyInfo();
        info_order_id.setNamespace("http://tempuri.org/");
        info_order_id.setType(String.class);
        info_order_id.setName("orderid");
        info_order_id.setValue(reviewObj.getOrder_id());
        CustomerPostRating.addProperty(info_order_id);

        PropertyInfo info_review = new PropertyInfo();
        info_review.setNamespace("http://tempuri.org/");
        info_review.setType(String.class);
        info_review.setName("review");
        info_review.setValue(review_cd);
        CustomerPostRating.addProperty(info_review);

        PropertyInfo info_ratingpt = new PropertyInfo();
        info_ratingpt.setNamespace("http://tempuri.org/");
        // ratingpt is the only property typed as Integer; the other four are sent as strings.
        info_ratingpt.setType(Integer.class);
        info_ratingpt.setName("ratingpt");
        info_ratingpt.setValue(rating);
        CustomerPostRating.addProperty(info_ratingpt);


        Log.e("writeReview", "Response: " + CustomerPostRating);

        HttpTransportSE androidHttpTransport = SOAPTask.getHttpTransportSE();

        // Created on the main thread, so handleMessage runs there and can show toasts and dismiss
        // the dialog.
        Handler handleService = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // String.valueOf turns a null reply into "null". That fails JSON parsing and ends
                // in the catch, after the progress dialog is already dismissed, which reports it.
                String response = String.valueOf(msg.obj);
                Log.e("writeReview", "Response: " + response);
                dismissProgress();
                try {


                    JSONObject mainObject = new JSONObject(response);
                    // optBoolean gives false when "IsSuccess" is missing, and optString gives ""
                    // for a missing "Message". A reply without those keys therefore shows an empty
                    // toast rather than failing.
                    boolean IsSuccess = mainObject.optBoolean("IsSuccess");
                    String Message = mainObject.optString("Message");


                    if (IsSuccess) {

                        // On success the whole review table is cleared, so a later launch does not
                        // prompt for the same order.
                        reviewDb.deleteAllRaw();
                        Toast.makeText(MainActivity.this, "Your rating for order id:" + reviewObj.getOrder_id() + " send successfully", Toast.LENGTH_SHORT).show();



                    } else {
                        Toast.makeText(getApplicationContext(), "" + Message, Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {

                    // Any parse failure, including a non-JSON reply, shows the
                    // GlobalList.Nointernet message.
                    Toast.makeText(getApplicationContext(), GlobalList.Nointernet, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        };


        // The fourth argument is the SOAP action for Customer_Post_Rating; the Handler receives
        // the result once the task finishes.
        SOAPTask postRatingTask = new SOAPTask(androidHttpTransport, soapEnvelope, "http://tempuri.org/Customer_Post_Rating", handleService);
        postRatingTask.execute();


    }

    private void showProgress() {
        // Uses a black full-screen theme with a transparent window background and no title, so
        // only the dialog_progress layout shows over the screen.
        dialogTransparent = new Dialog(this, android.R.style.Theme_Black);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialog_Ongoingview = inflater.inflate(R.layout.dialog_progress, null);
        dialogTransparent.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTransparent.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialogTransparent.setContentView(dialog_Ongoingview);
        dialogTransparent.show();
    }

    private void dismissProgress() {
        dialogTransparent.dismiss();
    }

    /**
     * One request code serves both the flexible and the immediate update flows.
     */
    private static final int REQ_CODE_VERSION_UPDATE = 530;
    private AppUpdateManager appUpdateManager;
    /**
     * Registered only for the flexible flow, and unregistered once the download snackbar appears
     * or when starting the flow throws.
     */
    private InstallStateUpdatedListener installStateUpdatedListener;

    private static final String TAG = "MainActivity";


    /**
     * Asks the update manager whether a newer build exists. When one does, the flexible type is
     * preferred and the immediate type is used only when flexible is not allowed; if neither is
     * allowed, nothing starts.
     */
    private void checkForAppUpdate() {
        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());

        // Returns a task used to check for an update.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Create a listener to track request state updates.
        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                // Only the DOWNLOADED status is acted on; progress and other states pass through
                // ignored.
                if (state.installStatus() == InstallStatus.DOWNLOADED)
                    // After the update is downloaded, show a notification
                    // and request user confirmation to restart the app.
                    popupSnackbarForCompleteUpdateAndUnregister();
            }
        };

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {

                // The listener is registered before the flow starts, so the DOWNLOADED state is
                // not missed.
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    // Request the update.
                    appUpdateManager.registerListener(installStateUpdatedListener);
                    startAppUpdateFlexible(appUpdateInfo);
                } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    // Request the update.
                    startAppUpdateImmediate(appUpdateInfo);
                }

            } else {
                // Any availability other than UPDATE_AVAILABLE is only logged as its numeric code.
                Log.d(TAG, "checkForAppUpdate: " + appUpdateInfo.updateAvailability());
            }
        });

    }

    /**
     * The immediate flow blocks the app with the update screen; a SendIntentException is only
     * printed.
     */
    private void startAppUpdateImmediate(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    this,
                    REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * On failure the install listener is dropped, since no download will follow to call it.
     */
    private void startAppUpdateFlexible(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.FLEXIBLE,
                    this,
                    REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            unregisterInstallStateUpdListener();
        }
    }

    /**
     * Displays the snackbar notification and call to action.
     */
    private void popupSnackbarForCompleteUpdateAndUnregister() {
        // The snackbar is indefinite and anchored to content_main; its restart action calls
        // completeUpdate, which installs the downloaded update.
        Snackbar snackbar =
                Snackbar.make(
                        findViewById(R.id.content_main),
                        "An update has just been downloaded.",
                        Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.restart, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appUpdateManager.completeUpdate();
            }
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.action_color));
        snackbar.show();

        // The listener is no longer needed after the download; later resumes still show this
        // snackbar through checkNewAppVersionState while the status stays DOWNLOADED.
        unregisterInstallStateUpdListener();
    }

    private void checkNewAppVersionState() {
        // Both checks run independently on the same result, so a downloaded flexible update and an
        // immediate update in progress are each handled.
        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(
                        appUpdateInfo -> {
                            //FLEXIBLE:
                            // If the update is downloaded but not installed,
                            // notify the user to complete the update.
                            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                                popupSnackbarForCompleteUpdateAndUnregister();
                            }

                            //IMMEDIATE:
                            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                // If an in-app update is already running, resume the update.
                                startAppUpdateImmediate(appUpdateInfo);
                            }
                        });
    }

    private void unregisterInstallStateUpdListener() {
        // The null checks cover calls made before checkForAppUpdate has assigned either field.
        if (appUpdateManager != null && installStateUpdatedListener != null)
            appUpdateManager.unregisterListener(installStateUpdatedListener);
    }
}
