/*
 * Shows the app version and a dashed service phone number read from the "data" preferences. The
 * back icon closes the screen.
 */
package com.xy.kalaichefu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.xy.kalaichefu.Util.GetAppVersion;

/**
 * 关于我们
 */

public class AboutUsActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_return;
    private TextView version_number;
    private TextView service_phone;
    private String version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        StatusBarUtil.setStatusBarMode(this,true, R.color.white);
        // initView must come first, because initEvent and initData use the views it finds and
        // would hit null fields otherwise.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        version = GetAppVersion.getVersionName(this);       //获取APP版本
        version_number.setText(version);

        SharedPreferences preferences = getSharedPreferences("data", MODE_PRIVATE);
        // A missing key yields an empty string, which is shown as is.
        String phone = preferences.getString("servicePhone", "");

        StringBuffer stringBuffer = new StringBuffer(phone);
        // 号码太短时不分段，避免越界
        if (phone.length() >= 7) {
            // The second insert counts the first dash. For example, "13812345678" becomes
            // "138-12345678", then "138-1234-5678". A seven-digit "1234567" ends as "123-4567-".
            stringBuffer.insert(3,"-");
            stringBuffer.insert(8,"-");
        }
        service_phone.setText(stringBuffer);
    }

    private void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        version_number = (TextView) findViewById(R.id.version_number);
        service_phone = (TextView) findViewById(R.id.service_phone);
    }

    private void initEvent() {
        iv_return.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
        }
    }
}
