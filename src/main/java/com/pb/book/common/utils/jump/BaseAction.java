package com.pb.book.common.utils.jump;

import android.content.Context;
import android.os.Bundle;

import com.pb.book.common.utils.LogUtils;
import com.pb.book.common.utils.ParsedUrl;

/**
 * One route of {@link com.pb.book.common.UrlRouter}: runs what a schema URL asks for.
 * Subclasses call super.execute first and return true when they handled the URL.
 */
public abstract class BaseAction {

    public boolean execute(Context context, ParsedUrl url, Bundle extras) {
        LogUtils.logDebug(getClass().getSimpleName() + " " + (url == null ? null : url.getUrl()));
        return true;
    }
}
