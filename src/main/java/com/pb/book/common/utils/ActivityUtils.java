/*
 * Static helpers that build an Intent and start a screen from an Activity or a Context. They cover
 * explicit launches by class, optionally with extras, flags or a request code, plus implicit view
 * and email intents. Each call builds a fresh Intent and passes it straight to the platform, so
 * nothing is kept between calls.
 */
package com.pb.book.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class ActivityUtils {

    public static void startActivity(Activity currentActivity, Intent intent) {
        currentActivity.startActivity(intent);
    }

    public static void launchActivity(Activity currentActivity, Class<?> toActivityClass) {
        Intent iLaunch = new Intent(currentActivity, toActivityClass);
        currentActivity.startActivity(iLaunch);
    }

    public static void launchActivityWithExtras(Activity currentActivity, Class<?> toActivityClass, Bundle extras) {
        Intent iLaunch = new Intent(currentActivity, toActivityClass);
        iLaunch.putExtras(extras);
        currentActivity.startActivity(iLaunch);
    }

    /**
     * The result comes back to currentActivity's onActivityResult with this requestCode, so the
     * handler must be able to tell the codes apart.
     */
    public static void launchActivityForResult(Activity currentActivity, Class<?> toActivityClass, int requestCode) {
        currentActivity.startActivityForResult(new Intent(currentActivity, toActivityClass), requestCode);
    }

    public static void launchActivityForResultWithExtras(Activity currentActivity,
                                                         Class<?> toActivityClass,
                                                         Bundle extras,
                                                         int requestCode) {
        Intent iLaunch = new Intent(currentActivity, toActivityClass);
        iLaunch.putExtras(extras);
        currentActivity.startActivityForResult(iLaunch, requestCode);
    }

    public static void startActivityForResult(Activity currentActivity, Intent intent, int requestCode) {
        currentActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * setFlags replaces every flag on the Intent rather than adding to it. When context is not an
     * Activity, the platform needs FLAG_ACTIVITY_NEW_TASK among these flags.
     */
    public static void launchActivityWithFlags(Context context,
                                               Class<?> toActivityClass,
                                               Bundle extras,
                                               int flags) {
        Intent iLaunch = new Intent(context, toActivityClass);
        iLaunch.putExtras(extras);
        iLaunch.setFlags(flags);
        context.startActivity(iLaunch);
    }

    /**
     * If no app handles the parsed Uri, startActivity throws ActivityNotFoundException. Uri.parse
     * does not validate the string.
     */
    public static void openUrl(Context context, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        context.startActivity(i);
    }

    public static void sendEmail(Context context, String emailAddress, String subject, String content) {
        // ACTION_SENDTO with a mailto: Uri limits the choice to apps that handle that scheme. The
        // address is appended exactly as given, without encoding.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + emailAddress));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        context.startActivity(intent);
    }
}
