/*
 * Holds one record as strings plus a carousel list. The constructor sets every field except
 * batchname, which stays null until setBatchName is called. Seven fields have setters: carreport,
 * carstart, evaluationUrl, batch, auctionid, auction and batchname. The others are fixed after
 * construction.
 */
package com.xy.kalaichefu.bean;

import java.util.List;

public class CollectRecordData {
    private String serialnumber;//流水号
    private String brand;//品牌
    private String carnumber;//车号
    private String cardtime;//上牌时间
    private String endtime;//结束时间
    private String city;//所在地区
    private String model;//车型
    private String batchname;
    private String auction;//当前价
    private String auctionid;
    private String batch;
    private String carreport;
    private String carstart;
    private String evaluationUrl;

    public String getCarreport() {
        return carreport;
    }

    public void setCarreport(String carreport) {
        this.carreport = carreport;
    }

    public String getCarstart() {
        return carstart;
    }

    public void setCarstart(String carstart) {
        this.carstart = carstart;
    }

    public String getEvaluationUrl() {
        return evaluationUrl;
    }

    public void setEvaluationUrl(String evaluationUrl) {
        this.evaluationUrl = evaluationUrl;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getAuctionid() {
        return auctionid;
    }

    public void setAuctionid(String auctionid) {
        this.auctionid = auctionid;
    }

    /**
     * Argument order differs from field order: serialnumber is the seventh argument and carousel
     * the eighth. A call with "A" first and "S" seventh stores "A" in brand and "S" in
     * serialnumber. Swapping same-typed String arguments still compiles, so order must be checked
     * by hand.
     */
    public CollectRecordData(String brand, String carnumber, String cardtime, String endtime, String city, String model, String serialnumber, List<String> carousel, String auction, String auctionid, String batch, String carreport, String carstart, String evaluationUrl) {
        this.brand = brand;
        this.carnumber = carnumber;
        this.cardtime = cardtime;
        this.endtime = endtime;
        this.city = city;
        this.model = model;
        this.serialnumber = serialnumber;
        // The list reference is stored, not copied, so later edits to the caller's list show
        // through getCarousel.
        this.carousel = carousel;
        this.auction = auction;
        this.auctionid = auctionid;
        this.batch = batch;
        this.carreport = carreport;
        this.carstart = carstart;
        this.evaluationUrl = evaluationUrl;
    }

    /**
     * Declared after the constructor but still an ordinary instance field with no initializer, so
     * it holds only what the constructor assigns.
     */
    private List<String> carousel;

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

    public String getBatchName() {
        return batchname;
    }

    public void setBatchName(String batchname) {
        this.batchname = batchname;
    }

    public List<String> getCarousel() {
        return carousel;
    }

    public String getAuction() {
        return auction;
    }

    public void setAuction(String auction) {
        this.auction = auction;
    }
}
