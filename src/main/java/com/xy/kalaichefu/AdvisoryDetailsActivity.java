/*
 * Shows the product information detail layout. Nothing else is set up when the screen is created.
 */
package com.xy.kalaichefu;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 商品资讯详情
 */

public class AdvisoryDetailsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisory_details);
    }
}
