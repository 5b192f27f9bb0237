/*
 * Shows recommended products for one product, fetched on demand. onViewAttached keeps the root.
 * loadRecommend sends a single request with the product id and tags. The result adds a heading and
 * one clickable line per product, which opens that product's detail page. The subscription is
 * handed to addDisposable.
 */
package com.zalrimex.app.viewmodel.view;

import android.view.View;
import android.view.ViewGroup;

import com.zalrimex.app.entity.ProductEntity;
import com.zalrimex.app.network.api.ApiManager;
import com.zalrimex.app.utils.FormatUtils;
import com.zalrimex.app.utils.ViewUtils;
import com.zalrimex.app.view.activity.ProductDetailActivity;
import com.wta.NewCloudApp.jiuwei208517.R;

import java.util.List;

import io.beansmile.rx.RxErrorHandler;
import io.beansmile.rx.RxUtils;
import io.beansmile.vmodel.BaseViewModel;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ProductDetailRecommendVModel extends BaseViewModel<Object> {
    private final int productId;
    private final String tags;
    /**
     * Set before the request starts, so later calls do nothing even when the first request fails.
     * A failed load is not retried.
     */
    private boolean requested;
    private ViewGroup list;

    public ProductDetailRecommendVModel(int productId, String tags) {
        this.productId = productId;
        this.tags = tags;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.view_linear;
    }

    @Override
    public void onViewAttached(View rootView) {
        // loadRecommend has to be called after this, because show writes into list.
        list = (ViewGroup) rootView;
    }

    /**
     * Loads the recommendations the first time only.
     */
    public void loadRecommend() {
        if (requested) {
            return;
        }
        requested = true;
        addDisposable(ApiManager.getService().getRecommend(productId, tags)
                .compose(RxUtils.commonTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(x -> show(x.getResult()), RxErrorHandler.logError(ProductDetailRecommendVModel.class.getSimpleName() + "_recommend_")));
    }

    private void show(List<ProductEntity> products) {
        ViewUtils.addText(list, getString(R.string.str_recommend)).setTextColor(getColor(R.color.color_000000));
        for (ProductEntity product : products) {
            // Each line is the name, two spaces, the currency, then the formatted price. Tapping
            // it starts ProductDetailActivity with that product's id.
            ViewUtils.addText(list, product.getName() + "  " + product.getCurrency() + FormatUtils.formatPrice(product.getPrice()))
                    .setOnClickListener(v -> ProductDetailActivity.start(getContext(), product.getId()));
        }
    }
}
