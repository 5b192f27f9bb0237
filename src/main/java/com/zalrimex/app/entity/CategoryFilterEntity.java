/*
 * Category filter node with an int key and a name; children holds nodes of the same type, so nodes
 * nest into a tree.
 */
package com.zalrimex.app.entity;

import java.util.List;

public class CategoryFilterEntity {
    private int key;
    private String name;
    private List<CategoryFilterEntity> children;

    public int getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public List<CategoryFilterEntity> getChildren() {
        return children;
    }
}
