/*
 * Collects the message, a button text resource, colours, gravity, a click handler and
 * cancelability, then create builds an AlertDialog from them. The setters return void, so calls
 * cannot be chained. create reads most values once, but the click handler, colour and gravity are
 * read later, as noted below.
 */
package com.zalrimex.app.widget.dialog.common;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

public class PromotionDialogBuilder {
    private final Context context;
    private String message;
    /**
     * String resource id for the positive button's text.
     */
    private int positiveText;
    private int messageGravity;
    private int positiveTextColor;
    private Runnable onPositiveClick;
    /**
     * Defaults to true, so the dialog can be cancelled unless this is changed.
     */
    private boolean cancelable = true;

    public PromotionDialogBuilder(Context context) {
        this.context = context;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveText(int positiveText) {
        this.positiveText = positiveText;
    }

    public void setMessageGravity(int messageGravity) {
        this.messageGravity = messageGravity;
    }

    public void setPositiveTextColor(int positiveTextColor) {
        this.positiveTextColor = positiveTextColor;
    }

    public void setOnPositiveClick(Runnable onPositiveClick) {
        this.onPositiveClick = onPositiveClick;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * The gravity and colour are applied once the dialog shows, when its views exist.
     */
    public AlertDialog create() {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveText, (d, which) -> onPositiveClick.run())
                .setCancelable(cancelable)
                .create();
        // The colour and gravity fields are read at show time, so changes made after create but
        // before show still take effect.
        dialog.setOnShowListener(d -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(positiveTextColor);
            ((TextView) dialog.findViewById(android.R.id.message)).setGravity(messageGravity);
        });
        return dialog;
    }
}
