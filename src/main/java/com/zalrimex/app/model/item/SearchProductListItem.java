/*
 * One product row in search results: shows image, name, price and weight, opens the product page
 * on tap, and adds one unit to the cart from its button. addToCart runs the request through
 * AddonApi, handles the result on the main thread, and announces success on RxBus for the given
 * tab.
 */
package com.zalrimex.app.model.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalrimex.app.entity.ProductEntity;
import com.zalrimex.app.manager.AppSettings;
import com.zalrimex.app.network.api.AddonApi;
import com.zalrimex.app.sensorsdata.SensorsDataProductProperty;
import com.zalrimex.app.utils.FormatUtils;
import com.zalrimex.app.view.activity.ProductDetailActivity;
import com.wta.NewCloudApp.jiuwei208517.R;

import io.beansmile.rx.RxErrorHandler;
import io.beansmile.rx.RxUtils;
import io.beansmile.rx.bus.RxBus;
import io.beansmile.vmodel.BaseViewModel;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class SearchProductListItem extends BaseViewModel<Object> {
    private final ProductEntity product;
    /**
     * Controls only whether the weight line is visible; the weight text is still set when it is
     * hidden.
     */
    private final boolean showWeight;
    /**
     * Sent with the cart-update event on success.
     */
    private final String tabName;

    public SearchProductListItem(ProductEntity product, SensorsDataProductProperty property, boolean showWeight, String tabName) {
        this.product = product;
        this.showWeight = showWeight;
        this.tabName = tabName;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_search_product_list;
    }

    @Override
    public void onBindView(View view) {
        ImageView image = view.findViewById(R.id.iv_image);
        // The configured placeholder shows while the image loads.
        Glide.with(image).load(product.getImage()).placeholder(AppSettings.getInstance().getPlaceholderRes()).into(image);
        ((TextView) view.findViewById(R.id.tv_name)).setText(product.getName());
        ((TextView) view.findViewById(R.id.tv_price)).setText(FormatUtils.formatPrice(FormatUtils.formatPrice(product.getPrice()), product.getCurrency()));
        TextView weight = view.findViewById(R.id.tv_weight);
        weight.setText(FormatUtils.formatWeight(product.getWeight()));
        weight.setVisibility(showWeight ? View.VISIBLE : View.GONE);
        // Opens the product page for this product's id.
        view.setOnClickListener(v -> ProductDetailActivity.start(getContext(), product.getId()));
        view.findViewById(R.id.tv_add_cart).setOnClickListener(v -> addToCart());
    }

    private void addToCart() {
        // The request is registered with addDisposable. The subscriber runs on the main thread
        // because of observeOn. Success posts tabName with the tag "RX_EVENT_ADDON_SHOP_CART", and
        // an error is logged under "SearchProductListItem_addToCart_".
        addDisposable(AddonApi.getInstance().addToCart(product.getId())
                .compose(RxUtils.commonTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(x -> RxBus.getDefault().post(tabName, "RX_EVENT_ADDON_SHOP_CART"),
                        RxErrorHandler.logError(SearchProductListItem.class.getSimpleName() + "_addToCart_")));
    }
}
