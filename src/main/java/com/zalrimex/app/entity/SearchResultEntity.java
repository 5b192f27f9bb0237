/*
 * Result of a product search: pagination, aggregations for brand and category filters, the page's
 * products, a promotion and a word warning. aggregations and wordWarning start as empty instances
 * rather than null, but the lists inside Aggregations start null. Both categories and
 * categoriesTree hold CategoryFilterEntity nodes, whose children allow nesting.
 */
package com.zalrimex.app.entity;

import java.util.List;

public class SearchResultEntity {
    private PaginationEntity pagination;
    private Aggregations aggregations = new Aggregations();
    private List<ProductEntity> products;
    private PromotionModel promotion;
    /**
     * Starts with showRecommend false and both keywords null.
     */
    private WordWarning wordWarning = new WordWarning();

    public static class Aggregations {
        /**
         * Brands come grouped by index as BrandIndexEntity sections.
         */
        private List<BrandIndexEntity> brandIndexes;
        private List<CategoryFilterEntity> categories;
        private List<CategoryFilterEntity> categoriesTree;

        public List<BrandIndexEntity> getBrandIndexes() {
            return brandIndexes;
        }

        public List<CategoryFilterEntity> getCategories() {
            return categories;
        }

        public List<CategoryFilterEntity> getCategoriesTree() {
            return categoriesTree;
        }
    }

    /**
     * Set when the keyword found nothing and a near spelling was searched instead.
     */
    public static class WordWarning {
        private boolean showRecommend;
        private String originKeyword;
        private String newKeyword;

        public boolean isShowRecommend() {
            return showRecommend;
        }

        public String getOriginKeyword() {
            return originKeyword;
        }

        public String getNewKeyword() {
            return newKeyword;
        }
    }

    public PaginationEntity getPagination() {
        return pagination;
    }

    public Aggregations getAggregations() {
        return aggregations;
    }

    public List<ProductEntity> getProducts() {
        return products;
    }

    public PromotionModel getPromotion() {
        return promotion;
    }

    public WordWarning getWordWarning() {
        return wordWarning;
    }
}
