/*
 * View helpers: converting dp to pixels, reading a view's screen position, and appending padded
 * text rows, optionally below a divider line.
 */
package com.zalrimex.app.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class ViewUtils {

    private ViewUtils() {
    }

    public static int dp2px(Context context, int dp) {
        // Rounds to the nearest pixel: 8dp at density 1.5 gives 12px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int[] getLocationOnScreen(View view) {
        int[] location = new int[2];
        // Fills a two-element array with x at index 0 and y at index 1.
        view.getLocationOnScreen(location);
        return location;
    }

    public static TextView addText(ViewGroup group, CharSequence text) {
        TextView view = new TextView(group.getContext());
        int padding = dp2px(group.getContext(), 8);
        // Horizontal padding is 8dp and vertical padding is half of it, 4dp.
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setText(text);
        group.addView(view);
        return view;
    }

    /**
     * Appends the text under a one-pixel divider, or alone when there is none.
     */
    public static TextView addRow(ViewGroup group, CharSequence text, boolean divider) {
        if (divider) {
            View line = new View(group.getContext());
            line.setBackgroundColor(0xFFF0F0F0);
            // The divider spans the full width at a height of 1px, regardless of density.
            group.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        }
        return addText(group, text);
    }
}
