/*
 * Splits a store's coupons into two lists: those not yet received and those already received. Each
 * getter returns its field as held, so an unset list comes back null.
 */
package com.zalrimex.app.entity;

import java.util.List;

public class StoreCouponsGroup {
    private List<StoreCouponEntity> unreceivedStoreCoupons;
    private List<StoreCouponEntity> receivedStoreCoupons;

    public List<StoreCouponEntity> getUnreceivedStoreCoupons() {
        return unreceivedStoreCoupons;
    }

    public List<StoreCouponEntity> getReceivedStoreCoupons() {
        return receivedStoreCoupons;
    }
}
