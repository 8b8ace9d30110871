package com.calvoria.models;

import java.io.Serializable;

/**
 * One video card; Serializable so a fragment can carry it in its arguments.
 */
public class Video implements Serializable {

    private String title;
    private String imageUrl;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }
}
