/*
 * Holds one row's title, HTML description and image URL, read through getters only.
 */
package com.calvoria.models;

/**
 * A services row; desc holds HTML.
 */
public class Blog {

    private int id;
    private String title;
    private String desc;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    /**
     * Markup, not plain text.
     */
    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
