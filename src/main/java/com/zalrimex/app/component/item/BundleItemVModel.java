/*
 * List item view model that shows one bundle item as a single text line in a view_linear layout:
 * the name, two spaces, then the currency symbol and the price formatted by FormatUtils.
 */
package com.zalrimex.app.component.item;

import android.view.View;
import android.view.ViewGroup;

import com.zalrimex.app.entity.BundleItemEntity;
import com.zalrimex.app.utils.FormatUtils;
import com.zalrimex.app.utils.ViewUtils;
import com.wta.NewCloudApp.jiuwei208517.R;

import io.beansmile.vmodel.BaseViewModel;

public class BundleItemVModel extends BaseViewModel<Object> {
    private final BundleItemEntity item;
    private final String currencySymbol;

    public BundleItemVModel(BundleItemEntity item, String currencySymbol) {
        this.item = item;
        this.currencySymbol = currencySymbol;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.view_linear;
    }

    @Override
    public void onViewAttached(View rootView) {
        // For example, name "Cap" and symbol "$" give "Cap  $" followed by whatever
        // FormatUtils.formatPrice returns for the price.
        ViewUtils.addText((ViewGroup) rootView, item.getName() + "  " + currencySymbol + FormatUtils.formatPrice(item.getPrice()));
    }
}
