/*
 * Null-tolerant string helpers: null and zero-length both count as empty, and nullToEmpty turns
 * null into "".
 */
package io.beansmile.utils.util;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
