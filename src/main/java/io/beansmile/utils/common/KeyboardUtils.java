/*
 * Hides the soft keyboard, either for whichever view holds focus in an Activity or for the window
 * of a given view.
 */
package io.beansmile.utils.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    public static void hideSoftInput(Context context) {
        // A non-Activity context, or an Activity with no focused view, leaves the keyboard as it
        // is.
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus != null) {
                hideSoftInputFromView(focus);
            }
        }
    }

    public static void hideSoftInputFromView(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token ties the request to the view's window; flag 0 asks for no extra hiding
        // behaviour.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
