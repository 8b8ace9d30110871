/*
 * One stored config key and its value, plus the row id; read-only.
 */
package com.calvoria.models;

public class ConfigData {

    private int id;
    private String key;
    private String value;

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
