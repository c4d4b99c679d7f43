/*
 * Stand-in for utilcode's Utils (com.blankj:utilcode): the served build needs AndroidX, which
 * clashes with the support library. Holds the Application for code that has no Context.
 */
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {
    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        if (app == null) {
            throw new NullPointerException("Utils.init(Application) has not run");
        }
        return app;
    }
}
