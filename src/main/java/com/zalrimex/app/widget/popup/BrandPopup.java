/*
 * Popup list of brand check boxes with a confirm row. Ticks change a copy of the selected list, so
 * the caller's list stays as it was. Confirm dismisses the popup and passes the copy to onConfirm.
 */
package com.zalrimex.app.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalrimex.app.entity.BrandEntity;
import com.zalrimex.app.utils.ViewUtils;
import com.wta.NewCloudApp.jiuwei208517.R;

import java.util.ArrayList;
import java.util.List;

import io.beansmile.log.Logger;
import io.reactivex.functions.Consumer;

public class BrandPopup extends PopupWindow {

    public BrandPopup(Context context, List<BrandEntity> options, List<BrandEntity> selected, Consumer<List<BrandEntity>> onConfirm) {
        // Full width, height wrapping the list, and focusable through the true flag.
        super(new LinearLayout(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(context.getColor(R.color.white)));
        LinearLayout list = (LinearLayout) getContentView();
        list.setOrientation(LinearLayout.VERTICAL);
        // A copy, so dismissing without confirming leaves the caller's selection untouched.
        List<BrandEntity> checked = new ArrayList<>(selected);
        for (BrandEntity option : options) {
            CheckBox box = new CheckBox(context);
            box.setText(option.getName());
            // The box's state uses BrandEntity equality through contains. It is set before the
            // listener is attached, so it does not change the copy.
            box.setChecked(checked.contains(option));
            box.setOnCheckedChangeListener((b, isChecked) -> {
                if (isChecked) {
                    checked.add(option);
                } else {
                    checked.remove(option);
                }
            });
            list.addView(box);
        }
        ViewUtils.addText(list, context.getString(R.string.str_confirm)).setOnClickListener(v -> {
            // Dismissed before the callback, so the popup closes even when onConfirm throws. Such
            // exceptions are only logged.
            dismiss();
            try {
                onConfirm.accept(checked);
            } catch (Exception e) {
                Logger.e("brands: " + e);
            }
        });
    }
}
