// Stand-in for the Places SDK's Places (the usable Places versions are not served here). There is
// nothing to set up: the stand-in AutocompleteActivity asks the host's android.location.Geocoder.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
    }

    public static void createClient(Context context) {
    }
}
