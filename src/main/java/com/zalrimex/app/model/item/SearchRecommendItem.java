/*
 * A list row saying that results are shown for a recommended keyword in place of the one typed,
 * built as a single TextView in a linear container.
 */
package com.zalrimex.app.model.item;

import android.view.View;
import android.view.ViewGroup;

import com.zalrimex.app.utils.ViewUtils;
import com.wta.NewCloudApp.jiuwei208517.R;

import io.beansmile.vmodel.BaseViewModel;

public class SearchRecommendItem extends BaseViewModel<Object> {
    private final String originKeyword;
    private final String newKeyword;

    public SearchRecommendItem(String originKeyword, String newKeyword) {
        this.originKeyword = originKeyword;
        this.newKeyword = newKeyword;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.view_linear;
    }

    @Override
    public void onBindView(View view) {
        ((ViewGroup) view).removeAllViews();
        // The format string takes the new keyword first and the original second. The row is
        // cleared first so that rebinding a recycled view does not add a second line.
        ViewUtils.addText((ViewGroup) view, getString(R.string.str_search_recommend, newKeyword, originKeyword));
    }
}
