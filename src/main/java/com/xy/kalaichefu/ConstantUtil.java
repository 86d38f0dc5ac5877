/*
 * Holds the WeChat application id as a public, non-final static string.
 */
package com.xy.kalaichefu;

/**
 * 申请微信分享ID，此ID替换成需要分享的公会的id
 */
public class ConstantUtil {
    public static String APP_ID = "YOUR_WECHAT_APP_ID";
}
