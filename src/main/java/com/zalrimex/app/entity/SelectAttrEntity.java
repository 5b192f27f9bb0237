package com.zalrimex.app.entity;

/**
 * The spec picked for the product.
 */
public class SelectAttrEntity {
    private String spec;
    private int qty;

    public String getSpec() {
        return spec;
    }

    public int getQty() {
        return qty;
    }
}
