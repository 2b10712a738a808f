/*
 * Stand-in backend's store (not part of the app): named collections of BSON records, seeded from
 * one JSON file whose top level maps a collection name to an array of records. Numbers stay numbers;
 * a text "@day+N HH:MM" is a time N days from the load day, in seconds; a text "@media/NAME" is the
 * picture stubs/media/NAME kept as a new uploaded file (its URL).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    private final Map<String, List<BasicBSONObject>> collections = new LinkedHashMap<>();
    private long nextId = 1000;

    public static Store load(String seedPath) throws IOException {
        Store store = new Store();
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            List<BasicBSONObject> list = store.all(e.getKey());
            for (Object item : (JSONArray) e.getValue()) {
                list.add((BasicBSONObject) toBson(item));
            }
        }
        return store;
    }

    static Object toBson(Object value) {
        if (value instanceof JSONObject) {
            BasicBSONObject doc = new BasicBSONObject();
            for (Map.Entry<String, Object> e : ((JSONObject) value).entrySet()) {
                doc.put(e.getKey(), toBson(e.getValue()));
            }
            return doc;
        }
        if (value instanceof JSONArray) {
            BasicBSONList list = new BasicBSONList();
            for (Object item : (JSONArray) value) {
                list.add(toBson(item));
            }
            return list;
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).doubleValue();
        }
        if (value instanceof String && ((String) value).matches("@day[+-]\\d+ \\d\\d:\\d\\d")) {
            // a time relative to the day the store is loaded: "@day+1 19:00" is tomorrow at 19:00 (seconds)
            String s = (String) value;
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.set(java.util.Calendar.HOUR_OF_DAY, Integer.parseInt(s.substring(s.length() - 5, s.length() - 3)));
            c.set(java.util.Calendar.MINUTE, Integer.parseInt(s.substring(s.length() - 2)));
            c.set(java.util.Calendar.SECOND, 0);
            c.add(java.util.Calendar.DAY_OF_MONTH, Integer.parseInt(s.substring(4, s.indexOf(' ')).replace("+", "")));
            return (int) (c.getTimeInMillis() / 1000);
        }
        if (value instanceof String && ((String) value).startsWith("@media/")) {
            String name = ((String) value).substring("@media/".length());
            try {
                return BackendServer.saveFile(null, name, Files.readAllBytes(Paths.get("stubs/media", name)));
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        return value;
    }

    /** The live list of a collection (created empty when unknown); callers lock on the store. */
    public synchronized List<BasicBSONObject> all(String collection) {
        return collections.computeIfAbsent(collection, k -> new ArrayList<>());
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** The first record whose field equals value (compared as text), or null. */
    public synchronized BasicBSONObject find(String collection, String field, Object value) {
        if (value == null) {
            return null;
        }
        for (BasicBSONObject doc : all(collection)) {
            if (value.toString().equals(String.valueOf(doc.get(field)))) {
                return doc;
            }
        }
        return null;
    }

    public synchronized List<BasicBSONObject> findAll(String collection, String field, Object value) {
        List<BasicBSONObject> found = new ArrayList<>();
        for (BasicBSONObject doc : all(collection)) {
            if (value != null && value.toString().equals(String.valueOf(doc.get(field)))) {
                found.add(doc);
            }
        }
        return found;
    }
}
