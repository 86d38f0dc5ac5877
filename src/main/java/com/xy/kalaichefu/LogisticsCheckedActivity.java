/*
 * Shows a fixed 物流托运 header whose back arrow closes the screen, with the activity acting as its
 * own click listener.
 */
package com.xy.kalaichefu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class LogisticsCheckedActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tv_title_head;
    private ImageView iv_left_head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_checked);
        StatusBarUtil.setStatusBarMode(LogisticsCheckedActivity.this, true, R.color.white);

        // initView must run first because initEvent attaches the listener to the arrow it finds.
        initView();
        initEvent();

    }

    private void initView() {
        iv_left_head = (ImageView) findViewById(R.id.iv_left_head);
        tv_title_head = (TextView) findViewById(R.id.tv_title_head);
        tv_title_head.setText("物流托运");
    }

    private void initEvent() {
        iv_left_head.setOnClickListener(this);
    }

    /**
     * Ids other than the back arrow fall through the switch and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left_head:
                finish();
                break;
        }
    }
}
