/*
 * Lets the user top up an account through the WeChat pay SDK. On creation a worker thread posts a
 * usercapital request for the stored phone, and the handler parses the reply on the main thread
 * into balance, deposit and their sum. A tap on jnid checks the typed amount against that sum and
 * fixed limits. The handler then runs getPrepayId, which fetches the signed order fields on a
 * worker thread and passes control to loadPay on the main thread. Those fields and APP_ID are
 * shared through fields, so loadPay depends on getPrepayId having filled them.
 */
package com.xy.kalaichefu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xy.kalaichefu.Util.HttpUtil;
import com.xy.kalaichefu.Util.JsonUtil;

public class TopUpActivity extends AppCompatActivity implements View.OnClickListener {


    private ImageView iv_finish;
    private EditText et_money;
    private TextView jnid;
    /**
     * Static, so it outlives the activity; getPrepayId replaces it with the appid from the server
     * reply, and loadPay registers and sends that value.
     */
    private static String  APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    private String before,money,deposit,phone,interUrl, params;
    private Object payInfo;
    /**
     * Written by the worker thread in initMoneyReq and read by getPayInfo only after message 1
     * arrives.
     */
    private String payInfoJson;
    //服务端返回的参数
    private String partnerid,prepayid,noncestr,timestamp,packages,sign;
    //账户余额与押金之和
    private float totalMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        initView();
        initEvent();
        // Until this reply is handled totalMoney stays 0, so a tap before then is checked as a
        // first charge of 3000.
        initMoneyReq();
    }

    private void initView() {
        iv_finish = findViewById(R.id.iv_finish);
        et_money = findViewById(R.id.et_money);
        jnid = findViewById(R.id.jnid);
    }

    private void initEvent() {
        iv_finish.setOnClickListener(this);
        jnid.setOnClickListener(this);
    }

    /**
     * 发起微信支付
     */
    private void startPayMoney() {
        //对金额进行限定
        if (et_money.getText().toString().isEmpty()) {
            Toast.makeText(this, "输入金额不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only whole thousands pass: 2500 % 1000 leaves 500 and is refused.
        if (Float.parseFloat(et_money.getText().toString())%1000!=0){
            Toast.makeText(this, "充值金额只能整千",Toast.LENGTH_SHORT).show();
            return;
        }
        // First-charge rule: with totalMoney 1000, typing 1000 is below both 2000 and 3000, so the
        // field is set to 2000.0 and the user must tap again.
        if (Float.parseFloat(et_money.getText().toString())<(3000-totalMoney)&&Float.parseFloat(et_money.getText().toString())<3000){
            float investMoney = 3000-totalMoney;
            et_money.setText(investMoney+"");
            Toast.makeText(this, "首充最少充值3000元",Toast.LENGTH_SHORT).show();
            return;
        }else if (Float.parseFloat(money) < 1000){
            Toast.makeText(this, "最少充值3000元",Toast.LENGTH_SHORT).show();
        }else if (Float.parseFloat(money)>= 1000 && Float.parseFloat(money)< 2000){
            Toast.makeText(this, "最少充值2000元",Toast.LENGTH_SHORT).show();
        }else if (Float.parseFloat(money)>=2000 && Float.parseFloat(money)<3000){
            Toast.makeText(this, "最少充值1000元",Toast.LENGTH_SHORT).show();
        }
        // Limits are enforced by rewriting the field to the bound and stopping; the next tap
        // submits the new value.
        if (Float.parseFloat(et_money.getText().toString())<1000){
            et_money.setText("1000");
            Toast.makeText(this, "最少充值1000元",Toast.LENGTH_SHORT).show();
            return;
        }
        if (Float.parseFloat(et_money.getText().toString())>30000){
            et_money.setText("30000");
            Toast.makeText(this, "最高只能充值3万",Toast.LENGTH_SHORT).show();
            return;
        }
        // Goes through the handler, which calls getPrepayId on the main thread.
        handler.sendEmptyMessage(2);


    }

    /**
     * 获取prapayid
     */
    private void getPrepayId() {
        new Thread(() -> {
            SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
            String phone = sharedPreferences.getString("phone", null);
            // Amount times 100: 3000 becomes 300000.0 and is concatenated in that float form.
            float price = Float.parseFloat(et_money.getText().toString())*100;
            String httpUrl = "https://pay.example/pay/wxpay1.php";
            // A phone missing from preferences is concatenated as the text null.
            String httpArg = "money=358688000039858,123456,"+price+","+phone;
            String jsonResult = HttpUtil.sendGet(httpUrl, httpArg);
            //拿到结果
            APP_ID = JsonUtil.getResultString("appid",jsonResult);
            // Each missing key gives null from getResultString, and that null reaches loadPay
            // unchanged.
            partnerid = JsonUtil.getResultString("partnerid",jsonResult);
            prepayid = JsonUtil.getResultString("prepayid",jsonResult);
            noncestr = JsonUtil.getResultString("noncestr",jsonResult);
            packages = JsonUtil.getResultString("package",jsonResult);
            timestamp = JsonUtil.getResultString("timestamp",jsonResult);
            sign = JsonUtil.getResultString("sign",jsonResult);
            // The pay request is built and sent back on the main thread once all fields above are
            // set.
            runOnUiThread(() -> {
                //去拉起wx支付
                loadPay();
            });
        }).start();
    }
    /**
     * Reads only fields set in getPrepayId, so it must run after that method's reply is parsed.
     */
    private void loadPay(){
        IWXAPI api = WXAPIFactory.createWXAPI(TopUpActivity.this, APP_ID, true);
        api.registerApp(APP_ID);  //注册微信id
        PayReq request = new PayReq();
        request.appId =APP_ID;
        request.partnerId = partnerid;
        request.prepayId= prepayid;
        request.packageValue = packages;
        request.nonceStr= noncestr;
        request.timeStamp= timestamp;
        request.sign= sign;
        api.sendReq(request);   //请求调取微信支付功能
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_finish:
                finish();
                break;
            case R.id.jnid:
                startPayMoney();
                break;
        }
    }

    /**
     * 请求用户资金信息
     */
    private void initMoneyReq() {
        SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
        interUrl = sharedPreferences.getString("interUrl", "");
        phone = sharedPreferences.getString("phone","");
        // Request body of the form {"request":"usercapital","data":{"phone":...}} with the stored
        // phone inserted as text.
        params = "{\"request\":\"usercapital\",\"data\":{\"phone\":\""+phone+"\"}}";
        new Thread(() -> {
            payInfoJson = HttpUtil.sendPost(interUrl, params);
            handler.sendEmptyMessage(1);
        }).start();
    }

    private void getPayInfo() {
        // No reply leaves money, deposit and totalMoney unset and only shows a network hint.
        if (payInfoJson==null||payInfoJson.isEmpty()){
            Toast.makeText(this, "请检查你的网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        // getString returns the nested data object as JSON text, which is parsed again; money 1500
        // and deposit 500 give totalMoney 2000.
        String json = JsonUtil.getResultString("data", payInfoJson);
        if(json!=null){
            money = JsonUtil.getResultString("money", json);
            deposit = JsonUtil.getResultString("deposit", json);
            totalMoney = Float.parseFloat(money)+Float.parseFloat(deposit);
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * both codes are handled there: 1 after the capital reply, 2 after a valid tap.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    getPayInfo();
                    break;
                case 2:
                    getPrepayId();
                    break;
            }
        }
    };
}
