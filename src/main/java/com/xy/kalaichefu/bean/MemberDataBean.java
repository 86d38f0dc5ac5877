package com.xy.kalaichefu.bean;

/**
 * One member of "my team" (reply of the team request: name, phone, time, content).
 */
public class MemberDataBean {
    private String name;
    private String phone;
    private String time;
    private String content;

    public MemberDataBean(String name, String phone, String time, String content) {
        this.name = name;
        this.phone = phone;
        this.time = time;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
