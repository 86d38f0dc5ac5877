/*
 * Holds the string values of one search-result entry, fixed at construction and read through
 * getters only. The three constructors take eight, nine or ten arguments, each adding one trailing
 * value to the previous form: serialnumber, then city. A field that the chosen constructor leaves
 * out stays null for the life of the object.
 */
package com.xy.kalaichefu.bean;

public class SearchContentDataBean {
    private String title;
    private String subtitle;
    private String content;
    private String batch;
    private String number;
    private String time;
    private String type;
    private String gourl;
    /**
     * Null when the eight-argument constructor is used.
     */
    private String serialnumber;
    /**
     * Set only by the ten-argument constructor, so getCity returns null for objects built with the
     * other two.
     */
    private String city;

    /**
     * All eight parameters are strings taken by position: title, subtitle, content, batch, number,
     * time, type, gourl; passing them out of order still compiles.
     */
    public SearchContentDataBean(String title, String subtitle, String content, String batch, String number, String time, String type, String gourl) {
        this.title = title;
        this.subtitle = subtitle;
        this.content = content;
        this.batch = batch;
        this.number = number;
        this.time = time;
        this.type = type;
        this.gourl = gourl;
    }

    /**
     * Same order as above with serialnumber appended; city stays null.
     */
    public SearchContentDataBean(String title, String subtitle, String content, String batch, String number, String time, String type, String gourl, String serialnumber) {
        this.title = title;
        this.subtitle = subtitle;
        this.content = content;
        this.batch = batch;
        this.number = number;
        this.time = time;
        this.type = type;
        this.gourl = gourl;
        this.serialnumber = serialnumber;
    }

    /**
     * Adds city after serialnumber; this is the only form that fills every field.
     */
    public SearchContentDataBean(String title, String subtitle, String content, String batch, String number, String time, String type, String gourl, String serialnumber,String city) {
        this.title = title;
        this.subtitle = subtitle;
        this.content = content;
        this.batch = batch;
        this.number = number;
        this.time = time;
        this.type = type;
        this.gourl = gourl;
        this.serialnumber = serialnumber;
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public String getSerialnumber() {
        return serialnumber;
    }

    public String getGourl() {
        return gourl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getContent() {
        return content;
    }

    public String getBatch() {
        return batch;
    }

    public String getNumber() {
        return number;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }
}
