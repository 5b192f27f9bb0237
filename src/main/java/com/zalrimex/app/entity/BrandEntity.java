/*
 * Brand with an id and a name whose equals and hashCode use only id, so two brands with the same
 * id but different names count as one in sets and maps.
 */
package com.zalrimex.app.entity;

public class BrandEntity {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BrandEntity && ((BrandEntity) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
