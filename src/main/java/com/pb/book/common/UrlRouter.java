package com.pb.book.common;

import android.content.Context;
import android.os.Bundle;

import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.jump.ActionTable;
import com.pb.book.common.utils.jump.BaseAction;
import com.pb.book.common.utils.jump.EmptyAction;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Opens a schema URL ("landevan://book_detail?id=12"): the host picks the action of
 * {@link com.pb.book.common.utils.jump.ActionTable}, which gets the parsed URL. http(s) URLs
 * open the web shell through the "h5" route.
 */
public class UrlRouter {

    private static final Map<String, BaseAction> actions = new ActionTable();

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
        BaseAction action = actions.get(parsed.getHost());
        if (action == null) {
            action = new EmptyAction();
        }
        return action.execute(context, parsed, new Bundle());
    }

}
