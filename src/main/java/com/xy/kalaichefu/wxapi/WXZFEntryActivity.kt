/*
 * Collects order details from the launching intent, posts them as a "wxpay" JSON request and hands
 * the reply's signing fields to WechatPayHelper, which opens WeChat payment. The activity is also
 * the WeChat SDK event handler: onCreate and onNewIntent pass intents to the IWXAPI, which calls
 * back onReq or onResp. Both request paths, wxpay and the thread-based wxPayNow, end in
 * showResponse. It parses the reply on the UI thread. Each payment outcome clears the "vin" and
 * "httpsfile" cache entries, shows a toast and leaves the screen.
 */
package com.xy.kalaichefu.wxapi

import android.app.Activity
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
import com.xy.kalaichefu.MyHttpClient
import com.xy.kalaichefu.R
import com.xy.kalaichefu.Tool

import java.math.BigDecimal
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset

import org.json.JSONException
import org.json.JSONObject

class WXZFEntryActivity : AppCompatActivity(), IWXAPIEventHandler {
    /**
     * Stays null until onCreate. Every use is a safe call, so an intent arriving earlier is not
     * dispatched.
     */
    private var api: IWXAPI? = null

    var myHttpClient: MyHttpClient = MyHttpClient()
    var tool = Tool()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wxpay_entry)

        val zhifu = findViewById<Button>(R.id.zhifuId)
        val module = findViewById<View>(R.id.module)

        // Kotlin's Any?.toString turns missing extras or a missing key into the text "null", which
        // is then sent as is.
        var phone = intent.extras?.get("phone").toString()
        var vin = intent.extras?.get("vin").toString()
        var dpic = intent.extras?.get("dpic").toString()
        var memberName = intent.extras?.get("memberName").toString()
        var idcards = intent.extras?.get("idcards").toString()
        var memberPhone = intent.extras?.get("memberPhone").toString()
        var carType = intent.extras?.get("carType").toString()
        var spic = intent.extras?.get("spic").toString()

        // The launch intent is handled right after registration, so a WeChat result that started
        // this activity reaches onResp.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        api?.registerApp("YOUR_WECHAT_APP_ID")
        api?.handleIntent(intent, this)

        // Each click toggles the panel and sends a new request, so repeated clicks send repeated
        // requests.
        zhifu.setOnClickListener {
            showHide(module)
            wxpay(phone, vin, dpic, memberName, idcards, memberPhone, carType, spic)
        }
    }
    fun showHide(view: View) {
        // INVISIBLE keeps the view's layout space. Any state other than VISIBLE, GONE included,
        // becomes VISIBLE.
        view.visibility = if (view.visibility == View.VISIBLE){
            View.INVISIBLE
        }else{
            View.VISIBLE
        }
    }

    fun wxpay(phone: String,vin: String,dpic: String,memberName: String,idcards: String,memberPhone: String,carType: String,spic: String) {
        Log.w("spicnew",spic)
        // Strips the first and last character, so "\"ABC\"" becomes "ABC". The value needs at
        // least two characters or substring throws. spic is sent untrimmed.
        var dpic = dpic.substring(1,dpic.length-1)
        var vin = vin.substring(1,vin.length-1)
        Log.w("spicnew",spic)
        val data = JSONObject()
        data.put("phone", phone)
        data.put("idcards", idcards)
        data.put("memberPhone", memberPhone)
        data.put("memberName", memberName)
        data.put("carType", carType)
        data.put("vin", vin)
        data.put("dpic", dpic)
        data.put("spic", spic)
        val request = JSONObject()
        request.put("request", "wxpay")
        request.put("data", data)
        val requestJson: String = request.toString()
        Log.w("requestJson",requestJson)
        // The reply's text goes to showResponse. Text that is not the expected JSON ends in the
        // error toast.
        var obj = myHttpClient.doPostRequestText(requestJson)
        Log.w("obj",obj.toString())
        showResponse(obj.toString())
    }

    fun wxPayNow(phone: String) {
        val mMoney = BigDecimal("100")

        val sb = StringBuffer()
        val serverUrl = "pay.example/pay/wxpay_chexian.php"
        // The connection runs off the main thread. The result reaches the UI only through
        // showResponse.
        object : Thread() {
            override fun run() {
                super.run()
                try {
                    val url = URL(serverUrl)
                    //通过url.openConnection()方法拿到一个HttpURLConnection对象
                    val urlConn = url.openConnection() as HttpURLConnection
                    val code = urlConn.responseCode  // 获取服务器的响应码
                    if (code == HttpURLConnection.HTTP_OK) {
                        //这里我们要获取服务器给我们返回的数据
                        val `is` = urlConn.inputStream//获取服务器返回给客户端的输入流
                        // Reads 1024-byte blocks until read returns -1, decoding each block and
                        // appending it to sb.
                        val buffer = ByteArray(1024)
                        var len = 0
                        while ((`is`.read(buffer).also { len = it }) != -1) {
                            sb.append(String(buffer, 0, len, Charset.forName("UTF-8")))
                        }
                        `is`.close() //关闭输入流
                        urlConn.disconnect() //最后不要忘记断开资源链接
                        Log.w("PAGE3_HTTPS", "WXPAY====" + sb)
                        showResponse(sb.toString())
                    } else {
                        Log.w("PAGE3_HTTPS", "TXPost code====" + code)
                        // A non-200 code such as 500 gives "TXPost sb====500". That text is not
                        // JSON, so showResponse shows the error toast. The exception branch ends
                        // the same way.
                        showResponse("TXPost sb====" + code)
                    }
                } catch (e: Exception) {
                    Log.w("PAGE3_HTTPS", "TXPost Exception====" + e)
                    showResponse("TXPost sb====" + e)
                }
            }
        }.start()
    }


    override fun onBackPressed() {
        super.onBackPressed()
    }

    internal fun showResponse(showstr: String) {
        // runOnUiThread is needed because wxPayNow calls this from a worker thread, and toasts and
        // the payment launch must run on the main thread.
        val activity: Activity = this
        activity.runOnUiThread {
            // JSONObject and get() throw JSONException when the text is not JSON or a key is
            // missing; such a reply is reported as a failed payment.
            try {
            var json = JSONObject(showstr)

            // All six fields must be present in the reply. Their values are passed on as strings.
            WechatPayHelper.doPay(activity,
                json.get("appid").toString(),
                json.get("partnerid").toString(),
                json.get("prepayid").toString(),
                json.get("noncestr").toString(),
                json.get("timestamp").toString(),
                json.get("sign").toString(), object : WechatPayHelper.PayCallBack {
                    override fun onWechatSuccess(resp: BaseResp) {
                        // Each of the three outcomes clears the same two cache entries before the
                        // toast and onBackPressed, which closes this activity.
                        tool.deleteCache(activity, "vin")
                        tool.deleteCache(activity,"httpsfile")
                        Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show()
                        onBackPressed()
                    }

                    override fun onWechatError(resp: BaseResp) {
                        tool.deleteCache(activity, "vin")
                        tool.deleteCache(activity,"httpsfile")
                        Toast.makeText(activity, "支付出现错误", Toast.LENGTH_SHORT).show()
                        onBackPressed()
                    }

                    override fun onWechatCancel(resp: BaseResp) {
                        tool.deleteCache(activity, "vin")
                        tool.deleteCache(activity,"httpsfile")
                        Toast.makeText(activity, "您已经取消支付", Toast.LENGTH_SHORT).show()
                        onBackPressed()
                    }
                })
            } catch (e: JSONException) {
                Toast.makeText(activity, "支付出现错误", Toast.LENGTH_SHORT).show()
            }
        }
    }

    protected override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Replacing the stored intent makes later reads of intent see the newest one, not the
        // launch intent.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }


    override fun onReq(baseReq: BaseReq) {
        // Incoming requests from WeChat are not processed, and the screen just closes.
        finish()
    }

    override fun onResp(baseResp: BaseResp) {
        // Only payment responses are passed to the helper; every response still closes this
        // screen.
        if (baseResp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WechatPayHelper.wxCall(baseResp)
        }
        finish()
    }

}
