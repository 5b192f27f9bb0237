package com.zalrimex.app.helper;

import com.zalrimex.app.entity.ProductDetailEntity;
import com.zalrimex.app.entity.SelectAttrEntity;
import com.zalrimex.app.utils.FormatUtils;
import com.wta.NewCloudApp.jiuwei208517.R;

import java.util.Locale;

import io.beansmile.utils.res.ResUtils;

public final class ProductTextHelper {

    private ProductTextHelper() {
    }

    /**
     * The picked spec and count; one piece when nothing is picked yet.
     */
    public static String getSelectAttrText(SelectAttrEntity attr) {
        if (attr == null) {
            return ResUtils.getString(R.string.str_product_select_value, 1);
        }
        return attr.getSpec() + " · " + ResUtils.getString(R.string.str_product_select_value, attr.getQty());
    }

    /**
     * The price before discount, "" when there was none higher.
     */
    public static String getPriceDiscountText(ProductDetailEntity product) {
        return product.getOriginalPrice() > product.getFinalPrice() ? product.getCurrencySymbol() + FormatUtils.formatPrice(product.getOriginalPrice()) : "";
    }

    /**
     * The saving against the price before discount, in whole percent.
     */
    public static String getDiscountText(ProductDetailEntity product) {
        long percent = product.getOriginalPrice() > 0 ? Math.round((1 - product.getFinalPrice() / product.getOriginalPrice()) * 100) : 0;
        return ResUtils.getString(R.string.str_discount_percent_value, percent);
    }

    /**
     * "hh:mm:ss".
     */
    public static String formatCountDown(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
