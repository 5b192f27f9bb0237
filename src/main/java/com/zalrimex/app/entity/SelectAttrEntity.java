/*
 * A picked spec with its quantity; ProductTextHelper joins them into the selection text.
 */
package com.zalrimex.app.entity;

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
