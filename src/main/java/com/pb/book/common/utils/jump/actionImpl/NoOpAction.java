/*
 * Jump action that runs only the base class execute step and returns true, so a matched URL counts
 * as handled with no other effect.
 */
package com.pb.book.common.utils.jump.actionImpl;

import android.content.Context;
import android.os.Bundle;

import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.jump.BaseAction;

/**
 * 空执行体
 *
 */
public class NoOpAction extends BaseAction {
    public NoOpAction() {
    }

    @Override
    public boolean execute(Context context, ParsedUrl url, Bundle extras) {
        super.execute(context,url,extras);
        return true;
    }
}
