/*
 * Vertical gap whose minimum height is the dimension set through setHeightRes, read when the view
 * is bound.
 */
package com.zalrimex.app.viewmodel.view;

import android.view.View;

import com.wta.NewCloudApp.jiuwei208517.R;

import io.beansmile.vmodel.BaseViewModel;

public class SpaceViewModel extends BaseViewModel<Object> {
    private int heightRes;

    public void setHeightRes(int heightRes) {
        this.heightRes = heightRes;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.view_linear;
    }

    @Override
    public void onBindView(View view) {
        view.setMinimumHeight(getDimensionPixelSize(heightRes));
    }
}
