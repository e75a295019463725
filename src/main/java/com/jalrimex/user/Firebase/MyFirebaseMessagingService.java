/*
 * Receives Firebase Cloud Messaging data messages and turns each one into a system notification,
 * and it also stores refreshed registration tokens in the "firebase" shared preferences.
 * onMessageReceived converts the data map to a JSONObject and hands it to handleDataMessage, which
 * routes on the payload's "type" value to one handler per type. Every handler reads "title" and
 * "message", checks the "login" preference, builds a launch intent in the shared field i, wraps it
 * in a one-shot PendingIntent and posts it on channel "channel-01" under one fixed notification
 * ID. orderComplete also saves a Review through ReviewDb and sends an app-bound "order" broadcast
 * before notifying. The fields i and noti_type are overwritten on every message, so their values
 * last only until the next push.
 */
package com.jalrimex.user.Firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalrimex.user.Activities.ChatActivity;
import com.jalrimex.user.Activities.MainActivity;
import com.jalrimex.user.DataBase.Review;
import com.jalrimex.user.DataBase.ReviewDb;
import com.jalrimex.user.R;
import com.jalrimex.user.Util.Constants;
import com.jalrimex.user.Util.NotificationUtils;
import com.jalrimex.user.Utils.GlobalList;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Firebase creates and runs this service and calls onMessageReceived off the main thread, so the
 * ReviewDb write and the notification building below do not block the UI.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    String TAG = "MyFirebaseMessagingService";
    private NotificationUtils notificationUtils;
    private JSONObject jsonObject;
    /**
     * Holds the "type" of the most recent data message. handleDataMessage sets it and appUpdates
     * reads it, so it carries over from one message to the next.
     */
    private String noti_type = "";
    /**
     * Shared launch intent that each handler assigns before it reads it. Because it is a field,
     * two messages handled back to back reuse it, and each handler must set it fresh before adding
     * extras or flags.
     */
    Intent i, resultIntent;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Only data payloads are handled. A message with just a notification block has an empty
        // map and is skipped here, and while the app is in the background Firebase shows such
        // messages itself without calling this method.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            try {
                Map<String, String> params = remoteMessage.getData();
                Log.e(TAG, "params: " + params.toString());
                // JSONObject(Map) wraps each string entry, so every value the handlers read with
                // getString is a string. Any failure here or further down the chain is caught and
                // only logged, and the message is dropped.
                handleDataMessage(new JSONObject(params));
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token received");
        storeToken(token);
    }

    private void storeToken(String token) {
        // A null token is ignored, so the last stored token stays in the "firebase" preferences.
        if (token != null) {
            // apply() writes asynchronously, so the new value is readable from this preferences
            // object at once but may not be on disk yet.
            SharedPreferences pref = getApplicationContext().getSharedPreferences("firebase", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("token", token);
            editor.apply();
        }
    }

    private void handleDataMessage(JSONObject json) {
        try {
            Log.e("handleDataMessage", json + "");
            // optString returns "" when "type" is absent, so no branch below matches and nothing
            // is posted. The comparisons ignore case, so "ORDER_COMPLETE" still reaches
            // orderComplete.
            noti_type = json.optString("type");
            // Type names and handler names differ: "order_confirmed" goes to accountApproved and
            // "accept_request" goes to orderAlloted. No branch here reaches testNotification or
            // appUpdates.
            if (noti_type.equalsIgnoreCase("chat_message"))
                chatMessageNotitfication(json);
            else if (noti_type.equalsIgnoreCase("order_confirmed"))
                accountApproved(json);
            else if (noti_type.equalsIgnoreCase("update_price"))
                updatePriceNoti(json);
            else if (noti_type.equalsIgnoreCase("order_canceled"))
                orderCanceled(json);
            else if (noti_type.equalsIgnoreCase("order_complete"))
                orderComplete(json);
            else if (noti_type.equalsIgnoreCase("add_new_medicine"))
                addNewMedicne(json);
            else if (noti_type.equalsIgnoreCase("accept_request"))
                orderAlloted(json);
            else if (noti_type.equalsIgnoreCase("start_job"))
                startJob(json);
        } catch (Exception e) {
            // Catches runtime failures that escape a handler, such as a ReviewDb error in
            // orderComplete. Only the message is logged, and no notification is posted for that
            // push.
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * Handles "add_new_medicine". It uses only the title and message, and for a logged-in user it
     * adds a FromReservation extra with the fixed value "1".
     */
    private void addNewMedicne(JSONObject json) {
        Log.e("addNewMedicne", json + "");
        String title = "", message = "";

        // getString throws on the first missing key and skips the rest. If "message" is absent,
        // title keeps its value, message stays "", and the notification shows a title with empty
        // text.
        try {
            title = json.getString("title");
            message = json.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("EXCEPTION", e.getMessage());
        }

        // The user counts as logged in only when the stored "login" value equals "1". Any other
        // value opens MainActivity without extras.
        if (GlobalList.LoadPreferences(getApplicationContext(), "login").equals("1")) {
            i = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
            i.putExtra("FromReservation", "1");
        } else {
            i = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
        }


        // Every handler uses request code 0. Android matches pending intents by component, action
        // and data but not by extras, so FLAG_CANCEL_CURRENT replaces a match with one holding this
        // push's extras.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplication(), 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        // Everything from here to notify is repeated in each handler. A change to the channel,
        // icon or notification ID has to be made in every copy to keep them consistent.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplication(), "channel-01");
        // Channels exist only from API 26. Recreating "channel-01" on each push is harmless,
        // because Android updates only the name and description of an existing channel and keeps
        // its importance. The importance is therefore fixed by whichever handler first creates the
        // channel, DEFAULT here or HIGH in the chat and account handlers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel androidChannel = new NotificationChannel("channel-01", getApplication().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            androidChannel.setDescription("alarm notification");
            androidChannel.enableLights(true);
            androidChannel.setLightColor(Color.RED);
            // The pattern alternates off and on durations in milliseconds and starts with an off
            // period: wait 100, vibrate 200, pause 300, vibrate 400, and so on.
            androidChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(androidChannel);
        }
        // On API 26 and later, the channel's importance, lights and vibration take the place of
        // the priority, vibrate, lights and sound set below. Those builder values apply only on
        // older devices: a yellow light 500 ms on and 5000 ms off, and a 100 ms wait followed by
        // 250 ms of vibration.
        notificationBuilder.setContentTitle(title)
                .setSmallIcon(R.drawable.logo)
                .setContentText(message)
                .setPriority(Notification.PRIORITY_HIGH)
                .setColor(ContextCompat.getColor(getApplication(), R.color.black))
                .setVibrate(new long[]{100, 250})
                .setLights(Color.YELLOW, 500, 5000)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setSound(soundUri);
        // Every handler posts under ID 6578, so each new push replaces the notification already
        // showing, and at most one from this service is visible at a time.
        notificationManager.notify(6578, notificationBuilder.build());
    }

    /**
     * Handles "accept_request". Unlike addNewMedicne, it forwards the payload's own
     * FromReservation value to MainActivity for a logged-in user.
     */
    private void orderAlloted(JSONObject json) {
        Log.e("orderAlloted", json + "");
        String FromReservation = "", title = "", message = "";
        try {
            title = json.getString("title");
            message = json.getString("message");
            // FromReservation is read last. If it is missing, title and message are kept, and the
            // extra carries "" in place of a value.
            FromReservation = json.getString("FromReservation");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("EXCEPTION", e.getMessage());
        }

        if (GlobalList.LoadPreferences(getApplicationContext(), "login").equals("1")) {
            i = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
            i.putExtra("FromReservation", FromReservation);
        } else {
            i = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
        }


        // NEW_TASK is required to start an activity from a service context. CLEAR_TASK removes the
        // app's existing task, so the opened activity becomes its root.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplication(), 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplication(), "channel-01");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel androidChannel = new NotificationChannel("channel-01", getApplication().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            androidChannel.setDescription("alarm notification");
            androidChannel.enableLights(true);
            androidChannel.setLightColor(Color.RED);
            androidChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(androidChannel);
        }
        notificationBuilder.setContentTitle(title)
                .setSmallIcon(R.drawable.logo)
                .setContentText(message)
                .setPriority(Notification.PRIORITY_HIGH)
                .setColor(ContextCompat.getColor(getApplication(), R.color.black))
                .setVibrate(new long[]{100, 250})
                .setLights(Color.YELLOW, 500, 5000)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setSound(soundUri);
        notificationManager.notify(6578, notificationBuilder.build());
    }

    /**
     * Handles "start_job". Its parsing and intent building match orderAlloted, including
     * forwarding FromReservation from the payload.
     */
    private void startJob(JSONObject json) {
        Log.e("startJob", json + "");
        String FromReservation = "", title = "", message = "";
        try {
            title = json.getString("title");
            message = json.getString("message");
            FromReservation = json.getString("FromReservation");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("EXCEPTION", e.getMessage());
        }

        if (GlobalList.LoadPreferences(getApplicationContext(), "login").equals("1")) {
            i = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
            i.putExtra("FromReservation", FromReservation);
        } else {
            i = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
        }


        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplication(), 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplication(), "channel-01");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel androidChannel = new NotificationChannel("channel-01", getApplication().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            androidChannel.setDescription("alarm notification");
            androidChannel.enableLights(true);
            androidChannel.setLightColor(Color.RED);
            androidChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(androidChannel);
        }
        notificationBuilder.setContentTitle(title)
                .setSmallIcon(R.drawable.logo)
                .setContentText(message)
                .setPriority(Notification.PRIORITY_HIGH)
                .setColor(ContextCompat.getColor(getApplication(), R.color.black))
                .setVibrate(new long[]{100, 250})
                .setLights(Color.YELLOW, 500, 5000)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setSound(soundUri);
        notificationManager.notify(6578, notificationBuilder.build());
    }

    /**
     * Handles "update_price". Like addNewMedicne, it always passes FromReservation "1" for a
     * logged-in user and ignores any value in the payload.
     */
    private void updatePriceNoti(JSONObject json) {
        Log.e("updatePriceNoti", json + "");
        String title = "", message = "";

        try {
            title = json.getString("title");
            message = json.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("EXCEPTION", e.getMessage());
        }

        if (GlobalList.LoadPreferences(getApplicationContext(), "login").equals("1")) {
            i = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
            i.putExtra("FromReservation", "1");
        } else {
            i = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
        }


        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplication(), 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplication(), "channel-01");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel androidChannel = new NotificationChannel("channel-01", getApplication().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            androidChannel.setDescription("alarm notification");
            androidChannel.enableLights(true);
            androidChannel.setLightColor(Color.RED);
            androidChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(androidChannel);
        }
        notificationBuilder.setContentTitle(title)
                .setSmallIcon(R.drawable.logo)
                .setContentText(message)
                .setPriority(Notification.PRIORITY_HIGH)
                .setColor(ContextCompat.getColor(getApplication(), R.color.black))
                .setVibrate(new long[]{100, 250})
                .setLights(Color.YELLOW, 500, 5000)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setSound(soundUri);
        notificationManager.notify(6578, notificationBuilder.build());
    }

    /**
     * Handles "order_canceled" and forwards the payload's FromReservation value, as orderAlloted
     * does.
     */
    private void orderCanceled(JSONObject json) {
        Log.e("orderCanceled", json + "");
        String FromReservation = "", title = "", message = "";
        try {
            title = json.getString("title");
            message = json.getString("message");
            // If FromReservation is missing, the exception skips nothing else, because the value
            // is read after title and message.
            FromReservation = json.getString("FromReservation");

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("EXCEPTION", e.getMessage());
        }
        if (GlobalList.LoadPreferences(getApplicationContext(), "login").equals("1")) {
            i = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
            i.putExtra("FromReservation", FromReservation);
        } else {
            i = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
        }


        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplication(), 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplication(), "channel-01");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel androidChannel = new NotificationChannel("channel-01", getApplication().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            androidChannel.setDescription("alarm notification");
            androidChannel.enableLights(true);
            androidChannel.setLightColor(Color.RED);
            androidChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(androidChannel);
        }
        notificationBuilder.setContentTitle(title)
                .setSmallIcon(R.drawable.logo)
                .setContentText(message)
                .setPriority(Notification.PRIORITY_HIGH)
                .setColor(ContextCompat.getColor(getApplication(), R.color.black))
                .setVibrate(new long[]{100, 250})
                .setLights(Color.YELLOW, 500, 5000)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setSound(soundUri);
        notificationManager.notify(6578, notificationBuilder.build());
    }

    /**
     * Handles "order_complete". It stores the partner and order details as a Review, sends an
     * "order" broadcast for a logged-in user, then posts the notification.
     */
    private void orderComplete(JSONObject json) {
        Log.e("orderComplete", json + "");
        String title = "", message = "", partner_name = "", partner_id = "", partner_image = "", order_id = "";
        Review review = null;
        try {
            title = json.getString("title");
            message = json.getString("message");
            partner_name = json.getString("partner_name");
            partner_id = json.getString("partner_id");
            partner_image = json.getString("partner_image");
            order_id = json.getString("order_id");

            // The Review is built and stored only when all six keys are present. If any key is
            // missing, review stays null, ReviewDb is not touched, and the broadcast below carries
            // a null "order" entry.
            review = new Review(partner_name, partner_id, partner_image, order_id);
            ReviewDb reviewDb = new ReviewDb(this);
            // deleteAllRaw runs before insertReview on the same ReviewDb instance, so the insert
            // comes after whatever the delete removes.
            reviewDb.deleteAllRaw();
            reviewDb.insertReview(review);
        } catch (JSONException e) {
            // Only JSONException is caught here. A runtime error from ReviewDb propagates to
            // handleDataMessage, which logs it, and no broadcast or notification follows.
            e.printStackTrace();
            Log.e("EXCEPTION", e.getMessage());
        }


        if (GlobalList.LoadPreferences(getApplicationContext(), "login").equals("1")) {

            i = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
            Intent intent = new Intent("order");
            Bundle args = new Bundle();
            // putSerializable accepts only Serializable values, so Review must implement
            // Serializable for this to compile. Receivers read it from the "DATA" bundle under the
            // key "order".
            args.putSerializable("order", review);
            intent.putExtra("DATA", args);
            // The broadcast with action "order" is bound to this app's package. It is sent only
            // when the login preference is "1", and before the notification is posted.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);

        } else {
            i = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
        }


        // The launch intent itself carries no review data. MainActivity is started without extras
        // in both login branches.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplication(), 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplication(), "channel-01");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel androidChannel = new NotificationChannel("channel-01", getApplication().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            androidChannel.setDescription("alarm notification");
            androidChannel.enableLights(true);
            androidChannel.setLightColor(Color.RED);
            androidChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(androidChannel);
        }
        notificationBuilder.setContentTitle(title)
                .setSmallIcon(R.drawable.logo)
                .setContentText(message)
                .setPriority(Notification.PRIORITY_HIGH)
                .setColor(ContextCompat.getColor(getApplication(), R.color.black))
                .setVibrate(new long[]{100, 250})
                .setLights(Color.YELLOW, 500, 5000)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setSound(soundUri);
        notificationManager.notify(6578, notificationBuilder.build());
    }

    /**
     * Posts fixed "Account approval" text instead of payload fields. It logs through System.out
     * rather than Log, so the output goes to standard output.
     */
    private void testNotification(JSONObject json) {
        System.out.print("----------FIREBASE JSON OBEJCT------" + json.toString());
        if (GlobalList.LoadPreferences(getApplicationContext(), "login").equals("1")) {
            i = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
            i.putExtra("value1", "1");
            i.putExtra("value2", "2");
            i.putExtra("value3", "3");
            i.putExtra("value4", "4");

            // The same Intent object is sent through LocalBroadcastManager and then used as the
            // notification target. The broadcast reaches only receivers registered with
            // LocalBroadcastManager in this process whose filter matches it.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
        } else {
            i = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
        }


        // Flags are set after the broadcast, so the broadcast was sent without them. The pending
        // intent uses the intent with the flags and the value1 to value4 extras.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplication(), 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplication(), "channel-01");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This copy and the chat and account handlers create the channel with HIGH importance.
            // That takes effect only if one of them is the first to create "channel-01".
            NotificationChannel androidChannel = new NotificationChannel("channel-01", getApplication().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            androidChannel.setDescription("alarm notification");
            androidChannel.enableLights(true);
            androidChannel.setLightColor(Color.RED);
            androidChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(androidChannel);
        }
        notificationBuilder.setContentTitle("Account approval")
                .setSmallIcon(R.drawable.logo)
                .setContentText("Your account is approve by admin")
                .setPriority(Notification.PRIORITY_HIGH)
                .setColor(ContextCompat.getColor(getApplication(), R.color.black))
                .setVibrate(new long[]{100, 250})
                .setLights(Color.YELLOW, 500, 5000)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setSound(soundUri);
        notificationManager.notify(6578, notificationBuilder.build());
    }

    /**
     * Handles "chat_message". A logged-in user is sent straight to ChatActivity with the partner
     * and order extras, and everyone else to MainActivity.
     */
    private void chatMessageNotitfication(JSONObject json) {
        Log.e("chatMessage", json + "");
        String partner_name = "", title = "", message = "", partner_id = "", partner_image = "", order_id = "";
        try {
            title = json.getString("title");
            message = json.getString("message");
            partner_name = json.getString("partner_name");
            partner_id = json.getString("partner_id");
            partner_image = json.getString("partner_image");
            // A missing key stops the reads at that point. For example, without "partner_image",
            // order_id stays "", yet the title and message are still shown.
            order_id = json.getString("order_id");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("EXCEPTION", e.getMessage());
        }
        if (GlobalList.LoadPreferences(getApplicationContext(), "login").equals("1")) {
            i = new Intent(MyFirebaseMessagingService.this, ChatActivity.class);
            i.putExtra("partner_name", partner_name);
            i.putExtra("partner_id", partner_id);
            i.putExtra("partner_image", partner_image);
            i.putExtra("order_id", order_id);
        } else {
            i = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
        }


        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // This pending intent targets ChatActivity, a different component, so it does not match
        // the MainActivity intents of the other handlers. It still replaces the notification they
        // posted, because the ID is shared.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplication(), 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplication(), "channel-01");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel androidChannel = new NotificationChannel("channel-01", getApplication().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            androidChannel.setDescription("alarm notification");
            androidChannel.enableLights(true);
            androidChannel.setLightColor(Color.RED);
            androidChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(androidChannel);
        }
        notificationBuilder.setContentTitle(title)
                .setSmallIcon(R.drawable.logo)
                .setContentText(message)
                .setPriority(Notification.PRIORITY_HIGH)
                .setColor(ContextCompat.getColor(getApplication(), R.color.black))
                .setVibrate(new long[]{100, 250})
                .setLights(Color.YELLOW, 500, 5000)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setSound(soundUri);
        notificationManager.notify(6578, notificationBuilder.build());
    }

    /**
     * Handles "order_confirmed". Both login branches build the same MainActivity intent with no
     * extras, so the login preference has no effect on where a tap leads.
     */
    private void accountApproved(JSONObject json) {
        Log.e("accountApproved", json + "");
        String title = "", message = "";

        try {
            title = json.getString("title");
            message = json.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("EXCEPTION", e.getMessage());
        }

        if (GlobalList.LoadPreferences(getApplicationContext(), "login").equals("1")) {
            i = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
        } else {
            i = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
        }


        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplication(), 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplication(), "channel-01");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel androidChannel = new NotificationChannel("channel-01", getApplication().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            androidChannel.setDescription("alarm notification");
            androidChannel.enableLights(true);
            androidChannel.setLightColor(Color.RED);
            androidChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(androidChannel);
        }
        notificationBuilder.setContentTitle(title)
                .setSmallIcon(R.drawable.logo)
                .setContentText(message)
                .setPriority(Notification.PRIORITY_HIGH)
                .setColor(ContextCompat.getColor(getApplication(), R.color.black))
                .setVibrate(new long[]{100, 250})
                .setLights(Color.YELLOW, 500, 5000)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setSound(soundUri);
        notificationManager.notify(6578, notificationBuilder.build());
    }

    /**
     * Sends title, message and the current noti_type as a broadcast with action
     * Constants.PUSH_NOTI_APPROVAL, both within the process and system-wide, and plays a sound
     * through NotificationUtils.
     */
    private void appUpdates(JSONObject json) {
        String title = json.optString("title");
        String message = json.optString("message");
        Intent pushNotification = new Intent(Constants.PUSH_NOTI_APPROVAL);
        pushNotification.putExtra("title", title);
        pushNotification.putExtra("message", message);
        // noti_type is whatever handleDataMessage last stored, so it reflects the most recent
        // message handled before this call.
        pushNotification.putExtra("notification_type", noti_type);
        // The local broadcast reaches only receivers registered with LocalBroadcastManager.
        // sendBroadcast here and again after the sound delivers the same intent system-wide both
        // times, with no package set.
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
        sendBroadcast(pushNotification);
        new NotificationUtils(getApplicationContext()).playNotificationSound();
        // resultIntent is a field this method reads but never assigns, so it must be set before
        // appUpdates is called.
        resultIntent.putExtra("title", title);
        resultIntent.putExtra("msg", message);
        sendBroadcast(pushNotification);
        // With request code 0 and FLAG_ONE_SHOT but no FLAG_CANCEL_CURRENT, Android returns any
        // existing matching pending intent unchanged instead of applying these extras.
        PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);
    }
}
