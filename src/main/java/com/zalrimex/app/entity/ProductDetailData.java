package com.zalrimex.app.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Data behind the product detail page: the product itself plus store, favourite flag, comment
 * count and comments, bundle selection, activities, operation categories, share commission and
 * brand. Only operationCategories has an initial value, an empty ArrayList, which is what keeps
 * its getter from returning null; the other fields start null. ViewProductDetailInfoBinding reads
 * the store's second_name and the brand name from here and shows an empty string when either is
 * null.
 */
public class ProductDetailData {
    private ProductDetailEntity product;
    private Store store;
    private Favourite favourite;
    private CommentCount commentCountEntity;
    private List<Comment> comments;
    private BundleSelectionEntity bundleSelection;
    private List<ActivityEntity> activities;
    private List<ProductOperationCategoryEntity> operationCategories = new ArrayList<>();
    private ShareCommissionModel shareCommissionModel;
    private ProductBrandEntity brand;

    public static class Store {
        private int store_id;
        /**
         * Read as the shop name shown on the product detail page.
         */
        private String second_name;

        public int getStore_id() {
            return store_id;
        }

        public String getSecond_name() {
            return second_name;
        }
    }

    public static class Favourite {
        private boolean favourite;

        public boolean isFavourite() {
            return favourite;
        }
    }

    public static class CommentCount {
        private int total;

        public int getTotal() {
            return total;
        }
    }

    public static class Comment {
        private String nickname;
        private String content;

        public String getNickname() {
            return nickname;
        }

        public String getContent() {
            return content;
        }
    }

    public ProductDetailEntity getProduct() {
        return product;
    }

    public Store getStore() {
        return store;
    }

    public Favourite getFavourite() {
        return favourite;
    }

    public CommentCount getCommentCountEntity() {
        return commentCountEntity;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public BundleSelectionEntity getBundleSelection() {
        return bundleSelection;
    }

    public List<ActivityEntity> getActivities() {
        return activities;
    }

    /**
     * Never null.
     */
    public List<ProductOperationCategoryEntity> getOperationCategories() {
        return operationCategories;
    }

    public ShareCommissionModel getShareCommissionModel() {
        return shareCommissionModel;
    }

    public ProductBrandEntity getBrand() {
        return brand;
    }
}
