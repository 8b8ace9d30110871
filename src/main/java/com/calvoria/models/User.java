package com.calvoria.models;

/**
 * Who asks: the API answers in lang.
 */
public class User {

    private String lang;
    private String email;

    public User(String lang, String email) {
        this.lang = lang;
        this.email = email;
    }
}
