/*
 * Holds a user's strings and a header Drawable; the Drawable is the only value that can be
 * replaced after construction.
 */
package com.xy.kalaichefu.bean;

import android.graphics.drawable.Drawable;

public class UserDataBean {

    private String username ,phone,address,main;
    private Drawable header ;
    /**
     * Leaves every field null; only header can be filled afterwards, through setHeader.
     */
    public UserDataBean() {
    }

    /**
     * Parameters go by position in the order header, username, phone, address, main, and are
     * stored as given.
     */
    public UserDataBean(Drawable header, String username, String phone,String address,String main) {
        this.address = address;
        this.username = username;
        this.phone = phone;
        this.header = header;
        this.main = main;
    }

    public Drawable getHeader() {
        return header;
    }

    public void setHeader(Drawable header) {
        this.header = header;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getMain() {
        return main;
    }
}
