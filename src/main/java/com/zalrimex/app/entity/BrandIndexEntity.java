/*
 * Group of BrandEntity items filed under one index string, one section of a brand index.
 */
package com.zalrimex.app.entity;

import java.util.List;

public class BrandIndexEntity {
    private String index;
    private List<BrandEntity> brands;

    public String getIndex() {
        return index;
    }

    public List<BrandEntity> getBrands() {
        return brands;
    }
}
