/*
 * Shows a web page given by the intent's url inside an AgentWeb view, with the intent's title in
 * the header. A share button appears for auction detail and search detail pages. The back key and
 * the header's back arrow step through the web history before closing the activity, restoring the
 * first page's share state once no history is left. Each page start points the share button at
 * that page's URL, with its phone parameter cut out, for WeChat sharing through Share, where scene
 * 1 is moments and 0 a contact.
 */
package com.xy.kalaichefu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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

public class CommonWebActivity extends AppCompatActivity implements View.OnClickListener {

    private static String TAG = "CommonWebActivityPage";
    private View ic_header;
    private ImageView iv_left_head, iv_right_head;
    /**
     * Read from the intent in initView: url is the first page loaded, title is restored after each
     * back step, and title with carnumber forms the share text.
     */
    private String title, url, carnumber, batch;
    private TextView tv_title_head;
    /** The share button's visibility on the first page, which it gets back on returning there. */
    private int shareVisibility;
    /**
     * Starts as the layout's container and is replaced in initEvent by the view AgentWeb creates,
     * whose history the back handling checks.
     */
    private WebView webView;
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Replacing the listener on every page start keeps the share target equal to the page
            // now loading; url here is this callback's parameter, not the field.
            iv_right_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 分享链接中去掉手机号参数
                    StringBuffer s  = new StringBuffer(url);
                    // Cuts the 18 characters starting at phone=, so a URL without phone= is shared
                    // unchanged; if fewer characters remain, delete stops at the end of the
                    // string.
                    int start= s.indexOf("phone=");
                    if (start >= 0) {
                        int overIndex=start+18;
                        s.delete(start,overIndex);
                    }
                    String shareUrl = String.valueOf(s);
                    ShareDialog dialog = new ShareDialog(CommonWebActivity.this);
                    Window dialogWindow = dialog.getWindow();
                    WindowManager.LayoutParams p = dialogWindow.getAttributes();  // 获取对话框当前的参数值
                    // The dialog spans the full width and sits at the bottom of the screen.
                    dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                    p.gravity = Gravity.BOTTOM;
                    p.width = WindowManager.LayoutParams.MATCH_PARENT;
                    p.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialogWindow.setAttributes(p);     //设置生效
                    dialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            // 发送到朋友圈
                            Share(1,shareUrl);
                        }

                        @Override
                        public void onNegtiveClick() {
                            // 发送到联系人
                            Share(0,shareUrl);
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
        initView();
        initEvent();
    }

    private void initView() {
        ic_header = findViewById(R.id.ic_header);
        iv_left_head = findViewById(R.id.iv_left_head);
        tv_title_head = ic_header.findViewById(R.id.tv_title_head);
        iv_right_head = ic_header.findViewById(R.id.iv_right_head);
        webView = findViewById(R.id.idWeblocation);
        title = getIntent().getStringExtra("title");
        carnumber = getIntent().getStringExtra("carnumber");
        url = getIntent().getStringExtra("url");
        batch = getIntent().getStringExtra("batch");
        tv_title_head.setText(title);
        // Only these page addresses make the share button visible; other URLs keep the visibility
        // the layout gives it.
        if (url.contains("https://auction.example/api/view/details1.html") || url.contains("https://auction.example/paiche/collectdetails.html")) {
            // 竞拍详情
            iv_right_head.setVisibility(View.VISIBLE);
        }
        if(url.contains("https://auction.example/paiche/searchdetails.html")){
            iv_right_head.setVisibility(View.VISIBLE);
        }
        // Read after both checks so it holds the first page's final state.
        shareVisibility = iv_right_head.getVisibility();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the web history, resetting the title to the intent's title and
        // hiding the share button, until the first page is back with its own share button.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            tv_title_head.setText(title);
            iv_right_head.setVisibility(webView.canGoBack() ? View.GONE : shareVisibility);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initEvent() {
        iv_left_head.setOnClickListener(this);
        // The settings below are applied after go(url) has been called.
        AgentWeb agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebViewClient(webViewClient)
                .createAgentWeb()
                .ready()
                .go(url);
        // From here on webView is AgentWeb's view, so canGoBack and goBack act on the pages it has
        // loaded.
        webView = agentWeb.getWebCreator().getWebView();
        // 打开js能力
        agentWeb.getAgentWebSettings().getWebSettings().setJavaScriptEnabled(true);
        // 禁止文件URL跨域访问
        agentWeb.getAgentWebSettings().getWebSettings().setAllowUniversalAccessFromFileURLs(false);
        agentWeb.getAgentWebSettings().getWebSettings().setAllowFileAccessFromFileURLs(false);
        // 打开缩放功能
        agentWeb.getAgentWebSettings().getWebSettings().setBuiltInZoomControls(true);
        agentWeb.getAgentWebSettings().getWebSettings().setSupportZoom(true);
        // 不显示缩放按钮
        agentWeb.getAgentWebSettings().getWebSettings().setDisplayZoomControls(false);
        // Wide viewport together with overview mode starts pages zoomed out to fit their width to
        // the screen.
        agentWeb.getAgentWebSettings().getWebSettings().setUseWideViewPort(true);
        agentWeb.getAgentWebSettings().getWebSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        agentWeb.getAgentWebSettings().getWebSettings().setLoadWithOverviewMode(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_head:
                // Mirrors onKeyDown, so the arrow and the hardware back key leave the header in
                // the same state.
                if (webView.canGoBack()) {
                    tv_title_head.setText(title);
                    webView.goBack();
                    iv_right_head.setVisibility(webView.canGoBack() ? View.GONE : shareVisibility);
                } else {
                    finish();
                }
                break;
            // Shares the url field, the first page's address as it came in the intent.
            case R.id.iv_right_head:
                // 点击分享到微信好友
                ShareDialog dialog = new ShareDialog(this);
                Window dialogWindow = dialog.getWindow();
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                // 获取对话框当前的参数值
                WindowManager.LayoutParams p = dialogWindow.getAttributes();
                p.gravity = Gravity.BOTTOM;
                p.width = WindowManager.LayoutParams.MATCH_PARENT;
                p.height = WindowManager.LayoutParams.WRAP_CONTENT;

                //设置生效
                dialogWindow.setAttributes(p);
                dialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // 发送到朋友圈
                        Share(1,url);
                    }

                    @Override
                    public void onNegtiveClick() {
                        // 发送到联系人
                        Share(0,url);
                    }
                }).show();
                break;
        }
    }

    private void Share(int scene,String shareUrl) {
        // The instance is read from the static field right after getInstance is called with this
        // activity.
        WeChatShareUtils.getInstance(CommonWebActivity.this);
        WeChatShareUtils wxapi = WeChatShareUtils.weChatShareUtils;
        // When isSupportWX returns false, only a toast appears and nothing is shared.
        if (wxapi.isSupportWX()) {
            // H5分享
            String shareTitle = title + "\n" + carnumber;
            // The share card's text is the page title and the car number on two lines, with the
            // app logo as its thumbnail.
            Bitmap imgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo);
            wxapi.shareUrl(shareUrl, "示例应用",
                    imgBitmap, shareTitle, scene);
        } else {
            Toast.makeText(this, "手机上微信版本不支持分享功能", Toast.LENGTH_SHORT).show();
        }
    }
}
