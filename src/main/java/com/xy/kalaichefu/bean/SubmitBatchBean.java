package com.xy.kalaichefu.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the "moreauction" request (batch quotation), serialised with Gson:
 * {"request":"moreauction","data":{"phone":..,"carlist":[..]}}.
 */
public class SubmitBatchBean {

    @SerializedName("request")
    private String requset;
    private DataDTO data;

    public void setRequset(String requset) {
        this.requset = requset;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {
        private String phone;
        private List<CarlistDTO> carlist;

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setCarlist(List<CarlistDTO> carlist) {
            this.carlist = carlist;
        }

        public static class CarlistDTO {
            private String id;
            private String serialnumber;
            private String auction;
            private String carnumber;
            private String properties;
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

            public void setId(String id) {
                this.id = id;
            }

            public void setSerialnumber(String serialnumber) {
                this.serialnumber = serialnumber;
            }

            public void setAuction(String auction) {
                this.auction = auction;
            }

            public void setCarnumber(String carnumber) {
                this.carnumber = carnumber;
            }

            public void setProperties(String properties) {
                this.properties = properties;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public void setBatch(String batch) {
                this.batch = batch;
            }

            public void setBond(String bond) {
                this.bond = bond;
            }

            public void setBrand(String brand) {
                this.brand = brand;
            }

            public void setBusiness(String business) {
                this.business = business;
            }

            public void setCarcolor(String carcolor) {
                this.carcolor = carcolor;
            }

            public void setCardtime(String cardtime) {
                this.cardtime = cardtime;
            }

            public void setCarframe(String carframe) {
                this.carframe = carframe;
            }

            public void setCarkey(String carkey) {
                this.carkey = carkey;
            }

            public void setCarousel(String carousel) {
                this.carousel = carousel;
            }

            public void setCarreport(String carreport) {
                this.carreport = carreport;
            }

            public void setCarstart(String carstart) {
                this.carstart = carstart;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public void setCountry(String country) {
                this.country = country;
            }

            public void setDriver(String driver) {
                this.driver = driver;
            }

            public void setEngine(String engine) {
                this.engine = engine;
            }

            public void setEnrollment(String enrollment) {
                this.enrollment = enrollment;
            }

            public void setProdoctor(String prodoctor) {
                this.prodoctor = prodoctor;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public void setMileage(String mileage) {
                this.mileage = mileage;
            }

            public void setModel(String model) {
                this.model = model;
            }

            public void setModeldetail(String modeldetail) {
                this.modeldetail = modeldetail;
            }

            public void setModelmore(String modelmore) {
                this.modelmore = modelmore;
            }

            public void setMortgage(String mortgage) {
                this.mortgage = mortgage;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }

            public void setRemarks(String remarks) {
                this.remarks = remarks;
            }

            public void setSettle(String settle) {
                this.settle = settle;
            }

            public void setTransfer(String transfer) {
                this.transfer = transfer;
            }

            public void setUnzip(String unzip) {
                this.unzip = unzip;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }
    }
}
