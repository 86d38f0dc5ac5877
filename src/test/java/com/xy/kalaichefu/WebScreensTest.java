/*
 * Exercises the WebView screens and the AgentUtils helpers without a real browser. Robolectric's
 * WebView shadow records loaded URLs, evaluated JavaScript, history and registered JavaScript
 * interfaces. page() fetches a WebView that AgentWeb put into a container, and fromPage() calls a
 * bridge method from a separate thread as a page would, then runs whatever it posted to the main
 * looper. The tests check loaded URLs, the share button that follows the current page, back
 * navigation through history, the pay bridge ending in logged failures, and AgentUtils calls that
 * reach the newest inserted page.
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

import androidx.appcompat.app.AlertDialog;

import com.selnero.agent.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Web screens and AgentUtils. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /** The page's WebView that AgentWeb put into the container */
    private WebView page(Activity a, int container, int index) {
        // index counts children in insertion order: 0 is the page the screen loaded, 1 the one
        // AgentUtils.insertLabelToBody added later.
        return (WebView) ((ViewGroup) a.findViewById(container)).getChildAt(index);
    }

    private void fromPage(Runnable call) throws InterruptedException {
        // Bridge calls from JavaScript arrive off the main thread; a joined thread keeps that, and
        // idling afterwards applies the UI work it posted.
        Thread t = new Thread(call);
        t.start();
        t.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void commonWebScreensShowShareAndGoBackThroughPages() {
        TestSupport.signedIn();
        Class<?>[] screens = {CommonWebActivity.class, CommonWebActivity_one.class};
        String[] hosts = {"https://auction.example", "https://app.example"};
        for (int i = 0; i < 2; i++) {
            // The same details URL on each screen's own host.
            String url = hosts[i] + "/api/view/details1.html?carnumber=A12345&phone=13800000000&batch=7";
            Intent intent = new Intent(TestSupport.context(), screens[i]).putExtra("title", "拍品详情").putExtra("url", url)
                    .putExtra("carnumber", "A12345").putExtra("batch", "7").putExtra("phone", TestSupport.PHONE).putExtra("time", "2024-06-01");
            Activity a = (Activity) Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            WebView page = page(a, R.id.idWeblocation, 0);
            assertEquals(url, shadowOf(page).getLastLoadedUrl());
            assertEquals("拍品详情", ((TextView) a.findViewById(R.id.tv_title_head)).getText().toString());
            View share = a.findViewById(R.id.iv_right_head);
            assertEquals(View.VISIBLE, share.getVisibility());
            // The shadow loads nothing, so the page start is reported by hand before share
            // visibility is checked against later URLs.
            shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
            ShadowToast.reset();
            share.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat_moments).performClick();
            assertEquals("手机上微信版本不支持分享功能", TestSupport.toast());
            // back key, back arrow, then close
            for (String u : new String[]{url, hosts[i] + "/a.html", hosts[i] + "/b.html"}) shadowOf(page).pushEntryToHistory(u);
            // onKeyDown returns true when the WebView went back rather than the screen closing; on
            // a.html the share button is hidden.
            assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertEquals(View.GONE, share.getVisibility());
            a.findViewById(R.id.iv_left_head).performClick();
            assertEquals(url, page.getUrl());
            assertEquals(View.VISIBLE, share.getVisibility()); // the detail page shares again
            assertFalse(a.isFinishing());
            a.findViewById(R.id.iv_left_head).performClick();
            // At the first history entry there is nothing left to go back to, so the arrow closes
            // the screen.
            assertTrue(a.isFinishing());
        }
        Intent privacy = new Intent().putExtra("title", "隐私政策").putExtra("url", "file:///android_asset/protocol.html");
        Activity p = Robolectric.buildActivity(CommonWebActivity.class, privacy).setup().get();
        // A local asset page shows no share button.
        assertEquals(View.GONE, p.findViewById(R.id.iv_right_head).getVisibility());
    }

    @Test
    public void payPagesPassMoneyOnAndCloseOnConfirm() throws Exception {
        TestSupport.signedIn();
        MainWebViewActivity m = Robolectric.buildActivity(MainWebViewActivity.class, new Intent().putExtra("title", "车辆估值")).setup().get();
        WebView page = page(m, R.id.ll_web, 0);
        // The page URL holds the stored phone and a payid, with no intent extra for either.
        assertEquals("https://carservice.example/vehicle/clpg-1.html?phone=13800000000&payid=123456789A12C3", shadowOf(page).getLastLoadedUrl());
        AndroidInterface bridge = (AndroidInterface) shadowOf(page).getJavascriptInterface("android");
        // 35.8 is the amount the page hands over, which the screen passes on to the prepay
        // request.
        fromPage(() -> bridge.callAndroid("35.8"));
        // the pay host is not rebuilt here: the prepay GET fails, and WeChat (absent) refuses the pay request
        TestSupport.waitFor("prepay", () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("wxpay1.php")));
        TestSupport.waitFor("the refused pay request", () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("sendReq failed")));
        // With the pay request refused, nothing starts and the screen stays open.
        assertNull(shadowOf(m).getNextStartedActivity());
        assertFalse(m.isFinishing());

        MainWebView_one_Activity o = Robolectric.buildActivity(MainWebView_one_Activity.class).setup().get();
        assertEquals("https://carservice.example/vehicle/violation.html?phone=13800000000&payid=123456789A12C3",
                shadowOf(page(o, R.id.ll_web, 0)).getLastLoadedUrl());
        o.findViewById(R.id.iv_left_head).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您确定要关闭该页面吗?", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // The screen finishes only after idling runs the work posted by the confirm click.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(o.isFinishing());
    }

    @Test
    public void carQuestionPagesAndAgentUtilsCalls() throws Exception {
        TestSupport.signedIn();
        TestSupport.context().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putString("one_url", "https://app.example/one.html").putString("two_url", "https://app.example/two.html").commit();
        CarQuestionOneActivity one = Robolectric.buildActivity(CarQuestionOneActivity.class).setup().get();
        // On this screen ll_web is itself the WebView, while on the other screen the page sits
        // inside ll_web.
        assertEquals("https://app.example/one.html", shadowOf((WebView) one.findViewById(R.id.ll_web)).getLastLoadedUrl());
        CarQuestionTwoActivity two = Robolectric.buildActivity(CarQuestionTwoActivity.class).setup().get();
        assertEquals("https://app.example/two.html", shadowOf(page(two, R.id.ll_web, 0)).getLastLoadedUrl());

        // Inserts a second page into the same container; the AgentUtils calls that follow act on
        // this newest page.
        AgentUtils.insertLabelToBody(two, R.id.ll_web, "新车上架");
        WebView news = page(two, R.id.ll_web, 1);
        assertEquals("file:///android_asset/html/news.html", shadowOf(news).getLastLoadedUrl());
        try (java.util.Scanner s = new java.util.Scanner(two.getAssets().open("html/news.html"), "UTF-8")) {
            // The asset must define callByAndroid, the function that receives the label once the
            // page finishes loading.
            assertTrue(s.useDelimiter("\\A").next().contains("callByAndroid"));
        }
        shadowOf(news).getWebViewClient().onPageFinished(news, "file:///android_asset/html/news.html");
        // The finish is reported by hand, since nothing actually loads under Robolectric.
        assertEquals("callByAndroid('新车上架')", shadowOf(news).getLastEvaluatedJavascript());
        AgentUtils.androidCallJs("paySuccess");
        // androidCallJs appends () to the name and evaluates it in the inserted page.
        assertEquals("paySuccess()", shadowOf(news).getLastEvaluatedJavascript());
        // A one-element array lets the lambda write the received value back out.
        String[] got = {null};
        AgentUtils.jsCallAndroid(two, p -> got[0] = p);
        AndroidInterface bridge = (AndroidInterface) shadowOf(news).getJavascriptInterface("android");
        fromPage(() -> bridge.callAndroid("来自页面"));
        // jsCallAndroid passes the bridge's argument to the callback unchanged.
        assertEquals("来自页面", got[0]);
    }
}
