/*
 * Read-only holder of five strings, all set by the constructor.
 */
package com.xy.kalaichefu.bean;

public class PersonDespoitDataBean {
    private String name;
    private String time;
    private String auction;
    private String brand;
    private String carnumber;

    /**
     * Argument order differs from field order: a call ("a","n","b","c","t") stores "a" in auction,
     * "n" in name, "b" in brand, "c" in carnumber and "t" in time.
     */
    public PersonDespoitDataBean(String auction,String name, String brand, String carnumber, String time) {
        this.auction = auction;
        this.name = name;
        this.time = time;
        this.brand = brand;
        this.carnumber = carnumber;
    }

    public String getAuction() {
        return auction;
    }

    public String getName() {
        return name;
    }

    public String getBrand() {
        return brand;
    }

    public String getCarnumber() {
        return carnumber;
    }

    public String getTime() {
        return time;
    }

}
