/*
 * Adds query parameters to a URL string and removes named ones. Appending joins key=value with "?"
 * or "&", depending on whether a "?" is already present, and inserts keys and values as given.
 * Removal splits the query on "&", drops the named fields and rebuilds the query from a HashMap.
 */
package com.pb.book.common.utils;

import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

public class UrlUtils {

    @SafeVarargs
    public static String appendParams(String url, Pair<String, String>... params) {
        for (Pair<String, String> param : params) {
            url = appendParam(url, param.first, param.second);
        }
        return url;
    }

    /**
     * A null map returns the URL unchanged; appended pairs follow the HashMap's iteration order.
     */
    public static String appendParams(String url, HashMap<String, String> params) {
        if (null != params) {
            for (String key : params.keySet()) {
                url = appendParam(url, key, params.get(key));
            }
        }
        return url;
    }

    private static String appendParam(String url, String key, String value) {
        // Any "?" anywhere in the URL counts as an existing query: appending a=1 to "x?y=2" gives
        // "x?y=2&a=1", and to "x" gives "x?a=1".
        if (url.contains("?")) {
            return url + "&" + key + "=" + value;
        } else {
            return url + "?" + key + "=" + value;
        }
    }

    public static String removeParams(String url, String... needToRemoveFields) {
        if (url == null || url.length() == 0) {
            return "";
        }
        if (needToRemoveFields == null || needToRemoveFields.length == 0) {
            return url.trim();
        }

        String clearUrl = url.trim();
        int urlLength = clearUrl.length();
        int position = clearUrl.indexOf("?");
        // 没有参数或者只有？符号
        if (position <= -1) {
            return clearUrl;
        } else if (urlLength - 1 == position) {
            return clearUrl;
        }
        // 域名
        String domain = clearUrl.substring(0, position);
        // 参数字符串
        String paramStr = clearUrl.substring(position + 1);
        // 切割URL参数
        String[] params = paramStr.split("&");
        // 字符串数组为空
        if (params == null || params.length == 0) {
            return clearUrl;
        }
        // 字段不确定个数，所以需要用Map先临时存放
        Map<String, String> paramsMap = new HashMap<String, String>();
        // 循环字段
        for (String param : params) {
            // 会是空值等不正常的字段
            if (param == null || param.length() == 0) {
                continue;
            }
            // 形如这样的字符串“a=b”
            String[] fieldValuePair = param.split("=", 2);

            // 循环需要移除的字段
            String fieldName = fieldValuePair[0];
            int i = 0;
            for (; i < needToRemoveFields.length; i++) {
                if (needToRemoveFields[i].equals(fieldName)) {
                    break;
                }
            }

            // 存在，则跳过
            if (i != needToRemoveFields.length) {
                continue;
            }

            String fiedValue = (fieldValuePair != null && fieldValuePair.length > 1) ? fieldValuePair[1] : "";
            // Repeated fields collapse to their last value, and the rebuilt query follows HashMap
            // order rather than the input order.
            paramsMap.put(fieldName, fiedValue);
        }
        // 如果都没了
        if (paramsMap.size() == 0) {
            return domain;
        }
        // 拼成URL
        StringBuffer targetUrl = new StringBuffer(domain).append("?");
        for (String key : paramsMap.keySet()) {
            targetUrl.append(key).append("=").append(paramsMap.get(key)).append("&");
        }
        // 把最后一个&删除
        targetUrl.deleteCharAt(targetUrl.length() - 1);
        return targetUrl.toString();
    }
}
