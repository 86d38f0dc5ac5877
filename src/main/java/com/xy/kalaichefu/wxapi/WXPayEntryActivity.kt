/*
 * Runs a WeChat Pay checkout and also receives the WeChat SDK's callbacks. onCreate registers the
 * SDK and reads phone and money from the launching Intent. Tapping the pay button toggles a view
 * and calls wxPayNow, which scales the amount by 100 and fetches order parameters over HTTP on a
 * background thread. showResponse then moves back to the UI thread, parses the reply as JSON and
 * hands its fields to WechatPayHelper.doPay with toast callbacks. When WeChat returns to this
 * activity, the Intent is fed to the SDK, and onReq or onResp finishes the activity, with pay
 * results first forwarded to WechatPayHelper.wxCall.
 */
package com.xy.kalaichefu.wxapi

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.telrenex.thirdparty.wechat.WechatPayHelper
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.xy.kalaichefu.R
import java.math.BigDecimal
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.Charset
import org.json.JSONException
import org.json.JSONObject

class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wxpay_entry)

        // If the launching Intent carries a WeChat message, handleIntent dispatches it to onReq or
        // onResp, and both of those finish the activity.
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID")
        api?.registerApp("WECHAT_APP_ID")
        api?.handleIntent(getIntent(), this)


        // 获取Bundle;
        val bundle = getIntent().getExtras()
        // A missing extra gives the text "null" here, because toString is called on the nullable
        // result.
        val phone = bundle?.get("phone").toString()
        val money = bundle?.get("money").toString()

        val zhifu = findViewById<Button>(R.id.zhifuId)
        val module = findViewById<View>(R.id.module)

        zhifu.setOnClickListener {
            showHide(module)

            wxPayNow(phone, money)
        }
    }

    fun showHide(view: View) {
        view.setVisibility(if (view.getVisibility() === View.VISIBLE) View.INVISIBLE else View.VISIBLE)
    }

    //微信支付
    fun wxPayNow(phone: String, money: String) {
        // money must be a decimal string, or BigDecimal throws before the thread starts. For
        // example, "12.50" times 100 gives 1250.00, which is sent as "1250.00".
        val num = BigDecimal(money)
        val num2 = BigDecimal("100")
        val num3 = num.multiply(num2)
        val finalMoney = num3.toString()
        // The network call runs off the main thread, and every outcome, including an HTTP error
        // code or an exception, ends in showResponse.
        object : Thread() {
            override fun run() {
                super.run()
                var conn: HttpURLConnection? = null
                try {
                    //定义字符缓冲流对象
                    val sb = StringBuffer()
                    //生成url对象
                    val url =
                        URL("https://pay.example/pay/wxpay1.php?money=ACCOUNT_ID,ACCOUNT_KEY," + URLEncoder.encode(finalMoney, "UTF-8") + "," + URLEncoder.encode(phone, "UTF-8"))
                    conn = url.openConnection() as HttpURLConnection
                    val code = conn!!.responseCode
                    //得到输入流，
                    if (code == HttpURLConnection.HTTP_OK) {   //请求成功，得到数据
                        val _in = conn!!.getInputStream()
                        var len = 0
                        val byt = ByteArray(1024)
                        // Reads up to 1024 bytes per pass until read returns -1 at the end of the
                        // stream, appending each decoded chunk to sb.
                        while ((_in.read(byt)).also { len = it } != -1) {
                            sb.append(String(byt, 0, len, Charset.forName("UTF-8")))
                        }
                        _in.close()
                        conn!!.disconnect()
                        Log.w("PAGE3_HTTPS", "WXPAY====$sb")
                        showResponse(sb.toString())
                    } else {
                        Log.w("PAGE3_HTTPS", "TXPost code====$code")
                        showResponse("TXPost sb====$code")
                    }
                } catch (e: Exception) {
                    Log.w("PAGE3_HTTPS", "TXPost Exception====$e")
                    showResponse("TXPost sb====$e")
                }
            }
        }.start()
    }

    internal  fun showResponse(response: String) {
        // Posted to the UI thread because the result arrives on the worker thread, while doPay and
        // the toasts are run from the UI.
        runOnUiThread(
            Runnable {
                //处理UI
                // An error text or a reply without the pay fields is reported, not parsed on.
                try {
                val wxpayInfo = JSONObject(response)

                // The six order fields are read by name from the reply and passed to doPay in this
                // fixed order.
                WechatPayHelper.doPay(
                    this,
                    wxpayInfo.get("appid").toString(),
                    wxpayInfo.get("partnerid").toString(),
                    wxpayInfo.get("prepayid").toString(),
                    wxpayInfo.get("noncestr").toString(),
                    wxpayInfo.get("timestamp").toString(),
                    wxpayInfo.get("sign").toString(),
                    object : WechatPayHelper.PayCallBack {
                        override fun onWechatSuccess(resp: BaseResp) {
                            Toast.makeText(
                                this@WXPayEntryActivity,
                                "支付成功",
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                        override fun onWechatError(resp: BaseResp) {
                            Toast.makeText(
                                this@WXPayEntryActivity,
                                "支付出现错误",
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                        override fun onWechatCancel(resp: BaseResp) {
                            Toast.makeText(
                                this@WXPayEntryActivity,
                                "您已经取消支付",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    })
                } catch (e: JSONException) {
                    Toast.makeText(this, "支付出现错误", Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * api stays null until onCreate creates it, which the safe calls in onNewIntent rely on.
     */
    private var api: IWXAPI? = null

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent pointing at the newest Intent before the SDK handles it.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }


    override fun onReq(baseReq: BaseReq) {
        finish()
    }

    override fun onResp(baseResp: BaseResp) {
        // Only pay responses go on to WechatPayHelper.wxCall, but every response finishes the
        // activity.
        if (baseResp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WechatPayHelper.wxCall(baseResp)
        }
        finish()
    }
}
