/*
 * A store coupon that carries only a display label, read by a getter.
 */
package com.zalrimex.app.entity;

public class StoreCouponEntity {
    private String label;

    public String getLabel() {
        return label;
    }
}
