/*
 * Opens a contract page in a WebView. The title bar's back arrow finishes the screen. The page
 * shown is the urlPdf extra or, failing that, a contract page chosen by the type extra.
 */
package com.xy.kalaichefu;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The contract screen: shows the page given as extra "urlPdf", or else the contract page for the
 * extra "type" ("geren" personal, "qiye" enterprise) on the app's web host.
 */
public class SignTheContractActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_the_contract);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        View ic_header = findViewById(R.id.ic_header);
        ((TextView) ic_header.findViewById(R.id.tv_title_head)).setText("合同");
        ImageView iv_left_head = ic_header.findViewById(R.id.iv_left_head);
        iv_left_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String url = getIntent().getStringExtra("urlPdf");
        // An empty urlPdf counts as absent. If type is also absent, the query ends in the text
        // null, because concatenation turns a null String into "null".
        if (url == null || url.isEmpty()) {
            url = "https://app.example/api/view/contract.html?type=" + getIntent().getStringExtra("type");
        }
        WebView webView = findViewById(R.id.wv_contract);
        // Script and DOM storage are switched on for the loaded page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, links on the page load inside this WebView rather than in a
        // browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
