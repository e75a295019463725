/*
 * Defines interpolation between two map positions for a fraction from 0 to 1. Spherical moves
 * along the great circle: it converts both points to radians, finds their central angle by the
 * haversine formula, weights them with spherical-linear factors and turns the weighted 3D vector
 * back into latitude and longitude.
 */
package com.jalrimex.user;

import com.google.android.gms.maps.model.LatLng;

public interface LatLngInterpolator {

    LatLng interpolate(float fraction, LatLng a, LatLng b);

    /* Spherical (great-circle) interpolation between two positions. */


    public class Spherical implements LatLngInterpolator {

        @Override
        public LatLng interpolate(float fraction, LatLng from, LatLng to) {

            double fromLat = Math.toRadians(from.latitude);
            double fromLng = Math.toRadians(from.longitude);
            double toLat = Math.toRadians(to.latitude);
            double toLng = Math.toRadians(to.longitude);

            double cosFromLat = Math.cos(fromLat);
            double cosToLat = Math.cos(toLat);

            // Computes Spherical interpolation coefficients.
            double angle = computeAngleBetween(fromLat, fromLng, toLat, toLng);
            double sinAngle = Math.sin(angle);

            // Near-identical or antipodal points make sinAngle close to zero; returning from
            // avoids dividing by it.
            if (sinAngle < 1E-6) {
                return from;
            }

            // Fraction 0 gives a=1 and b=0, and so from; fraction 1 gives to; at 0.5 both weights
            // equal sin(angle/2)/sin(angle).
            double a = Math.sin((1 - fraction) * angle) / sinAngle;
            double b = Math.sin(fraction * angle) / sinAngle;

            // Converts from polar to vector and interpolate.
            double x = a * cosFromLat * Math.cos(fromLng) + b * cosToLat * Math.cos(toLng);
            double y = a * cosFromLat * Math.sin(fromLng) + b * cosToLat * Math.sin(toLng);
            double z = a * Math.sin(fromLat) + b * Math.sin(toLat);

            // Converts interpolated vector back to polar.
            double lat = Math.atan2(z, Math.sqrt(x * x + y * y));
            double lng = Math.atan2(y, x);
            return new LatLng(Math.toDegrees(lat), Math.toDegrees(lng));
        }

        /**
         * Takes radians and returns the central angle in radians, from 0 to pi.
         */
        private double computeAngleBetween(double fromLat, double fromLng, double toLat, double toLng) {

            // Haversine's formula
            double dLat = fromLat - toLat;
            double dLng = fromLng - toLng;

            return 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(dLat / 2), 2) +
                    Math.cos(fromLat) * Math.cos(toLat) *
                            Math.pow(Math.sin(dLng / 2), 2)));
        }
    }

}
