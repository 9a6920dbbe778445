/*
 * Handles an account jump by running the base action's shared handling, then asking the
 * AccountManager singleton to start login from the given context.
 */
package com.pb.book.common.utils.jump.actionImpl;

import android.content.Context;
import android.os.Bundle;

import com.pb.book.account.AccountManager;
import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.jump.BaseAction;

public class AccountAction extends BaseAction {

    @Override
    public boolean execute(Context context, ParsedUrl schema, Bundle extras) {
        super.execute(context, schema, extras);
        AccountManager.getInstance().login(context);
        return true;
    }
}
