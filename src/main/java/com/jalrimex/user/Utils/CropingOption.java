/*
 * Plain holder of a title, icon and intent for one row shown by CropingOptionAdapter.
 */
package com.jalrimex.user.Utils;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropingOption {
    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}
