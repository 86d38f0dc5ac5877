/*
 * Shows the static rules page with a white light-mode status bar; the only interaction is the
 * iv_finish image, whose click is routed through this activity's onClick and closes the screen.
 */
package com.xy.kalaichefu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class RuleActivity extends AppCompatActivity implements View.OnClickListener {


    private ImageView iv_finish ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        initView();
        initEvent();


    }

    private void initView() {
        iv_finish = findViewById(R.id.iv_finish);

    }

    private void initEvent() {
        iv_finish.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Dispatches on view id; initEvent registers only iv_finish.
        switch (view.getId()){
            case R.id.iv_finish:{
                finish();
                break;
            }
        }
    }
}
