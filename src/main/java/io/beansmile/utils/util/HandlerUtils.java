/*
 * Creates a new Handler on the main looper, so any work posted to it runs on the UI thread.
 */
package io.beansmile.utils.util;

import android.os.Handler;
import android.os.Looper;

public final class HandlerUtils {

    private HandlerUtils() {
    }

    public static Handler newMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
