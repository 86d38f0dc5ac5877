/*
 * Passes messages from page JavaScript to an ICallAndroidListener. Each callAndroid call is queued
 * on the main thread before the listener runs.
 */
package com.selnero.agent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.just.agentweb.AgentWeb;

public class AndroidInterface {
    private AgentWeb agent;
    private Context context;
    private ICallAndroidListener listener;
    private Handler deliver = new Handler(Looper.getMainLooper());  // 切换到主线程

    public AndroidInterface(AgentWeb agent, Context context, ICallAndroidListener listener) {
        this.agent = agent;
        this.context = context;
        this.listener = listener;
    }

    /**
     * WebView runs exposed methods on its own bridge thread. Posting to the main-looper Handler
     * lets the listener update views.
     */
    @JavascriptInterface
    public void callAndroid(final String msg) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                listener.onAndroidCallbackListener(msg);
            }
        });
    }
}
