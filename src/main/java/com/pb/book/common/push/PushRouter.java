package com.pb.book.common.push;

import android.content.Context;

import com.pb.book.common.UrlRouter;

/**
 * Opens the schema that comes with a push message, or that a page hands on, through
 * {@link UrlRouter}.
 */
public class PushRouter {

    public static boolean route(Context context, String schema) {
        return UrlRouter.openUrl(context, schema);
    }

    public static boolean openNovel(Context context, String novelId) {
        return UrlRouter.openUrl(context, "landevan://book_detail?id=" + novelId);
    }
}
