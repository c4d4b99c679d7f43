package com.brarovan.hsma.app;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

/**
 * Sets up utilcode's Utils, which MainActivity's fields read when it is built.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
    }
}
