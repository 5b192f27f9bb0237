/*
 * A grid cell that reuses SearchProductListItem's binding and add-to-cart, changing only the
 * layout; that layout must contain every view id the parent's onBindView looks up.
 */
package com.zalrimex.app.model.item;

import com.zalrimex.app.entity.ProductEntity;
import com.zalrimex.app.sensorsdata.SensorsDataProductProperty;
import com.wta.NewCloudApp.jiuwei208517.R;

public class SearchProductGridItem extends SearchProductListItem {

    public SearchProductGridItem(ProductEntity product, SensorsDataProductProperty property, boolean showWeight, String tabName) {
        super(product, property, showWeight, tabName);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_addon_search_result;
    }
}
