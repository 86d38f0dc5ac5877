// Stand-in for the AgentWeb library's WebViewClient, written for this app (the library is not
// served by any registry here): the client type that AgentWeb.setWebViewClient takes. App classes
// extend it and override the android.webkit.WebViewClient callbacks they need.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
