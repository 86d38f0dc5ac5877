/*
 * Holds one car record as plain String fields, each with a getter and setter that store or return
 * the value unchecked, plus one local boolean. SubmitBatchBean.DataDTO.CarlistDTO extends this
 * class, so the same fields also make up each entry of the carlist written for a batch quotation.
 * There is no @SerializedName here, so under Gson's default naming each JSON key is the field name
 * as written, both when a reply is read and when a quote is sent. Renaming a field therefore
 * changes the key in both directions.
 */
package com.xy.kalaichefu.bean;

/**
 * One car of a batch from the "getcarlist" reply; quoted marks a row with a price entered for
 * the batch quotation.
 */
public class CarlistBean {
    /**
     * Every field is a String, the numeric-looking ones included, so values pass through exactly
     * as received. A key absent from the reply leaves the field null, not 0 or empty.
     */
    private String id;
    private String serialnumber;
    private String auction;
    private String carnumber;
    private String properties;
    /**
     * The time is kept as text; any date comparison needs parsing by the caller.
     */
    private String createtime;
    private String batch;
    private String bond;
    private String brand;
    private String business;
    private String carcolor;
    private String cardtime;
    private String carframe;
    private String carkey;
    private String carousel;
    private String carreport;
    private String carstart;
    private String city;
    private String country;
    private String driver;
    private String engine;
    private String enrollment;
    private String prodoctor;
    private String province;
    /**
     * Mileage is text too, so arithmetic or numeric ordering needs parsing first, and a
     * non-numeric value would fail there, not here.
     */
    private String mileage;
    private String model;
    private String modeldetail;
    private String modelmore;
    private String mortgage;
    private String photo;
    private String remarks;
    private String settle;
    private String transfer;
    private String unzip;
    private String status;

    /**
     * The getters return the stored reference directly; expect null for any key the reply did not
     * carry.
     */
    public String getId() {
        return id;
    }

    /**
     * The setters accept null and any text; nothing is trimmed or validated.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getSerialnumber() {
        return serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        this.serialnumber = serialnumber;
    }

    public String getAuction() {
        return auction;
    }

    public void setAuction(String auction) {
        this.auction = auction;
    }

    public String getCarnumber() {
        return carnumber;
    }

    public void setCarnumber(String carnumber) {
        this.carnumber = carnumber;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getBond() {
        return bond;
    }

    public void setBond(String bond) {
        this.bond = bond;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getCarcolor() {
        return carcolor;
    }

    public void setCarcolor(String carcolor) {
        this.carcolor = carcolor;
    }

    public String getCardtime() {
        return cardtime;
    }

    public void setCardtime(String cardtime) {
        this.cardtime = cardtime;
    }

    public String getCarframe() {
        return carframe;
    }

    public void setCarframe(String carframe) {
        this.carframe = carframe;
    }

    public String getCarkey() {
        return carkey;
    }

    public void setCarkey(String carkey) {
        this.carkey = carkey;
    }

    public String getCarousel() {
        return carousel;
    }

    public void setCarousel(String carousel) {
        this.carousel = carousel;
    }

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public String getEnrollment() {
        return enrollment;
    }

    public void setEnrollment(String enrollment) {
        this.enrollment = enrollment;
    }

    public String getProdoctor() {
        return prodoctor;
    }

    public void setProdoctor(String prodoctor) {
        this.prodoctor = prodoctor;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModeldetail() {
        return modeldetail;
    }

    public void setModeldetail(String modeldetail) {
        this.modeldetail = modeldetail;
    }

    public String getModelmore() {
        return modelmore;
    }

    public void setModelmore(String modelmore) {
        this.modelmore = modelmore;
    }

    public String getMortgage() {
        return mortgage;
    }

    public void setMortgage(String mortgage) {
        this.mortgage = mortgage;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getSettle() {
        return settle;
    }

    public void setSettle(String settle) {
        this.settle = settle;
    }

    public String getTransfer() {
        return transfer;
    }

    public void setTransfer(String transfer) {
        this.transfer = transfer;
    }

    public String getUnzip() {
        return unzip;
    }

    public void setUnzip(String unzip) {
        this.unzip = unzip;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Gson skips transient fields by default, so this flag is neither filled from a reply nor
     * written into a quotation body. Every car parsed from getcarlist therefore starts with quoted
     * false.
     */
    private transient boolean quoted; // local only: not sent with a quote

    /**
     * Reads only the local flag, which is false for a new or parsed instance.
     */
    public boolean isQuoted() {
        return quoted;
    }

    /**
     * Changes only this flag; no other field changes with it, and clearing a price elsewhere does
     * not reset it.
     */
    public void setQuoted(boolean quoted) {
        this.quoted = quoted;
    }
}
