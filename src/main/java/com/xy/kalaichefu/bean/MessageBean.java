/*
 * Models a message response: retcode and msg are top-level strings, and data carries a DataDTO.
 * DataDTO holds string totals, sum and unread, and separate MessageDataBean lists by category. No
 * constructor is declared and every field has a getter and setter, so instances start with all
 * fields null and are filled through setters. Both classes are Serializable, so a whole
 * MessageBean can go through Java serialization.
 */
package com.xy.kalaichefu.bean;

import com.xy.kalaichefu.fragment.bean.MessageDataBean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding or removing
 * fields changes it, and earlier serialized instances then fail to deserialize.
 */
public class MessageBean implements Serializable {

    private String retcode;
    private String msg;
    private DataDTO data;

    public String getRetcode() {
        return retcode;
    }

    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    /**
     * Being static, it serializes without an outer instance. Serializing it also serializes every
     * list element, which fails with NotSerializableException unless MessageDataBean is
     * Serializable.
     */
    public static class DataDTO implements Serializable {

        /**
         * sum and unread are strings, so counts must be parsed before comparing or adding them.
         */
        private String sum;
        private String unread;
        private List<MessageDataBean> messagelist;
        private List<MessageDataBean> systemdata;
        private List<MessageDataBean> updata;
        private List<MessageDataBean> enddata;
        private List<MessageDataBean> auctiondata;
        private List<MessageDataBean> rechargedata;
        private List<MessageDataBean> administrators;
        private List<MessageDataBean> session;

        public List<MessageDataBean> getSession() {
            return session;
        }

        public void setSession(List<MessageDataBean> session) {
            this.session = session;
        }

        public List<MessageDataBean> getAdministrators() {
            return administrators;
        }

        public void setAdministrators(List<MessageDataBean> administrators) {
            this.administrators = administrators;
        }

        public String getSum() {
            return sum;
        }

        public void setSum(String sum) {
            this.sum = sum;
        }

        public String getUnread() {
            return unread;
        }

        public void setUnread(String unread) {
            this.unread = unread;
        }

        public List<MessageDataBean> getMessagelist() {
            return messagelist;
        }

        public void setMessagelist(List<MessageDataBean> messagelist) {
            this.messagelist = messagelist;
        }

        public List<MessageDataBean> getSystemdata() {
            return systemdata;
        }

        public void setSystemdata(List<MessageDataBean> systemdata) {
            this.systemdata = systemdata;
        }

        public List<MessageDataBean> getUpdata() {
            return updata;
        }

        public void setUpdata(List<MessageDataBean> updata) {
            this.updata = updata;
        }

        public List<MessageDataBean> getEnddata() {
            return enddata;
        }

        public void setEnddata(List<MessageDataBean> enddata) {
            this.enddata = enddata;
        }

        public List<MessageDataBean> getAuctiondata() {
            return auctiondata;
        }

        public void setAuctiondata(List<MessageDataBean> auctiondata) {
            this.auctiondata = auctiondata;
        }

        public List<MessageDataBean> getRechargedata() {
            return rechargedata;
        }

        public void setRechargedata(List<MessageDataBean> rechargedata) {
            this.rechargedata = rechargedata;
        }
    }
}
