/*
 * Sends a SOAP request for an operation the backend does not know through SOAPTask, built with its
 * own transport and envelope helpers, and checks that the handler still gets a message and that
 * its obj is null.
 */
package com.jalrimex.user.soap;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Message;

import com.jalrimex.user.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SOAPTaskTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void unknownOperationReachesTheHandlerAsNull() {
        // Built and sent the way the screens do it; the server answers a fault.
        SoapObject soapObject = new SoapObject("http://tempuri.org/", "No_Such_Operation");
        // A one-element array lets the anonymous handler hand its result back to the test thread.
        final String[] reply = new String[1];
        // The no-argument Handler binds to the test thread's main looper, which waitFor idles to
        // deliver the message.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // String.valueOf turns a null obj into "null", so the wait below ends and the
                // assertion can tell a null reply from none at all.
                reply[0] = String.valueOf(msg.obj);
            }
        };
        new SOAPTask(SOAPTask.getHttpTransportSE(), SOAPTask.getSoapSerializationEnvelope(soapObject),
                "http://tempuri.org/No_Such_Operation", handler).execute();
        ServerRule.waitFor(() -> reply[0] != null);
        assertEquals("null", reply[0]);
    }
}
