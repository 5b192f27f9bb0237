/*
 * Formats prices, amounts and weights as two-decimal text, and builds a styled price with a
 * smaller currency symbol.
 */
package com.zalrimex.app.utils;

import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import java.util.Locale;

import io.beansmile.utils.util.StringUtils;
import text.style.span.StyledText;

public final class FormatUtils {

    private FormatUtils() {
    }

    public static StyledText formatPrice(String amount, String currencySymbol) {
        StyledText text = new StyledText();
        // The symbol is drawn at 75% size and passed through nullToEmpty.
        text.append(StringUtils.nullToEmpty(currencySymbol), new RelativeSizeSpan(0.75f), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(amount);
        return text;
    }

    /**
     * Two decimals, e.g. 12.5 gives "12.50".
     */
    public static String formatPrice(double price) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale is.
        return String.format(Locale.US, "%.2f", price);
    }

    public static String formatAmount(double amount) {
        // Amounts and reference prices use the same two-decimal format as prices.
        return formatPrice(amount);
    }

    public static String formatReferencePrice(double price) {
        return formatPrice(price);
    }

    public static String formatWeight(double kilograms) {
        // For example, 1.5 gives "1.50 kg".
        return String.format(Locale.US, "%.2f kg", kilograms);
    }
}
