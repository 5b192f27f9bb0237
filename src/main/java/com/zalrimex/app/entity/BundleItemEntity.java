/*
 * One item of a product bundle, a name and a price, shown by BundleItemVModel.
 */
package com.zalrimex.app.entity;

public class BundleItemEntity {
    private String name;
    private double price;

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }
}
