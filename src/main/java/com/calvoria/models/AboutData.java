/*
 * A read-only model holding a title, a tag, and lists of BasicInfo and CounterInfo. It declares no
 * constructor or setters, so every field is null on a plain new instance.
 */
package com.calvoria.models;

import java.util.List;

public class AboutData {

    private String title;
    private String tag;
    private List<BasicInfo> basicInfo;
    private List<CounterInfo> counterInfo;

    public String getTitle() { return title; }

    public String getTag() { return tag; }

    public List<BasicInfo> getBasicInfo() {
        return basicInfo;
    }

    public List<CounterInfo> getCounterInfo() {
        return counterInfo;
    }
}
