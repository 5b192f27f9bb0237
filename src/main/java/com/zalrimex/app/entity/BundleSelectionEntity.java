/*
 * Bundle offered with a product: an itemCount kept as its own field, next to the list of bundle
 * items.
 */
package com.zalrimex.app.entity;

import java.util.List;

public class BundleSelectionEntity {
    private int itemCount;
    private List<BundleItemEntity> items;

    public int getItemCount() {
        return itemCount;
    }

    public List<BundleItemEntity> getItems() {
        return items;
    }
}
