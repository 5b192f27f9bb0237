package com.zalrimex.app.entity;

import java.util.List;

/**
 * The brands whose names start with one initial.
 */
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
