package com.calvoria.models;

/**
 * A category button of the floating menu; id is the catid it filters by.
 */
public class FabData {

    private int id;
    private String title;
    private String imageUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
