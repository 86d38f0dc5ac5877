/*
 * Shows a web page named by the launching intent inside an AgentWeb WebView, under a header with a
 * back arrow, the intent's title and a share button. The share button is made visible only when
 * the URL contains one of three detail, collect or search page addresses. That visibility is
 * recorded once and restored when a back step reaches the first page; a back step that leaves more
 * history hides the button. The back key and the back arrow both walk the web history before
 * leaving. Each page start attaches the share button's listener, which opens a bottom dialog whose
 * two buttons call Share with scene 1 or 0; Share sends a link built from the intent's batch, time
 * and phone extras through WeChatShareUtils.
 */
package com.xy.kalaichefu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.xy.kalaichefu.Util.WeChatShareUtils;
import com.xy.kalaichefu.dialog.CommonDialog;
import com.xy.kalaichefu.dialog.ShareDialog;

public class CommonWebActivity_one extends AppCompatActivity implements View.OnClickListener {


    private TextView tv_title_head;
    /** The share button's visibility on the first page, which it gets back on returning there. */
    private int shareVisibility;
    private View ic_header;
    private WebView webView;
    private ImageView iv_left_head;
    /**
     * Intent extra "url"; it must be present, since initView calls contains on it and initEvent
     * loads it.
     */
    private String url;
    private String title;
    /**
     * Like phone and time, used only to build the outgoing share link in Share; a missing extra
     * appears there as the text null through string concatenation.
     */
    private String batch;
    private String phone;
    private String time;
    private ImageView iv_right_head;


