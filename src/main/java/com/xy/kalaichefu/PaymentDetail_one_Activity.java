/*
 * Fills the payment detail layout from stored preferences, the static Fragment1.remarkText and the
 * device clock, and records a success flag when asked. onCreate binds the views, fills them and
 * wires the back button, then runs initsuccess. initsuccess writes success = true to the "data"
 * preferences only if the intent carries payment_success_1 as true.
 */
package com.xy.kalaichefu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Same layout and data as PaymentDetailActivity. The back button opens FragmentAndPageSlideActivity
 * instead of just closing.
 */
public class PaymentDetail_one_Activity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_finish;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_remark;
    private TextView tv_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fkxq);
        /* 状态栏设置 */
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);

        // Views are bound first because initData sets their text.
        initView();
        initData();
        initEvent();
        initsuccess();
    }

    private void initView() {
        iv_finish = (ImageView) findViewById(R.id.iv_finish);
        tv_name =  (TextView) findViewById(R.id.tv_name);
        tv_phone =  (TextView) findViewById(R.id.tv_phone);
        tv_remark =  (TextView) findViewById(R.id.tv_remark);
        tv_time =  (TextView) findViewById(R.id.tv_time);

    }

    private void initsuccess() {
        Intent intent = getIntent();
        boolean payment_success = intent.getBooleanExtra("payment_success", false);
        // Missing extras read as false, so the flag is written only when the caller sets
        // payment_success_1.
        boolean payment_success_1 = intent.getBooleanExtra("payment_success_1", false);

        if (payment_success_1) {
            // Logs under the PaymentDetailActivity tag, so messages from both payment screens
            // appear under one tag.
            Log.d("PaymentDetailActivity", "success_one:" + payment_success_1);


            SharedPreferences.Editor editor = getSharedPreferences("data", MODE_PRIVATE).edit();
            editor.putBoolean("success", true);
            // commit, unlike apply, finishes the write before the method returns.
            editor.commit();

        }

    }

    private void initData() {
        SharedPreferences pref = getSharedPreferences("data", MODE_PRIVATE);
        String name = pref.getString("name", "");
        String phone = pref.getString("phone", "");
        //设置时间格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The time shown is the device clock at the moment the screen opens.
        Date d1 = new Date(System.currentTimeMillis());

        tv_time.setText(sdf.format(d1));
        tv_name.setText(name);
        tv_phone.setText(phone);
        // Fragment1.remarkText is read once here; later changes to it do not update the view.
        tv_remark.setText(Fragment1.remarkText);

    }

    private void initEvent() {
        iv_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                // The main screen is started before finish, so it replaces this one in the
                // back stack.
                Intent intent = new Intent(this, FragmentAndPageSlideActivity.class);
                startActivity(intent);
                finish();
                break;

        }
    }
}
