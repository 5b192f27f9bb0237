/*
 * Collects search query values and turns them into the string map that SearchApi sends as request
 * parameters. Gson serializes the fields by their declared names, so the snake_case field names
 * become the query keys. The same fields also decide, through isFiltered, whether any filter is
 * active.
 */
package com.zalrimex.app.entity.param;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

public class SearchKeywordParam {
    private String keyword;
    /**
     * Field names are the wire keys: toParams uses Gson's default naming, so renaming a field
     * renames its query parameter.
     */
    private String rule_id;
    private Integer page;
    private String aggs;
    private String visibility_in;
    private Integer cid;
    private String sort;
    private String brand_ids;
    private String price_range;
    private String weight_range;
    private String store_ids;
    private Integer is_in_sales;
    private Integer is_in_stock;
    private String attr;

    public Map<String, String> toParams() {
        Map<String, String> params = new HashMap<>();
        // Gson leaves null fields out by default, so only set values reach the map; an Integer
        // such as page 2 becomes the string "2".
        for (Map.Entry<String, JsonElement> e : new Gson().toJsonTree(this).getAsJsonObject().entrySet()) {
            params.put(e.getKey(), e.getValue().getAsString());
        }
        return params;
    }

    /**
     * True when any filter is set; the sort is not a filter.
     */
    public boolean isFiltered() {
        // keyword, rule_id, page, aggs and visibility_in are not checked here either, so a plain
        // keyword search counts as unfiltered.
        return isSet(is_in_sales) || isSet(is_in_stock) || isSet(cid) || isSet(store_ids) || isSet(brand_ids)
                || isSet(price_range) || isSet(weight_range) || isSet(attr);
    }

    private static boolean isSet(Object value) {
        // Null, "" and Integer 0 all count as unset: setIsInStock(0) leaves isFiltered false,
        // while setIsInStock(1) makes it true.
        return value != null && !"".equals(value) && !Integer.valueOf(0).equals(value);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getRuleId() {
        return rule_id;
    }

    public void setRuleId(String ruleId) {
        this.rule_id = ruleId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setAggs(String aggs) {
        this.aggs = aggs;
    }

    public void setVisibilityIn(String visibilityIn) {
        this.visibility_in = visibilityIn;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setBrandIds(String brandIds) {
        this.brand_ids = brandIds;
    }

    public String getPriceRange() {
        return price_range;
    }

    public void setPriceRange(String priceRange) {
        this.price_range = priceRange;
    }

    public void setWeightRange(String weightRange) {
        this.weight_range = weightRange;
    }

    public void setStoreIds(String storeIds) {
        this.store_ids = storeIds;
    }

    public void setIsInSales(int isInSales) {
        this.is_in_sales = isInSales;
    }

    public void setIsInStock(int isInStock) {
        this.is_in_stock = isInStock;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }
}
