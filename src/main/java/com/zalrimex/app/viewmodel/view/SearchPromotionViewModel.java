/*
 * Shows a promotion's title in the theme colour as one line of text.
 */
package com.zalrimex.app.viewmodel.view;

import android.view.View;
import android.view.ViewGroup;

import com.zalrimex.app.entity.PromotionModel;
import com.zalrimex.app.utils.ViewUtils;
import com.wta.NewCloudApp.jiuwei208517.R;

import io.beansmile.vmodel.BaseViewModel;

public class SearchPromotionViewModel extends BaseViewModel<Object> {
    private final PromotionModel promotion;

    public SearchPromotionViewModel(PromotionModel promotion) {
        this.promotion = promotion;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.view_linear;
    }

    @Override
    public void onBindView(View view) {
        ((ViewGroup) view).removeAllViews();
        ViewUtils.addText((ViewGroup) view, promotion.getTitle()).setTextColor(getColor(R.color.theme));
    }
}
