package com.zalrimex.app.entity;

/**
 * A sort option: its label and the code the search takes.
 */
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
