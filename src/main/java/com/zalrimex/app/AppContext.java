/*
 * Keeps the Application instance in a static field, set in onCreate, so code without a Context can
 * call get(); also starts ResUtils with it.
 */
package com.zalrimex.app;

import android.app.Application;
import android.content.Context;

import io.beansmile.utils.res.ResUtils;

public class AppContext extends Application {
    private static Context context;

    /**
     * Returns null before onCreate has run.
     */
    public static Context get() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        ResUtils.init(this);
    }
}
