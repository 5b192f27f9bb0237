/*
 * Brand attached to a product detail, as an id and a name.
 */
package com.zalrimex.app.entity;

public class ProductBrandEntity {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
