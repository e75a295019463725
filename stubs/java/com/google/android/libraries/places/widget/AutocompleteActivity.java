// Stand-in for the Places SDK's AutocompleteActivity (the usable Places versions are not served
// here): the user types a place and searches; the host's android.location.Geocoder resolves the text
// and each match is listed; tapping one answers RESULT_OK with it. A geocoder failure answers
// RESULT_ERROR with a status.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;

    private EditText query;
    private LinearLayout results;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        query = new EditText(this);
        query.setHint("Search a place");
        query.setSingleLine(true);
        query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        query.setOnEditorActionListener((v, actionId, event) -> {
            search();
            return true;
        });
        Button search = new Button(this);
        search.setText("Search");
        search.setOnClickListener(v -> search());
        results = new LinearLayout(this);
        results.setOrientation(LinearLayout.VERTICAL);
        root.addView(query);
        root.addView(search);
        root.addView(results);
        setContentView(root);
    }

    private void search() {
        results.removeAllViews();
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        String text = query.getText().toString();
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(text, 5, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> found) {
                    runOnUiThread(() -> show(found));
                }

                @Override
                public void onError(String message) {
                    runOnUiThread(() -> fail(message));
                }
            });
        } else {
            try {
                show(geocoder.getFromLocationName(text, 5));
            } catch (IOException e) {
                fail(e.getMessage());
            }
        }
    }

    private void fail(String message) {
        setResult(RESULT_ERROR, new Intent().putExtra(Autocomplete.STATUS,
                new Status(CommonStatusCodes.NETWORK_ERROR, String.valueOf(message))));
        finish();
    }

    private void show(List<Address> found) {
        if (found == null || found.isEmpty()) {
            TextView none = new TextView(this);
            none.setText("No results found");
            results.addView(none);
            return;
        }
        for (Address a : found) {
            String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : query.getText().toString();
            Place place = new Place(a.getFeatureName() != null ? a.getFeatureName() : line, line,
                    a.getLatitude(), a.getLongitude());
            TextView row = new TextView(this);
            row.setText(line);
            row.setPadding(24, 24, 24, 24);
            row.setOnClickListener(v -> {
                setResult(RESULT_OK, new Intent().putExtra(Autocomplete.PLACE, place));
                finish();
            });
            results.addView(row);
        }
    }
}
