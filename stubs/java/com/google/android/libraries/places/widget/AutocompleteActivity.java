// Stand-in for the Places SDK's AutocompleteActivity (the usable Places versions are not served
// here): the user types a place and searches; the host's android.location.Geocoder resolves the text
// and each match is listed; tapping one answers RESULT_OK with it. A geocoder failure answers
// RESULT_ERROR with a status.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;

import java.util.List;
import java.util.Locale;

/**
 * Matches come only when a search is submitted, up to five from the platform Geocoder, whereas the
 * SDK lists Places predictions as the user types; each Place holds just name, address and
 * coordinates.
 */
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
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search();
                return true;
            }
        });
        Button search = new Button(this);
        search.setText("Search");
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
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
        // This listener form of getFromLocationName exists only from Android API level 33, so this
        // stub needs a device at that level or newer.
        geocoder.getFromLocationName(query.getText().toString(), 5, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(final List<Address> found) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(found);
                    }
                });
            }

            @Override
            public void onError(final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fail(message);
                    }
                });
            }
        });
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
            // When the Geocoder gives no feature name, the first address line serves as the name,
            // or the typed query if the address has no lines.
            final Place place = new Place(a.getFeatureName() != null ? a.getFeatureName() : line, line,
                    a.getLatitude(), a.getLongitude());
            TextView row = new TextView(this);
            row.setText(line);
            row.setPadding(24, 24, 24, 24);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK, new Intent().putExtra(Autocomplete.PLACE, place));
                    finish();
                }
            });
            results.addView(row);
        }
    }
}
