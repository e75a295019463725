/*
 * Static helpers shared across screens: string preferences in one private SharedPreferences file,
 * a process-wide TotalShow value, a shortcut that opens LoginActivity, empty-field checks over
 * EditText arrays, and a dialer launch for the number in the Phonenumber string resource. State
 * lives in static fields or in that file, so every caller sees the same values.
 */
package com.jalrimex.user.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.jalrimex.user.Activities.LoginActivity;
import com.jalrimex.user.R;

public class GlobalList {

    public static String Nointernet="No Internet Connection";
    public static final String ProgressTitle="Please wait....";
    public static final Object WebSetDirectory="LookChupWebset";

    /**
     * Process-wide value that stays 3 until SetTotalShow replaces it.
     */
    public static  int TotalShow=3;

    public static int getTotalShow() {
        return TotalShow;
    }
    /**
     * A missing key reads as an empty string, so an unset key looks the same as one saved as
     * empty.
     */
    public static  String LoadPreferences(Context context, String key) {
        return context.getSharedPreferences("FixoCartData", Activity.MODE_PRIVATE).getString(key, "");
    }

    public static void SavePreferences(Context context, String key, String value) {
        try {
            SharedPreferences.Editor edit = context.getSharedPreferences("FixoCartData", Activity.MODE_PRIVATE).edit();
            edit.putString(key, value);
            edit.commit();
        } catch (Throwable unused) {
        }
    }

    public static void clearPreference(Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences("FixoCartData", Activity.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    public static void setLoginAlert(Context mContext){
       mContext.startActivity(new Intent(mContext,LoginActivity.class));

    }

    public static void SetTotalShow(int show){
        TotalShow=show;
    }

    /**
     * Clears each field's error before testing it and stops at the first field whose trimmed text
     * is empty. For example, with fields "a", "  " and "", the second gets "Required", false is
     * returned and the third is left untouched.
     */
    public  static boolean CheckEditTextError(EditText[] txt) {
        for (int i = 0; i < txt.length; i++) {
            txt[i].setError(null);
            if (txt[i].getText().toString().trim().equals("")) {
                txt[i].setError("Required");
                return false;
            }
        }
        return true;
    }


    /**
     * Same walk as CheckEditTextError, but it also toasts the message at the matching index, so
     * errormsg needs an entry for every field up to the first empty one.
     */
    public static boolean CheckEditTextErrorWithMsg(Context context,EditText[] txt,String[] errormsg) {
        for (int i = 0; i < txt.length; i++) {
            txt[i].setError(null);
            if (txt[i].getText().toString().trim().equals("")) {
                txt[i].setError("Required");
                Toast.makeText(context,"Please select "+errormsg[i],Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }



    public static void CallCustomer(Context CCon) {
        try {
        String Phonenumber=CCon.getResources().getString(R.string.Phonenumber);
        Log.e("error",""+Phonenumber);
        String telUri = "tel:"+Phonenumber;
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(telUri));
        ((Activity) CCon).startActivity(intent);
            Log.e("error",""+telUri);
        }catch (Throwable e){
            Log.e("error",""+e);
        }
    }


}
