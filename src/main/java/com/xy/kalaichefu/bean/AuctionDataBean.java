/*
 * Read-only holder for one entry: the constructor sets all five fields and only getters follow.
 * imgUrl holds an int, not text, while time and remain are plain strings that callers interpret
 * themselves.
 */
package com.xy.kalaichefu.bean;

public class AuctionDataBean {
    private int imgUrl;
    private String carModel;
    private String carType;
    private String time;
    private String remain;

    public AuctionDataBean(int imgUrl, String carModel, String carType, String time, String remain) {
        this.imgUrl = imgUrl;
        this.carModel = carModel;
        this.carType = carType;
        this.time = time;
        this.remain = remain;
    }

    public int getImgUrl() {
        return imgUrl;
    }

    public String getCarModel() {
        return carModel;
    }

    public String getCarType() {
        return carType;
    }

    public String getTime() {
        return time;
    }

    public String getRemain() {
        return remain;
    }
}
