/*
 * Handles a red dot jump by asking the common agent to refresh configuration with foreground
 * state, then returns true.
 */
package com.pb.book.common.utils.jump.actionImpl;

import android.content.Context;
import android.os.Bundle;

import com.pb.book.common.CommonAgent;
import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.jump.BaseAction;

public final class ReddotAction extends BaseAction {
    public ReddotAction() {
        super();
    }

    @Override
    public boolean execute(Context context, ParsedUrl url, Bundle extras) {
        super.execute(context, url, extras);
        CommonAgent.refreshConfigWithForeground();
        return true;
    }
}
