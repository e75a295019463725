/*
 * Fetches the deals with one SOAP call to Deal_Of_The_Day and shows them in a vertical list, with
 * a progress bar while waiting and a not-found text when nothing arrives. onCreateView binds the
 * views and starts fetchDeals. The Handler, made on the main thread, parses the reply, maps its
 * Data array into DealListModel objects with Gson, and toggles the list and the not-found text.
 * dealList is the one list every adapter is given and is cleared before each fill.
 */
package com.jalrimex.user.Fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalrimex.user.Adapters.DealListModel;
import com.jalrimex.user.Adapters.SubscriptionAdapter;
import com.jalrimex.user.R;
import com.jalrimex.user.Util.Util;
import com.jalrimex.user.soap.SOAPTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Lists the deals of the day (Deal_Of_The_Day); a tap opens the product.
 */
public class SubscriptionFragment extends Fragment {
    private static final String ARG_PARAM = "param";

    View view;
    RecyclerView jrecycle_view;
    ProgressBar jprogress;
    TextView jnot_found;
    /**
     * Cleared and refilled in place on each reply; a new adapter is set on it every time.
     */
    List<DealListModel> dealList = new ArrayList<>();

    public static SubscriptionFragment newInstance(String param) {
        SubscriptionFragment fragment = new SubscriptionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_subscription, container, false);
        jprogress = view.findViewById(R.id.progress);
        jnot_found = view.findViewById(R.id.not_found);
        jrecycle_view = view.findViewById(R.id.recycle_view);
        jrecycle_view.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        fetchDeals();
        return view;
    }

    private void fetchDeals() {
        // With no connection it returns before showing the progress bar, so the views keep their
        // layout defaults.
        if (!Util.isConnected(getActivity())) {
            return;
        }
        // Shown only once a request will actually go out.
        jprogress.setVisibility(View.VISIBLE);
        SoapObject request = new SoapObject("http://tempuri.org/", "Deal_Of_The_Day");
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(request);
        HttpTransportSE transportSE = SOAPTask.getHttpTransportSE();
        // SuppressLint only silences the lint warning about a non-static inner Handler; it changes
        // no behaviour.
        @SuppressLint("HandlerLeak") Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String res = String.valueOf(msg.obj);
                Log.e("Deal_Of_The_Day-res", "" + res);
                // Hidden before parsing, so the spinner goes away even when the reply fails to
                // parse.
                jprogress.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // Cleared before the success check, so a failed reply shows the empty state
                    // rather than stale deals.
                    dealList.clear();
                    if (jsonObject.optBoolean("IsSuccess")) {
                        // Gson maps the array onto DealListModel[]; Arrays.asList gives a
                        // fixed-size view, so addAll copies it into the growable dealList. If Data
                        // is missing, getJSONArray throws and the catch is reached with the list
                        // already cleared.
                        dealList.addAll(Arrays.asList(new Gson().fromJson(jsonObject.getJSONArray("Data").toString(), DealListModel[].class)));
                    }
                    jrecycle_view.setAdapter(new SubscriptionAdapter(getActivity(), dealList));
                    // For example, zero deals shows the not-found text and hides the list; three
                    // deals do the reverse.
                    jnot_found.setVisibility(dealList.isEmpty() ? View.VISIBLE : View.GONE);
                    jrecycle_view.setVisibility(dealList.isEmpty() ? View.GONE : View.VISIBLE);
                } catch (Throwable t) {
                    // Parse errors are only printed; the list and the not-found text keep their
                    // previous visibility.
                    t.printStackTrace();
                }
            }
        };
        // The SOAP action is the namespace followed by the method name.
        new SOAPTask(transportSE, envelope, "http://tempuri.org/Deal_Of_The_Day", handler).execute();
    }
}
