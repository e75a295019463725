/*
 * Shows the signed-in customer's account. onAttach keeps the host MainActivity, and onCreateView
 * inflates the layout and runs init. init fills the profile from preferences, wires logout and
 * starts two independent SOAP calls built by customerRequest. Each SOAPTask posts its raw reply to
 * its own Handler, which parses the JSON (IsSuccess, Message, Data) and fills one RecyclerView.
 * Only the account call drives the progress bar, and the two replies may arrive in either order.
 */
package com.jalrimex.user.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jalrimex.user.Activities.MainActivity;
import com.jalrimex.user.Adapters.NotiAdapter;
import com.jalrimex.user.Adapters.TrasactionAdapter;
import com.jalrimex.user.Models.NotiModel;
import com.jalrimex.user.Models.Trasaction;
import com.jalrimex.user.R;
import com.jalrimex.user.Util.Util;
import com.jalrimex.user.Utils.GlobalList;
import com.jalrimex.user.soap.SOAPTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The Account tab of a logged-in customer: the profile kept at login, the wallet balance with its
 * transactions (Customer_Account), the notifications (Other_Notification_Fetch) and logout.
 */
public class AccountFragment extends Fragment {

    private static final String ARG_PARAM = "param";

    private String mParam1;

    private MainActivity mainActivity;
    View view;
    ImageView jprofile_image;
    TextView jname, jmobile, jemail, jwallet_balance, jno_transaction, jno_notification;
    RecyclerView jtransaction_list, jnotification_list;
    ProgressBar jprogress;
    Button jlogout;
    List<Trasaction> trasactionList = new ArrayList<>();
    List<NotiModel> notiList = new ArrayList<>();

    public AccountFragment() {
        // Required empty public constructor
    }

