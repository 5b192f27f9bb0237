/*
 * List item view model that renders one MultiplyPromotionEntity as a text row in a view_linear
 * layout, joining its label and content, with a divider only when the creator passes showDivider
 * as true.
 */
package com.zalrimex.app.component.item;

import android.view.View;
import android.view.ViewGroup;

import com.zalrimex.app.entity.MultiplyPromotionEntity;
import com.zalrimex.app.utils.ViewUtils;
import com.wta.NewCloudApp.jiuwei208517.R;

import io.beansmile.vmodel.BaseViewModel;

public class MultiplyPromotionItemVModel extends BaseViewModel<Object> {
    private final MultiplyPromotionEntity item;
    private final boolean showDivider;

    public MultiplyPromotionItemVModel(MultiplyPromotionEntity item, boolean showDivider) {
        this.item = item;
        this.showDivider = showDivider;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.view_linear;
    }

    @Override
    public void onViewAttached(View rootView) {
        // Label "Buy 2" and content "10% off" show as "Buy 2: 10% off".
        ViewUtils.addRow((ViewGroup) rootView, item.getLabel() + ": " + item.getContent(), showDivider);
    }
}
