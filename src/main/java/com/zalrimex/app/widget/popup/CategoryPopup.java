/*
 * Shows a full-width popup listing category options as text rows, with the current one highlighted
 * in the theme colour. On a tap it closes itself and hands the tapped option to the callback,
 * logging any exception the callback throws instead of propagating it.
 */
package com.zalrimex.app.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrimex.app.entity.CategoryFilterEntity;
import com.zalrimex.app.manager.AppSettings;
import com.zalrimex.app.utils.ViewUtils;
import com.wta.NewCloudApp.jiuwei208517.R;

import java.util.List;

import io.beansmile.log.Logger;
import io.reactivex.functions.Consumer;

public class CategoryPopup extends PopupWindow {

    public CategoryPopup(Context context, List<CategoryFilterEntity> options, CategoryFilterEntity selected, Consumer<CategoryFilterEntity> onSelected) {
        // The fourth argument makes the popup focusable, so it takes input focus and the back key
        // closes it.
        super(new LinearLayout(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(context.getColor(R.color.white)));
        LinearLayout list = (LinearLayout) getContentView();
        list.setOrientation(LinearLayout.VERTICAL);
        for (CategoryFilterEntity option : options) {
            TextView item = ViewUtils.addText(list, option.getName());
            // Compared by reference, so only the very instance passed as selected is highlighted,
            // not an equal copy.
            if (option == selected) {
                item.setTextColor(AppSettings.getInstance().getThemeColor());
            }
            item.setOnClickListener(v -> {
                // Closing first means the popup is gone even when the callback throws.
                dismiss();
                try {
                    onSelected.accept(option);
                } catch (Exception e) {
                    Logger.e("category: " + e);
                }
            });
        }
    }
}
