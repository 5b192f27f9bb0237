package com.zalrimex.app.entity;

public class QueryShareCashBackModel {
    private int status;

    /**
     * 1 while share cash-back runs.
     */
    public int getStatus() {
        return status;
    }
}
