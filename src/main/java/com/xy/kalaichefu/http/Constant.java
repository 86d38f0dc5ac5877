package com.xy.kalaichefu.http;

/**
 * All timeouts are in seconds and are applied by RetrofitServiceManager.
 */
public class Constant {
    public final static int DEFAULT_CONNECT_TIME = 10; //默认连接超时时间  单位:s
    public final static int DEFAULT_WRITE_TIME = 30;    //默认写超时时间      单位：s
    public final static int DEFAULT_READ_TIME = 30;    //默认读超时时间       单位：s
   /**
    * Retrofit rejects a base URL whose path does not end in '/'.
    */
   public static String BASE_URL = "https://app.example/api/api.html/";

    /**
     * Config server that answers the API address (request "kalaichefu"); system property
     * "kalaichefu.config" overrides it.
     */
    public static String CONFIG_URL = System.getProperty("kalaichefu.config", "https://config.example/customer/index.html");

    public static String PRIVACY_POLICY = "file:///android_asset/protocol.html";
    public static String TRAFFIC_VIOLATIONS_INQUIRY = "https://app.example/vehicle/violation.html";
    //车辆估值
    public static String Valuation_Vehicles = "https://app.example/vehicle/clpg-1.html";

}
