/*
 * Declares the server endpoints as a Retrofit interface and builds one shared client for them on
 * the first getService call. Gson converts JSON responses and each call returns an RxJava
 * Observable of HttpResult.
 */
package com.zalrimex.app.network.api;

import com.zalrimex.app.entity.AddonItemModel;
import com.zalrimex.app.entity.ProductDetailData;
import com.zalrimex.app.entity.ProductEntity;
import com.zalrimex.app.entity.QueryShareCashBackModel;
import com.zalrimex.app.entity.SearchResultEntity;
import com.zalrimex.app.manager.AppSettings;

import java.util.List;
import java.util.Map;

import io.beansmile.http.entity.HttpResult;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The app's server at the settings' base URL; calls run on the io scheduler.
 */
public final class ApiManager {
    /**
     * Built once, so the base URL is read only at the first getService call and later settings
     * changes do not affect it.
     */
    private static Service service;

    public interface Service {
        /**
         * Paths are relative and resolve against the base URL.
         */
        @GET("search")
        Observable<HttpResult<SearchResultEntity>> searchProducts(@QueryMap Map<String, String> params);

        @GET("addon/subtotal")
        Observable<HttpResult<AddonItemModel>> getAddonSubtotal(@Query("rule_id") String ruleId);

        /**
         * A POST whose product id and quantity travel as query parameters, with no request body.
         */
        @POST("cart/add")
        Observable<HttpResult<Object>> addToCart(@Query("product_id") int productId, @Query("qty") int qty);

        @GET("product/detail")
        Observable<HttpResult<ProductDetailData>> getProductDetail(@Query("id") int id);

        @GET("product/recommend")
        Observable<HttpResult<List<ProductEntity>>> getRecommend(@Query("id") int id, @Query("tags") String tags);

        @GET("share/cashback")
        Observable<HttpResult<QueryShareCashBackModel>> queryShareCashBack(@Query("type") int type);
    }

    private ApiManager() {
    }

    public static synchronized Service getService() {
        if (service == null) {
            // Retrofit requires the base URL to end in "/" and throws IllegalArgumentException
            // otherwise, for example when the setting is empty.
            service = new Retrofit.Builder()
                    .baseUrl(AppSettings.getInstance().getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build()
                    .create(Service.class);
        }
        return service;
    }
}
