/*
 * Read-only holder of four strings; payCount is text, so callers must parse it before doing any
 * arithmetic.
 */
package com.xy.kalaichefu.bean;

public class FundDetailDataBean {
    private String payType;
    private String payTime;
    private String payCount;
    private String transactionid;

    /**
     * The body assigns in a different order than the parameters, but each value still lands in its
     * same-named field.
     */
    public FundDetailDataBean(String payType, String payTime, String payCount, String transactionid) {
        this.payCount = payCount;
        this.payTime = payTime;
        this.payType = payType;
        this.transactionid = transactionid;
    }

    public String getPayType() {
        return payType;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPayCount() {
        return payCount;
    }

    public String getTransactionid() {
        return transactionid;
    }
}
