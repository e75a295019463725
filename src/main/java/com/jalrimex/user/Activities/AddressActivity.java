/*
 * Lets a customer pick a delivery address and a service date and slot, then either hands them to a
 * summary screen or places the cart order itself. onCreate starts two SOAP calls through SOAPTask,
 * whose replies arrive on Handlers and fill addressModelList and the date and time lists. proceed
 * reads those lists together with the spinner positions and the row flagged as selected. Adding,
 * editing or deleting an address reloads the list: through onActivityResult for the form, and
 * through the delete reply for deletions. progressDialog holds the dialog most recently opened by
 * showDialog, and the address, delete and order replies dismiss it.
 */
package com.jalrimex.user.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrimex.user.Adapters.AddressAdapter;
import com.jalrimex.user.DataBase.CartDB;
import com.jalrimex.user.Firebase.OnAddressClick;
import com.jalrimex.user.Models.AddressModel;
import com.jalrimex.user.Models.BookTimeModel;
import com.jalrimex.user.Models.CartModel;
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

/**
 * Screen for choosing the delivery address and the service date and time of an order. Addresses
 * of the category are listed with AddressAdapter; the more icon of a row edits or deletes it.
 * Proceed opens the laundry or medicine summary, or for a cart places the product order.
 */
public class AddressActivity extends AppCompatActivity implements OnAddressClick, View.OnClickListener {

    /**
     * The proceed button; AddressAdapter shows it once a row is selected.
     */
    public static View jproceed;
    /**
     * One request code serves both the add and the edit launches of AddAddressActivity, so a
     * single check in onActivityResult reloads the list after either form saves.
     */
    int ADDRESS_REQUEST_CODE = 1;
    String TAG = "AddressActivity";
    RecyclerView jrecycle_address;
    LinearLayout jnorecord;
    TextView jadd_address;
    Spinner jdate;
    Spinner jtime;
    ProgressDialog progressDialog;

    /**
     * Replaced, not cleared, on every address reply. The same object is handed to the adapter,
     * indexed by row tag in onClick and scanned by proceed, so all three see the same rows.
     */
    List<AddressModel> addressModelList = new ArrayList<>();
    /**
     * Both lists are filled in reply order, in step with the strings given to the spinners, so a
     * spinner position indexes straight into the matching list.
     */
    List<BookTimeModel> dateList = new ArrayList<>();
    List<BookTimeModel> timeList = new ArrayList<>();
    /**
     * Values from the launching screen. cat_id scopes the address and schedule calls, come_from
     * picks the proceed path, and json is passed on unchanged to the summary screens.
     */
    String cat_id = "";
    String come_from = "";
    String json = "";
    /**
     * Last address id reported by the adapter through onAddressClick.
     */
    String tcd_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Select Address");

        // Any of these is null when the extra is absent. proceed compares come_from with the
        // constant on the left, so a null come_from simply takes the cart path.
        cat_id = getIntent().getStringExtra("cat_id");
        come_from = getIntent().getStringExtra("come_from");
        json = getIntent().getStringExtra("json");

        jrecycle_address = findViewById(R.id.recycle_address);
        jrecycle_address.setLayoutManager(new LinearLayoutManager(this));
        jnorecord = findViewById(R.id.norecord);
        jadd_address = findViewById(R.id.add_address);
        jdate = findViewById(R.id.date);
        jtime = findViewById(R.id.time);
        jproceed = findViewById(R.id.proceed);
        // Stays hidden until the adapter shows it on a selection; getAddressList hides it again on
        // every reload.
        jproceed.setVisibility(View.GONE);

        jadd_address.setOnClickListener(this);
        jproceed.setOnClickListener(this);

