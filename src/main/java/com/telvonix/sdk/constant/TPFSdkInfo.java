package com.telvonix.sdk.constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The key/value bag that the SDK and its plug-ins pass to each other. Values are read across
 * types: a number put as a String reads back with getInt, and a number reads back with getString.
 */
public class TPFSdkInfo {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public TPFSdkInfo() {
    }

    /**
     * Fills the bag from a JSON object text; a null or malformed text gives an empty bag.
     */
    public TPFSdkInfo(String json) {
        if (json == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, obj.get(key));
            }
        } catch (JSONException ignored) {
        }
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        Object value = values.get(key);
        return value == null || value == JSONObject.NULL ? defaultValue : String.valueOf(value);
    }

    /**
     * 0 when the key is absent or its value is not a number.
     */
    public int getInt(String key) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : (int) Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString());
    }

    /**
     * The value as a JSON object: one that was put as such, or parsed from its text; null otherwise.
     */
    public JSONObject getJson(String key) {
        Object value = values.get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        try {
            return value == null ? null : new JSONObject(value.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The bag as JSON text. JSON values stay nested; other objects are written as their text.
     */
    public String toJson() {
        JSONObject obj = new JSONObject();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            try {
                if (value instanceof JSONObject || value instanceof JSONArray || value instanceof Number
                        || value instanceof Boolean || value == null) {
                    obj.put(entry.getKey(), value);
                } else {
                    obj.put(entry.getKey(), String.valueOf(value));
                }
            } catch (JSONException ignored) {
            }
        }
        return obj.toString();
    }

    @Override
    public String toString() {
        return toJson();
    }
}
