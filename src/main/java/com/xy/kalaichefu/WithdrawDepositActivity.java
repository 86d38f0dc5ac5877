/*
 * Shows the money amount passed in the starting intent and closes when the back icon is tapped.
 */
package com.xy.kalaichefu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class WithdrawDepositActivity extends AppCompatActivity implements View.OnClickListener {


    private ImageView iv_finish;
    private TextView tv_money;
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_deposit);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        // initData must run before initView, which puts money into tv_money; an intent without the
        // money extra leaves it null.
        initData();
        initView();
        initEvent();
    }

    private void initData() {
        Intent intent = getIntent();
        money = intent.getStringExtra("money");
    }

    private void initView() {
        iv_finish = findViewById(R.id.iv_finish);
        tv_money = findViewById(R.id.tv_money);
        tv_money.setText(money);
    }

    private void initEvent() {
        iv_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only iv_finish is registered as a listener, so this is the only case.
        switch (v.getId()){
            case R.id.iv_finish:
                finish();
                break;
        }
    }
}
