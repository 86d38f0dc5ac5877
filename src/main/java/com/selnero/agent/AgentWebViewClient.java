package com.selnero.agent;

import android.webkit.WebView;

import com.just.agentweb.WebViewClient;

/**
 * AgentWeb client that tells its PageListener when a page has finished loading.
 */
public class AgentWebViewClient extends WebViewClient {

    private final PageListener pageListener;

    public AgentWebViewClient(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        pageListener.onFinish();
    }
}
