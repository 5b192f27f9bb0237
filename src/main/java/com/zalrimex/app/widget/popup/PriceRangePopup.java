/*
 * Builds a popup with a minimum and a maximum price field plus a confirm row, prefilled from a
 * "min-max" string. Confirm closes the popup and passes the fields back to the callback as one
 * "min-max" string, logging anything the callback throws. PriceRangeViewModel owns the two fields
 * and does the splitting and joining, so it can sit in any ViewGroup.
 */
package com.zalrimex.app.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalrimex.app.utils.ViewUtils;
import com.wta.NewCloudApp.jiuwei208517.R;

import io.beansmile.log.Logger;
import io.beansmile.utils.util.StringUtils;
import io.reactivex.functions.Consumer;

public class PriceRangePopup extends PopupWindow {
    public final PriceRangeViewModel priceRangeViewModel;

    /**
     * Adds its fields to the given parent in construction order, so min sits above max.
     */
    public static class PriceRangeViewModel {
        private final EditText min;
        private final EditText max;

        public PriceRangeViewModel(ViewGroup parent, String currency) {
            min = addInput(parent);
            max = addInput(parent);
            setCurrency(currency);
        }

        private static EditText addInput(ViewGroup parent) {
            EditText input = new EditText(parent.getContext());
            // Digits and a decimal point only; with no signed flag, a typed value cannot contain
            // the dash that separates the two ends.
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            parent.addView(input);
            return input;
        }

        public void setCurrency(String currency) {
            // The hint resource is formatted with the currency as its argument, so calling this
            // again relabels both fields without touching their text.
            min.setHint(min.getContext().getString(R.string.str_price_min, currency));
            max.setHint(max.getContext().getString(R.string.str_price_max, currency));
        }

        /**
         * Shows a "min-max" range, either end of which may be empty.
         */
        public void setPriceRange(String priceRange) {
            // A limit of -1 keeps trailing empty parts: "10-" gives ["10", ""], "-50" gives ["",
            // "50"], and null or "" gives [""], which leaves max empty. Parts after the second, as
            // in "1-2-3", are dropped.
            String[] ends = StringUtils.nullToEmpty(priceRange).split("-", -1);
            min.setText(ends[0]);
            max.setText(ends.length > 1 ? ends[1] : "");
        }

        /**
         * "min-max", or "" when both are empty.
         */
        public String getPriceRange() {
            // With only min filled as 10 the result is "10-", so a one-sided range still keeps its
            // dash.
            return min.length() == 0 && max.length() == 0 ? "" : min.getText() + "-" + max.getText();
        }
    }

    public PriceRangePopup(Context context, String currency, String priceRange, Consumer<String> onRange) {
        super(new LinearLayout(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(context.getColor(R.color.white)));
        LinearLayout layout = (LinearLayout) getContentView();
        layout.setOrientation(LinearLayout.VERTICAL);
        priceRangeViewModel = new PriceRangeViewModel(layout, currency);
        priceRangeViewModel.setPriceRange(priceRange);
        // Added after the view model's fields, so the confirm row sits under both inputs.
        ViewUtils.addText(layout, context.getString(R.string.str_confirm)).setOnClickListener(v -> {
            dismiss();
            try {
                onRange.accept(priceRangeViewModel.getPriceRange());
            } catch (Exception e) {
                Logger.e("price range: " + e);
            }
        });
    }
}
