/*
 * Operation category attached to a product, carrying only a name; ProductDetailData keeps a list
 * of these.
 */
package com.zalrimex.app.entity;

public class ProductOperationCategoryEntity {
    private String name;

    public String getName() {
        return name;
    }
}
