/*
 * One promotion entry, a label and its content, shown as "label: content" by
 * MultiplyPromotionItemVModel.
 */
package com.zalrimex.app.entity;

public class MultiplyPromotionEntity {
    private String label;
    private String content;

    public String getLabel() {
        return label;
    }

    public String getContent() {
        return content;
    }
}
