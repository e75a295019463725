package com.jalrimex.user.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.gsm.SmsMessage;

public class IncomingSms extends BroadcastReceiver {

    String messageBody="";

    /**
     * Static, so one listener serves every receiver instance; binding replaces the previous one.
     */
    private static SmsListener mListener;


    /**
     * Each PDU is handled on its own, so a message in several parts reaches the listener as
     * several texts.
     */
    public void onReceive(Context context, Intent intent) {
        {

            try
            {
                Bundle data = intent.getExtras();

                // A missing extras bundle or "pdus" entry throws NullPointerException, which is
                // caught below and only printed.
                Object[] pdus = (Object[]) data.get("pdus");

                for(int i=0;i<pdus.length;i++){

                    SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdus[i]);

                    //You must check here if the sender is your provider and not another one with same text.
                    smsMessage.getDisplayOriginatingAddress();

                     messageBody = smsMessage.getMessageBody();

                    //Pass on the text to our listener.
                    if(!"".equals(messageBody)){
                        if (mListener != null) {
                            mListener.messageReceived(messageBody);
                        }
                    }
                    }

            }
            catch(NullPointerException e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * This is the interface we'll pass any received messages to,
     * once they are broken down into a legible string.
     */
    public interface SmsListener
    {
        public void messageReceived(String messageText);
    }

    /**
     * Sets up the callback for received messages.
     * @param listener The listener instance.
     */
    public static void bindListener(SmsListener listener)
    {
        // Passing null stops delivery.
        mListener = listener;
    }


}
