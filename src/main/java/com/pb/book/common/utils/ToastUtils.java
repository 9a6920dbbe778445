/*
 * Shows short toasts centered on screen through the application context, from either text or a
 * string resource id.
 */
package com.pb.book.common.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.weldelia.app_mangguo.Application;

public class ToastUtils {
    public static void showToast(String message){
        Toast toast = Toast.makeText(Application.getInstance().getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Toast.makeText reads this int as a string resource id, not as text, so a plain number must
     * go through the String overload.
     */
    public static void showToast(int message) {
        Toast toast = Toast.makeText(Application.getInstance().getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void dismissToast(String useless) {

    }
}
