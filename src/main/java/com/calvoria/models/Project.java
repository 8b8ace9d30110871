package com.calvoria.models;

import android.text.TextUtils;

import java.util.List;

/**
 * One portfolio, home slider, client or testimonial record; each list fills only its own fields.
 */
public class Project {

    private int id;
    private String title;
    private String imageUrl;
    private List<Tag> tagList;
    private String referenceUrl;
    private String clientName;
    private String delegateName;
    private String delegateImg;
    private String delegateDesignation;
    private String countryName;
    private String comment;
    // Built on the device from tagList; transient so Gson neither reads nor writes it.
    private transient List<String> platformList;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<Tag> getTagList() {
        return tagList;
    }

    public String getReferenceUrl() {
        return referenceUrl;
    }

    public String getClientName() {
        return clientName;
    }

    public String getDelegateName() {
        return delegateName;
    }

    public String getDelegateImg() {
        return delegateImg;
    }

    public String getDelegateDesignation() {
        return delegateDesignation;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getComment() {
        return comment;
    }

    public void setPlatformList(List<String> platformList) {
        this.platformList = platformList;
    }

    /**
     * The platform names on one line, ", "-separated; empty when none were set.
     */
    public String getPlatforms() {
        return platformList == null ? "" : TextUtils.join(", ", platformList);
    }
}
