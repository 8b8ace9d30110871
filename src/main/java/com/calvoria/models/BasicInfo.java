/*
 * An immutable entry holding an icon, a title, a body and an int dir, all set by the constructor.
 * Its arguments take icon first, which differs from the field order.
 */
package com.calvoria.models;

public class BasicInfo {

    private String title;
    private String body;
    private String icon;
    private int dir;

    public BasicInfo(String icon, String title, String body, int dir) {
        this.title = title;
        this.body = body;
        this.icon = icon;
        this.dir = dir;
    }

    public String getTitle() { return title; }

    public String getBody() { return body; }

    public String getIcon() {
        return icon;
    }

    public int getDir() {
        return dir;
    }
}
