/*
 * Read-only holder of a title, a list of URL strings stored by reference rather than copied, and
 * two int counts, comment and scan, all set by the constructor.
 */
package com.xy.kalaichefu.bean;

import java.util.List;

public class InfomationBean {
    private String title;
    private List<String >urls;
    private int comment;
    private int scan;

    public InfomationBean(String title, List<String> urls, int comment, int scan) {
        this.title = title;
        this.urls = urls;
        this.comment = comment;
        this.scan = scan;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getUrls() {
        return urls;
    }

    public int getComment() {
        return comment;
    }

    public int getScan() {
        return scan;
    }
}
