/*
 * Writes error messages to the Android log under the fixed tag "Logger".
 */
package io.beansmile.log;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Logger";

    private Logger() {
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
