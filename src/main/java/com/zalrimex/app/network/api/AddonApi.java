/*
 * Add-on shopping calls: a rule's subtotal and adding a product to the cart, each passed through
 * to ApiManager's service.
 */
package com.zalrimex.app.network.api;

import com.zalrimex.app.entity.AddonItemModel;

import io.beansmile.http.entity.HttpResult;
import io.reactivex.Observable;

public class AddonApi {
    private static final AddonApi INSTANCE = new AddonApi();

    public static AddonApi getInstance() {
        return INSTANCE;
    }

    public Observable<HttpResult<AddonItemModel>> getAddonSubtotal(String ruleId) {
        return ApiManager.getService().getAddonSubtotal(ruleId);
    }

    public Observable<HttpResult<Object>> addToCart(int productId) {
        // The quantity is always 1, so each call adds a single unit.
        return ApiManager.getService().addToCart(productId, 1);
    }
}
