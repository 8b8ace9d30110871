package com.calvoria.models;

/**
 * Paging and filter part of a request: catid 0 means all categories, page starts at 1.
 */
public class MiscData {

    private int catid;
    private int page;
    private int id;

    public int getCatid() {
        return catid;
    }

    public void setCatid(int catid) {
        this.catid = catid;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
