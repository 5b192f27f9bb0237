/*
 * Runs a keyword search by turning the parameter object into a query map and calling the shared
 * API service.
 */
package com.zalrimex.app.network.api;

import com.zalrimex.app.entity.SearchResultEntity;
import com.zalrimex.app.entity.param.SearchKeywordParam;

import io.beansmile.http.entity.HttpResult;
import io.reactivex.Observable;

public class SearchApi {
    private static final SearchApi INSTANCE = new SearchApi();

    public static SearchApi getInstance() {
        return INSTANCE;
    }

    public Observable<HttpResult<SearchResultEntity>> searchProducts(SearchKeywordParam param) {
        // Only fields that toParams keeps, meaning those not null, are sent.
        return ApiManager.getService().searchProducts(param.toParams());
    }
}
