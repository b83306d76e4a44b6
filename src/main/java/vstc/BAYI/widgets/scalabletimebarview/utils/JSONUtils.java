/*
 * Wraps a shared Gson instance and org.json so that bad input gives an empty result: fromJson
 * returns null, fromJsonArray an empty or partial list, getJSONObject null and getString "". The
 * overloads chain: getString(json, key) parses the text, then reads the key, and a null object
 * passes through to the "" result.
 */
package vstc.BAYI.widgets.scalabletimebarview.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON helpers over gson and org.json. Malformed input gives null (an empty list for arrays, ""
 * for getString) instead of an exception.
 */
public class JSONUtils {
    private static Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> List<T> fromJsonArray(String json, Class<T> cls) {
        List<T> list = new ArrayList<T>();
        try {
            // Input that is not an array throws here and leaves the list empty; if an element
            // fails midway, the elements before it stay in the returned list.
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement element : array) {
                list.add(gson.fromJson(element, cls));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static JSONObject getJSONObject(String json) {
        try {
            // Any exception while parsing, whether from malformed text or anything else, is caught
            // and gives null.
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject getJSONObject(JSONObject object, String key) {
        return object == null ? null : object.optJSONObject(key);
    }

    public static String getString(String json, String key) {
        return getString(getJSONObject(json), key);
    }

    public static String getString(JSONObject object, String key) {
        // optString with a "" fallback returns "" for a missing key and the text form of a
        // non-string value, so 5 comes back as "5".
        return object == null ? "" : object.optString(key, "");
    }
}
