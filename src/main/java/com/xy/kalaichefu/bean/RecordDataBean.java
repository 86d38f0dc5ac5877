/*
 * Carries string values for one record, all held as plain strings with no parsing or checks. The
 * constructor fills eight of them. batchname, model and auctionid stay null until their setters
 * run, and a few constructor values can also be replaced later through setters.
 */
package com.xy.kalaichefu.bean;

public class RecordDataBean {
    private String serialnumber;
    private String auctionstatus;
    private String time;
    private String carnumber;
    private String auction;
    private String batch;
    /**
     * batchname and model are not constructor arguments, so they are null until setBatchName or
     * setModel is called.
     */
    private String id,batchname,model;
    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    /**
     * auctionid is filled only by setAuctionid; auctionstatustype and end come from the
     * constructor and can be overwritten by their setters.
     */
    private String auctionid,auctionstatustype,end;
    /**
     * Arguments are positional and all strings, so a swap still compiles; auctionstatustype and
     * end come last, after batch, unlike their place among the fields. Every value, null included,
     * is stored as passed.
     */
    public RecordDataBean(String serialnumber, String auctionstatus, String time, String carnumber, String auction, String batch,String auctionstatustype,String end) {
        this.serialnumber = serialnumber;
        this.auctionstatus = auctionstatus;
        this.time = time;
        this.carnumber = carnumber;
        this.auction = auction;
        this.batch = batch;
        this.auctionstatustype = auctionstatustype;
        this.end = end;

    }

    public String getAuctionstatustype() {
        return auctionstatustype;
    }

    public void setAuctionstatustype(String auctionstatustype) {
        this.auctionstatustype = auctionstatustype;
    }

    public String getAuctionid() {
        return auctionid;
    }

    public void setAuctionid(String auctionid) {
        this.auctionid = auctionid;
    }

    public String getBatch() {
        return batch;
    }
    public String getBatchName() {
        return batchname;
    }
    public String getModel() {
        return model;
    }

    public void setBatchName(String batchname) {
        this.batchname = batchname;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getId() {
        return id;
    }

    public String getSerialnumber() {
        return serialnumber;
    }

    public String getAuctionstatus() {
        return auctionstatus;
    }

    public String getAuction() {
        return auction;
    }

    public String getCarnumber() {
        return carnumber;
    }

    public String getTime() {
        return time;
    }
}
