package com.xy.kalaichefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.xy.kalaichefu.Util.HttpUtil;
import com.xy.kalaichefu.adapter.BatchQuotationNewAdapter;
import com.xy.kalaichefu.bean.CarlistBean;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Quoting several cars of one batch at once. */
@RunWith(RobolectricTestRunner.class)
public class BatchQuotationTest {

    private static Activity open(String batch) {
        // What utilcodex's UtilsFileProvider does at start on a device (Robolectric runs no providers);
        // the screen's first LogUtils call is on a worker thread, which cannot do it.
        com.blankj.utilcode.util.Utils.init((android.app.Application) TestSupport.context());
        BatchquotationActivity.openActivity(TestSupport.context(), batch);
        Intent intent = shadowOf((android.app.Application) TestSupport.context()).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(BatchquotationActivity.class, intent).setup().get();
        TestSupport.waitFor("the cars", () -> SessionsTest.laidOut(a, R.id.rv_batch_quotaion).getChildCount() == 2);
        return a;
    }

    /** Types a price into the car's row without waiting for its check. */
    private static void type(Activity a, String car, String text) {
        EditText field = SessionsTest.row(SessionsTest.laidOut(a, R.id.rv_batch_quotaion), car).findViewById(R.id.offer_money);
        assertTrue(field.isShown());
        field.requestFocus();
        field.setText(text);
    }

    /** Types a price into the car's row and lets the delayed check run; returns the toast it gave, if any. */
    private static String price(Activity a, String car, String text) {
        ShadowToast.reset();
        type(a, car, text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        return ShadowToast.shownToastCount() == 0 ? null : TestSupport.toast();
    }

    private static String submit(Activity a, BackendServer backend) {
        ShadowToast.reset();
        a.findViewById(R.id.subit_batch).performClick();
        TestSupport.waitFor("a toast", () -> ShadowToast.shownToastCount() > 0);
        List<String> sent = backend.requests();
        return TestSupport.toast() + " " + sent.get(sent.size() - 1);
    }

    @Test
    public void quotesTheBatchAndTheBidsAppear() {
        BackendServer backend = TestSupport.signedIn();
        Activity a = open("B2401");
        assertEquals(null, price(a, "苏E66K88", "30000"));
        String result = submit(a, backend);
        assertTrue(result, result.startsWith("提交成功 {\"request\":\"moreauction\",\"data\":{\"phone\":\"13800000000\","
                + "\"carlist\":[{\"id\":\"2\",\"serialnumber\":\"KL0002\",\"auction\":\"30000\""));
        assertFalse(result.contains("KL0001"));
        assertTrue(a.isFinishing());
        String bids = HttpUtil.sendPost(backend.apiUrl(), "{'request':'newmyauction','data':{'phone':'13800000000','type':'0'}}");
        assertTrue(bids.contains("\"serialnumber\":\"KL0002\",\"auction\":\"30000\""));
    }

    @Test
    public void pricesAreCheckedAndTheAllowanceKept() {
        BackendServer backend = TestSupport.signedIn(); // the member's deposit allows one car
        TestSupport.context().getSharedPreferences("data", 0).edit().putString("phone", "13900000001").commit();
        Activity a = open("B2401");
        assertEquals("请输入整百金额", price(a, "沪A12345", "250"));
        assertEquals("金额不能少于100元", price(a, "沪A12345", "12.5"));
        assertEquals("请输入整百金额", price(a, "沪A12345", ".50"));
        assertEquals(null, price(a, "沪A12345", "40000"));
        assertEquals(null, price(a, "沪A12345", "")); // cleared: not quoted, and its use comes back
        assertEquals(null, price(a, "苏E66K88", "62000"));
        assertEquals(null, price(a, "苏E66K88", ""));
        assertTrue(submit(a, backend).startsWith("请输入需要报价的车辆 {\"request\":\"getcarlist\""));

        type(a, "沪A12345", "41000"); // and the other row within the delay: both are checked
        assertEquals("保证金额不足，请充值", price(a, "苏E66K88", "62000"));
        assertEquals(null, price(a, "沪A12345", "42000")); // a corrected price uses no more of the allowance
        assertEquals(null, price(a, "沪A12345", "000")); // withdrawn: its use comes back
        assertEquals(null, price(a, "苏E66K88", "62000"));
        assertEquals("保证金额不足，请充值", price(a, "沪A12345", "43000"));
        List<CarlistBean> cars = ((BatchQuotationNewAdapter) SessionsTest.laidOut(a, R.id.rv_batch_quotaion).getAdapter()).getData();
        assertEquals("000", cars.stream().filter(c -> c.getCarnumber().equals("沪A12345")).findFirst().get().getAuction()); // the refused price is not kept
        String result = submit(a, backend);
        assertTrue(result, result.startsWith("提交成功 {\"request\":\"moreauction\""));
        assertTrue(result.contains("\"serialnumber\":\"KL0002\",\"auction\":\"62000\""));
        assertFalse(result.contains("KL0001"));
    }
}
