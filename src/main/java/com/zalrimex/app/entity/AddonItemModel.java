/*
 * Summary data for the add-on screen: subtotal and weight as doubles, the currency symbol, a meet
 * tip and a coupon tip, and the black_items product list with its black_tips text. There are no
 * setters, so every value comes from how the object was filled.
 */
package com.zalrimex.app.entity;

import java.util.List;

public class AddonItemModel {
    private double subtotal;
    private String currency_symbol;
    private double weight;
    private String meet_tip;
    private String coupon_tip;
    private List<ProductEntity> black_items;
    private String black_tips;

    public double getSubtotal() {
        return subtotal;
    }

    public String getCurrency_symbol() {
        return currency_symbol;
    }

    public double getWeight() {
        return weight;
    }

    public String getMeet_tip() {
        return meet_tip;
    }

    public String getCoupon_tip() {
        return coupon_tip;
    }

    public List<ProductEntity> getBlack_items() {
        return black_items;
    }

    public String getBlack_tips() {
        return black_tips;
    }
}
