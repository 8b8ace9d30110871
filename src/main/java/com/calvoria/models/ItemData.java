package com.calvoria.models;

import java.util.List;

/**
 * A list row or one item's details; price is set for products only, images for details only.
 */
public class ItemData {

    private int id;
    private String title;
    private String desc;
    private String date;
    private String imageUrl;
    private String price;
    private List<Images> images;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getDate() {
        return date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public List<Images> getImages() {
        return images;
    }
}
