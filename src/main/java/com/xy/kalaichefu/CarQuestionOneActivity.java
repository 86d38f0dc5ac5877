/*
 * Shows, in a WebView, the page whose address is stored under "one_url" in the "data" preferences.
 * A header titled 车辆资讯 holds a back icon that closes the screen. onCreate runs initView before
 * init, and this order matters because init uses ll_web, which is only found in initView.
 */
package com.xy.kalaichefu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.just.agentweb.AgentWeb;

public class CarQuestionOneActivity extends AppCompatActivity implements View.OnClickListener {

    private View ic_header;
    private ImageView iv_left_head;
    private TextView tv_title_head;
    private WebView idWeblocation,ll_web;
    private String param;
    private AgentWeb mAgentWeb;
    private LinearLayout mLinearLayout;
    private String param_one;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carquestion2);
        StatusBarUtil.setStatusBarMode(this,true,R.color.white);
        initView();
        init();
        initEvent();
    }

    private void init() {
        SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
        // An absent key gives an empty string, which is passed to loadUrl as it is.
        param = sharedPreferences.getString("one_url", "");
        ll_web.loadUrl(param);
        ll_web.getSettings().setJavaScriptEnabled(true);
    }

    private void initView() {
        ic_header = findViewById(R.id.ic_header);
        iv_left_head = (ImageView) findViewById(R.id.iv_left_head);
        tv_title_head = (TextView) findViewById(R.id.tv_title_head);
        // ll_web is found in the activity layout as a whole, not inside the header.
        ll_web = findViewById(R.id.ll_web);
        mLinearLayout = findViewById(R.id.container);
        tv_title_head.setText("车辆资讯");
    }

    private void initEvent() {
        iv_left_head.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; any other view that reaches here does nothing.
        switch (v.getId()) {
            case R.id.iv_left_head:
                finish();
                break;
            default:
                break;
        }
    }
}
