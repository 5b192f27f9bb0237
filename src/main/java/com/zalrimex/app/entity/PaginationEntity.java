/*
 * Paging data of a search result: the current page and its limit in the nested Current class, plus
 * the total count.
 */
package com.zalrimex.app.entity;

public class PaginationEntity {
    private Current current;
    private int total;

    public static class Current {
        private int page;
        private int limit;

        public int getPage() {
            return page;
        }

        public int getLimit() {
            return limit;
        }
    }

    public Current getCurrent() {
        return current;
    }

    /**
     * The number of products on all pages.
     */
    public int getTotal() {
        return total;
    }
}
