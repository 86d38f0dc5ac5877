/*
 * Shows a static page titled 商务合作 from the activity_shangwuhezuo layout. Its only behavior is that
 * the header's back icon closes the screen.
 */
package com.xy.kalaichefu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class CarResourceActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_left_head;
    private TextView tv_title_head;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangwuhezuo);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        initView();
        initEvent();
    }

    private void initView() {
        // The header views are found on the whole layout, not inside an included header view.
        iv_left_head = findViewById(R.id.iv_left_head);
        tv_title_head = findViewById(R.id.tv_title_head);
        tv_title_head.setText("商务合作");
    }

    private void initEvent() {
        iv_left_head.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; any other clicked view falls to default and nothing
        // happens.
        switch (v.getId()) {
            case R.id.iv_left_head:
                finish();
                break;
            default:
                break;
        }
    }
}
