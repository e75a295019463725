/*
 * Shows the chat between the signed-in customer and one partner about one order, and sends new
 * messages through a SOAP service. onCreate reads the partner and order from the launching intent
 * and the saved map position from preferences, builds the views, and fetches the history once.
 * getMessage replaces the shown list with the server's list each time it succeeds. sendMsg posts
 * the typed text together with that saved position, and each successful send posts runnable, which
 * calls getMessage and reposts itself every AUTOGET_INTERVAL milliseconds until onDestroy removes
 * it. Each reply reaches a Handler created on the main thread as msg.obj.
 */
package com.jalrimex.user.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalrimex.user.Adapters.ChatAdapter;
import com.jalrimex.user.Models.Message;
import com.jalrimex.user.R;
import com.jalrimex.user.Utils.GlobalList;
import com.jalrimex.user.soap.SOAPTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ChatActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = ChatActivity.class.getName();
    ImageView jpartner_img,jback,jsend;
    TextView jpartner_name,jorder_name,jno_data;
    RecyclerView jrecycler_view;
    private RecyclerView.LayoutManager mLayoutManager;
    EditText jmessageEdt;
    String partner_name,partner_id,order_id,partner_image;
    ChatAdapter chatAdapter;
    ProgressBar progressBar;
    Dialog dialogTransparent;
    String timeGet="0";
    /**
     * isFirstTimeLoad is read only in onCreate, where it lets the first history fetch run and is
     * then set false.
     */
    boolean isFirstTimeLoad=true,isAutoLoadingMessage;
    int thisDiscussionMessageCount=0;
    /**
     * The same list object is handed to the adapter in init and is only ever cleared and refilled
     * in getMessage, never replaced.
     */
    List<Message> messageList = new ArrayList<>();
    Handler handler;
    Runnable runnable;
    TextView jerror_view;
    /**
     * Delay in milliseconds between polls: at 1000, one history request goes out per second while
     * the poll chain runs.
     */
    private final int AUTOGET_INTERVAL=1000;
    /**
     * These start empty and are overwritten in onCreate from the preferences map_lat, map_lng and
     * map_loc; sendMsg sends them unchanged with every message.
     */
    String lattitude="",longitude="",location="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Intent intent = getIntent();
        // Without an intent all four extras stay null, and those nulls reach the header views and
        // the SOAP requests as they are.
        if (intent!=null){
            partner_name = intent.getStringExtra("partner_name");
            partner_id = intent.getStringExtra("partner_id");
            partner_image = intent.getStringExtra("partner_image");
            order_id = intent.getStringExtra("order_id");
        }
        lattitude = GlobalList.LoadPreferences(getApplicationContext(),"map_lat");
        longitude = GlobalList.LoadPreferences(getApplicationContext(),"map_lng");
        location = GlobalList.LoadPreferences(getApplicationContext(),"map_loc");
        init();
        jpartner_name.setText(partner_name);
        jorder_name.setText(order_id);
        // The image is loaded only for a non-empty URL; otherwise the layout's own image stays.
        if (partner_image!=null && !partner_image.equals("")){
            Glide.with(this).load(partner_image).into(jpartner_img);
        }
        if(isFirstTimeLoad)
        {
            getMessage();
            isFirstTimeLoad = false;
        }
        // This only builds handler and runnable, and nothing is posted yet; polling begins in
        // sendMsg's success branch.
        getMessageFirstTime();
        checkLength();
    }

    private void init() {
        jno_data = findViewById(R.id.no_data);
        jpartner_name = findViewById(R.id.user_name);
        jorder_name = findViewById(R.id.order_name);
        jback = findViewById(R.id.back_button);
        jpartner_img = findViewById(R.id.users_image);
        jsend = findViewById(R.id.send);
        jmessageEdt = findViewById(R.id.messageedt);
        jsend.setOnClickListener(this);
        jback.setOnClickListener(this);
        chatAdapter= new ChatAdapter(this,messageList);
        jrecycler_view = findViewById(R.id.recycler_view);
        jrecycler_view.setHasFixedSize(true);
        // With reverse layout, item 0 is drawn at the bottom, and stack-from-end fills from the
        // bottom. getMessage reverses the server's order, so for Data [a, b, c] the list holds [c,
        // b, a], and c, the server's last entry, sits at the bottom.
        LinearLayoutManager layoutManager=new LinearLayoutManager(this );
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        jrecycler_view.setLayoutManager(layoutManager);
        jrecycler_view.setAdapter(chatAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.send:
                // The trim is used only for the emptiness test, so text of only spaces counts as
                // empty and nothing is sent.
                String message = jmessageEdt.getText().toString().trim();
                if (!message.equals("")){
                    sendMsg(message);
                    // Clearing the field fires the TextWatcher, which makes send unclickable
                    // again.
                    jmessageEdt.setText("");
                }
                break;
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // isTaskRoot is true when no other activity of this task lies beneath; MainActivity is
        // opened first so the back press does not leave the app.
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void getMessageFirstTime() {
        Log.e(TAG,"getMessageFirstTime");
        // handler must exist before sendMsg posts runnable and before onDestroy removes it;
        // onCreate calls this on every creation.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                getMessage();
                // Reposting at the end of each run keeps the chain going until removeCallbacks in
                // onDestroy.
                handler.postDelayed(runnable, AUTOGET_INTERVAL);
            }
        };
    }

    private void checkLength() {
        // addOnLayoutChangeListener exists only from API 11, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            jrecycler_view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // When the list's bottom edge moves up, as when the window is resized, the
                    // view scrolls to position 0, which is the bottom in this reversed layout. The
                    // 100 ms delay lets the new layout settle first.
                    if (bottom < oldBottom) {
                        jrecycler_view.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                jrecycler_view.smoothScrollToPosition(0);
                            }
                        }, 100);
                    }
                }
            });
        }
        jmessageEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty field makes send unclickable, and any character makes it clickable.
                if (jmessageEdt.getText().length()==0){
                    disableButtons();
                }else {
                    enableButtons();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Each step below is undone in every branch of the reply handler: send becomes clickable and
     * the dialog closes.
     */
    private void sendMsg(String message) {
        disableButtons();
        showProgress();
        // The SOAPAction passed to SOAPTask at the end must equal this namespace followed by the
        // method name.
        SoapObject soapObject = new SoapObject("http://tempuri.org/", "Chat_Customer_SendMessage");
        SoapSerializationEnvelope soapEnvelope = SOAPTask.getSoapSerializationEnvelope(soapObject);
        PropertyInfo custid = new PropertyInfo();
        custid.setNamespace("http://tempuri.org/");
        custid.setType(String.class);
        custid.setName("custid");
        custid.setValue(GlobalList.LoadPreferences(this, "user_id"));

        PropertyInfo mobile = new PropertyInfo();
        mobile.setNamespace("http://tempuri.org/");
        mobile.setType(String.class);
        mobile.setName("mobile");
        mobile.setValue(GlobalList.LoadPreferences(this, "mobile"));

        PropertyInfo orderid = new PropertyInfo();
        orderid.setNamespace("http://tempuri.org/");
        orderid.setType(String.class);
        orderid.setName("orderid");
        orderid.setValue(order_id);

        PropertyInfo partnerid = new PropertyInfo();
        partnerid.setNamespace("http://tempuri.org/");
        partnerid.setType(String.class);
        partnerid.setName("partnerid");
        partnerid.setValue(partner_id);

        PropertyInfo messages = new PropertyInfo();
        messages.setNamespace("http://tempuri.org/");
        messages.setType(String.class);
        messages.setName("message");
        // The value is read from the field, untrimmed, not from the message argument. This works
        // only because onClick clears the field after this method returns, so those two calls must
        // stay in that order.
        messages.setValue(jmessageEdt.getText().toString());

        PropertyInfo latitude = new PropertyInfo();
        latitude.setNamespace("http://tempuri.org/");
        latitude.setType(String.class);
        latitude.setName("latitude");
        latitude.setValue(lattitude);

        PropertyInfo longitudes = new PropertyInfo();
        longitudes.setNamespace("http://tempuri.org/");
        longitudes.setType(String.class);
        longitudes.setName("longitude");
        longitudes.setValue(longitude);

        PropertyInfo locations = new PropertyInfo();
        locations.setNamespace("http://tempuri.org/");
        locations.setType(String.class);
        locations.setName("location");
        locations.setValue(location);

        soapObject.addProperty(custid);
        soapObject.addProperty(mobile);
        soapObject.addProperty(orderid);
        soapObject.addProperty(partnerid);
        soapObject.addProperty(messages);
        soapObject.addProperty(latitude);
        soapObject.addProperty(longitudes);
        soapObject.addProperty(locations);
        Log.d(TAG,"sendMsg-param: "+soapObject);
        HttpTransportSE transportSE = SOAPTask.getHttpTransportSE();

        @SuppressLint("HandlerLeak")
        Handler sendHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                // A null reply object becomes the text "null", which JSONObject rejects, so it
                // ends in the catch below.
                String response = String.valueOf(msg.obj);
                Log.d(TAG,"sendMsg-res: "+response);
                try {
                    dismissProgress();
                    JSONObject data = new JSONObject(response);
                    // A missing IsSuccess reads as false, so such a reply takes the failure branch
                    // and toasts Message, which is empty if it is absent too.
                    boolean res = data.optBoolean("IsSuccess");
                    String resmessage = data.optString("Message");
                    if (res) {
                        enableButtons();
                        Log.e("saveChat-msg", "" + resmessage);
                        // Posting runnable here starts the one-second history poll.
                        handler.postDelayed(runnable, AUTOGET_INTERVAL);
                        // Nothing in messageList has changed at this point; the sent text appears
                        // once the next poll rebuilds the list.
                        chatAdapter.notifyDataSetChanged();
                    } else {
                        enableButtons();
                        Log.e("saveChat-msg", "" + resmessage);
                        Toast.makeText(ChatActivity.this, "" + resmessage, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // A call that failed or a reply that does not parse is reported as failed, and
                    // send is clickable again, as after a failure the server reports.
                    dismissProgress();
                    enableButtons();
                    Toast.makeText(ChatActivity.this, GlobalList.Nointernet, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        };
        SOAPTask soapTask = new SOAPTask(transportSE,soapEnvelope,"http://tempuri.org/Chat_Customer_SendMessage", sendHandler);
        soapTask.execute();
    }

    /**
     * Requests the full history for this customer, order and partner. It runs once from onCreate
     * and then once per poll.
     */
    private void getMessage() {
        SoapObject soapObject = new SoapObject("http://tempuri.org/", "Chat_History");
        SoapSerializationEnvelope soapEnvelope = SOAPTask.getSoapSerializationEnvelope(soapObject);
        PropertyInfo custid = new PropertyInfo();
        custid.setNamespace("http://tempuri.org/");
        custid.setType(String.class);
        custid.setName("custid");
        custid.setValue(GlobalList.LoadPreferences(this, "user_id"));

        PropertyInfo orderid = new PropertyInfo();
        orderid.setNamespace("http://tempuri.org/");
        orderid.setType(String.class);
        orderid.setName("orderid");
        orderid.setValue(order_id);

        PropertyInfo partnerid = new PropertyInfo();
        partnerid.setNamespace("http://tempuri.org/");
        partnerid.setType(String.class);
        partnerid.setName("partnerid");
        partnerid.setValue(partner_id);

        soapObject.addProperty(custid);
        soapObject.addProperty(orderid);
        soapObject.addProperty(partnerid);
        Log.d(TAG,"getMessage-param: "+soapObject);
        HttpTransportSE transportSE = SOAPTask.getHttpTransportSE();

        @SuppressLint("HandlerLeak")
        Handler historyHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                String response = String.valueOf(msg.obj);
                Log.d(TAG,"getMessage-res: "+response);
                try {
                    JSONObject data = new JSONObject(response);
                    boolean res = data.optBoolean("IsSuccess");
                    String resmessage = data.optString("Message");
                    // The list is emptied only on success, so every successful reply rebuilds the
                    // whole history rather than appending, and a failed one keeps what is shown.
                    if (res) {
                        messageList.clear();
                        JSONArray dataArray = data.getJSONArray("Data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject datajs = dataArray.getJSONObject(i);
                            Message message = new Message();
                            // The ids are read as integers and turned into text, so an id of 12
                            // becomes "12", while a non-numeric id throws and stops the loop in
                            // the catch.
                            message.setSendbyid(String.valueOf(datajs.getInt("sendbyid")));
                            message.setSendby(datajs.getString("sendby"));
                            message.setReceivebyid(String.valueOf(datajs.getInt("receivebyid")));
                            message.setReceiveby(datajs.getString("receiveby"));
                            message.setMessage(datajs.getString("message"));
                            message.setMydate(datajs.getString("mydate"));
                            message.setMytime(datajs.getString("mytime"));
                            message.setLatitude(datajs.getString("latitude"));
                            message.setLongitude(datajs.getString("longitude"));
                            message.setLocation(datajs.getString("location"));
                            messageList.add(message);
                        }
                        Collections.reverse(messageList);
                        // A successful reply with an empty Data array shows the no-messages text
                        // in place of the list.
                        if (messageList.isEmpty()) {
                            jno_data.setVisibility(View.VISIBLE);
                            jrecycler_view.setVisibility(View.GONE);
                            jno_data.setText("Oops No Messages Found");
                        } else {
                            jno_data.setVisibility(View.GONE);
                            jrecycler_view.setVisibility(View.VISIBLE);
                        }
                        chatAdapter.notifyDataSetChanged();
                    } else {
                        // On a failed reply the toast repeats with every poll, and the shown list
                        // stays as it was.
                        Toast.makeText(ChatActivity.this, "" + resmessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // The list may have been emptied and partly refilled; the adapter is told.
                    chatAdapter.notifyDataSetChanged();
                    e.printStackTrace();
                }
            }
        };
        SOAPTask soapTask = new SOAPTask(transportSE,soapEnvelope,"http://tempuri.org/Chat_History", historyHandler);
        soapTask.execute();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This drops any pending run of runnable, which ends the poll chain; handler is never null
        // here because onCreate always sets it.
        handler.removeCallbacks(runnable);
    }

    private void disableButtons() {
        jsend.setClickable(false);
    }

    private void enableButtons() {
        jsend.setClickable(true);
    }

    private void showProgress() {
        // A new dialog is built on every call, so dismissProgress closes only the one most
        // recently shown.
        dialogTransparent = new Dialog(this, android.R.style.Theme_Black);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
        dialogTransparent.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTransparent.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialogTransparent.setContentView(v);
        dialogTransparent.show();
    }

    private void dismissProgress() {
        dialogTransparent.dismiss();
    }
}
