/*
 * Alert titled with the freight string, showing the given rule text; its single button closes it.
 */
package com.zalrimex.app.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.wta.NewCloudApp.jiuwei208517.R;

public class FreightRuleDialog extends AlertDialog {

    public FreightRuleDialog(Context context, String freightRule) {
        super(context);
        setTitle(R.string.str_freight);
        setMessage(freightRule);
        setButton(BUTTON_POSITIVE, context.getString(R.string.str_know_it), (dialog, which) -> dismiss());
    }
}
