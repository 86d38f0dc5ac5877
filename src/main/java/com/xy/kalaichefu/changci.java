package com.xy.kalaichefu;

/**
 * One auction session ("场次"): batch, title, content, end time and the car count text ("N台").
 */
public class changci {
    private String changci;
    private String title;
    private String content;
    private String time;
    private String num;

    public changci(String changci, String title, String content, String time, String num) {
        this.changci = changci;
        this.title = title;
        this.content = content;
        this.time = time;
        this.num = num;
    }

    public String getChangci() {
        return changci;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getNum() {
        return num;
    }
}
