/*
 * Every call rereads the stored string, so nothing is cached between calls. load maps each stored
 * object to a list row, save rewrites the whole array with the new place first, and clear removes
 * the key. Stored text that won't parse as an array counts as an empty history.
 */
package net.taldano.bikenavi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Places the user picked, newest first, kept in SharedPreferences as a JSON array. Rows carry the
 * keys SearchActivity's adapter and toStationDetail read: "tittle", "subtittle", "lat", "lng".
 */
public class SearchHistoryStore {

    private static final String PREFS = "search_history";
    private static final String KEY = "items";

    public static List<Map<String, Object>> load(Context context) {
        List<Map<String, Object>> rows = new ArrayList<>();
        JSONArray items = read(context);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            Map<String, Object> map = new HashMap<>();
            // The stored keys name and address are mapped to the row keys, and optString turns a
            // missing one into empty text.
            map.put("tittle", item.optString("name"));
            map.put("subtittle", item.optString("address"));
            // optDouble gives NaN for a missing or non-numeric coordinate.
            map.put("lat", item.optDouble("lat"));
            map.put("lng", item.optDouble("lng"));
            rows.add(map);
        }
        return rows;
    }

    public static void save(Context context, String name, String address, double lat, double lng) {
        // Read before writing so the older entries can follow the new one.
        JSONArray items = read(context);
        JSONArray saved = new JSONArray();
        try {
            // JSONObject.put throws for NaN or infinite coordinates; in that case nothing is
            // written and the history stays as it was.
            saved.put(new JSONObject().put("name", name).put("address", address).put("lat", lat).put("lng", lng));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The same place saved again moves to the top instead of standing twice.
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // Only an entry with the same name and exactly equal lat and lng is dropped, so saving
            // B onto [A, B] gives [B, A]. The same name at other coordinates stays as its own row,
            // and the list has no length cap.
            if (!(item.optString("name").equals(name) && item.optDouble("lat") == lat && item.optDouble("lng") == lng)) {
                saved.put(item);
            }
        }
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a load right after this sees the new list.
        prefs(context).edit().putString(KEY, saved.toString()).apply();
    }

    public static void clear(Context context) {
        prefs(context).edit().remove(KEY).apply();
    }

    private static JSONArray read(Context context) {
        try {
            return new JSONArray(prefs(context).getString(KEY, "[]"));
        } catch (JSONException e) {
            // Unparsable text is ignored here, and the next save replaces it.
            return new JSONArray();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
