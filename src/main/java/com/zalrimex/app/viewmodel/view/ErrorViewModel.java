/*
 * Load-failed message with a retry button below it, centred horizontally. Tapping retry calls the
 * listener set through setOnRetryListener.
 */
package com.zalrimex.app.viewmodel.view;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrimex.app.utils.ViewUtils;
import com.wta.NewCloudApp.jiuwei208517.R;

import io.beansmile.utils.functions.action.Action0;
import io.beansmile.vmodel.BaseViewModel;

public class ErrorViewModel extends BaseViewModel<Object> {
    private Action0 onRetryListener;

    public void setOnRetryListener(Action0 onRetryListener) {
        this.onRetryListener = onRetryListener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.view_linear;
    }

    @Override
    public void onBindView(View view) {
        LinearLayout layout = (LinearLayout) view;
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        ViewUtils.addText(layout, getString(R.string.str_load_failed));
        TextView retry = ViewUtils.addText(layout, getString(R.string.str_retry));
        // A theme background with white text marks retry as the action.
        retry.setBackgroundColor(getColor(R.color.theme));
        retry.setTextColor(getColor(R.color.white));
        // The listener is read at click time, so it can be set after binding, but it must be set
        // before the user taps.
        retry.setOnClickListener(v -> onRetryListener.call());
    }
}
