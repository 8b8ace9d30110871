package com.calvoria.models;

/**
 * A language: value is its code ("en"), name its label.
 */
public class SpinnerData {

    private int id;
    private String value;
    private String name;

    public SpinnerData(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * The spinner shows this text.
     */
    @Override
    public String toString() {
        return name;
    }
}
