/*
 * Shows the URL's text parameter as a toast, URL-decoding it first when it still looks encoded.
 */
package com.pb.book.common.utils.jump.actionImpl;

import android.content.Context;
import android.os.Bundle;

import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.ToastUtils;
import com.pb.book.common.utils.jump.BaseAction;

import java.net.URLDecoder;

/**
 * 显示文本
 *
 */
public class ShowTextAction  extends BaseAction {
    public ShowTextAction(){}

    @Override
    public boolean execute(Context context,ParsedUrl url, Bundle extras) {
        super.execute(context,url,extras);
        String content = url.getQueryParam("text");
        // Text that does not start with "%" is shown as is.
        if (content.startsWith("%")) {
            // Decoding repeats at most three times and only while the result still starts with
            // "%"; text encoded twice, for example, is turned back into plain text by the second
            // pass.
            for (int i = 0; i < 3 && content.startsWith("%"); i++) {
                try {
                    content = URLDecoder.decode(content);
                } catch (IllegalArgumentException e) {
                    // A malformed escape ends decoding, and the last successfully decoded text is
                    // shown.
                    break;
                }
            }
        }
        ToastUtils.showToast(content);
        return true;
    }
}
