/*
 * Product data for the detail page: identity, name, images, final, original, subscribe and
 * reference prices, currency strings, stock and discount flags, freight rule, promotions, store
 * coupons and level prices. Only pointsLabel has an initial value, "", which keeps its getter from
 * returning null; the other fields start as null, zero or false. PromotionEntity pairs a single
 * promotion with a list of MultiplyPromotionEntity items, which MultiplyPromotionItemVModel
 * renders as rows.
 */
package com.zalrimex.app.entity;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailEntity {
    private int id;
    private String name;
    private String pointsLabel = "";
    private ArrayList<String> images;
    private double finalPrice;
    private double originalPrice;
    private String currencySymbol;
    private boolean underStack;
    private boolean showDiscount;
    private double subscribePrice;
    /**
     * The reference price has its own formatted currency string, held apart from currencySymbol.
     */
    private String formatReferenceCurrency;
    private double referencePrice;
    private String freightRule;
    private PromotionEntity promotionEntity;
    private StoreCouponsGroup storeCouponsGroup;
    /**
     * levelPrice holds one LevelPriceEntity, while levelPriceList holds any number of them.
     */
    private LevelPriceEntity levelPrice;
    private List<LevelPriceEntity> levelPriceList;

    /**
     * Promotion block with one single entry and a list of MultiplyPromotionEntity items.
     */
    public static class PromotionEntity {
        private SinglePromotionEntity single;
        private List<MultiplyPromotionEntity> items;

        public SinglePromotionEntity getSingle() {
            return single;
        }

        public List<MultiplyPromotionEntity> getItems() {
            return items;
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Never null: "" when the product earns no points.
     */
    public String getPointsLabel() {
        return pointsLabel;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public double getFinalPrice() {
        return finalPrice;
    }

    /**
     * The price before discount, 0 when there is none.
     */
    public double getOriginalPrice() {
        return originalPrice;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    /**
     * True when the product is out of stock.
     */
    public boolean isUnderStack() {
        return underStack;
    }

    public boolean isShowDiscount() {
        return showDiscount;
    }

    public double getSubscribePrice() {
        return subscribePrice;
    }

    public String getFormatReferenceCurrency() {
        return formatReferenceCurrency;
    }

    public double getReferencePrice() {
        return referencePrice;
    }

    public String getFreightRule() {
        return freightRule;
    }

    public PromotionEntity getPromotionEntity() {
        return promotionEntity;
    }

    public StoreCouponsGroup getStoreCouponsGroup() {
        return storeCouponsGroup;
    }

    public LevelPriceEntity getLevelPrice() {
        return levelPrice;
    }

    public List<LevelPriceEntity> getLevelPriceList() {
        return levelPriceList;
    }
}
