/*
 * Draws a label as white text on a rounded pill in the configured primary color, replacing the
 * span's own characters. getSize reserves the width the text layout needs, and draw paints the
 * pill and the text into that space.
 */
package com.zalrimex.app.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.zalrimex.app.manager.AppSettings;

public class PointsLabelSpan extends ReplacementSpan {
    private final String label;
    private final float padding;

    public PointsLabelSpan(Context context, String label) {
        this.label = label.trim();
        // Padding is 4dp in pixels; at density 2.0 it is 8px.
        this.padding = 4 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Reserves three paddings while the pill uses only two, leaving one padding of gap after
        // it: a 40px label with 8px padding takes 64px, and the pill is 56px.
        return Math.round(paint.measureText(label) + 3 * padding);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The paint is shared with the surrounding text, so its color is saved here and restored
        // at the end.
        int color = paint.getColor();
        paint.setColor(AppSettings.getInstance().getPrimaryColor());
        // The pill spans the full line height from top to bottom, with a corner radius equal to
        // the padding.
        canvas.drawRoundRect(new RectF(x, top, x + paint.measureText(label) + 2 * padding, bottom), padding, padding, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawText(label, x + padding, y, paint);
        paint.setColor(color);
    }
}
