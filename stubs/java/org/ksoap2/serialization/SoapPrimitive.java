// Stand-in for ksoap2's org.ksoap2.serialization.SoapPrimitive (the library is not served by any
// registry here). Written from the app's calls: a reply element holding text only.
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
