/*
 * Price data for one level: the level's price and name, a reference price, whether the discount
 * shows, and the discount both as an int percentage and as a ready-made string.
 */
package com.zalrimex.app.entity;

public class LevelPriceEntity {
    private double price;
    private String levelName;
    private double referencePrice;
    private boolean showDiscount;
    private int discountCalculatedPercentage;
    private String discountCalculated;

    public double getPrice() {
        return price;
    }

    public String getLevelName() {
        return levelName;
    }

    public double getReferencePrice() {
        return referencePrice;
    }

    public boolean isShowDiscount() {
        return showDiscount;
    }

    public int getDiscountCalculatedPercentage() {
        return discountCalculatedPercentage;
    }

    public String getDiscountCalculated() {
        return discountCalculated;
    }
}