        // The two calls run independently and touch separate state, so their replies may arrive in
        // either order.
        getAddressList();
        getScheduleTiming();
    }

    @Override
    public void onAddressClick(String tcdid) {
        tcd_id = tcdid;
    }

    @Override
    public void onClick(View v) {
        // One listener serves the add link, the proceed button and each row's more icon wired up
        // by the adapter.
        switch (v.getId()) {
            case R.id.add_address:
                startActivityForResult(new Intent(this, AddAddressActivity.class).putExtra("cat_id", cat_id), ADDRESS_REQUEST_CODE);
                break;
            case R.id.proceed:
                proceed();
                break;
            case R.id.more:
                // The adapter tags the more icon with the row position.
                showEditDeleteDialog(addressModelList.get((Integer) v.getTag()));
                break;
            default:
                break;
        }
    }

    /**
     * Item 0 is Edit and any other item is Delete. The edit launch reuses ADDRESS_REQUEST_CODE, so
     * a saved edit reloads the list just as an add does.
     */
    private void showEditDeleteDialog(final AddressModel addressModel) {
        new AlertDialog.Builder(this).setItems(new String[]{"Edit", "Delete"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // AddAddressActivity reads the address id as "tcdid".
                    startActivityForResult(new Intent(AddressActivity.this, AddAddressActivity.class)
                            .putExtra("cat_id", cat_id)
                            .putExtra("tcdid", addressModel.getTcdid())
                            .putExtra("isUpdateAdress", true)
                            .putExtra("address", addressModel.getAddress())
                            .putExtra("location", addressModel.getLocation()), ADDRESS_REQUEST_CODE);
                } else {
                    deleteAddress(addressModel.getTcdid());
                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed form returns something other than RESULT_OK and leaves the list as
        // it is.
        if (requestCode == ADDRESS_REQUEST_CODE && resultCode == RESULT_OK) {
            getAddressList();
        }
    }

    /**
     * Goes on with the selected address and the chosen date and time: the laundry and medicine
     * flows to their summaries, a cart straight to the order.
     */
    private void proceed() {
        // Scans every row; if more than one carries the selected flag, the last one found is used.
        AddressModel selected = null;
        for (AddressModel addressModel : addressModelList) {
            if (addressModel.isSelected()) {
                selected = addressModel;
            }
        }
        if (selected == null) {
            Toast.makeText(this, "Select an address", Toast.LENGTH_SHORT).show();
            return;
        }
        // The lists stay empty until the schedule reply arrives, and also when it failed. Without
        // this check the get calls below would throw on an empty list.
        if (dateList.isEmpty() || timeList.isEmpty()) {
            Toast.makeText(this, "Select service date and time", Toast.LENGTH_SHORT).show();
            return;
        }
        // The values sent are key_value, not the visible text. For example, choosing the second
        // date makes position 1, which reads dateList.get(1).key_value.
        String date = dateList.get(jdate.getSelectedItemPosition()).key_value;
        String time = timeList.get(jtime.getSelectedItemPosition()).key_value;

        // Only these two exact come_from values lead to a summary screen. Any other value,
        // including null, places the cart order from here.
        if ("LaundryServiceActivity".equals(come_from) || "MedicineActivity".equals(come_from)) {
            Class<?> summary = "LaundryServiceActivity".equals(come_from) ? OrderSummaryLaundry.class : OrderSummaryMedicine.class;
            // The extras go out under exactly these key strings, including schdule_date, so the
            // summary screens must read the same spellings.
            startActivity(new Intent(this, summary)
                    .putExtra("cat_id", cat_id)
                    .putExtra("tcd_id", selected.getTcdid())
                    .putExtra("json", json)
                    .putExtra("schdule_date", date)
                    .putExtra("schedule_time", time)
                    .putExtra("addressmodel", selected));
        } else {
            insertOrder(selected.getTcdid(), date, time);
        }
    }

    /**
     * The customer's addresses for the category; an empty answer shows the no-record view.
     */
    private void getAddressList() {
        // The old rows and their selection are about to be replaced, so proceed is hidden until a
        // new row is picked.
        showDialog();
        jproceed.setVisibility(View.GONE);
        // The customer id and mobile come from saved preferences on every call; catid limits the
        // reply to this category.
        SoapObject request = new SoapObject("http://tempuri.org/", "Customer_GetAddres_by_CatId");
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(request);

        PropertyInfo prop = new PropertyInfo();
        prop.setNamespace("http://tempuri.org/");
        prop.setType(String.class);
        prop.setName("custid");
        prop.setValue(GlobalList.LoadPreferences(this, "user_id"));

        PropertyInfo prop1 = new PropertyInfo();
        prop1.setNamespace("http://tempuri.org/");
        prop1.setType(String.class);
        prop1.setName("mobile");
        prop1.setValue(GlobalList.LoadPreferences(this, "mobile"));

        PropertyInfo prop2 = new PropertyInfo();
        prop2.setNamespace("http://tempuri.org/");
        prop2.setType(String.class);
        prop2.setName("catid");
        prop2.setValue(cat_id);

        request.addProperty(prop);
        request.addProperty(prop1);
        request.addProperty(prop2);

        HttpTransportSE httpTransport = SOAPTask.getHttpTransportSE();
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                closeDialog();
                String res = String.valueOf(msg.obj);
                Log.d(TAG, "getAddressList-res: " + res);
                // Reset before parsing, so a failed or unsuccessful reply leaves an empty list
                // rather than the previous rows.
                addressModelList = new ArrayList<>();
                try {
                    JSONObject jsonObj = new JSONObject(res);
                    if (jsonObj.optBoolean("IsSuccess")) {
                        // Gson maps each element of Data onto AddressModel by field name.
                        addressModelList = new Gson().fromJson(jsonObj.getJSONArray("Data").toString(),
                                new TypeToken<List<AddressModel>>() {}.getType());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // For example, IsSuccess false or a malformed reply leaves the list empty, so the
                // no-record view shows and the adapter gets no rows.
                jnorecord.setVisibility(addressModelList.isEmpty() ? View.VISIBLE : View.GONE);
                // A fresh adapter is built on every load around the current list. This activity is
                // passed both as the click listener and as the address callback.
                jrecycle_address.setAdapter(new AddressAdapter(AddressActivity.this, addressModelList, AddressActivity.this, AddressActivity.this));
            }
        };
        new SOAPTask(httpTransport, envelope, "http://tempuri.org/Customer_GetAddres_by_CatId", handler).execute();
    }

    /**
     * The server's Message is toasted whatever the outcome, and only an IsSuccess reply triggers a
     * reload.
     */
    private void deleteAddress(String tcdid) {
        showDialog();
        SoapObject request = new SoapObject("http://tempuri.org/", "Customer_DeleteAddres");
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(request);

        PropertyInfo prop = new PropertyInfo();
        prop.setNamespace("http://tempuri.org/");
        prop.setType(String.class);
        prop.setName("custid");
        prop.setValue(GlobalList.LoadPreferences(this, "user_id"));

        PropertyInfo prop1 = new PropertyInfo();
        prop1.setNamespace("http://tempuri.org/");
        prop1.setType(String.class);
        prop1.setName("mobile");
        prop1.setValue(GlobalList.LoadPreferences(this, "mobile"));

        PropertyInfo prop2 = new PropertyInfo();
        prop2.setNamespace("http://tempuri.org/");
        prop2.setType(String.class);
        prop2.setName("tcdid");
        prop2.setValue(tcdid);

        request.addProperty(prop);
        request.addProperty(prop1);
        request.addProperty(prop2);

        HttpTransportSE httpTransport = SOAPTask.getHttpTransportSE();
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                closeDialog();
                String res = String.valueOf(msg.obj);
                Log.d(TAG, "deleteAddress-res: " + res);
                try {
                    JSONObject jsonObj = new JSONObject(res);
                    Toast.makeText(AddressActivity.this, jsonObj.optString("Message"), Toast.LENGTH_SHORT).show();
                    if (jsonObj.optBoolean("IsSuccess")) {
                        getAddressList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        new SOAPTask(httpTransport, envelope, "http://tempuri.org/Customer_DeleteAddres", handler).execute();
    }

    /**
     * The service dates and time slots the category offers, as BookTimeModel rows of type "date"
     * or "time"; key_value is what the order sends.
     */
    private void getScheduleTiming() {
        // This call opens no progress dialog, and its reply does not touch progressDialog.
        SoapObject request = new SoapObject("http://tempuri.org/", "Get_JobScheduleTiming");
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(request);

        PropertyInfo prop = new PropertyInfo();
        prop.setNamespace("http://tempuri.org/");
        prop.setType(String.class);
        prop.setName("catid");
        prop.setValue(cat_id);

        request.addProperty(prop);

        HttpTransportSE httpTransport = SOAPTask.getHttpTransportSE();
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String res = String.valueOf(msg.obj);
                Log.d(TAG, "getScheduleTiming-res: " + res);
                // Cleared here and refilled alongside the local string lists, so each spinner
                // entry stays aligned with the model at the same index.
                dateList.clear();
                timeList.clear();
                List<String> dates = new ArrayList<>();
                List<String> times = new ArrayList<>();
                try {
                    JSONArray data = new JSONObject(res).getJSONArray("Data");
                    // Any row whose type is not exactly "date" counts as a time slot. For example,
                    // rows of type date, time and time give one date and two slots. A row missing
                    // a field throws and ends the loop, keeping the rows read before it.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject o = data.getJSONObject(i);
                        BookTimeModel model = new BookTimeModel(o.getString("type"), o.getString("value"), o.getString("key_value"));
                        if (model.type.equals("date")) {
                            dateList.add(model);
                            dates.add(model.value);
                        } else {
                            timeList.add(model);
                            times.add(model.value);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The adapters are set even after a parse error, so the spinners show whatever was
                // read, which may be nothing.
                jdate.setAdapter(new ArrayAdapter<>(AddressActivity.this, android.R.layout.simple_spinner_dropdown_item, dates));
                jtime.setAdapter(new ArrayAdapter<>(AddressActivity.this, android.R.layout.simple_spinner_dropdown_item, times));
            }
        };
        new SOAPTask(httpTransport, envelope, "http://tempuri.org/Get_JobScheduleTiming", handler).execute();
    }

    /**
     * Places the product order of the cart at the chosen address and time. The server prices each
     * line and applies the saved coupon and the delivery charge.
     */
    private void insertOrder(String tcdid, String date, String time) {
        // Each cart row becomes one JSON object with string values, and the whole array is sent as
        // a single string parameter.
        final CartDB cartDB = new CartDB(this);
        JSONArray jsonArray = new JSONArray();
        try {
            for (CartModel cartModel : cartDB.getAllHistory()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("PrdId", "" + cartModel.getPro_id());
                jsonObject.put("quantity", "" + cartModel.getQuantity());
                jsonObject.put("catid", "" + cartModel.getCat_id());
                jsonObject.put("subcatid", "" + cartModel.getSub_cat_id());
                jsonObject.put("productvariant", "" + cartModel.getVariant());
                jsonObject.put("remark", "");
                jsonArray.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showDialog();
        SoapObject request = new SoapObject("http://tempuri.org/", "Order_Insert_Customer_Normal");
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(request);

        PropertyInfo prop = new PropertyInfo();
        prop.setNamespace("http://tempuri.org/");
        prop.setType(String.class);
        prop.setName("custid");
        prop.setValue(GlobalList.LoadPreferences(this, "user_id"));

        PropertyInfo prop1 = new PropertyInfo();
        prop1.setNamespace("http://tempuri.org/");
        prop1.setType(String.class);
        prop1.setName("mobile");
        prop1.setValue(GlobalList.LoadPreferences(this, "mobile"));

        PropertyInfo prop2 = new PropertyInfo();
        prop2.setNamespace("http://tempuri.org/");
        prop2.setType(String.class);
        prop2.setName("orderdetail");
        prop2.setValue(jsonArray.toString());

        PropertyInfo prop3 = new PropertyInfo();
        prop3.setNamespace("http://tempuri.org/");
        prop3.setType(String.class);
        prop3.setName("servicedate");
        prop3.setValue(date);

        PropertyInfo prop4 = new PropertyInfo();
        prop4.setNamespace("http://tempuri.org/");
        prop4.setType(String.class);
        prop4.setName("servicetime");
        prop4.setValue(time);

        PropertyInfo prop5 = new PropertyInfo();
        prop5.setNamespace("http://tempuri.org/");
        prop5.setType(String.class);
        prop5.setName("tcdid");
        prop5.setValue(tcdid);

        PropertyInfo prop6 = new PropertyInfo();
        prop6.setNamespace("http://tempuri.org/");
        prop6.setType(String.class);
        prop6.setName("remark");
        prop6.setValue("");

        PropertyInfo prop7 = new PropertyInfo();
        prop7.setNamespace("http://tempuri.org/");
        prop7.setType(String.class);
        prop7.setName("couponcode");
        // The coupon saved in preferences goes with the order, and the success path clears it, so
        // it is applied to one placed order.
        prop7.setValue(GlobalList.LoadPreferences(this, "coupon_code"));

        request.addProperty(prop);
        request.addProperty(prop1);
        request.addProperty(prop2);
        request.addProperty(prop3);
        request.addProperty(prop4);
        request.addProperty(prop5);
        request.addProperty(prop6);
        request.addProperty(prop7);

        HttpTransportSE httpTransport = SOAPTask.getHttpTransportSE();
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                closeDialog();
                String res = String.valueOf(msg.obj);
                Log.d(TAG, "insertOrder-res: " + res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    Toast.makeText(AddressActivity.this, jsonObject.optString("Message"), Toast.LENGTH_SHORT).show();
                    // On success the local cart is emptied, the coupon is reset and the success
                    // screen replaces this one. On failure the cart and coupon are kept and the
                    // user stays here.
                    if (jsonObject.optBoolean("IsSuccess")) {
                        cartDB.deleteAllRaw();
                        GlobalList.SavePreferences(getApplicationContext(), "coupon_code", "");
                        startActivity(new Intent(AddressActivity.this, OrderSuccessActivity.class).putExtra("data", jsonObject.optString("Data")));
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        new SOAPTask(httpTransport, envelope, "http://tempuri.org/Order_Insert_Customer_Normal", handler).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showDialog() {
        // Each call builds a new dialog and overwrites the field, so closeDialog dismisses only
        // the latest one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void closeDialog() {
        progressDialog.dismiss();
    }
}
