/*
 * Collects a delivery address for the user, with a map to pick the point and a form for contact
 * details, and saves it through SOAP calls. The position can come from stored map coordinates,
 * from dragging the map, from a Places autocomplete pick, or from the fused last-known location.
 * getAddress is the shared step that reverse-geocodes a point and writes lattitude_, longitude_,
 * full_address and pincode, which the save calls later send. Saving runs in a fixed chain:
 * validation, then a pincode check for cat_id, then an add or update call chosen by
 * isUpdateAdress. A successful save returns RESULT_OK and finishes the activity.
 */
package com.jalrimex.user.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.jalrimex.user.R;
import com.jalrimex.user.Utils.GlobalList;
import com.jalrimex.user.soap.SOAPTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Acts as its own map-ready, click and GoogleApiClient callback target, so the fields below are
 * shared by every handler and by the three SOAP response handlers.
 */
public class AddAddressActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener
        ,GoogleApiClient.ConnectionCallbacks
        ,GoogleApiClient.OnConnectionFailedListener{

    /**
     * Tags the autocomplete result in onActivityResult. The location-settings dialog returns under
     * 100 instead, so the two branches there never overlap.
     */
    int AUTOCOMPLETE_REQUEST_CODE = 1;
    private GoogleMap mMap;
    /**
     * Key handed to Places.initialize in onCreate. Places has to be initialized before onClick
     * builds the autocomplete intent.
     */
    String api = "YOUR_PLACES_API_KEY";
    EditText jname, jmobile, jhouse_num, jlandmark, jlabel, jlocation;
    Button jsave;
    ImageView jedit, jhome, jwork, jother, jcheck_gps;
    String TAG = "MapsActivity";
    /**
     * Stored map coordinates as text. An empty string means nothing was saved, which sends
     * onCreate to the fixed default point.
     */
    String lat = "", long_ = "";
    /**
     * First camera target, set only in onCreate. In update mode it also supplies the coordinates
     * that are geocoded into the form.
     */
    LatLng mDefaultLocation;

    SharedPreferences.Editor editor;
    SharedPreferences sharedpreferences;
    SharedPreferences sPredMap;

    /**
     * Point last passed to getAddress. Every camera move overwrites it, and it is what the save
     * calls send as latitude and longitude.
     */
    double lattitude_;
    double longitude_;

    String name;
    String house_number;
    String landmark;
    String label;
    String mobile;
    LinearLayout jadd_ll;
    /**
     * One of "Home", "Work" or "Other", set by the three radio images and sent as the addresstype
     * property.
     */
    String add_type = "Home";
    boolean isOther = false;

    ProgressDialog progressDialog;
    /**
     * Filled from the first geocoder result in getAddress. If no result comes back, both keep
     * their earlier values. pincode is what checkAddressAvailability sends for the coverage check.
     */
    String full_address = "";
    String pincode = "";

    /**
     * Both come from intent extras in onCreate and are sent as catid and tcdid. getStringExtra
     * gives null when an extra is absent.
     */
    String cat_id = "";
    String tcd_id = "";
    /**
     * Chooses between updateAddressToServer and sendAddressToServer once the pincode check
     * succeeds. It also makes onCreate and onMapReady start from the stored point.
     */
    boolean isUpdateAdress = false;

    GoogleApiClient mGoogleApiClient;
    LocationManager locationMan;
    private FusedLocationProviderClient mFusedLocationClient;
    // location update
    String s_city;
    /**
     * Written by GetCurrentLocation and GetLocation. setCurrntLocationApp reads lati and longi to
     * move the camera.
     */
    String map_location, lati, longi;

    /**
     * Requested together under MULTIPLE_PERMISSIONS. checkPermission reports true only when all
     * three are granted.
     */
    String[] permissions= new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CALL_PHONE
    };
    int MULTIPLE_PERMISSIONS = 100;

    /**
     * Startup runs in this order: initial coordinates, Places, view binding, intent extras,
     * location clients, then permissions. init must come before the intent block, because update
     * mode writes into the EditTexts that init looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);

        sPredMap = getSharedPreferences("FixoCartData", MODE_PRIVATE);
        lat = sPredMap.getString("map_lat", "");
        long_ = sPredMap.getString("map_lng", "");

        Log.e("Add Address","...lattitude.."+lat+"....longitude..."+long_);
        Log.e("MyLatLong","lat:"+lat+", long_:"+long_);
        // Both stored strings must be present. For example "12.97" and "77.59" parse to
        // LatLng(12.97, 77.59). Text that does not parse throws NumberFormatException, which is
        // only logged here.
        if(!lat.isEmpty() && !long_.isEmpty()) {
            try {
                double latitude = Double.parseDouble(lat);
                double longitude = Double.parseDouble(long_);
                mDefaultLocation = new LatLng(latitude, longitude);
            } catch (NumberFormatException nfe) {
                Log.e("numexce", "..." + nfe);
            }
        } else {
            // With no stored coordinates, the camera starts at this fixed point.
            double currentLatitude = Double.parseDouble(String.valueOf(24.4315));
            double currentLongitude = Double.parseDouble(String.valueOf(85.531));
            mDefaultLocation = new LatLng(currentLatitude, currentLongitude);
        }

        // Places must be initialized with the key before createClient and before any autocomplete
        // intent is built.
        Places.initialize(getApplicationContext(), api);
        Places.createClient(this);

        init();

        final Intent intent = getIntent();
        if (intent != null) {
            cat_id = intent.getStringExtra("cat_id");
            tcd_id = intent.getStringExtra("tcdid");
            isUpdateAdress = intent.getBooleanExtra("isUpdateAdress", false);
            Log.e(TAG, "onCreate: ..." + isUpdateAdress + "....isUpdateAdress...");
            // Update mode takes its position from mDefaultLocation: the stored map_lat/map_lng
            // pair when there is one, else the default point. The "location" extra set just above
            // is replaced at once by the reverse-geocoded text.
            if (isUpdateAdress) {
                Log.d(TAG, "address"+intent.getStringExtra("address"));
                jlocation.setText("" + intent.getStringExtra("location"));

                lattitude_ = mDefaultLocation.latitude;
                longitude_ = mDefaultLocation.longitude;

                jlocation.setText("" + getAddress(lattitude_, longitude_));
                Log.e(TAG, "onCreate: ..." + getAddress(lattitude_, longitude_) + "....getAddress..." + name + ".....name....");
                // The first two comma-separated parts of the geocoded line prefill the form. For
                // example "12 Main St, Near Park, City" puts "12 Main St" in the house field and "
                // Near Park" (with its leading space) in the landmark field. An empty address
                // splits to one empty part, so both fields end up blank.
                String[] splited = getAddress(lattitude_, longitude_).split(",");
                Log.e(TAG, "onCreate: ..." + splited[0] + "....value...");
                jhouse_num.setText("" + splited[0]);
                jlandmark.setText("" + (splited.length > 1 ? splited[1] : ""));

                // Update mode always starts with Home selected, whatever type the address had, and
                // the label field hidden.
                jhome.setImageResource(R.drawable.radio_on);
                jwork.setImageResource(R.drawable.radio_off);
                jother.setImageResource(R.drawable.radio_off);
                jlabel.setVisibility(View.GONE);
                add_type = "Home";
            }
        }

        // Initialize fused location
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        locationMan = (LocationManager) this.getSystemService(LOCATION_SERVICE);

        if (name != null) {
            jlocation.setText("" + intent.getStringExtra("address"));
            jname.setText("" + name);
        }

        // The API client is built only when all listed permissions are already granted. Otherwise
        // requestPermission asks for the full set.
        if (checkPermission()) {
            //Build GoogleApiClient
            buildGoogleApiClient();
        } else {
            requestPermission();
        }
    }


    /**
     * Binds the views and their listeners and starts loading the map. mMap stays null until
     * onMapReady runs, and onActivityResult and setCurrntLocationApp both use mMap.
     */
    private void init() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        jname = findViewById(R.id.name);
        jmobile = findViewById(R.id.mbl);
        jhouse_num = findViewById(R.id.house_no_street);
        jlandmark = findViewById(R.id.landmark);
        jlabel = findViewById(R.id.enter_label);

        jlocation = findViewById(R.id.google_location);
        jadd_ll = findViewById(R.id.add_ll);

        // The location field is not typed into. Its text is always written by geocoding,
        // autocomplete or the GPS path, and a tap is routed to onClick.
        jlocation.setFocusable(false);
        jlocation.setClickable(true);
        jlocation.setOnClickListener(this);

        jadd_ll.setOnClickListener(this);
        jhome = findViewById(R.id.radio0);
        jwork = findViewById(R.id.radio1);
        jother = findViewById(R.id.radio2);

        // The three ImageViews behave as one radio group. Each click switches its own image on and
        // the other two off, hides the label field and sets add_type.
        jhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jhome.setImageResource(R.drawable.radio_on);
                jwork.setImageResource(R.drawable.radio_off);
                jother.setImageResource(R.drawable.radio_off);
                jlabel.setVisibility(View.GONE);
                add_type = "Home";
            }
        });

        jwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jhome.setImageResource(R.drawable.radio_off);
                jwork.setImageResource(R.drawable.radio_on);
                jother.setImageResource(R.drawable.radio_off);
                jlabel.setVisibility(View.GONE);
                add_type = "Work";
            }
        });

        jother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jhome.setImageResource(R.drawable.radio_off);
                jwork.setImageResource(R.drawable.radio_off);
                jother.setImageResource(R.drawable.radio_on);
                isOther = true;
                jlabel.setVisibility(View.GONE);
                add_type = "Other";
            }
        });

        jsave = findViewById(R.id.save);
        jedit = findViewById(R.id.edit);
        jcheck_gps = findViewById(R.id.check_gps);

        jsave.setOnClickListener(this);
        jedit.setOnClickListener(this);
        jcheck_gps.setOnClickListener(this);
    }

    /**
     * Reverse-geocodes one point and returns the first address line, or "" when there is no result
     * or an IOException occurs. Callers use the return value for the location text. full_address
     * and pincode change only when a result exists.
     */
    public String getAddress(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        String finalAddress="";

        // The coordinates are stored before the lookup, so even a failed lookup moves the point
        // the save calls will send.
        lattitude_ = latitude;
        longitude_ = longitude;

        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address obj = addresses.get(0);
                String add = obj.getAddressLine(0);

                finalAddress=add;
                full_address=add;
                // Address.getPostalCode can return null. In that case pincode becomes null and is
                // sent as-is in the pincode check.
                pincode=obj.getPostalCode();

                Log.v("IGA", "Address" + add + obj.getAdminArea()
                        + obj.getSubAdminArea() + obj.getCountryName());
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return finalAddress;
    }

    /**
     * Sets up the map, turns on the my-location layer where allowed, places the first camera
     * position and fills the location field. It then installs a camera listener that keeps the
     * field and coordinates in step with the map centre.
     */
    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.setTrafficEnabled(true);

        // From Android 6.0, location permission is granted at runtime, so the layer is enabled
        // only once fine location is granted. Older versions grant it at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
            }
        } else {
            mMap.setMyLocationEnabled(true);
        }

        // In update mode the camera goes to lattitude_/longitude_, which onCreate set from
        // mDefaultLocation.
        if (isUpdateAdress) {
            LatLng postition = new LatLng(lattitude_, longitude_);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(postition, 17.0f);
            mMap.animateCamera(cameraUpdate);

            jlocation.setText("" + getAddress(postition.latitude, postition.longitude));
        } else {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(mDefaultLocation, 17.0f);
            mMap.animateCamera(cameraUpdate);

            // An empty stored "map_lat" sends the lookup to mDefaultLocation. Otherwise both
            // stored values are parsed here, and non-numeric text throws NumberFormatException,
            // which nothing in this method catches.
            if (GlobalList.LoadPreferences(AddAddressActivity.this, "map_lat").equalsIgnoreCase("")) {
                Log.d(TAG, "onMapReady: "+mDefaultLocation.latitude);
                jlocation.setText("" + getAddress(mDefaultLocation.latitude, mDefaultLocation.longitude));
            } else {
                double lat = Double.parseDouble(GlobalList.LoadPreferences(AddAddressActivity.this, "map_lat"));
                double lng = Double.parseDouble(GlobalList.LoadPreferences(AddAddressActivity.this, "map_lng"));

                jlocation.setText("" + getAddress(lat, lng));
            }
        }

        mMap.setOnCameraMoveCanceledListener(new GoogleMap.OnCameraMoveCanceledListener() {
            @Override
            public void onCameraMoveCanceled() {
            }
        });
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
            }
        });

        // Fires on every camera change, including the animations started elsewhere in this class.
        // So dragging the map, an autocomplete pick or a GPS fix all end with getAddress rewriting
        // the location field, lattitude_, longitude_ and pincode for the camera target.
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition camera) {
                double lat = camera.target.latitude;
                double lng = camera.target.longitude;

                // Latitude & longitude are zero if map was created without an
                // initial location
                if ((lat == 0.0) && (lng == 0.0)) {
                    Log.e("CameraChange-default:", "lat:22.805618, long:86.20311");
                    // Besides showing a toast, this getAddress call also overwrites lattitude_,
                    // longitude_ and, when found, pincode with the fixed point's values.
                    Toast.makeText(AddAddressActivity.this, "map location:"+getAddress(9.813892,  76.4602596), Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("CameraChange-get:", "lat:" + camera.target.latitude + ", long:" + camera.target.longitude);

                    jlocation.setText("" + getAddress(camera.target.latitude, camera.target.longitude));
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home/up button behaves the same as the system back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast. Any mobile
     * entry of 10 or more characters passes, while "98765" fails the length rule. When every check
     * passes, the save chain starts.
     */
    private boolean isValidate() {
        String name = jname.getText().toString();
        String mobile = jmobile.getText().toString();
        String house_num = jhouse_num.getText().toString();
        String land_mark = jlandmark.getText().toString();
        String location = jlocation.getText().toString();
        String label = jlabel.getText().toString();

        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "Enter Your Name", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, "Enter Mobile No.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (mobile.length() < 10) {
            Toast.makeText(this, "Enter Valid Mobile", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(house_num)) {
            Toast.makeText(this, "Enter House Number and Street", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(land_mark)) {
            Toast.makeText(this, "Enter Landmark", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(location)) {
            Toast.makeText(this, "Please Choose Location", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The network check starts before true is returned. Its outcome arrives later in the
        // Handler, not through this method's result.
        checkAddressAvailability();

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit:
                // LAT_LNG must be among the requested fields, because onActivityResult reads
                // place.getLatLng() to move the camera.
                List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG, Place.Field.PLUS_CODE);

                Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                        .build(this);
                startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
                break;

            case R.id.save:
                // Save is a two-step action. The first tap only reveals the hidden form, and a
                // later tap, while the form is shown, validates and submits.
                if (!jadd_ll.isShown()) {
                    jadd_ll.setVisibility(View.VISIBLE);
                } else {
                    isValidate();
                }
                break;
            case R.id.check_gps:
                // With GPS already on, the last location is read at once. Otherwise googleGps
                // shows the system dialog, and its answer returns to onActivityResult under code
                // 100.
                if (locationMan.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    GetCurrentLocation();
                } else {
                    googleGps();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles two request codes. An autocomplete pick sets the field, drops a marker and moves the
     * camera. A settings-dialog result either reads the location or reports the refusal.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        //for location by selecting location manually
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                jlocation.setText(place.getAddress());

                // The camera animation that follows fires onCameraChange. That can replace the
                // place address set above with the geocoded address of the camera target.
                LatLng position = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);

                mMap.addMarker(new MarkerOptions().position(position).title(place.getName()));
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 15), 2000, null);
                // The return value is ignored. The call only updates lattitude_, longitude_ and
                // pincode to the picked place.
                getAddress(position.latitude, position.longitude);

                Log.i(TAG, "Place: " + place.getName() + ", " + place.getLatLng());
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.i(TAG, status.getStatusMessage());
            }
        }

        //for on off gps
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                Log.i(TAG, "onActivityResult: GPS Enabled by user");
                GetCurrentLocation();
            } else if (resultCode == RESULT_CANCELED) {
                Log.i(TAG, "onActivityResult: User rejected GPS request");
                Toast.makeText(this, "Rejected GPS request", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks the server whether pincode is served for cat_id. The JSON reply decides the next step:
     * IsSuccess true with Data.cityid "7" leads to sendAddressToServer("7"), or to the update call
     * when isUpdateAdress is set. IsSuccess false shows the not-served dialog.
     */
    private void checkAddressAvailability() {
        showDialog();

        final String METHOD_NAME = "Category_Pincode_Check";
        SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(request);

        PropertyInfo pincodeProp = new PropertyInfo();
        pincodeProp.setNamespace("http://tempuri.org/");
        pincodeProp.setType(String.class);
        pincodeProp.setName("pincode");
        pincodeProp.setValue(pincode);

        PropertyInfo catIdProp = new PropertyInfo();
        catIdProp.setNamespace("http://tempuri.org/");
        catIdProp.setType(String.class);
        catIdProp.setName("catid");
        catIdProp.setValue(cat_id);

        request.addProperty(pincodeProp);
        request.addProperty(catIdProp);

        HttpTransportSE httpTransport = SOAPTask.getHttpTransportSE();
        // Handler creates a Handler on the thread that builds it, here the UI thread. That lets
        // handleMessage touch views and dialogs directly.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                closeDialog();

                // String.valueOf turns a null msg.obj into "null". The JSONObject constructor
                // rejects that text, so the catch below shows the no-internet toast.
                String res = String.valueOf(msg.obj);
                Log.d(TAG, "checkAddressAvailability-res: " + res);

                try {
                    JSONObject jsonObj = new JSONObject(res);
                    boolean isSuccess = jsonObj.optBoolean("IsSuccess");
                    String message = jsonObj.optString("Message");

                    if (isSuccess) {
                        // getJSONObject throws when Data is missing, which lands in the catch.
                        // optString returns "" for a missing cityid, and the next call's
                        // Integer.parseInt then throws inside this try.
                        JSONObject dataObj = jsonObj.getJSONObject("Data");
                        String cityid = dataObj.optString("cityid");
                        if (isUpdateAdress) {
                            updateAddressToServer(cityid);
                        } else {
                            sendAddressToServer(cityid);
                        }
                    } else {
                        showServiceNotFoundInAreaDialog();
                    }
                } catch (Exception e) {
                    // When the add or update call has already opened its dialog before throwing,
                    // this dismisses that newer dialog.
                    closeDialog();
                    Toast.makeText(AddAddressActivity.this, GlobalList.Nointernet, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        };

        SOAPTask stask = new SOAPTask(httpTransport, envelope, "http://tempuri.org/" + METHOD_NAME, handler);
        stask.execute();
    }

    /**
     * Builds the twelve properties of a new-address request and sends them. The address property
     * joins house, landmark and location with ", ", so "12 Main St", "Near Park" and "City" become
     * "12 Main St, Near Park, City". On success it returns RESULT_OK to the caller and finishes.
     */
    private void sendAddressToServer(String cityid) {
        showDialog();

        final String METHOD_NAME = "Customer_AddNew_Addres_ByCatid";
        SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(request);

        Log.e("sendAddress-param", "" + "custid:" + GlobalList.LoadPreferences(AddAddressActivity.this, "user_id") + ", mobile:" + GlobalList.LoadPreferences(AddAddressActivity.this, "mobile")
                + ", name:" + jname.getText().toString() + ", contactmobile:" + jmobile.getText().toString() + ", pincode:" + pincode + ", addresstype:" + add_type + ", address:" + jlocation.getText().toString()
                + ", cityid:" + cityid + ", location:" + jhouse_num.getText().toString() + ", " + jlandmark.getText().toString() + ", longitude:" + longitude_
                + "latitude:" + lattitude_ + ", catid:" + cat_id );

        PropertyInfo prop = new PropertyInfo();
        prop.setNamespace("http://tempuri.org/");
        prop.setType(String.class);
        prop.setName("custid");
        prop.setValue("" + GlobalList.LoadPreferences(AddAddressActivity.this, "user_id"));

        PropertyInfo prop1 = new PropertyInfo();
        prop1.setNamespace("http://tempuri.org/");
        prop1.setType(String.class);
        prop1.setName("mobile");
        prop1.setValue("" + GlobalList.LoadPreferences(AddAddressActivity.this, "mobile"));

        PropertyInfo prop2 = new PropertyInfo();
        prop2.setNamespace("http://tempuri.org/");
        prop2.setType(String.class);
        prop2.setName("name");
        prop2.setValue(jname.getText().toString());

        PropertyInfo prop3 = new PropertyInfo();
        prop3.setNamespace("http://tempuri.org/");
        prop3.setType(String.class);
        prop3.setName("contactmobile");
        prop3.setValue(jmobile.getText().toString());

        PropertyInfo prop4 = new PropertyInfo();
        prop4.setNamespace("http://tempuri.org/");
        prop4.setType(String.class);
        prop4.setName("pincode");
        prop4.setValue(pincode);

        PropertyInfo prop5 = new PropertyInfo();
        prop5.setNamespace("http://tempuri.org/");
        prop5.setType(String.class);
        prop5.setName("addresstype");
        prop5.setValue(add_type);

        PropertyInfo prop6 = new PropertyInfo();
        prop6.setNamespace("http://tempuri.org/");
        prop6.setType(String.class);
        prop6.setName("address");
        // The house and landmark text are read again here rather than taken from validation, so
        // edits made after Save are what get sent.
        prop6.setValue(jhouse_num.getText().toString()+", "+jlandmark.getText().toString()+", "+ jlocation.getText().toString());

        PropertyInfo prop7 = new PropertyInfo();
        prop7.setNamespace("http://tempuri.org/");
        prop7.setType(int.class);
        prop7.setName("cityid");
        // cityid is sent as an int. Text such as "" or "7a" throws NumberFormatException, and that
        // reaches the try in the pincode handler that called this method.
        prop7.setValue(Integer.parseInt(cityid));

        PropertyInfo prop8 = new PropertyInfo();
        prop8.setNamespace("http://tempuri.org/");
        prop8.setType(String.class);
        prop8.setName("location");
        prop8.setValue(jlocation.getText().toString());

        PropertyInfo prop9 = new PropertyInfo();
        prop9.setNamespace("http://tempuri.org/");
        prop9.setType(String.class);
        prop9.setName("longitude");
        prop9.setValue(String.valueOf(longitude_));

        PropertyInfo prop10 = new PropertyInfo();
        prop10.setNamespace("http://tempuri.org/");
        prop10.setType(String.class);
        prop10.setName("latitude");
        prop10.setValue(String.valueOf(lattitude_));

        PropertyInfo prop11 = new PropertyInfo();
        prop11.setNamespace("http://tempuri.org/");
        prop11.setType(String.class);
        prop11.setName("catid");
        prop11.setValue(cat_id);

        // Properties are serialized in the order added, so this order sets the element order in
        // the SOAP body.
        request.addProperty(prop);
        request.addProperty(prop1);
        request.addProperty(prop2);
        request.addProperty(prop3);
        request.addProperty(prop4);
        request.addProperty(prop5);
        request.addProperty(prop6);
        request.addProperty(prop7);
        request.addProperty(prop8);
        request.addProperty(prop9);
        request.addProperty(prop10);
        request.addProperty(prop11);

        HttpTransportSE httpTransport = SOAPTask.getHttpTransportSE();
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                closeDialog();

                String res = String.valueOf(msg.obj);
                Log.d(TAG, "sendAddressToServer-res: " + res);

                try {
                    JSONObject jsonObj = new JSONObject(res);
                    boolean isSuccess = jsonObj.optBoolean("IsSuccess");
                    String message = jsonObj.optString("Message");

                    // The intent only carries the result back to the caller. setResult does not
                    // start AddressActivity, and finish closes this screen.
                    if (isSuccess) {
                        Intent intent = new Intent(AddAddressActivity.this, AddressActivity.class);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(AddAddressActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    closeDialog();
                    Toast.makeText(AddAddressActivity.this, GlobalList.Nointernet, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        };

        SOAPTask stask = new SOAPTask(httpTransport, envelope, "http://tempuri.org/" + METHOD_NAME, handler);
        stask.execute();
    }

    /**
     * Same request as the add call, with tcdid added as the third property, so thirteen are sent.
     * The server call differs, while the success and failure handling match the add path.
     */
    private void updateAddressToServer(String cityid) {
        showDialog();

        final String METHOD_NAME = "Customer_update_Addres_ByCatid";
        SoapObject soapReq = new SoapObject("http://tempuri.org/", METHOD_NAME);
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(soapReq);

        Log.e("updateAddress-param 1", "" + "custid:" + GlobalList.LoadPreferences(AddAddressActivity.this, "user_id") + ", mobile:" + GlobalList.LoadPreferences(AddAddressActivity.this, "mobile")
                + ", tcdid:" + tcd_id + ", name:" + jname.getText().toString() + ", contactmobile:" + jmobile.getText().toString() + ", pincode:" + pincode + ", addresstype:" + add_type + ", address:" + jlocation.getText().toString()
                + ", cityid:" + cityid + ", location:" + jhouse_num.getText().toString() + ", " + jlandmark.getText().toString() + ", longitude:" + longitude_
                + "latitude:" + lattitude_ + ", catid:" + cat_id );

        PropertyInfo prop = new PropertyInfo();
        prop.setNamespace("http://tempuri.org/");
        prop.setType(String.class);
        prop.setName("custid");
        prop.setValue("" + GlobalList.LoadPreferences(AddAddressActivity.this, "user_id"));

        PropertyInfo prop1 = new PropertyInfo();
        prop1.setNamespace("http://tempuri.org/");
        prop1.setType(String.class);
        prop1.setName("mobile");
        prop1.setValue("" + GlobalList.LoadPreferences(AddAddressActivity.this, "mobile"));

        PropertyInfo prop2 = new PropertyInfo();
        prop2.setNamespace("http://tempuri.org/");
        prop2.setType(String.class);
        prop2.setName("tcdid");
        prop2.setValue(tcd_id);

        PropertyInfo prop3 = new PropertyInfo();
        prop3.setNamespace("http://tempuri.org/");
        prop3.setType(String.class);
        prop3.setName("name");
        prop3.setValue(jname.getText().toString());

        PropertyInfo prop4 = new PropertyInfo();
        prop4.setNamespace("http://tempuri.org/");
        prop4.setType(String.class);
        prop4.setName("contactmobile");
        prop4.setValue(jmobile.getText().toString());

        PropertyInfo prop5 = new PropertyInfo();
        prop5.setNamespace("http://tempuri.org/");
        prop5.setType(String.class);
        prop5.setName("pincode");
        prop5.setValue(pincode);

        PropertyInfo prop6 = new PropertyInfo();
        prop6.setNamespace("http://tempuri.org/");
        prop6.setType(String.class);
        prop6.setName("addresstype");
        prop6.setValue(add_type);

        PropertyInfo prop7 = new PropertyInfo();
        prop7.setNamespace("http://tempuri.org/");
        prop7.setType(String.class);
        prop7.setName("address");
        prop7.setValue(jhouse_num.getText().toString()+", "+jlandmark.getText().toString()+", "+ jlocation.getText().toString());

        PropertyInfo prop8 = new PropertyInfo();
        prop8.setNamespace("http://tempuri.org/");
        prop8.setType(int.class);
        prop8.setName("cityid");
        // As in the add call, a non-numeric cityid throws here and is handled by the calling
        // handler's catch.
        prop8.setValue(Integer.parseInt(cityid));

        PropertyInfo prop9 = new PropertyInfo();
        prop9.setNamespace("http://tempuri.org/");
        prop9.setType(String.class);
        prop9.setName("location");
        prop9.setValue(jlocation.getText().toString());

        PropertyInfo prop10 = new PropertyInfo();
        prop10.setNamespace("http://tempuri.org/");
        prop10.setType(String.class);
        prop10.setName("longitude");
        prop10.setValue(String.valueOf(longitude_));

        PropertyInfo prop11 = new PropertyInfo();
        prop11.setNamespace("http://tempuri.org/");
        prop11.setType(String.class);
        prop11.setName("latitude");
        prop11.setValue(String.valueOf(lattitude_));

        PropertyInfo prop12 = new PropertyInfo();
        prop12.setNamespace("http://tempuri.org/");
        prop12.setType(String.class);
        prop12.setName("catid");
        prop12.setValue(cat_id);

        soapReq.addProperty(prop);
        soapReq.addProperty(prop1);
        soapReq.addProperty(prop2);
        soapReq.addProperty(prop3);
        soapReq.addProperty(prop4);
        soapReq.addProperty(prop5);
        soapReq.addProperty(prop6);
        soapReq.addProperty(prop7);
        soapReq.addProperty(prop8);
        soapReq.addProperty(prop9);
        soapReq.addProperty(prop10);
        soapReq.addProperty(prop11);
        soapReq.addProperty(prop12);

        Log.e("updateadd-param 2", ""+soapReq);
        HttpTransportSE httpTransport = SOAPTask.getHttpTransportSE();
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                closeDialog();

                String res = String.valueOf(msg.obj);
                Log.d(TAG, "updateAddress-res: " + res);

                try {
                    JSONObject json = new JSONObject(res);
                    boolean isSuccess = json.optBoolean("IsSuccess");
                    String message = json.optString("Message");

                    if (isSuccess) {
                        Intent intent = new Intent(AddAddressActivity.this, AddressActivity.class);
                        setResult(RESULT_OK, intent);
                        finish();

                    } else {
                        Toast.makeText(AddAddressActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    closeDialog();
                    Toast.makeText(AddAddressActivity.this, GlobalList.Nointernet, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        };

        SOAPTask stask = new SOAPTask(httpTransport, envelope, "http://tempuri.org/" + METHOD_NAME, handler);
        stask.execute();
    }

    /**
     * Creates a new dialog on every call and keeps only the latest reference. closeDialog
     * therefore dismisses only that one, and it needs showDialog to have run first, since
     * progressDialog starts as null.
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

    /**
     * These three callbacks are required by the interfaces that buildGoogleApiClient registers
     * this activity for, and they take no action.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * The dialog cannot be dismissed by back or outside touches, only by its OK text. After it
     * closes, the user stays on the filled form.
     */
    private void showServiceNotFoundInAreaDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_location_not_found, null);
        builder.setView(dialogView);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();

        TextView textView = (TextView) dialogView.findViewById(R.id.ok);
        // click listener on OK
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Registers this activity as the connection and failure listener for a client limited to the
     * LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Checks the device location settings against a high-accuracy request. The 5000 ms and 2000 ms
     * intervals only describe that request for the check, since no updates are requested here.
     * When the result is RESOLUTION_REQUIRED, the system dialog opens under request code 100. Any
     * other failure produces no message.
     */
    private void googleGps() {

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(2000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);
        LocationServices.getSettingsClient(this).checkLocationSettings(builder.build()).addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    // getResult rethrows the task's ApiException, which is how a failed settings
                    // check reaches the catch. A successful response is not used.
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                } catch (ApiException ex) {
                    if (ex.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                        try {
                            ResolvableApiException resolvableApiException = (ResolvableApiException) ex;
                            resolvableApiException.startResolutionForResult(AddAddressActivity.this, 100);
                        } catch (IntentSender.SendIntentException ignored) {
                        } catch (ClassCastException ignored) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns silently unless fine or coarse location is granted. getLastLocation may give null
     * when the device has no recent fix, and then nothing changes. Otherwise the point is stored
     * in lati and longi as text, geocoded, and handed to GetLocation.
     */
    private void GetCurrentLocation() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        mFusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {

                if (location != null) {
                    Log.e("longi", location.getLatitude() + "   " + location.getLongitude());

                    lati = location.getLatitude() + "";
                    longi = location.getLongitude() + "";

                    Geocoder geocoder;

                    geocoder = new Geocoder(getApplicationContext());

                    try {
                        List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

                        GetLocation(addresses);

                    } catch (Throwable ioException) {
                        Toast.makeText(AddAddressActivity.this, "debug error", Toast.LENGTH_SHORT).show();
                        Log.e("error",""+ioException.getMessage());
                        ioException.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Uses only the first address, writes its line into the location field and moves the camera
     * there. Coordinates and pincode are not set here; they are updated when that camera move
     * fires onCameraChange.
     */
    public void GetLocation(List<Address> addresses) {
        try {
            if (addresses != null && addresses.size() > 0) {
                String address = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getCountryName();
                map_location=address;
                // Concatenating with "" turns a null locality into the text "null". That is why
                // the next check compares against the string "null" and falls back to the feature
                // name.
                s_city=""+addresses.get(0).getLocality();
                try {
                    if (s_city.equals("null")) {
                        s_city = addresses.get(0).getFeatureName();
                    }
                } catch (Throwable npe) {
                    s_city = addresses.get(0).getFeatureName();
                }

                jlocation.setText(""+address);

                setCurrntLocationApp();

            }


            Log.e("datavalue",map_location+"  "+s_city+"  "+lati+"  "+longi);

        } catch (Throwable npe) {
            Log.e("maperror", "" + npe);
        }
    }

    /**
     * lati and longi were set just before by GetCurrentLocation. With both non-empty, the camera
     * animates to that point at zoom 15 over 2000 ms. Otherwise it goes to a fixed point with the
     * same zoom and timing.
     */
    private void setCurrntLocationApp() {

        if (!lati.isEmpty() && !longi.isEmpty()) {
            Log.e("setCurrntLocationApp", "google location");

            double currentLatitude = Double.parseDouble(lati);
            double currentLongitude = Double.parseDouble(longi);

            LatLng postition = new LatLng(currentLatitude, currentLongitude);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(postition, 15), 2000, null);
        }else {

            Log.e("setCurrntLocationApp", "default location");

            double currentLatitude = Double.parseDouble(String.valueOf(9.813892));
            double currentLongitude = Double.parseDouble(String.valueOf(76.4602596));

            LatLng postition = new LatLng(currentLatitude, currentLongitude);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(postition, 15), 2000, null);

        }
    }

    /**
     * Collects the permissions not yet granted and requests only those under MULTIPLE_PERMISSIONS.
     * It returns false in that case, and true when all three are already granted.
     */
    private boolean checkPermission() {
        List<String> permissionsNotGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsNotGranted.add(permission);
            }
        }

        if (!permissionsNotGranted.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsNotGranted.toArray(new String[permissionsNotGranted.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    /**
     * Asks for the full permission array again, including any already granted. The answer arrives
     * asynchronously, under MULTIPLE_PERMISSIONS.
     */
    private void requestPermission() {
        // Ask permissions
        ActivityCompat.requestPermissions(this, permissions, MULTIPLE_PERMISSIONS);
    }

}
