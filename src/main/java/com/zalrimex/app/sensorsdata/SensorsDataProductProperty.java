/*
 * Search context for a product: keyword, page, total count and flags for first load, filtered and
 * default search. The class has setters for all six and a getter only for the keyword.
 */
package com.zalrimex.app.sensorsdata;

public class SensorsDataProductProperty {
    private String keyword;
    private int page;
    private int total;
    private boolean firstLoad;
    private boolean filtered;
    private boolean defaultSearch;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    public void setDefaultSearch(boolean defaultSearch) {
        this.defaultSearch = defaultSearch;
    }
}
