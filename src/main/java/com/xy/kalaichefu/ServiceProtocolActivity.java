/*
 * Shows the service agreement layout, with a header whose left icon closes the screen.
 */
package com.xy.kalaichefu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ServiceProtocolActivity extends AppCompatActivity implements View.OnClickListener {

    private View ic_header;
    private ImageView iv_left_head;
    private TextView tv_title_head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serviceprotocol);
        initView();
        initEvent();

    }

    private void initView() {
        ic_header = findViewById(R.id.ic_header);
        // Both header views are looked up inside the included header view, not the whole layout.
        iv_left_head=ic_header.findViewById(R.id.iv_left_head);
        tv_title_head=ic_header.findViewById(R.id.tv_title_head);
    }

    private void initEvent() {
        iv_left_head.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_left_head:
                finish();
                break;

        }
    }
}
