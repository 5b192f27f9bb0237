/*
 * Alert showing the help string, with one button that closes it.
 */
package com.zalrimex.app.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.wta.NewCloudApp.jiuwei208517.R;

public class HelpDialog extends AlertDialog {

    public HelpDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.str_addon_help));
        setButton(BUTTON_POSITIVE, context.getString(R.string.str_know_it), (dialog, which) -> dismiss());
    }
}
