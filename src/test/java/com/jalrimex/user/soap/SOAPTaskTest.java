package com.jalrimex.user.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Message;

import com.jalrimex.user.ServerRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SOAPTaskTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void categoryListRequestReturnsTheSeededCategories() throws Exception {
        // Built and sent the way HomeFragment.FetchCategorys does it.
        SoapObject soapObject = new SoapObject("http://tempuri.org/", "CategoryList");
        SoapSerializationEnvelope env = SOAPTask.getSoapSerializationEnvelope(soapObject);
        HttpTransportSE androidHttpTransport = SOAPTask.getHttpTransportSE();
        final String[] reply = new String[1];
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = String.valueOf(msg.obj);
            }
        };
        new SOAPTask(androidHttpTransport, env, "http://tempuri.org/CategoryList", handler).execute();
        ServerRule.waitFor(() -> reply[0] != null);

        JSONObject json = new JSONObject(reply[0]);
        assertTrue(json.optBoolean("IsSuccess"));
        JSONArray data = json.getJSONArray("Data");
        assertEquals(4, data.length());
        JSONObject groceries = data.getJSONObject(0);
        assertEquals("Groceries", groceries.getString("catname"));
        assertEquals(1, groceries.optInt("PageType"));
        assertEquals("Fruits & Vegetables", groceries.getJSONArray("SubCategory").getJSONObject(0).getString("subcatname"));
        assertEquals(server.server().baseUrl() + "/images/category.png", groceries.getString("imageurl"));
        assertEquals(3, data.getJSONObject(3).optInt("PageType"));
    }

    /** Builds the request as the screens do (each value typed by its class) and runs SOAPTask's background step. */
    static String call(String op, Object... params) {
        SoapObject request = new SoapObject("http://tempuri.org/", op);
        for (int i = 0; i < params.length; i += 2) {
            PropertyInfo p = new PropertyInfo();
            p.setNamespace("http://tempuri.org/");
            p.setType(params[i + 1].getClass());
            p.setName((String) params[i]);
            p.setValue(params[i + 1]);
            request.addProperty(p);
        }
        return new SOAPTask(SOAPTask.getHttpTransportSE(), SOAPTask.getSoapSerializationEnvelope(request),
                "http://tempuri.org/" + op, null).doInBackground();
    }
}
