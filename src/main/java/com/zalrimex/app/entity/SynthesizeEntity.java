/*
 * An immutable name and code pair, both fixed by the constructor and read through getters.
 */
package com.zalrimex.app.entity;

public class SynthesizeEntity {
    private final String name;
    private final String code;

    public SynthesizeEntity(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
