/*
 * Static screen whose only behavior is closing when the iv_finish image is tapped, with the
 * activity serving as its own click listener.
 */
package com.xy.kalaichefu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class MarginTransferActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_margin_transfer);
        StatusBarUtil.setStatusBarMode(MarginTransferActivity.this, true, R.color.white);

        initView();
        initEvent();
    }

    private void initView() {
        iv_finish = (ImageView) findViewById(R.id.iv_finish);
    }

    private void initEvent() {
        iv_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other clicked id is ignored by the switch.
        switch (v.getId()){
            case R.id.iv_finish:
                finish();
                break;
        }
    }
}
