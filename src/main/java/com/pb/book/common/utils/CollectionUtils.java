/*
 * String helpers for empty checks and indexed placeholders, plus converters between lists, sets
 * and maps and comma-separated text, and a flat JSON-object-to-map parser. The join and toString
 * helpers strip the brackets and spaces from the standard collection toString output. The split
 * helpers read that same comma form back.
 */
package com.pb.book.common.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionUtils {

    public static boolean isNotEmpty(String str) {
        return str != null && !"".equals(str.trim());
    }

    /**
     * Whitespace-only text counts as empty because the string is trimmed first.
     */
    public static boolean isEmpty(String str) {
        return str == null || "".equals(str.trim());
    }

    /**
     * Replaces every occurrence of {i} with args[i].toString(). For example, format("{0} of {1}",
     * 3, 10) gives "3 of 10".
     */
    public static String format(String temp, Object... args) {
        int count = 0;
        for (Object arg : args) {
            temp = temp.replace("{"+count+"}", arg.toString());
            count++;
        }
        return temp;
    }

    /**
     * ["a", "b"] prints as "[a, b]", then loses its brackets and spaces, then each comma becomes
     * formart, so ";" yields "a;b". Spaces inside the elements are removed as well.
     */
    public static String joinList(ArrayList<String> list, String formart) {
        if (list == null)
            return "";
        if (list instanceof ArrayList)
            return list.toString().replace("[", "").replace("]", "").replace(" ", ""). replace(",", formart);
        return "";
    }

    /**
     * Empty input gives an empty list. "a,,b" gives three items with an empty middle one, while
     * split drops trailing empty items.
     */
    public static ArrayList<String> splitToList(String str) {
        ArrayList<String> ret = new ArrayList<String>();
        if (TextUtils.isEmpty(str))
            return ret;
        String[] kvs = str.split(",");
        for (String kv : kvs) {
            ret.add(kv);
        }
        return ret;
    }

    public static String mapToString(HashMap<String, String> map) {
        if (map == null)
            return "";
        if (map instanceof HashMap)
            return map.toString().replace("{", "").replace("}", "").replace(" ", "");
        return "";
    }

    public static String setToString(HashSet<String> set) {
        if (set == null)
            return "";
        if (set instanceof HashSet)
            return set.toString().replace("[", "").replace("]", "").replace(" ", "");
        return "";
    }

    /**
     * Only null gives an empty set. "" yields a set holding one empty string.
     */
    public static HashSet<String> splitToSet(String str) {
        if (str == null)
            return new HashSet<String>();
        String[] kvs = str.split(",");
        HashSet<String> ret = new HashSet<String>();
        for (String kv : kvs) {
            ret.add(kv);
        }
        return ret;
    }

    /**
     * "a=1,b=2" maps a to 1 and b to 2. A pair that does not split into exactly two parts, such as
     * "c=1=2" or "d=", is skipped. A repeated key keeps its last value.
     */
    public static HashMap<String, String> splitToMap(String str) {
        if (str == null)
            return new HashMap<String, String>();
        String[] kvs = str.split(",");
        HashMap<String, String> ret = new HashMap<String, String>();
        for (String kv : kvs) {
            String[] temp = kv.split("=");
            if (temp.length != 2)
                continue;
            ret.put(temp[0], temp[1]);
        }
        return ret;
    }

    /**
     * Returns null for text that is not a JSON object. Nested objects and arrays stay as org.json
     * values rather than becoming maps.
     */
    public static Map<String, Object> parseJsonToMap(String jsonStr) {
        Map<String, Object> map = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            @SuppressWarnings("rawtypes")
            Iterator keyIter = json.keys();
            String key;
            Object value;
            map = new HashMap<String, Object>();
            while (keyIter.hasNext()) {
                key = (String) keyIter.next();
                value = json.get(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
