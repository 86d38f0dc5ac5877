/*
 * Read-only holder: eight string fields and a carousel list, all set once by the constructor and
 * exposed through getters with no setters.
 */
package com.xy.kalaichefu.bean;

import java.util.List;

public class DespoitRecordDataBean {
    private String serialnumber;//流水号
    private String brand;//品牌
    private String carnumber;//车号
    private String cardtime;//上牌时间
    private String endtime;//结束时间
    private String city;//所在地区
    private String model;//车型
    private String auction;//当前价
    private List<String> carousel;

    /**
     * Parameter order is not field order: brand comes first, serialnumber seventh, auction eighth
     * and carousel last. The caller's list is kept by reference, not copied.
     */
    public DespoitRecordDataBean(String brand, String carnumber, String cardtime, String endtime, String city, String model, String serialnumber,String auction,List<String>carousel) {
        this.brand = brand;
        this.carnumber = carnumber;
        this.cardtime = cardtime;
        this.endtime = endtime;
        this.city = city;
        this.model = model;
        this.serialnumber = serialnumber;
        this.auction = auction;
        this.carousel = carousel;
    }

    public String getAuction() {
        return auction;
    }

    public String getSerialnumber() {
        return serialnumber;
    }

    public String getBrand() {
        return brand;
    }

    public String getCarnumber() {
        return carnumber;
    }

    public String getCardtime() {
        return cardtime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getCity() {
        return city;
    }

    public String getModel() {
        return model;
    }

    public List<String> getCarousel() {
        return carousel;
    }
}