    /**
     * The parameter goes into the fragment arguments, which Android keeps when it recreates the
     * fragment; onCreate reads it back.
     */
    public static AccountFragment newInstance(String param) {
        AccountFragment fragment = new AccountFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM);
        }
    }

    @Override
    public void onAttach(Context context) {
        // The host must be a MainActivity; any other host makes the cast below throw a
        // ClassCastException.
        super.onAttach(context);
        // Logout selects the Account tab again through the host's bottom bar.
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_account, container, false);
        init();
        return view;
    }

    private void init() {
        jprofile_image = view.findViewById(R.id.profile_image);
        jname = view.findViewById(R.id.name);
        jmobile = view.findViewById(R.id.mobile);
        jemail = view.findViewById(R.id.email);
        jwallet_balance = view.findViewById(R.id.wallet_balance);
        jno_transaction = view.findViewById(R.id.no_transaction);
        jno_notification = view.findViewById(R.id.no_notification);
        jprogress = view.findViewById(R.id.progress);
        jlogout = view.findViewById(R.id.logout);
        jtransaction_list = view.findViewById(R.id.transaction_list);
        jtransaction_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        jnotification_list = view.findViewById(R.id.notification_list);
        jnotification_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The profile is what login stored in the preferences.
        jname.setText(GlobalList.LoadPreferences(getActivity(), "name"));
        jmobile.setText(GlobalList.LoadPreferences(getActivity(), "mobile"));
        jemail.setText(GlobalList.LoadPreferences(getActivity(), "emailid"));
        // The placeholder icon shows while Glide loads the stored image URL.
        Glide.with(this).load(GlobalList.LoadPreferences(getActivity(), "imageurl")).placeholder(R.drawable.profile_icon).into(jprofile_image);

        // Clearing the session and selecting the Account tab again shows the login screen there.
        jlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalList.clearPreference(getActivity());
                // This relies on mainActivity having been set in onAttach.
                mainActivity.navView.setSelectedItemId(R.id.navigation_accounts);
            }
        });

        // Both requests start at once, and neither waits for the other.
        getAccountDetails();
        fetchNotifications();
    }

    /**
     * This builds a request for the given operation in the tempuri namespace, with two string
     * properties: custid (from the "user_id" preference) and mobile. The SOAP action given to
     * SOAPTask must be this namespace plus the same method name.
     */
    private SoapObject customerRequest(String method) {
        SoapObject soapObject = new SoapObject("http://tempuri.org/", method);

        PropertyInfo prop_custid = new PropertyInfo();
        prop_custid.setNamespace("http://tempuri.org/");
        prop_custid.setType(String.class);
        prop_custid.setName("custid");
        prop_custid.setValue(GlobalList.LoadPreferences(getActivity(), "user_id"));

        PropertyInfo prop_mob = new PropertyInfo();
        prop_mob.setNamespace("http://tempuri.org/");
        prop_mob.setType(String.class);
        prop_mob.setName("mobile");
        prop_mob.setValue(GlobalList.LoadPreferences(getActivity(), "mobile"));

        soapObject.addProperty(prop_custid);
        soapObject.addProperty(prop_mob);
        return soapObject;
    }

    /**
     * Data[0] holds the wallet balance and its transactions, newest first.
     */
    private void getAccountDetails() {
        // The spinner is shown before the connectivity check, and both branches hide it again.
        jprogress.setVisibility(View.VISIBLE);
        if (Util.isConnected(getActivity())) {
            SoapObject soapObject = customerRequest("Customer_Account");
            SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(soapObject);
            HttpTransportSE httpTransportSE = SOAPTask.getHttpTransportSE();
            // A Handler built without a Looper binds to the current thread's looper. That is the
            // main thread here, so handleMessage may touch views.
            Handler mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // A null reply object becomes the text "null", which fails to parse and ends
                    // in the catch.
                    String response = String.valueOf(msg.obj);
                    Log.d("getAccount-res:", "" + response);
                    jprogress.setVisibility(View.GONE);
                    try {
                        JSONObject jObj = new JSONObject(response);
                        // A missing IsSuccess reads as false, so the Message is toasted; it is
                        // empty if that field is missing too.
                        boolean IsSuccess = jObj.optBoolean("IsSuccess");
                        String Message = jObj.optString("Message");
                        if (IsSuccess) {
                            // Only the first element of Data is read.
                            JSONObject jsonObject = jObj.getJSONArray("Data").getJSONObject(0);
                            jwallet_balance.setText(getResources().getString(R.string.Rs) + " " + jsonObject.getString("balance"));
                            // Arrays.asList gives a fixed-size list backed by the parsed array.
                            trasactionList = Arrays.asList(new Gson().fromJson(jsonObject.getJSONArray("Transaction").toString(), Trasaction[].class));
                            jtransaction_list.setAdapter(new TrasactionAdapter(trasactionList, getActivity(), 1));
                            jno_transaction.setVisibility(trasactionList.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            Toast.makeText(getActivity(), "" + Message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            SOAPTask task = new SOAPTask(httpTransportSE, envelope, "http://tempuri.org/Customer_Account", mHandler);
            task.execute();
        } else {
            jprogress.setVisibility(View.GONE);
            Toast.makeText(getActivity(), GlobalList.Nointernet, Toast.LENGTH_SHORT).show();
        }
    }

    private void fetchNotifications() {
        // Unlike the account call, being offline here shows no toast and leaves the notification
        // list as it was.
        if (Util.isConnected(getActivity())) {
            SoapObject soapObject = customerRequest("Other_Notification_Fetch");
            SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(soapObject);
            HttpTransportSE httpTransportSE = SOAPTask.getHttpTransportSE();
            Handler mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    String response = String.valueOf(msg.obj);
                    Log.d("notification-res:", "" + response);
                    try {
                        JSONObject jObj = new JSONObject(response);
                        // The list is reset first, so a failed reply still shows the
                        // empty-notifications message.
                        notiList = new ArrayList<>();
                        if (jObj.optBoolean("IsSuccess")) {
                            notiList = Arrays.asList(new Gson().fromJson(jObj.getJSONArray("Data").toString(), NotiModel[].class));
                        }
                        // A new adapter replaces the old one on every reply.
                        jnotification_list.setAdapter(new NotiAdapter(getActivity(), notiList));
                        jno_notification.setVisibility(notiList.isEmpty() ? View.VISIBLE : View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            SOAPTask task = new SOAPTask(httpTransportSE, envelope, "http://tempuri.org/Other_Notification_Fetch", mHandler);
            task.execute();
        }
    }
}
