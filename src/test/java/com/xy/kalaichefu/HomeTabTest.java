/*
 * Drives tab 1 of the paged tab activity: the home WebView, back navigation through its history,
 * the header bar that changes with each page's URL, and the JavaScript bridge object the page
 * reaches as "android". Each test calls start() first, which signs in, builds the activity and
 * returns the bridge. Bridge calls that change views go through fromPage so their posted work runs
 * before the asserts, and share() checks the toast shown when sharing is unavailable.
 */
package com.xy.kalaichefu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Tab 1 (Fragment1): home page, back, header rules, bridge. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /**
     * Toast text the tests expect whenever a share entry is tapped, since sharing cannot go
     * through in this environment.
     */
    private static final String NO_WECHAT = "手机上微信版本不支持分享功能";
    /**
     * Set by start(); every helper reads views from it, so start() must run first in each test.
     */
    private FragmentAndPageSlideActivity a;

    private WebView web() {
        return a.findViewById(R.id.webView);
    }

    private Fragment1.WebAppInterface start() {
        TestSupport.signedIn();
        a = Robolectric.buildActivity(FragmentAndPageSlideActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // the pager adds tab 1 on its first layout
        // The bridge object is looked up by the name the page script calls it by; the first test
        // asserts it is not null.
        return (Fragment1.WebAppInterface) shadowOf(web()).getJavascriptInterface("android");
    }

    /** a bridge call on the page script's own thread */
    private void fromPage(Runnable call) throws InterruptedException {
        Thread t = new Thread(call);
        t.start();
        t.join();
        // Idling after join runs whatever the call posted to the main thread, so the view asserts
        // that follow see its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int shown(int id) {
        return a.findViewById(id).getVisibility();
    }

    /** WeChat is absent here */
    private void share(int entry) {
        // Clearing earlier toasts first means the check below sees only the toast from this share.
        ShadowToast.reset();
        a.findViewById(R.id.iv_right_head).performClick();
        // The header's share icon opens a dialog whose entries pick where to share.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(entry).performClick();
        assertEquals(NO_WECHAT, TestSupport.toast());
    }

    @Test
    public void homePageWithBridgeAndBackThroughHistory() {
        assertNotNull(start());
        WebView w = web();
        assertEquals("https://carsvc.example/app/homePage/homepageCopy.html", shadowOf(w).getLastLoadedUrl());
        assertTrue(w.getSettings().getJavaScriptEnabled());
        // links stay in this WebView; its history
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "https://carsvc.example/a.html"));
        // Three entries make b the current page, two steps away from the home page.
        for (String u : new String[]{"app/homePage/homepageCopy", "a", "b"}) shadowOf(w).pushEntryToHistory("https://carsvc.example/" + u + ".html");
        View bar = a.findViewById(R.id.bottomNavigationView);
        // The key listener has no public getter, so it is read by reflection from the View's
        // listener holder.
        View.OnKeyListener back = org.robolectric.util.ReflectionHelpers.getField(org.robolectric.util.ReflectionHelpers.getField(w, "mListenerInfo"), "mOnKeyListener");
        back.onKey(w, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://carsvc.example/a.html", w.getUrl());
        // Away from the home page the bottom bar is hidden, and it comes back once back reaches
        // the home page again.
        assertEquals(View.INVISIBLE, bar.getVisibility());
        back.onKey(w, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://carsvc.example/app/homePage/homepageCopy.html", w.getUrl());
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void headerRulesPerPageStart() {
        start();
        WebView w = web();
        WebViewClient c = shadowOf(w).getWebViewClient();
        // A details page with a phone in its query gets the share icon instead of the text button.
        c.onPageStarted(w, "https://app.example/api/view/details1.html?phone=13800000000&carnumber=A12345&batch=7", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, shown(R.id.iv_right_head));
        assertEquals(View.GONE, shown(R.id.tv_id_right));
        share(R.id.ll_wechat_moments);
        // the link to share leaves the user's phone out
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("Share: https://app.example/api/view/details1.html?carnumber=A12345&batch=7")));
        c.onPageStarted(w, "https://app.example/api/view/searchnew2.html?batch=7", null);
        shadowOf(Looper.getMainLooper()).idle();
        // A search page shows the text button, hides the icon and makes the header INVISIBLE,
        // which keeps its space; any other page makes it GONE.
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
        // showHead fills the header title and batch text from its first two arguments.
        fromPage(() -> js.showHead("场次A", "B100", "13800000000", "2024-06-01 10:00"));
        assertEquals(View.VISIBLE, shown(R.id.headTit));
        assertEquals("场次A", ((TextView) a.findViewById(R.id.tv_title_head)).getText().toString());
        assertEquals("B100", ((TextView) a.findViewById(R.id.Hbatch)).getText().toString());
        share(R.id.ll_wechat_friends);
        // hideHead sets the header GONE, and each show call below starts from that state.
        fromPage(js::hideHead);
        assertEquals(View.GONE, shown(R.id.headTit));
        // showHead3 also switches the right side to the share icon.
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
        // ShareJS is called on the test thread without fromPage, and its toast is checked right
        // after.
        js.ShareJS("https://carsvc.example/s.html", "标题", "沪A12345", "0");
        assertEquals(NO_WECHAT, TestSupport.toast());
    }

    @Test
    public void otherBridgeActions() throws Exception {
        Fragment1.WebAppInterface js = start();
        // The report link is handed to an ACTION_VIEW intent with the URL as its data.
        js.downloadReport("https://app.example/report.pdf");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://app.example/report.pdf", i.getDataString());
        js.getStatus("https://app.example/status.html");
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // getStatus also marks its view intent as browsable.
        assertTrue(i.hasCategory(Intent.CATEGORY_BROWSABLE));
        js.phoneCall("4001234567");
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        assertEquals("tel:4001234567", i.getDataString());
        js.ObtainPermissions();
        // ObtainPermissions asks for permissions with request code 1001.
        assertEquals(1001, shadowOf(a).getLastRequestedPermission().requestCode);

        js.getShowStatus("https://app.example/contract.pdf");
        i = shadowOf(a).getNextStartedActivity();
        // Building the contract screen from the started intent proves the URL reaches its WebView
        // through the extras.
        SignTheContractActivity contract = Robolectric.buildActivity(SignTheContractActivity.class, i).setup().get();
        assertEquals("https://app.example/contract.pdf", shadowOf((WebView) contract.findViewById(R.id.wv_contract)).getLastLoadedUrl());
        js.finishFromJS();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(SignTheContractActivity.class.getName(), i.getComponent().getClassName());
        // finishFromJS opens the contract screen with no urlPdf extra.
        assertNull(i.getStringExtra("urlPdf"));

        View bar = a.findViewById(R.id.bottomNavigationView);
        // Each call toggles the bottom bar, INVISIBLE first and then VISIBLE again.
        fromPage(js::menuBarShowAndHide);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        fromPage(js::menuBarShowAndHide);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(web()).pushEntryToHistory("https://carsvc.example/home.html");
        shadowOf(web()).pushEntryToHistory("https://carsvc.example/next.html");
        // goBacks steps back one history entry, from next to home.
        fromPage(js::goBacks);
        assertEquals("https://carsvc.example/home.html", web().getUrl());
    }
}
