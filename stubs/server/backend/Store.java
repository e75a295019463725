// Part of the stand-in for the app's SOAP service: its database, held in memory. Named tables of
// rows (Gson JsonObjects), loaded at start from one plain data file (stubs/data/seed.json).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();

    public static Store load(Path file) throws IOException {
        Store store = new Store();
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> table : root.entrySet()) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : table.getValue().getAsJsonArray()) {
                rows.add(row.getAsJsonObject());
            }
            store.tables.put(table.getKey(), rows);
        }
        return store;
    }

    /** The rows of a table in insertion order (the rows themselves, in a new list). */
    public synchronized List<JsonObject> rows(String table) {
        return new ArrayList<>(tables.getOrDefault(table, new ArrayList<>()));
    }

    /** Rows whose key holds the value; numbers and strings compare by their text ("12" matches 12). */
    public synchronized List<JsonObject> where(String table, String key, Object value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : tables.getOrDefault(table, new ArrayList<>())) {
            if (value != null && String.valueOf(value).trim().equals(str(row, key))) {
                found.add(row);
            }
        }
        return found;
    }

    public synchronized JsonObject find(String table, String key, Object value) {
        List<JsonObject> found = where(table, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Next free integer id of a table: one more than the highest. */
    public synchronized int nextId(String table, String idKey) {
        int max = 0;
        for (JsonObject row : tables.getOrDefault(table, new ArrayList<>())) {
            max = Math.max(max, row.has(idKey) ? row.get(idKey).getAsInt() : 0);
        }
        return max + 1;
    }

    /** Adds a row, giving it the next id under idKey when idKey is not null. */
    public synchronized JsonObject insert(String table, String idKey, JsonObject row) {
        if (idKey != null) {
            row.addProperty(idKey, nextId(table, idKey));
        }
        tables.computeIfAbsent(table, t -> new ArrayList<>()).add(row);
        return row;
    }

    /** Copies the given values into the row whose idKey holds id; null when there is no such row. */
    public synchronized JsonObject update(String table, String idKey, Object id, JsonObject values) {
        JsonObject row = find(table, idKey, id);
        if (row != null) {
            for (Map.Entry<String, JsonElement> e : values.entrySet()) {
                row.add(e.getKey(), e.getValue());
            }
        }
        return row;
    }

    /** A row's value as text; "" when missing or null. */
    public static String str(JsonObject row, String key) {
        JsonElement e = row == null ? null : row.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
