/*
 * Serializable holder for one vehicle record: order and image data, brand, VIN and an accident
 * flag with a reason. It also holds maintenance content and exceptions, first and last shop visits
 * with mileage, yearly averages, a total mileage, frame and update time. Every field is a String
 * with a plain getter and setter. No constructor is declared, so a new instance has all fields
 * null until set. Numeric-looking values such as mileage and content_numbers are text and must be
 * parsed by callers.
 */
package com.xy.kalaichefu.bean;

import java.io.Serializable;

public class QueryCarDataBean implements Serializable {
    /**
     * The fixed ID keeps serialized instances readable after fields are added or removed, as long
     * as this value stays the same; changing it makes older serialized data fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -576083600139820308L;

    private String imageUrl_base;
    private String order_id;
    private String brand_name;
    private String brand_pic;
    private String vinNO;

    /**
     * Stored as a string, not a boolean, so callers compare its text; the reason field beside it
     * is set independently and may be null either way.
     */
    private String is_accident;//是否撞击

    private String is_accident_reason;


    private String mileage;
    private String date;
    private String materal;
    private String content;
    /**
     * Four separate exception strings rather than a list; each getter returns null if its setter
     * was never called.
     */
    private String exceptions;
    private String exceptions_one;
    private String exceptions_two;
    private String exceptions_three;
    /**
     * The first and last shop-visit times each pair with a mileage field; all four are independent
     * strings, so nothing here keeps them consistent or ordered.
     */
    private String last_time_to_shop; //最近一次保养时间
    private String last_mileage;
    private String first_time_to_shop;
    private String first_mileage;
    /**
     * The yearly averages are stored as given, never computed from the mileage or visit fields in
     * this class.
     */
    private String avg_mileage_year;
    private String avg_upkeep_year;



    /**
     * total_mileage is also stored rather than derived, so it can disagree with the other mileage
     * fields.
     */
    private String total_mileage;
    private String content_numbers;//保养次数

    /**
     * frame and updatetime are plain strings with no format check.
     */
    private String frame;
    private String updatetime;

    public String getExceptions() {
        return exceptions;
    }

    public void setExceptions(String exceptions) {
        this.exceptions = exceptions;
    }

    public String getExceptions_one() {
        return exceptions_one;
    }

    public void setExceptions_one(String exceptions_one) {
        this.exceptions_one = exceptions_one;
    }

    public String getExceptions_two() {
        return exceptions_two;
    }

    public void setExceptions_two(String exceptions_two) {
        this.exceptions_two = exceptions_two;
    }

    public String getExceptions_three() {
        return exceptions_three;
    }

    public void setExceptions_three(String exceptions_three) {
        this.exceptions_three = exceptions_three;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getMateral() {
        return materal;
    }

    public void setMateral(String materal) {
        this.materal = materal;
    }

    public String getImageUrl_base() {
        return imageUrl_base;
    }

    public void setImageUrl_base(String imageUrl_base) {
        this.imageUrl_base = imageUrl_base;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getLast_time_to_shop() {
        return last_time_to_shop;
    }

    public void setLast_time_to_shop(String last_time_to_shop) {
        this.last_time_to_shop = last_time_to_shop;
    }

    public String getLast_mileage() {
        return last_mileage;
    }

    public void setLast_mileage(String last_mileage) {
        this.last_mileage = last_mileage;
    }

    public String getTotal_mileage() {
        return total_mileage;
    }

    public void setTotal_mileage(String total_mileage) {
        this.total_mileage = total_mileage;
    }

    public String getAvg_mileage_year() {
        return avg_mileage_year;
    }

    public void setAvg_mileage_year(String avg_mileage_year) {
        this.avg_mileage_year = avg_mileage_year;
    }

    public String getAvg_upkeep_year() {
        return avg_upkeep_year;
    }

    public void setAvg_upkeep_year(String avg_upkeep_year) {
        this.avg_upkeep_year = avg_upkeep_year;
    }

    public String getFirst_time_to_shop() {
        return first_time_to_shop;
    }

    public void setFirst_time_to_shop(String first_time_to_shop) {
        this.first_time_to_shop = first_time_to_shop;
    }

    public String getFirst_mileage() {
        return first_mileage;
    }

    public void setFirst_mileage(String first_mileage) {
        this.first_mileage = first_mileage;
    }

    public String getContent_numbers() {
        return content_numbers;
    }

    public void setContent_numbers(String content_numbers) {
        this.content_numbers = content_numbers;
    }

    public String getVinNO() {
        return vinNO;
    }

    public void setVinNO(String vinNO) {
        this.vinNO = vinNO;
    }

    public String getBrand_pic() {
        return brand_pic;
    }

    public void setBrand_pic(String brand_pic) {
        this.brand_pic = brand_pic;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getIs_accident() {
        return is_accident;
    }

    public void setIs_accident(String is_accident) {
        this.is_accident = is_accident;
    }

    public String getIs_accident_reason() {
        return is_accident_reason;
    }

    public void setIs_accident_reason(String is_accident_reason) {
        this.is_accident_reason = is_accident_reason;
    }

    public String getFrame() {
        return frame;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
