/*
 * Translates analytics event names and JSON parameter keys into the tracker's own key names using
 * a fixed list of pairs, so that category becomes event_category. Both public name lookups and
 * parseParams go through lookupKey, so all three share keyMappings. parseParams also turns every
 * JSON value into its string form and keeps the order in which JSONObject.keys() yields the keys.
 * The pass-through key list is exposed by its getter, but lookupKey does not consult it.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsParams {
    private static final ArrayList<String> passThroughKeys = CollectionsKt.arrayListOf("returnCode", "user_id", "user_eid", "user_aid", "canal");
    private static final ArrayList<Pair2<String, String>> keyMappings = CollectionsKt.arrayListOf(AccountRepository.pairOf("screen_name", "page"), AccountRepository.pairOf("screenview", "page.display"), AccountRepository.pairOf("interaction", "interaction"), AccountRepository.pairOf("category", "event_category"), AccountRepository.pairOf("action", "event_action"), AccountRepository.pairOf("label", "event_label"));

    public static final String translateKey(String key) {
        return lookupKey(key);
    }

    public static final ArrayList<Pair2<String, String>> getKeyMappings() {
        return keyMappings;
    }

    public static final ArrayList<String> getPassThroughKeys() {
        return passThroughKeys;
    }

    public static final String parseEventName(String name) {
        return lookupKey(name);
    }

    public static final Map<String, String> parseParams(String jsonString) {
        return parseJsonParams(jsonString);
    }

    private static final Map<String, String> parseJsonParams(String jsonString) {
        Map<String, String> paramMap = new LinkedHashMap<>();

        // Empty input returns an empty map without calling the JSON parser. A null string would
        // throw here.
        if (jsonString.length() == 0) {
            return paramMap;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> keys = jsonObject.keys();

            while (keys.hasNext()) {
                String rawKey = keys.next();
                Object rawValue = jsonObject.get(rawKey);

                RuntimeChecks.requireValueNonNull(rawKey, "");
                String mappedKey = lookupKey(rawKey);
                // Nested objects and arrays become their JSON text, and numbers and booleans
                // become their toString form.
                String stringValue = rawValue.toString();

                // Two raw keys that map to one name, such as screen_name and a literal page key,
                // collapse into a single entry, and the later one wins.
                paramMap.put(mappedKey, stringValue);
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and swallowed, so the caller gets the entries collected so
            // far, which is an empty map when the constructor fails.
            AnimUtils.logError(e);
        }

        return paramMap;
    }

    private static final String lookupKey(String key) {
        String resolvedKey = key;

        // the last mapping with a matching first value wins
        List<Pair2<String, String>> mappings = keyMappings;
        ListIterator<Pair2<String, String>> iterator = mappings.listIterator(mappings.size());
        Pair2<String, String> mapping = null;
        while (iterator.hasPrevious()) {
            Pair2<String, String> matchedEntry = iterator.previous();
            if (RuntimeChecks.equal(matchedEntry.getFirst(), (Object) key)) {
                mapping = matchedEntry;
                break;
            }
        }

        // A missing match or a null second value leaves the key as given, so user_id comes back
        // unchanged.
        if (mapping != null) {
            String mappedValue = (String) mapping.getSecond();
            if (mappedValue != null) {
                resolvedKey = mappedValue;
            }
        }

        return resolvedKey;
    }
}
