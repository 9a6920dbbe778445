/*
 * Splits a URL string into scheme, host, path and query with plain index searches. It then lazily
 * turns the path into segments and the query into a decoded parameter map. parse returns null when
 * the string has no "://"; otherwise each part is a string, empty when absent. The segment array
 * and the parameter map are built on first access and reused after that.
 */
package com.pb.book.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ParsedUrl {

    private String url = "";
    private String scheme = "";
    private String host = "";
    private String path = "";
    private String query = "";
    private String[] pathSegments = null;
    private HashMap<String, String> queryParams = null;

    private ParsedUrl(String url, String scheme, String host, String path, String query) {
        this.url = url;
        this.scheme = scheme;
        this.host = host;
        this.path = path;
        this.query = query;
    }

    public static ParsedUrl parse(String s) {
        String scheme;
        String host;
        String path;
        String query;

        int idx = s.indexOf("://");
        if (idx == -1) return null;
        scheme = s.substring(0, idx);
        int start = idx + 3;

        int startOfPath = s.indexOf("/", start);
        int queryMark = s.indexOf("?", start);
        if (startOfPath == -1 || (queryMark != -1 && queryMark < startOfPath)) {
            startOfPath = queryMark;
        }
        if (startOfPath == -1) {
            // no path or query
            host = s.substring(start);
            return new ParsedUrl(s, scheme, host, "", "");
        }
        host = s.substring(start, startOfPath);
        int startOfQuery = s.indexOf("?", startOfPath);
        if (startOfQuery != -1) {
            path = s.substring(startOfPath, startOfQuery);
            query = s.substring(startOfQuery + 1);
        }
        else {
            path = s.substring(startOfPath);
            query = "";
        }
        return new ParsedUrl(s, scheme, host, path, query);
    }

    public String getUrl() {
        return url;
    }

    public String getScheme() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    /**
     * An index past the end returns "" instead of throwing.
     */
    public String getPathSegment(int i) {
        if (pathSegments == null) {
            parsePathSegments();
        }
        if (pathSegments.length > i) {
            return pathSegments[i];
        }
        return "";
    }

    public String[] getPathSegments() {
        if (pathSegments == null) {
            parsePathSegments();
        }
        return pathSegments;
    }

    private void parsePathSegments() {
        if (path.length() == 0) {
            pathSegments = new String[0];
        }
        else {
            // The leading '/' is dropped before splitting, so "/detail/12" gives ["detail", "12"].
            // A path of "/" gives one empty segment, and a trailing '/' adds none.
            pathSegments = path.substring(1).split("/");
        }
    }

    public String getQuery() {
        return query;
    }

    public String getQueryParam(String key) {
        if (queryParams == null) {
            parseQuery();
        }
        String result = null;
        if (queryParams.containsKey(key)) {
            result = queryParams.get(key);
        }
        return result;
    }

    public String getQueryParamOrDefault(String key, String defaultValue) {
        if (queryParams == null) {
            parseQuery();
        }
        if (queryParams.containsKey(key)) {
            return queryParams.get(key);
        }
        return defaultValue;
    }

    /**
     * The internal map itself is returned, so changes made to it show up in later lookups.
     */
    public Map<String, String> getQueryParams() {
        if (queryParams == null) {
            parseQuery();
        }
        return queryParams;
    }

    /**
     * A malformed escape such as "%zz" decodes to "" instead of throwing, and '+' becomes a space.
     */
    private static String decode(String arg) {
        String pos = "";
        try {
            pos = URLDecoder.decode(arg, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
        }
        catch (IllegalArgumentException e) {
        }
        return pos;
    }

    private void parseQuery() {
        // An empty query splits into one empty string, not zero, so the loop runs and adds
        // nothing. Pairs without '=' are dropped, and a repeated key keeps its last value.
        String[] params = query.split("&");
        if (params.length == 0) {
            queryParams = new HashMap<String, String>();
            return;
        }

        HashMap<String, String> result = new HashMap<String, String>();
        for (String param: params) {
            int equalsIdx = param.indexOf('=');
            if (equalsIdx != -1) {
                String key = decode(param.substring(0, equalsIdx));
                String value = decode(param.substring(equalsIdx + 1));
                result.put(key, value);
            }
        }
        queryParams = result;
    }
}
