/*
 * Pairs a title with an integer count.
 */
package com.calvoria.models;

public class CounterInfo {

    private String title;
    private int count;
}
