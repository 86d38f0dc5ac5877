/*
 * Three outcomes of a WeChat payment, each reported through its own method.
 */
package com.xy.kalaichefu.wxapi;

public interface WeChatPayCallback {
    void onWeChatPaySuccess();
    void onWeChatPayFailure();
    void onWeChatPayCancel();
}
