/*
 * A read-only model with six string fields and getters only. With no constructor or setters, each
 * getter returns null on a plain new instance.
 */
package com.calvoria.models;

public class SocialData {

    private String fb;
    private String tw;
    private String gl;
    private String in;
    private String yt;
    private String ln;

    public String getFb() {
        return fb;
    }

    public String getTw() {
        return tw;
    }

    public String getGl() {
        return gl;
    }

    public String getIn() {
        return in;
    }

    public String getYt() {
        return yt;
    }

    public String getLn() {
        return ln;
    }
}
