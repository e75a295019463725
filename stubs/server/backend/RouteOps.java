// Part of the stand-in for the outside services the app calls: the Directions web service's route
// (GET /directions/json?origin=lat,lng&destination=lat,lng&...). A road map is not rebuilt: the
// route is the straight way from origin to destination, in a few interpolated steps, answered in
// the Directions JSON shape (routes[].legs[].steps[].polyline.points, encoded polylines).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class RouteOps {

    private static final int STEPS = 4;

    private RouteOps() {
    }

    static void directions(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        double[] from = latLng(query.get("origin"));
        double[] to = latLng(query.get("destination"));
        JsonObject reply = new JsonObject();
        JsonArray routes = new JsonArray();
        if (from != null && to != null) {
            JsonArray steps = new JsonArray();
            for (int i = 0; i < STEPS; i++) {
                JsonObject polyline = new JsonObject();
                polyline.addProperty("points", encode(point(from, to, i), point(from, to, i + 1)));
                JsonObject step = new JsonObject();
                step.add("polyline", polyline);
                steps.add(step);
            }
            JsonObject leg = new JsonObject();
            leg.add("steps", steps);
            JsonArray legs = new JsonArray();
            legs.add(leg);
            JsonObject route = new JsonObject();
            route.add("legs", legs);
            routes.add(route);
        }
        reply.add("routes", routes);
        reply.addProperty("status", routes.size() == 0 ? "INVALID_REQUEST" : "OK");
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** "lat,lng" as two numbers; null when it is not that. */
    private static double[] latLng(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double[] point(double[] from, double[] to, int i) {
        return new double[]{from[0] + (to[0] - from[0]) * i / STEPS, from[1] + (to[1] - from[1]) * i / STEPS};
    }

    /** The encoded polyline of the points: each coordinate in 1e-5 degrees, as a delta to the one before. */
    private static String encode(double[]... points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, sb);
            encodeValue(lng - lastLng, sb);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void encodeValue(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }
}
