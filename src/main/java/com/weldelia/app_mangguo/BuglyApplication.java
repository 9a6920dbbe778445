/*
 * Tinker application shell whose constructor gives the superclass the real application class and
 * the Tinker loader class to use.
 */
package com.weldelia.app_mangguo;

import com.tencent.tinker.loader.app.TinkerApplication;

public class BuglyApplication extends TinkerApplication {
    public BuglyApplication() {
        super(15,
                "com.weldelia.app_mangguo.Application",
                "com.tencent.tinker.loader.TinkerLoader",
                false
        );
    }
}
