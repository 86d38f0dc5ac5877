/*
 * Hosts a vehicle-service web page and starts WeChat payments the page asks for. onCreate loads
 * the page with the saved phone number, registers a local receiver for the "carpaystatus" action
 * and routes JavaScript calls to wxPay. wxPay fetches order parameters on a worker thread and
 * stores them in fields, then loadPay on the main thread builds and sends the WeChat request. A
 * later broadcast with paystatus 1 is passed to the page through the paySuccess JavaScript call.
 */
package com.xy.kalaichefu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnero.agent.AgentUtils;
import com.selnero.agent.ICallAndroidListener;
import com.selnero.agent.PageListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xy.kalaichefu.Util.HttpUtil;
import com.xy.kalaichefu.Util.JsonUtil;

public class MainWebViewActivity extends AppCompatActivity implements View.OnClickListener {
    private View ic_header;
    private ImageView iv_left_head;
    private TextView tv_title_head;

    private String title;
    private String url;
    private WebView ll_web;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Any paystatus other than 1, including a missing extra read as -1, is ignored.
     */
    private BroadcastReceiver broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int paystatus = intent.getIntExtra("paystatus", -1);
            System.out.println("接收广播成功");
            if (paystatus == 1){
                System.out.println("broadcase ---> 支付成功");
                AgentUtils.androidCallJs("paySuccess");
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters the receiver added in onCreate so the local broadcast manager no longer
        // holds this activity.
        super.onDestroy();
        if (broadcast!=null)
            localBroadcastManager.unregisterReceiver(broadcast);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainweb);
        StatusBarUtil.setStatusBarMode(MainWebViewActivity.this, true, R.color.white);

        // initView must precede initEvent, which sets the listener on the arrow that initView
        // finds.
        initView();
        initEvent();

        AgentUtils.androidCallJs("paySuccess");


        localBroadcastManager = LocalBroadcastManager.getInstance(this); // 获取自身广播
        IntentFilter intentFilter = new IntentFilter("carpaystatus"); //监听广播
        localBroadcastManager.registerReceiver(broadcast, intentFilter);

        ll_web = (WebView) findViewById(R.id.ll_web);
        // This phone value only feeds the page URL; an unsaved value gives an empty phone
        // parameter.
        phone = getSharedPreferences("data", MODE_PRIVATE).getString("phone", "");
        AgentUtils.loadUrl(MainWebViewActivity.this,R.id.ll_web,"https://carservice.example/vehicle/clpg-1.html?phone="+phone+"&payid=123456789A12C3", new PageListener() {
            @Override
            public void onFinish() {

            }
        });

        // Whatever string the page passes is treated as the amount to pay.
        AgentUtils.jsCallAndroid(MainWebViewActivity.this,new ICallAndroidListener() {
            @Override
            public void onAndroidCallbackListener(String data) {
                wxPay(data);
            }
        });
    }

    private double money_one=0;
    private String phone;
    private String app_id;
    private String partnerid;
    private String prepayid;
    private String packages;
    private String noncestr;
    private String timestamp;
    private String sign;
    private static String APP_ID = "YOUR_WECHAT_APP_ID";


    /**
     * The amount is multiplied by 100, e.g. "12.5" gives 1250.0, and concatenated as a double, so
     * the query carries ",1250.0,". If parsing fails, money_one keeps its earlier value, 0 on the
     * first call, and the request is still sent.
     */
    private void wxPay(String money) {
        Log.d("MainWebViewActivity","开始支付"+money+"元");
        try {
            money_one = Double.parseDouble(money)*100;
        }catch (java.lang.NumberFormatException e){
            Log.e("格式错误!","money不是一个可转化成数字的字符串");
        }
        new Thread(() -> {
            SharedPreferences pref = getSharedPreferences("data",MODE_PRIVATE);
            // With a null default, an unsaved phone is sent as the text "null".
            String phone = pref.getString("phone",null);

            String payUrl = "https://carservice.example/pay/wxpay1.php";
            String result = HttpUtil.sendGet(payUrl, "money=358688000039858,123456,"+money_one+","+phone);
            app_id = JsonUtil.getResultString("appid", result);
            partnerid = JsonUtil.getResultString("partnerid", result);
            prepayid = JsonUtil.getResultString("prepayid", result);
            noncestr = JsonUtil.getResultString("noncestr", result);
            packages = JsonUtil.getResultString("package", result);
            timestamp = JsonUtil.getResultString("timestamp", result);
            sign = JsonUtil.getResultString("sign", result);
            // Fields filled on the worker thread are read by loadPay only after this post to the
            // main thread.
            runOnUiThread(() -> {
                loadPay();
            });
        }).start();
    }
    /**
     * Uses whatever wxPay last stored; appId comes from the APP_ID constant while the other
     * request fields come from the server reply.
     */
    private void  loadPay() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID,true);
        api.registerApp(APP_ID);

        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = packages;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
        req.extData = "carcheck";
        api.sendReq(req);


    }

    private void initView() {
        ic_header = findViewById(R.id.ic_header);
        iv_left_head = (ImageView) ic_header.findViewById(R.id.iv_left_head);
        tv_title_head = (TextView) ic_header.findViewById(R.id.tv_title_head);
        TextView tv_id_right = (TextView) ic_header.findViewById(R.id.tv_id_right);
        tv_id_right.setVisibility(View.GONE);

        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");

        tv_title_head.setText(title);
    }

    private void initEvent() {
        iv_left_head.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentUtils sees the key first; when it returns true the event is consumed here.
        if (AgentUtils.isHandlerKey(keyCode, event))
            return true;

        return super.onKeyDown(keyCode, event);
    }

    private AlertDialog mAlertDialog;

    private void goBack() {
        // The activity closes only when AgentUtils.onBackPressed returns true.
        if (AgentUtils.onBackPressed(MainWebViewActivity.this)) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_left_head) {
            goBack();
        }
    }
}
