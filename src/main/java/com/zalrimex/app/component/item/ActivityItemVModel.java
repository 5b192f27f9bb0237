/*
 * List item view model that fills a view_linear layout with one text row, with a divider when
 * asked, and passes taps on the whole row to an Action the caller assigns.
 */
package com.zalrimex.app.component.item;

import android.view.View;
import android.view.ViewGroup;

import com.zalrimex.app.utils.ViewUtils;
import com.wta.NewCloudApp.jiuwei208517.R;

import io.beansmile.log.Logger;
import io.beansmile.vmodel.BaseViewModel;
import io.reactivex.functions.Action;

public class ActivityItemVModel extends BaseViewModel<Object> {
    private final String content;
    private final boolean dividerVisible;
    public Action onClick;

    public ActivityItemVModel(String content, boolean dividerVisible) {
        this.content = content;
        this.dividerVisible = dividerVisible;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.view_linear;
    }

    @Override
    public void onViewAttached(View rootView) {
        ViewUtils.addRow((ViewGroup) rootView, content, dividerVisible);
        rootView.setOnClickListener(v -> {
            // Action.run declares Exception, so the call must be wrapped; any failure, including a
            // NullPointerException when onClick was never set, is logged with the "activity: "
            // prefix and the tap is dropped.
            try {
                onClick.run();
            } catch (Exception e) {
                Logger.e("activity: " + e);
            }
        });
    }
}
