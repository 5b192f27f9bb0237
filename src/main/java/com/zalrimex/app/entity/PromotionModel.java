package com.zalrimex.app.entity;

/**
 * The promotion of the searched rule, shown as a row above the products.
 */
public class PromotionModel {
    private String title;
    private boolean show_weight;

    public String getTitle() {
        return title;
    }

    public boolean getShow_weight() {
        return show_weight;
    }
}
