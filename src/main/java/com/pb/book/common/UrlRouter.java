package com.pb.book.common;

import android.content.Context;
import android.os.Bundle;

import com.pb.book.common.utils.LogUtils;
import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.jump.BaseAction;
import com.pb.book.common.utils.jump.EmptyAction;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens a schema URL ("landevan://book_detail?id=12"): the host picks the action of
 * {@link com.pb.book.common.utils.jump.ActionTable}, which gets the parsed URL. http(s) URLs
 * open the web shell through the "h5" route.
 */
public class UrlRouter {

    /** The host table, loaded by name so that this class compiles without the screens it opens. */
    private static final String TABLE = "com.pb.book.common.utils.jump.ActionTable";

    private static Map<String, BaseAction> actions;

    /** True when an action ran and handled the URL; false for an unknown host or an unparsable string. */
    public static boolean openUrl(Context context, String url) {
        ParsedUrl parsed = url == null ? null : ParsedUrl.parse(url);
        if (parsed == null) {
            return false;
        }
        String scheme = parsed.getScheme().toLowerCase();
        if (scheme.equals("http") || scheme.equals("https")) {
            try {
                return openUrl(context, "landevan://h5?url=" + URLEncoder.encode(url, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                return false;
            }
        }
        BaseAction action = getActions().get(parsed.getHost());
        if (action == null) {
            action = new EmptyAction();
        }
        return action.execute(context, parsed, new Bundle());
    }

    @SuppressWarnings("unchecked")
    private static synchronized Map<String, BaseAction> getActions() {
        if (actions == null) {
            try {
                actions = (Map<String, BaseAction>) Class.forName(TABLE).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                LogUtils.logError("no route table: " + e);
                actions = new HashMap<>();
            }
        }
        return actions;
    }
}
