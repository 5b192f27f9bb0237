/*
 * Data for one activity: its display text and a url.
 */
package com.zalrimex.app.entity;

public class ActivityEntity {
    private String content;
    private String url;

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
