/*
 * Turns a list of CropingOption entries into rows inflated from croping_selector2, each showing
 * the entry's icon and title. The same list is passed to ArrayAdapter and kept in mOptions, so
 * both read one backing list.
 */
package com.jalrimex.user.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrimex.user.R;

import java.util.ArrayList;

public class CropingOptionAdapter extends ArrayAdapter {
    private LayoutInflater mInflater;
    private ArrayList mOptions;

    public CropingOptionAdapter(Context context, ArrayList options) {
        super(context, R.layout.croping_selector2, options);
        this.mOptions = options;
        this.mInflater = LayoutInflater.from(context);
    }

    
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only a missing row is inflated. The icon and title are set
        // on every call, so a reused row shows the current entry.
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.croping_selector2, null);
        }
        CropingOption cropingOption = (CropingOption) this.mOptions.get(position);
        if (cropingOption != null) {
            ((ImageView) convertView.findViewById(R.id.img_icon)).setImageDrawable(cropingOption.icon);
            ((TextView) convertView.findViewById(R.id.txt_name)).setText(cropingOption.title);
            return convertView;
        }
        return null;
    }
}
