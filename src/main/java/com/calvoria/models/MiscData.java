package com.calvoria.models;

/**
 * Paging and filter part of a request: catid 0 means all categories, page starts at 1.
 */
public class MiscData {

    private int catid;
    private int page;
    private int id;

    public void setCatid(int catid) {
        this.catid = catid;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setId(int id) {
        this.id = id;
    }
}
