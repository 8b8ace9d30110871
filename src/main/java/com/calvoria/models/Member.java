/*
 * A team member's name, designation and image reference, read through getters only.
 */
package com.calvoria.models;

public class Member {

    private String memberName;
    private String memberDesignation;
    private String memberImage;

    public String getMemberName() {
        return memberName;
    }

    public String getMemberDesignation() {
        return memberDesignation;
    }

    /**
     * Returned as stored, with no check of its form.
     */
    public String getMemberImage() {
        return memberImage;
    }
}
