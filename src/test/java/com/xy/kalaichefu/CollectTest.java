/*
 * Checks the collections screen opened from the personal page against the test backend: each row's
 * deadline, bid amount and buttons, removing a collection, the empty result when the server is
 * gone, and editing a bid through the amount dialog. open() waits for the list to reach a given
 * row count, and the tests also use that count to know a reload has finished.
 */
package com.xy.kalaichefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xy.kalaichefu.Util.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** My collections — the list, un-collecting and changing an amount. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * rows is the number of collections the backend should return for the signed-in member at this
     * point.
     */
    private static Activity open(int rows) throws Exception {
        Activity a = TestSupport.open(TestSupport.mine(), R.id.ll_auction);
        assertEquals(CollectRecordActivity.class, a.getClass());
        TestSupport.waitFor(rows + " collections", () -> SessionsTest.laidOut(a).getChildCount() == rows);
        return a;
    }

    @Test
    public void collectionsShowDeadlinesAndAmountsAndCanBeRemoved() throws Exception {
        BackendServer backend = TestSupport.signedIn();
        Activity a = open(2);
        RecyclerView rv = SessionsTest.laidOut(a);
        View running = SessionsTest.row(rv, "苏E66K88"), ended = SessionsTest.row(rv, "沪B54321");
        assertEquals("卡罗拉 1.2T 双擎", text(running, R.id.tv_title));
        assertTrue(text(running, R.id.tv_endtime).matches("截止到\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals(View.GONE, running.findViewById(R.id.money_layout).getVisibility()); // no bid on it
        assertEquals("已过期", text(ended, R.id.tv_endtime));
        assertEquals("21000", text(ended, R.id.offer_money));
        // An ended auction shows its bid but offers no button to change it.
        assertEquals(View.GONE, ended.findViewById(R.id.money_button).getVisibility());

        // The collect icon toggles: on a collected car it sends a collect request, and the list
        // reloads without that row.
        running.findViewById(R.id.iv_collect).performClick();
        TestSupport.waitFor("the list without it", () -> SessionsTest.laidOut(a).getChildCount() == 1);
        assertEquals("取消收藏", TestSupport.toast());
        SessionsTest.row(SessionsTest.laidOut(a), "沪B54321");
        assertTrue(backend.requests().toString().contains("\"request\":\"collect\",\"data\":{\"phone\":\"13800000000\",\"serialnumber\":\"KL0002\"}"));

        // with the server gone the list is empty and its loading dialog goes
        backend.stop();
        // A fresh screen is needed so that its load runs against the stopped server.
        Robolectric.buildActivity(CollectRecordActivity.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.waitFor("the failure", () -> "请检擦你的网络连接".equals(TestSupport.toast()));
        // The loading dialog is dismissed once the failure toast has shown.
        assertFalse(loading.isShowing());
    }

    @Test
    public void anAmountIsCheckedThenChanged() throws Exception {
        BackendServer backend = TestSupport.signedIn();
        // Collecting KL0001 first adds a third row, the one carrying a bid that can be changed.
        HttpUtil.sendPost(backend.apiUrl(), "{'request':'collect','data':{'phone':'13800000000','serialnumber':'KL0001'}}");
        Activity a = open(3);
        View row = SessionsTest.row(SessionsTest.laidOut(a), "沪A12345");
        assertEquals("52000", text(row, R.id.offer_money));
        row.findViewById(R.id.money_button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText amount = d.findViewById(R.id.editTextTextPersonName);

        // Each pair is an input and the toast it must give; for each one the dialog stays open and
        // no changeauction request is sent.
        String[][] refused = {{"", "请输入整百金额"}, {"100", "金额不能少于100元"}, {"250", "请输入整百金额"}};
        for (String[] r : refused) {
            amount.setText(r[0]);
            d.findViewById(R.id.bt_confirm).performClick();
            TestSupport.waitFor(r[1], () -> r[1].equals(TestSupport.toast()));
            assertTrue(d.isShowing());
        }
        assertFalse(backend.requests().toString().contains("changeauction"));

        amount.setText("60000");
        d.findViewById(R.id.bt_confirm).performClick();
        // Waiting for the dialog to close, all three rows to reload and the new amount to show
        // covers the whole round trip.
        TestSupport.waitFor("the new amount", () -> !d.isShowing() && SessionsTest.laidOut(a).getChildCount() == 3
                && "60000".equals(text(SessionsTest.row(SessionsTest.laidOut(a), "沪A12345"), R.id.offer_money)));
        // The request names the bid by id 1 along with the new amount.
        assertTrue(backend.requests().toString().contains("\"auction\":\"60000\",\"id\":\"1\""));
    }
}
