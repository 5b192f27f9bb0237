/*
 * Product as listed in search results and in the add-on black_items list: id, name, image, price
 * with its currency, and weight as a double.
 */
package com.zalrimex.app.entity;

public class ProductEntity {
    private int id;
    private String name;
    private String image;
    private double price;
    private String currency;
    private double weight;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public double getWeight() {
        return weight;
    }
}
