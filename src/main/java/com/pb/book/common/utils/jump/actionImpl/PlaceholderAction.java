/*
 * Placeholder jump action: it runs the base class step and returns true.
 */
package com.pb.book.common.utils.jump.actionImpl;

import android.content.Context;
import android.os.Bundle;

import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.jump.BaseAction;

/**
 * 站位页实现
 *
 */
public class PlaceholderAction extends BaseAction {
    public PlaceholderAction(){}

    @Override
    public boolean execute(Context context,ParsedUrl url, Bundle extras) {
        super.execute(context,url,extras);
        // 暂无实现内容
        return true;
    }
}
