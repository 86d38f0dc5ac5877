/*
 * Shows the page stored under "two_url" in the "data" preferences through AgentUtils.loadUrl,
 * which is given the ll_web container id and a PageListener whose onFinish does nothing. initView
 * then finds the back icon and the title inside the included ic_header view and sets the title.
 * initEvent makes the back icon close the screen. init can run before initView because it uses
 * only a layout id, not a view looked up earlier.
 */
package com.xy.kalaichefu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selnero.agent.AgentUtils;
import com.selnero.agent.PageListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class CarQuestionTwoActivity extends AppCompatActivity implements View.OnClickListener {

    private View ic_header;
    private ImageView iv_left_head;
    private TextView tv_title_head;
    private String param;
    private IWXAPI api;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carquestion);
        StatusBarUtil.setStatusBarMode(this,true,R.color.white);
        init();
        initView();
        initEvent();
    }

    private void init() {
        SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
        // An empty string when the key is absent.
        param = sharedPreferences.getString("two_url", "");

        /**
         * 在需要加载网页的 Activity初始化 此方法
         */
        AgentUtils.loadUrl(this, R.id.ll_web, param, new PageListener() {
            @Override
            public void onFinish() {

            }

        });
    }

    private void initView() {
        ic_header = findViewById(R.id.ic_header);
        // These are looked up inside ic_header, so both ids must exist in that included layout.
        iv_left_head = (ImageView) ic_header.findViewById(R.id.iv_left_head);
        tv_title_head = (TextView) ic_header.findViewById(R.id.tv_title_head);
        tv_title_head.setText("车辆资讯");

    }

    private void initEvent() {
        iv_left_head.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_head:
                finish();
                break;
            default:
                break;
        }
    }

}