    /**
     * Passed to AgentWeb in initEvent. Every page start re-attaches the share button's click
     * listener and replaces the previous one, so the button has no listener from this class until
     * the first page starts loading.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            iv_right_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies the started page's URL, the callback parameter rather than the field,
                    // so the phone parameter can be cut out of the copy.
                    StringBuffer stringBuffer = new StringBuffer(url);
                    //去掉链接中的phone参数
                    int startIndex = stringBuffer.indexOf("phone=");
                    if (startIndex >= 0) {
                        // Deletes "phone=" and the 12 characters after it. For
                        // "...?phone=12345678901&id=7" those are the 11 digits and the following
                        // "&", leaving "...?id=7"; StringBuffer.delete clamps an end past the
                        // length, so a shorter tail is simply removed.
                        stringBuffer.delete(startIndex, startIndex + 6 + 12);
                    }
                    String newUrl = String.valueOf(stringBuffer);
                    ShareDialog shareDialog = new ShareDialog(CommonWebActivity_one.this);
                    // Before show, the window gets zero decor padding, bottom gravity, full width
                    // and content height, so the dialog sits across the bottom of the screen.
                    Window window = shareDialog.getWindow();
                    WindowManager.LayoutParams params = window.getAttributes();
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    params.gravity = Gravity.BOTTOM;
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(params);
                    // Positive maps to scene 1 and negative to scene 0. Both go straight to Share,
                    // which builds its link from the extras rather than from the page URL above.
                    shareDialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            Share(1);
                        }

                        @Override
                        public void onNegtiveClick() {
                            Share(0);
                        }
                    }).show();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_commonweb);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        // initView must run before initEvent: it fills url, which initEvent loads, and finds the
        // header views that the WebView client touches.
        initView();
        initEvent();

    }

    private void initView() {
        ic_header = findViewById(R.id.ic_header);
        iv_left_head = findViewById(R.id.iv_left_head);
        tv_title_head = ic_header.findViewById(R.id.tv_title_head);
        iv_right_head = ic_header.findViewById(R.id.iv_right_head);
        webView = findViewById(R.id.idWeblocation);
        // Extras are read once here; a missing url extra makes the contains checks below throw.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        batch = getIntent().getStringExtra("batch");
        phone = getIntent().getStringExtra("phone");
        time = getIntent().getStringExtra("time");
        tv_title_head.setText(title);
        Log.d("TAG", "onPageStarted: " + url);
        // A details or collect page URL shows the share button; any other URL keeps the visibility
        // the layout gave it, unless the search check below matches.
        if (url.contains("https://app.example/api/view/details1.html") || url.contains("https://app.example/paiche/collectdetails.html")) {
            iv_right_head.setVisibility(View.VISIBLE);
        }
        if (url.contains("https://app.example/paiche/searchdetails.html")) {
            iv_right_head.setVisibility(View.VISIBLE);
        }
        // Captured after both checks; this is the value the back handlers restore once history is
        // back at the first page.
        shareVisibility = iv_right_head.getVisibility();
    }

    /**
     * The back key first steps back through the web history; only when there is none does it fall
     * through to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                // Every page shows the intent's title, so the header is reset to it rather than
                // read from the page.
                tv_title_head.setText(title);
                // Share stays hidden while more history remains and returns to its first-page
                // visibility once canGoBack reports false.
                iv_right_head.setVisibility(webView.canGoBack() ? View.GONE : shareVisibility);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }


    private void initEvent() {
        iv_left_head.setOnClickListener(this);
        // AgentWeb creates its own WebView inside the layout's WebView, which serves as the
        // parent, and starts loading url.
        AgentWeb agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebViewClient(webViewClient)
                .createAgentWeb()
                .ready()
                .go(url);
        // From here on, webView refers to the AgentWeb view, whose history the back handlers
        // query; the layout view is only its container.
        webView = agentWeb.getWebCreator().getWebView();
        // Turns JavaScript on and turns off cross-origin access from file URLs.
        agentWeb.getAgentWebSettings().getWebSettings().setJavaScriptEnabled(true);
        agentWeb.getAgentWebSettings().getWebSettings().setAllowUniversalAccessFromFileURLs(false);
        agentWeb.getAgentWebSettings().getWebSettings().setAllowFileAccessFromFileURLs(false);
        // Allows pinch zoom without showing the on-screen zoom buttons.
        agentWeb.getAgentWebSettings().getWebSettings().setBuiltInZoomControls(true);
        agentWeb.getAgentWebSettings().getWebSettings().setSupportZoom(true);
        agentWeb.getAgentWebSettings().getWebSettings().setDisplayZoomControls(false);
        //自适应屏幕
        agentWeb.getAgentWebSettings().getWebSettings().setUseWideViewPort(true);
        agentWeb.getAgentWebSettings().getWebSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        agentWeb.getAgentWebSettings().getWebSettings().setLoadWithOverviewMode(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // initEvent registers only the back arrow with this listener. Like the back key, it
            // steps back through history, but it finishes the activity when no history is left.
            case R.id.iv_left_head:
                if (webView.canGoBack()) {
                    tv_title_head.setText(title);
                    webView.goBack();
                    iv_right_head.setVisibility(webView.canGoBack() ? View.GONE : shareVisibility);
                } else {
                    finish();
                }
                break;
            case R.id.iv_right_head:
                ShareDialog shareDialog = new ShareDialog(CommonWebActivity_one.this);
                Window window = shareDialog.getWindow();
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.BOTTOM;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
                shareDialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        Share(1);
                    }

                    @Override
                    public void onNegtiveClick() {
                        Share(0);
                    }
                }).show();
                break;
        }
    }


    /**
     * Sends the link built from the batch, time and phone extras to WeChatShareUtils, with a
     * title-plus-batch description and the app logo as thumbnail; scene is passed through
     * unchanged from the dialog button.
     */
    private void Share(int scene) {
        String shareurl = "https://app.example/api/view/search.html?batch=" + batch + "&endtime=" + time + "&phone=" + phone;
        Log.d("TAG", "Share: " + shareurl);
        // Called for its effect: the return value is discarded, and the static weChatShareUtils
        // field is read on the next lines.
        WeChatShareUtils.getInstance(CommonWebActivity_one.this);
        // When WeChat support is reported false, only a toast is shown and nothing is sent.
        if (WeChatShareUtils.weChatShareUtils.isSupportWX()) {
            String description = title + "\n" + batch;
            //shareurl为分享出去的详情地址，缩略图使用本地logo转化的bitmap
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo);
            WeChatShareUtils.weChatShareUtils.shareUrl(shareurl, "示例应用", thumb, description, scene);
        } else {
            Toast.makeText(CommonWebActivity_one.this, "手机上微信版本不支持分享功能", Toast.LENGTH_SHORT).show();
        }
    }

}
