/*
 * Intercepts HTTP error codes. Code 10007 logs the current account out and opens login on the top
 * activity; any other code returns false and is left for other handling.
 */
package com.pb.book.common.net;

import android.app.Activity;

import com.pb.book.account.AccountManager;
import com.pb.book.common.ActivityStack;

import platform.http.callback.ErrorHandler;

public class ErrorCodeHandler implements ErrorHandler {

    @Override
    public boolean handleError(int errorCode, String message, String url) {
        if (errorCode == 10007) {  // 错误码 10007 时退出当前账号
            Activity activity = ActivityStack.getTopActivity();
            if (activity != null) {
                AccountManager.getInstance().logout(activity);
                AccountManager.getInstance().login(activity);
            }
            // Returns true even when no activity is on the stack, so 10007 counts as handled
            // although no logout took place.
            return true; // error code handled
        }
        return false;
    }
}
