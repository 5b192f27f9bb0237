/*
 * Promotion data on a search result: a title and a show_weight flag read through getShow_weight.
 */
package com.zalrimex.app.entity;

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
