/*
 * Shows the user's cash and deposit balances and routes to the withdrawal, top-up and transfer
 * screens. Balances first come from the starting intent's extras. onResume then posts a
 * usercapital request on a worker thread, and handler calls getPayInfo to overwrite money, deposit
 * and the two TextViews. Because the request runs on every resume, returning from a child screen
 * refreshes the figures, and the withdrawal screen receives the current money through its extra.
 */
package com.xy.kalaichefu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.xy.kalaichefu.Util.HttpUtil;
import com.xy.kalaichefu.Util.JsonUtil;

// 我的钱包界面
public class MyWalletActivity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = "MyWalletActivity";
    private ImageView iv_finish;
    private TextView tv_withdrawal;
    private TextView tv_invest;
    private TextView tv_rollin;
    private TextView tv_rollout;
    private TextView tv_cash;
    private TextView tv_deposit;
    private TextView tv_impdesc;
    private TextView tv_freeze;
    private TextView tv_text;

    private String phone;
    private String interUrl;
    private String payInfoJson;

    /**
     * onResume follows onCreate on first launch, so the first request is sent here and the views
     * already exist when the reply is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();

        initReq();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        /* 状态栏设置 */
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);

        // initData must come before initView, which writes the intent's money and deposit into the
        // views.
        initData();
        initView();
        initEvent();
    }

    /**
     * Created on the main thread, so getPayInfo runs there and can update views; what == 1 is the
     * only message handled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                getPayInfo();
            }
        }
    };

    private void initReq() {
        SharedPreferences pref = getSharedPreferences("data", MODE_PRIVATE);
        interUrl = pref.getString("interUrl", "");
        phone = pref.getString("phone", "");
        String url = interUrl;

        // E.g. phone 123 gives {"request":"usercapital","data":{"phone":"123"}}.
        String params = "{\"request\":\"usercapital\",\"data\":{\"phone\":\"" + phone + "\"}}";
        new Thread(() -> {
            payInfoJson = HttpUtil.sendPost(url, params);
            Log.i(TAG, TAG + " payInfoJson = " + payInfoJson);
            handler.sendEmptyMessage(1);
        }).start();
    }

    /* 获取支付信息 */
    private void getPayInfo() {
        // When data is missing, the views keep their previous values; when the reply is null or
        // empty, only a toast is shown.
        String data = null;
        if ((payInfoJson != null) && (!payInfoJson.isEmpty())) {
            data = JsonUtil.getResultString("data", payInfoJson);

            Log.i(TAG, TAG + " data = " + data);

            if (data != null) {
                // The fields are overwritten, so a later withdrawal tap forwards the server's
                // money rather than the intent's.
                money = JsonUtil.getResultString("money", data);
                deposit = JsonUtil.getResultString("deposit", data);

                tv_cash.setText(money);
                tv_deposit.setText(deposit);

                Log.i(TAG, TAG + " money = " + money);
                Log.i(TAG, TAG + " deposit = " + deposit);

            }
        } else {
            Toast toast = Toast.makeText(this, "请检查你的网络连接", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    private void initData() {
        // getStringExtra returns null for a missing extra, which replaces the "0" defaults below.
        money = getIntent().getStringExtra("money");
        deposit=getIntent().getStringExtra("deposit");

        getSharedPreferences("data", MODE_PRIVATE);
    }

    /**
     * These initializers run at construction, before onCreate, so their place after initData does
     * not change the order.
     */
    private String money = "0";
    private String deposit = "0";

    private void initView() {
        iv_finish = (ImageView) findViewById(R.id.iv_finish);
        tv_withdrawal = (TextView) findViewById(R.id.tv_withdrawal);
        tv_invest = (TextView) findViewById(R.id.tv_invest);
        tv_rollin = (TextView) findViewById(R.id.tv_rollin);
        tv_rollout = (TextView) findViewById(R.id.tv_rollout);
        tv_cash = (TextView) findViewById(R.id.tv_cash);
        tv_deposit = (TextView) findViewById(R.id.tv_deposit);
        tv_impdesc = (TextView) findViewById(R.id.tv_impdesc);
        tv_freeze = (TextView) findViewById(R.id.tv_freeze);
        tv_text = (TextView) findViewById(R.id.tv_text);

        tv_cash.setText(money);
        tv_deposit.setText(deposit);
        // Html.fromHtml renders the font tags, so the two fee percentages show in red.
        tv_impdesc.setText(Html.fromHtml("3.钱包余额提现，根据不同转入转出渠道需收取相手续费用(微信<font color='#ff0000'>0.6%</font>、支付宝<font color='#ff0000'>0.6%</font>)。提现1-5个工作日到账。"));

    }

    private void initEvent() {
        iv_finish.setOnClickListener(this);
        tv_withdrawal.setOnClickListener(this);
        tv_invest.setOnClickListener(this);
        tv_rollin.setOnClickListener(this);
        tv_rollout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;

        switch (v.getId()) {
            case R.id.iv_finish:    //返回按钮
                finish();
                break;
            case R.id.tv_withdrawal:    //提现
                intent = new Intent(MyWalletActivity.this,WithdrawDepositActivity.class);
                // Forwards the current balance string, which is either the intent value or the
                // latest reply.
                intent.putExtra("money",money);
                startActivity(intent);
                break;
            case R.id.tv_invest:    //充值
                intent = new Intent(MyWalletActivity.this,TopUpActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_rollin:    //转入

                break;
            case R.id.tv_rollout:   //转出
                intent = new Intent(MyWalletActivity.this,MarginTransferActivity.class);
                startActivity(intent);
                break;
        }
    }
}
