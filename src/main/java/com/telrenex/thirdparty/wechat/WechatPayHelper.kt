/*
 * Launches a WeChat payment from server-supplied order fields and routes the payment result back
 * to a caller-supplied callback. doPay stores the callback in the shared listener, creates and
 * registers the API handle, and sends a PayReq. wxCall takes an SDK response and dispatches it on
 * errCode. Because the object is a singleton, only the callback from the most recent doPay call
 * receives results.
 */
package com.telrenex.thirdparty.wechat

import android.app.Activity
import android.content.Context
import android.widget.Toast

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WechatPayHelper {
    lateinit var wxapi: IWXAPI
    //这个一个微信支付的回调接口（自己定义）
    var listener: PayCallBack? = null

    /**
     * 微信支付回调
     */
    interface PayCallBack {
        fun onWechatSuccess(resp: BaseResp)
        fun onWechatError(resp: BaseResp)
        fun onWechatCancel(resp: BaseResp)
    }

    /**
     * Does nothing until doPay has set a listener, and skips any response whose type is not the
     * pay command, so every SDK response can be passed in.
     */
    fun wxCall(resp: BaseResp){
        if (listener != null) {
            if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {  //判断是不是微信支付回调
                // Every other code, including sent-failed and auth-denied, goes to onWechatError.
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    listener?.onWechatSuccess(resp)  //微信支付成功回调
                } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    listener?.onWechatCancel(resp)  //微信支付取消回调
                } else {
                    listener?.onWechatError(resp)  //微信支付错误回调
                }
            }
        }
    }

    //这个方法是微信支付
    fun doPay(
        activity: Activity,
        appid: String?,
        partnerId: String?,
        prepayId: String?,
        nonceStr: String?,
        timeStamp: String?,
        sign: String?,
        listen: PayCallBack
    ) {
        // Overwrites any earlier listener, so a second doPay before the first result arrives sends
        // that result to the new callback.
        listener = listen
        wxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true)
        wxapi.registerApp("YOUR_WECHAT_APP_ID")
        // 判断用户是否安装了微信客户端
        if (wxapi.isWXAppInstalled) {
            // 调起微信支付
            val req = PayReq()
            req.appId = appid
            req.partnerId = partnerId
            req.prepayId = prepayId
            req.nonceStr = nonceStr
            req.timeStamp = timeStamp
            // packageValue is the one fixed literal in every request; all other fields come from
            // the arguments for the order.
            req.packageValue = "Sign=WXPay"
            req.sign = sign
            wxapi.sendReq(req)
        } else {
            // No request is sent and the listener gets no callback here, so the caller learns of
            // it only through this toast.
            Toast.makeText(activity, "您未安装微信", Toast.LENGTH_SHORT).show()
        }
    }

}
