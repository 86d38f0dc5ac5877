package com.xy.kalaichefu.fragment.bean;

import java.io.Serializable;

/**
 * One message of the message reply (Gson). Serializable because lists of it travel in an Intent
 * (extra "messageList"). number is set locally (unread count of a category), not sent.
 */
public class MessageDataBean implements Serializable {
    private int id;
    private String title;
    private String subtitle;
    private String content;   // HTML
    private String time;
    private String read;      // "0" unread, "1" read
    private String headUrl;
    private String username;
    private String date;
    private String count;
    private int number;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getRead() {
        return read;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getUsername() {
        return username;
    }

    public String getDate() {
        return date;
    }

    public String getCount() {
        return count;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
