/*
 * Runs one blocking ksoap2 call off the main thread and hands the reply text to a Handler. Callers
 * build the envelope with getSoapSerializationEnvelope and the transport with getHttpTransportSE,
 * pass both with the SOAPAction to the constructor, then execute the task; the result arrives as
 * Message.obj.
 */
package com.jalrimex.user.soap;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.net.Proxy;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SOAPTask extends AsyncTask<String, Void, String> {

    private static final String TAG = SOAPTask.class.getSimpleName();
    HttpTransportSE ht;
    SoapSerializationEnvelope envelope;
    Handler handler;
    String soap_action;
    public SOAPTask(HttpTransportSE ht, SoapSerializationEnvelope envelope,String soap_action,Handler handler) {
        this.ht = ht;
        this.envelope = envelope;
        this.handler = handler;
        this.soap_action=soap_action;
    }


    @Override
    protected String doInBackground(String... params) {
        SoapPrimitive response = null;
        try {
            // Any failure, including a reply that is not a SoapPrimitive, is caught and printed,
            // so response stays null and the handler receives the string "null".
            ht.call(soap_action, envelope);
            response = (SoapPrimitive) envelope.getResponse();
            Log.d(TAG, response+"");
        } catch (Throwable e) {
                e.printStackTrace();
        }
        return String.valueOf(response);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Message m = new Message();
        m.obj = s;
        // dispatchMessage calls the handler directly on the main thread instead of queuing the
        // message, so handling finishes before onPostExecute returns.
        handler.dispatchMessage(m);
    }

    public static SoapSerializationEnvelope getSoapSerializationEnvelope(SoapObject soapReq) {

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // dotNet targets an ASP.NET-style service such as the .asmx endpoint in SOAPConst.
        envelope.dotNet = true;

        envelope.implicitTypes = true;

        envelope.setAddAdornments(false);

        envelope.setOutputSoapObject(soapReq);

        return envelope;

    }

    public static HttpTransportSE getHttpTransportSE() {

        // Uses no proxy and a 10000 ms timeout; the endpoint comes from the soap.url system
        // property when set, otherwise SOAPConst.URL.
        HttpTransportSE ht = new HttpTransportSE(Proxy.NO_PROXY, System.getProperty("soap.url", SOAPConst.URL), 10000, Integer.MAX_VALUE);
        Log.e("GetRecord", SOAPConst.URL);

        ht.debug = true;

        ht.setXmlVersionTag("<!--?xml version=\"1.0\" encoding= \"UTF-8\" ?-->");

        return ht;

    }


}
