package com.selnero.agent;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.just.agentweb.AgentWeb;

/**
 * Keeps a single AgentWeb in static fields, so the static helpers always act on the page created
 * last. Instances pass their host's lifecycle events on to the page that host created.
 */
public class AgentUtils implements LifecycleObserver {

    private static String mParam;
    private static AgentWeb mAgentWeb;
    /** The page created for the host this observer watches. */
    private AgentWeb agentWeb;
    /**
     * Shared client used only by createAgentWeb. When the page finishes loading, it passes mParam
     * to the page's callByAndroid function.
     */
    private static AgentWebViewClient agentWebViewClient = new AgentWebViewClient(new PageListener() {
        @Override
        public void onFinish() {
            if (mAgentWeb != null)
                mAgentWeb.getJsAccessEntrace().quickCallJs("callByAndroid", mParam);
        }
    });

    // 创建新闻列表
    private static AgentWeb createAgentWeb(FragmentActivity activity, int webContent) {
        // Every create call registers a new observer, which forwards pause, resume and destroy to
        // the page created here.
        AgentUtils observer = new AgentUtils();
        activity.getLifecycle().addObserver(observer);
        observer.agentWeb = mAgentWeb = com.just.agentweb.AgentWeb.with(activity)           //传入Activity or Fragment
                .setAgentWebParent((ViewGroup) activity.findViewById(webContent), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)) //传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams
                .useDefaultIndicator()// 使用默认进度条
                .setWebViewClient(agentWebViewClient)
                .createAgentWeb()
                .ready()
                .go("file:///android_asset/html/news.html");  //文章列表页
        // Wide viewport plus overview mode make the page scale to the screen width.
        mAgentWeb.getAgentWebSettings().getWebSettings().setUseWideViewPort(true);
        mAgentWeb.getAgentWebSettings().getWebSettings().setLoadWithOverviewMode(true);

        return mAgentWeb;
    }

    // 加载指定路径html
    public static AgentWeb loadUrl(FragmentActivity activity, int webContent, String url, PageListener pageListener) {
        AgentUtils observer = new AgentUtils();
        activity.getLifecycle().addObserver(observer);
        observer.agentWeb = mAgentWeb = com.just.agentweb.AgentWeb.with(activity)           //传入Activity or Fragment
                .setAgentWebParent((ViewGroup) activity.findViewById(webContent), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)) //传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams
                .useDefaultIndicator()// 使用默认进度条
                .setWebViewClient(new AgentWebViewClient(pageListener))
                .createAgentWeb()
                .ready()
                .go(url);
        return mAgentWeb;
    }

    // Android调用h5方法传数据
    public static void androidCallJs(String method, String... params) {
        // Does nothing until one of the load methods has created a page.
        if (mAgentWeb == null)
            return;
        // With no params, the JS function is called without arguments.
        if (params.length == 0) {
            mAgentWeb.getJsAccessEntrace().quickCallJs(method);
        } else
            mAgentWeb.getJsAccessEntrace().quickCallJs(method, params);
    }

    // H5调用Android方法
    public static void jsCallAndroid(Context context, ICallAndroidListener listener) {
        if (mAgentWeb == null)
            return;
        // Page script reaches the bridge as "android". This has effect only after a page exists.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface(mAgentWeb, context, listener));
    }

    // 往主页面的body内插入一段html
    public static void insertLabelToBody(FragmentActivity activity, int webContent, String param) {
        // Must be set before creating the page, because the load-finished callback reads it.
        mParam = param;
        createAgentWeb(activity, webContent);

    }

    public static boolean isHandlerKey(int keyCode, KeyEvent event) {
        return mAgentWeb.handleKeyEvent(keyCode, event);
    }

    /**
     * Returns false when nothing is loaded or the web view has no history to go back to.
     */
    public static boolean isCanBack() {
        return mAgentWeb != null && mAgentWeb.getIEventHandler().back();
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    protected void onPause() {
        System.out.println("onPause");
        if (agentWeb != null)
            agentWeb.getWebLifeCycle().onPause();
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    protected void onResume() {
        System.out.println("onResume");
        if (agentWeb != null) {
            // The host in front again makes its page the one the static helpers act on.
            mAgentWeb = agentWeb;
            agentWeb.getWebLifeCycle().onResume();
        }
    }

    //防止内存泄露
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        System.out.println("onDestroy");
        if (agentWeb != null)
            agentWeb.getWebLifeCycle().onDestroy();
        // A destroyed page is no longer the one the static helpers act on.
        if (mAgentWeb == agentWeb)
            mAgentWeb = null;
    }

    /**
     * Returns false after stepping back in web history, meaning the key is consumed. Returns true
     * when there is no history, so the caller may close.
     */
    public static boolean onBackPressed(Context context) {

        if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
            mAgentWeb.back();
            return false;
        }
        return true;
    }
}
