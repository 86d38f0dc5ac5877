package com.xy.kalaichefu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tab 1 (Fragment1): the home page, its back handling, header rules and the page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private static final String NO_WECHAT = "手机上微信版本不支持分享功能";
    private FragmentAndPageSlideActivity a;

    private WebView web() {
        return a.findViewById(R.id.webView);
    }

    private Fragment1.WebAppInterface start() {
        TestSupport.signedIn();
        a = Robolectric.buildActivity(FragmentAndPageSlideActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // the pager adds tab 1 on its first layout
        return (Fragment1.WebAppInterface) shadowOf(web()).getJavascriptInterface("android");
    }

    /** Runs a bridge call on a thread of its own, as the page's script does, then lets the UI run. */
    private void fromPage(Runnable call) throws InterruptedException {
        Thread t = new Thread(call);
        t.start();
        t.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int shown(int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Clicks the header's share icon and the dialog's entry; WeChat is absent here. */
    private void share(int entry) {
        ShadowToast.reset();
        a.findViewById(R.id.iv_right_head).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(entry).performClick();
        assertEquals(NO_WECHAT, TestSupport.toast());
    }

    @Test
    public void homePageWithBridgeAndBackThroughHistory() {
        Fragment1.WebAppInterface js = start();
        WebView w = web();
        assertEquals("https://carsvc.example/app/homePage/homepageCopy.html", shadowOf(w).getLastLoadedUrl());
        assertNotNull(js);
        assertTrue(w.getSettings().getJavaScriptEnabled());
        // links stay in the tab's WebView
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "https://carsvc.example/a.html"));
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "https://carsvc.example/b.html");
        View bar = a.findViewById(R.id.bottomNavigationView);
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://carsvc.example/a.html", w.copyBackForwardList().getCurrentItem().getUrl());
        assertEquals(View.INVISIBLE, bar.getVisibility());
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://carsvc.example/app/homePage/homepageCopy.html", w.copyBackForwardList().getCurrentItem().getUrl());
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void headerRulesPerPageStart() {
        start();
        WebView w = web();
        WebViewClient c = shadowOf(w).getWebViewClient();
        c.onPageStarted(w, "https://app.example/api/view/details1.html?carnumber=A12345&phone=13800000000&batch=7", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, shown(R.id.iv_right_head));
        assertEquals(View.GONE, shown(R.id.tv_id_right));
        share(R.id.ll_wechat_moments);
        c.onPageStarted(w, "https://app.example/api/view/searchnew2.html?batch=7", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, shown(R.id.tv_id_right));
        assertEquals(View.GONE, shown(R.id.iv_right_head));
        assertEquals(View.INVISIBLE, shown(R.id.headTit));
        c.onPageStarted(w, "https://carsvc.example/app/other.html", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, shown(R.id.headTit));
    }

    @Test
    public void bridgeHeaderMethodsAndShare() throws Exception {
        Fragment1.WebAppInterface js = start();
        fromPage(() -> js.showHead("场次A", "B100", "13800000000", "2024-06-01 10:00"));
        assertEquals(View.VISIBLE, shown(R.id.headTit));
        assertEquals("场次A", ((TextView) a.findViewById(R.id.tv_title_head)).getText().toString());
        assertEquals("B100", ((TextView) a.findViewById(R.id.Hbatch)).getText().toString());
        share(R.id.ll_wechat_friends);
        fromPage(js::hideHead);
        assertEquals(View.GONE, shown(R.id.headTit));
        fromPage(() -> js.showHead3("场次B", "B200", "13800000000", "2024-06-01 10:00"));
        assertEquals(View.VISIBLE, shown(R.id.headTit));
        assertEquals(View.VISIBLE, shown(R.id.iv_right_head));
        assertEquals(View.GONE, shown(R.id.tv_id_right));
        share(R.id.ll_wechat_moments);
        fromPage(js::hideHead);
        fromPage(() -> js.showHead1("资产包", "88", "13800000000", "2024-06-01"));
        assertEquals(View.VISIBLE, shown(R.id.headTit));
        share(R.id.ll_wechat_friends);
        fromPage(js::hideHead);
        // showHead2 shares the page's own address, with or without a phone in it
        fromPage(() -> js.showHead2("车辆", "https://carsvc.example/api/view/x.html?batch=9", "13800000000", "明天"));
        share(R.id.ll_wechat_moments);
        ShadowToast.reset();
        js.ShareJS("https://carsvc.example/s.html", "标题", "沪A12345", "0");
        assertEquals(NO_WECHAT, TestSupport.toast());
    }

    @Test
    public void otherBridgeActions() throws Exception {
        Fragment1.WebAppInterface js = start();
        js.downloadReport("https://app.example/report.pdf");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://app.example/report.pdf", i.getDataString());
        js.getStatus("https://app.example/status.html");
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertTrue(i.hasCategory(Intent.CATEGORY_BROWSABLE));
        js.phoneCall("4001234567");
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        assertEquals("tel:4001234567", i.getDataString());
        js.ObtainPermissions();
        assertEquals(1001, shadowOf(a).getLastRequestedPermission().requestCode);
        assertTrue(java.util.Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));

        js.getShowStatus("https://app.example/contract.pdf");
        i = shadowOf(a).getNextStartedActivity();
        SignTheContractActivity contract = Robolectric.buildActivity(SignTheContractActivity.class, i).setup().get();
        assertEquals("https://app.example/contract.pdf", shadowOf((WebView) contract.findViewById(R.id.wv_contract)).getLastLoadedUrl());
        js.finishFromJS();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(SignTheContractActivity.class.getName(), i.getComponent().getClassName());
        assertNull(i.getStringExtra("urlPdf"));

        View bar = a.findViewById(R.id.bottomNavigationView);
        fromPage(js::menuBarShowAndHide);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        fromPage(js::menuBarShowAndHide);
        assertEquals(View.VISIBLE, bar.getVisibility());
        web().loadUrl("https://carsvc.example/next.html");
        fromPage(js::goBacks);
        assertEquals("https://carsvc.example/app/homePage/homepageCopy.html", web().copyBackForwardList().getCurrentItem().getUrl());
    }
}
