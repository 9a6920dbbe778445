// Stand-in for the Umeng share SDK's ContextUtil (share-core, not on Maven Central): the
// application context, taken from the running process when the SDK was not handed one.
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {
    private static Context context;

    public static void setContext(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    context = (Context) app;
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return context;
    }

    public static String getPackageName() {
        Context ctx = getContext();
        return ctx == null ? "" : ctx.getPackageName();
    }
}
