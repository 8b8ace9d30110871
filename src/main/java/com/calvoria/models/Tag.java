/*
 * Holds a platform name and its URL, read through getters only.
 */
package com.calvoria.models;

public class Tag {

    private String platform;
    private String url;

    public String getPlatform() {
        return platform;
    }

    public String getUrl() {
        return url;
    }
}
