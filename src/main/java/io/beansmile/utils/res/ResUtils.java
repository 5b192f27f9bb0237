/*
 * Resolves colours, dimensions, drawables and strings through a context stored once by init, so
 * callers need no context of their own.
 */
package io.beansmile.utils.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

public final class ResUtils {
    private static Context context;

    private ResUtils() {
    }

    /**
     * Must run before any getter, since every getter reads the stored context.
     */
    public static void init(Context applicationContext) {
        context = applicationContext;
    }

    public static Resources getResources() {
        return context.getResources();
    }

    public static int getColor(int colorRes) {
        return ResourcesCompat.getColor(getResources(), colorRes, null);
    }

    public static int getDimen(int dimenRes) {
        return getDimensionPixelSize(dimenRes);
    }

    public static int getDimensionPixelSize(int dimenRes) {
        return getResources().getDimensionPixelSize(dimenRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return ResourcesCompat.getDrawable(getResources(), drawableRes, null);
    }

    /**
     * The string, formatted with the arguments when there are any.
     */
    public static String getString(int stringRes, Object... args) {
        // With no arguments the string is read as is, so a string containing % is not passed
        // through the formatter; with arguments it is formatted the way String.format does.
        return args.length == 0 ? getResources().getString(stringRes) : getResources().getString(stringRes, args);
    }
}
