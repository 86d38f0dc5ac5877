/*
 * Holds one search item's strings and its list of carousel strings, set once in the constructor
 * and exposed through getters only.
 */
package com.xy.kalaichefu.bean;

import java.util.List;

public class SearchDataBean {
    private String brand,city,cardtime,carnumber,serialnumber,title;
    private List<String> carousel;
    /**
     * serialnumber is the first argument although it is declared fifth among the fields. The
     * carousel list is stored by reference, so later changes the caller makes to it show through
     * getCarousel.
     */
    public SearchDataBean(String serialnumber,String brand, String city, String cardtime, String carnumber, String title, List<String> carousel) {
        this.brand = brand;
        this.city = city;
        this.cardtime = cardtime;
        this.carnumber = carnumber;
        this.carousel = carousel;
        this.serialnumber = serialnumber;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getBrand() {
        return brand;
    }

    public String getCity() {
        return city;
    }

    public String getCardtime() {
        return cardtime;
    }

    public String getCarnumber() {
        return carnumber;
    }

    public String getSerialnumber() {
        return serialnumber;
    }

    public List<String> getCarousel() {
        return carousel;
    }
}
