/*
 * Lists sort choices defined by two parallel string arrays, names and codes, as tappable rows in a
 * full-width popup. The row whose code matches the current code is highlighted. A tap closes the
 * popup and passes a new SynthesizeEntity for that row to the callback, logging any exception it
 * throws.
 */
package com.zalrimex.app.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrimex.app.entity.SynthesizeEntity;
import com.zalrimex.app.manager.AppSettings;
import com.zalrimex.app.utils.ViewUtils;
import com.wta.NewCloudApp.jiuwei208517.R;

import io.beansmile.log.Logger;
import io.reactivex.functions.Consumer;

public class SortPopup extends PopupWindow {

    public SortPopup(Context context, String currentCode, Consumer<SynthesizeEntity> onSelected) {
        super(new LinearLayout(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(context.getColor(R.color.white)));
        LinearLayout list = (LinearLayout) getContentView();
        list.setOrientation(LinearLayout.VERTICAL);
        String[] names = context.getResources().getStringArray(R.array.sort_names);
        String[] codes = context.getResources().getStringArray(R.array.sort_codes);
        // The loop walks names, so codes needs at least as many entries, paired by index.
        for (int i = 0; i < names.length; i++) {
            SynthesizeEntity option = new SynthesizeEntity(names[i], codes[i]);
            TextView item = ViewUtils.addText(list, option.getName());
            // A null current code is compared as "", so an option whose code is "" is highlighted
            // when nothing is chosen.
            if (option.getCode().equals(currentCode == null ? "" : currentCode)) {
                item.setTextColor(AppSettings.getInstance().getThemeColor());
            }
            item.setOnClickListener(v -> {
                dismiss();
                try {
                    onSelected.accept(option);
                } catch (Exception e) {
                    Logger.e("sort: " + e);
                }
            });
        }
    }
}
