/*
 * Builds GradientDrawable backgrounds in code: a plain fill, a rounded fill, a rounded fill with a
 * border, or an oval. createStrokeRoundRect adds its border on top of the drawable that
 * createRoundRect returns.
 */
package com.zalrimex.app.helper;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public final class DrawableUtils {
    /**
     * Stroke width in raw pixels, not dp, so the border looks thinner on denser screens.
     */
    private static final int STROKE_WIDTH = 2;

    private DrawableUtils() {
    }

    public static Drawable createColorDrawable(int color) {
        // A radius of 0 gives square corners, so this is a flat fill.
        return createRoundRect(color, 0);
    }

    public static Drawable createRoundRect(int color, int radiusPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radiusPx);
        return drawable;
    }

    /**
     * A rounded rectangle filled with fillColor inside a 2px strokeColor line.
     */
    public static Drawable createStrokeRoundRect(int strokeColor, int fillColor, int radiusPx) {
        // The cast holds because createRoundRect always returns a GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) createRoundRect(fillColor, radiusPx);
        drawable.setStroke(STROKE_WIDTH, strokeColor);
        return drawable;
    }

    public static Drawable createCircleDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        // The oval fills its bounds, so it is a circle only when the view is square.
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
