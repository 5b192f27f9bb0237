package com.zalrimex.app.entity;

/**
 * An amount with accompanying tip text, both read through getters only.
 */
public class ShareCommissionModel {
    private double amount;
    private String tips;

    public double getAmount() {
        return amount;
    }

    public String getTips() {
        return tips;
    }
}
