/*
 * Alert that shows a tips text followed by one "• name" line per item, with a single button that
 * closes it.
 */
package com.zalrimex.app.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.zalrimex.app.entity.ProductEntity;
import com.wta.NewCloudApp.jiuwei208517.R;

import java.util.List;

public class BlackItemsDialog extends AlertDialog {

    public BlackItemsDialog(Context context, String tips, List<ProductEntity> items) {
        super(context);
        // For example, tips and two items give three lines of message.
        StringBuilder message = new StringBuilder(tips);
        for (ProductEntity item : items) {
            message.append("\n• ").append(item.getName());
        }
        setMessage(message);
        setButton(BUTTON_POSITIVE, context.getString(R.string.str_know_it), (dialog, which) -> dismiss());
    }
}
