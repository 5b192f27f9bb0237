/*
 * One price cell: the level name above the currency symbol and the formatted price. Its width
 * defaults to match_parent and can be set in pixels before binding.
 */
package com.zalrimex.app.viewmodel.view;

import android.view.View;
import android.view.ViewGroup;

import com.zalrimex.app.utils.FormatUtils;
import com.zalrimex.app.utils.ViewUtils;
import com.wta.NewCloudApp.jiuwei208517.R;

import io.beansmile.vmodel.BaseViewModel;

public class LevelPriceItemVModel extends BaseViewModel<Object> {
    private final String levelName;
    private final String currencySymbol;
    private final double price;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;

    public LevelPriceItemVModel(String levelName, String currencySymbol, double price) {
        this.levelName = levelName;
        this.currencySymbol = currencySymbol;
        this.price = price;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.view_linear;
    }

    @Override
    public void onBindView(View view) {
        ((ViewGroup) view).removeAllViews();
        view.getLayoutParams().width = width;
        // For example, a level name, "$" and 12.5 show the name on the first line and "$" followed
        // by FormatUtils' price text on the second.
        ViewUtils.addText((ViewGroup) view, levelName + "\n" + currencySymbol + FormatUtils.formatPrice(price));
    }
}
