/*
 * Fetches one HTML page from the SOAP service and renders it in a WebView. onCreate takes the
 * method name and title from the intent. fetchPage sends a request for that method with no
 * arguments and shows a transparent progress dialog. Its reply Handler dismisses the dialog and
 * then either renders Data or toasts Message.
 */
package com.jalrimex.user.Activities;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrimex.user.R;
import com.jalrimex.user.soap.SOAPTask;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Shows one page of the service (terms, about, privacy, contact). The extra "url" is not a web
 * address but the SOAP method that returns the page, e.g. "Other_Terms_And_Condition"; its reply
 * carries the page HTML in "Data". The extra "title" is the action-bar title.
 */
public class DynamicWebActivity extends AppCompatActivity {
    WebView jwebview;
    Dialog dialogTransparent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_web);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getIntent().getStringExtra("title"));
        jwebview = findViewById(R.id.webview);
        fetchPage(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen, and the event is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The SOAP action is the namespace with the method name appended. This lets any method that
     * takes no arguments and answers with IsSuccess and Data be shown here.
     */
    private void fetchPage(String method) {
        showProgress();
        SoapObject request = new SoapObject("http://tempuri.org/", method);
        SoapSerializationEnvelope envelope = SOAPTask.getSoapSerializationEnvelope(request);
        HttpTransportSE httpTransportSE = SOAPTask.getHttpTransportSE();
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                dismissProgress();
                String res = String.valueOf(msg.obj);
                Log.d("fetchPage-res", "" + res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.optBoolean("IsSuccess")) {
                        // The HTML string is rendered directly as UTF-8 text, with no base URL and
                        // no history URL.
                        jwebview.loadDataWithBaseURL(null, jsonObject.optString("Data"), "text/html", "UTF-8", null);
                    } else {
                        // On failure the WebView stays blank and the server's message is shown
                        // instead.
                        Toast.makeText(DynamicWebActivity.this, jsonObject.optString("Message") + "", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        new SOAPTask(httpTransportSE, envelope, "http://tempuri.org/" + method, handler).execute();
    }

    private void showProgress() {
        // Uses the platform Black theme with a transparent window background and no title bar, so
        // only the inflated progress layout is visible.
        dialogTransparent = new Dialog(this, android.R.style.Theme_Black);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
        dialogTransparent.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTransparent.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialogTransparent.setContentView(view);
        dialogTransparent.show();
    }

    /**
     * Dismisses the dialog created by the most recent showProgress.
     */
    private void dismissProgress() {
        dialogTransparent.dismiss();
    }
}
