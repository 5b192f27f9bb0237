/*
 * Describes one promotion: a label, a numeric rule type and quantity, the saving as text, the
 * seconds remaining and a link URL, each read through its own getter.
 */
package com.zalrimex.app.entity;

public class SinglePromotionEntity {
    private String label;
    private int ruleType;
    private int qty;
    private String singleSave;
    private long remainTime;
    private String url;

    public String getLabel() {
        return label;
    }

    public int getRuleType() {
        return ruleType;
    }

    public int getQty() {
        return qty;
    }

    public String getSingleSave() {
        return singleSave;
    }

    /**
     * Seconds left.
     */
    public long getRemainTime() {
        return remainTime;
    }

    public String getUrl() {
        return url;
    }
}
