package com.calvoria.models;

/**
 * One video card: its title, image and link.
 */
public class Video {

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
