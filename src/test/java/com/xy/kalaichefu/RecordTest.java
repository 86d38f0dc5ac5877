/*
 * Drives RecordActivity under Robolectric against a signed-in backend and checks its three record
 * tabs, the detail pages their rows open, the bid dialog's amount checks and updates, and how the
 * screen behaves while the server is unreachable. open() builds the activity, lays out its window
 * and polls until each tab's list holds its expected rows. row() lays the window out again before
 * every lookup, so rows added or changed since the last pass have child views to scan. The helpers
 * all read the shared activity field, so open() or a direct build must run before list(), row(),
 * detailUrl() or bid() is used.
 */
package com.xy.kalaichefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Auction records, started as MineFragment's ll_record starts them. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    /**
     * The screen under test. open() sets it, and the last test sets it directly; every helper
     * reads it.
     */
    private RecordActivity activity;

    private void open() {
        activity = Robolectric.buildActivity(RecordActivity.class, new Intent(TestSupport.context(), RecordActivity.class)).setup().get();
        layout();
        for (int tab = 0; tab < 3; tab++) {
            // A copy of the loop variable, because the lambda below can only capture an
            // effectively final local.
            int t = tab;
            // Tab 0 expects 2 + 2 = 4 rows and tabs 1 and 2 expect 2 each. The null check lets the
            // poll run before the tab's adapter is set.
            TestSupport.waitFor("tab " + tab, () -> list(t).getAdapter() != null && list(t).getAdapter().getItemCount() == 2 + (t == 0 ? 2 : 0));
        }
    }

    private void layout() {
        View root = activity.getWindow().getDecorView();
        // Exact 1080×4000 specs give the window a fixed, tall size, so the rows of each list fall
        // inside it and get bound child views.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    private RecyclerView list(int tab) {
        ViewPager vp = activity.findViewById(R.id.mvp);
        // Reads the list from the fragment's own view. getView() is null until that fragment has
        // created its view, and the call then throws.
        return (RecyclerView) ((androidx.fragment.app.FragmentPagerAdapter) vp.getAdapter()).getItem(tab).getView().findViewById(R.id.rv_recordlist);
    }

    /** The row of this tab showing the serial number. */
    private View row(int tab, String serial) {
        // Lays out again so that changes the adapter made since the last pass show up as child
        // views before the scan.
        layout();
        RecyclerView rv = list(tab);
        // Only laid-out children are checked, by their tv_carnumber text; the first match is
        // returned.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (text(rv.getChildAt(i), R.id.tv_carnumber).equals(serial)) return rv.getChildAt(i);
        }
        throw new AssertionError(serial + " not in tab " + tab);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private String detailUrl(View clicked) {
        clicked.performClick();
        // getNextStartedActivity consumes the recorded intent, so each call sees only what this
        // click started. If nothing started, it returns null and getComponent() fails.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    /** Types the amount into the bid dialog opened by the price and confirms; returns the dialog. */
    private Dialog bid(View row, String amount) {
        row.findViewById(R.id.tv_price).performClick();
        // Takes the most recently shown dialog, which is the one the price click opened.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editTextTextPersonName)).setText(amount);
        // The dialog is returned after confirming so that callers can check whether it stayed
        // open.
        d.findViewById(R.id.bt_confirm).performClick();
        return d;
    }

    @Test
    public void threeTabsAndDetailPagesWithIsendAndBatch() {
        TestSupport.signedIn();
        open();
        TabLayout tabs = activity.findViewById(R.id.mtab);
        assertEquals("正在竞拍", text(tabs.getTabAt(1).getCustomView(), R.id.tabtxt));
        assertEquals("竞拍截止", text(tabs.getTabAt(2).getCustomView(), R.id.tabtxt));
        assertEquals("正在竞拍", text(row(1, "KL0001"), R.id.tv_status));
        assertEquals("52000", text(row(1, "KL0001"), R.id.tv_price));
        assertEquals("竞拍截止", text(row(2, "KL0005"), R.id.tv_status));

        // For the ended record KL0005 the URL must end with isend=1 and its batch; endsWith checks
        // only this tail.
        String ended = "&serialnumber=KL0005&phone=" + TestSupport.PHONE + "&isend=1&batch=B2403";
        assertTrue(detailUrl(row(0, "KL0005")).endsWith(ended));
        // On an ended record in tab 0, tapping the price opens the same detail page as tapping the
        // row.
        assertTrue(detailUrl(row(0, "KL0005").findViewById(R.id.tv_price)).endsWith(ended));
        assertTrue(detailUrl(row(2, "KL0005")).endsWith(ended));
        // A running record carries isend=0 and its own batch.
        assertTrue(detailUrl(row(1, "KL0001")).endsWith("&serialnumber=KL0001&phone=" + TestSupport.PHONE + "&isend=0&batch=B2401"));
    }

    @Test
    public void bidChangeReachesServerAndShowsInBothTabs() {
        BackendServer backend = TestSupport.signedIn();
        open();
        // A bid from tab 1 must reach tab 0 as well. Tab 0 keeps its four rows and tab 1 keeps its
        // two.
        Dialog d = bid(row(1, "KL0001"), "53000");
        TestSupport.waitFor("changed in tab 0", () -> list(0).getAdapter().getItemCount() == 4 && text(row(0, "KL0001"), R.id.tv_price).equals("53000"));
        TestSupport.waitFor("changed in tab 1", () -> list(1).getAdapter().getItemCount() == 2 && text(row(1, "KL0001"), R.id.tv_price).equals("53000"));
        // After an accepted change the dialog is closed.
        assertFalse(d.isShowing());
        assertEquals("金额修改成功", TestSupport.toast());

        // A bid started from tab 0 on KL0003 must show in tab 1 too, so KL0003 is listed in both
        // tabs.
        bid(row(0, "KL0003"), "38500");
        TestSupport.waitFor("changed in tab 1", () -> list(1).getAdapter().getItemCount() == 2 && text(row(1, "KL0003"), R.id.tv_price).equals("38500"));
        TestSupport.waitFor("changed in tab 0", () -> list(0).getAdapter().getItemCount() == 4 && text(row(0, "KL0003"), R.id.tv_price).equals("38500"));
        // The backend records each request body; here the new amount must appear in a
        // changeauction request.
        assertTrue(backend.requests().stream().anyMatch(r -> r.contains("changeauction") && r.contains("38500")));
    }

    @Test
    public void amountRulesAndToasts() throws Exception {
        BackendServer backend = TestSupport.signedIn();
        open();
        // Tabs 0 and 1 both list KL0001, so the same checks run from each tab.
        for (int tab = 0; tab < 2; tab++) {
            View row = row(tab, "KL0001");
            // Each pair holds an input and its expected toast. 50 and 250 are not whole hundreds,
            // "099" fails the minimum check, and "abc" gets the whole-hundreds toast.
            String[][] cases = {{"50", "请输入整百金额"}, {"250", "请输入整百金额"}, {"099", "金额不能少于100元"}, {"abc", "请输入整百金额"}};
            for (String[] c : cases) {
                // Clears earlier toasts so that toast() reports this case's toast.
                ShadowToast.reset();
                Dialog d = bid(row, c[0]);
                // Runs pending main-looper tasks so the toast has been shown before it is read.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                // The input is passed as the assertion message, so a failure names the case.
                assertEquals(c[0], c[1], TestSupport.toast());
                assertTrue(d.isShowing());
                d.dismiss();
            }
        }
        // None of the refused amounts reached the server.
        assertFalse(backend.requests().stream().anyMatch(r -> r.contains("changeauction")));
        // Whole hundreds before the point pass here; the server refuses 300.5 and the dialog stays.
        Dialog d = bid(row(1, "KL0001"), "300.5");
        // Waits until the server has received 300.5.
        TestSupport.waitFor("refusal", () -> backend.requests().stream().anyMatch(r -> r.contains("300.5")));
        // The pause lets the refusal come back before the main looper runs its callbacks. The
        // dialog must stay open and the listed price must not change.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(d.isShowing());
        assertEquals("52000", text(row(1, "KL0001"), R.id.tv_price));
    }

    @Test
    public void unreachableServerShowsEmptyTabsAndTheNetworkToast() throws Exception {
        // The server is stopped, so every request the new screen sends fails.
        TestSupport.signedIn().stop();
        activity = Robolectric.buildActivity(RecordActivity.class, new Intent(TestSupport.context(), RecordActivity.class)).setup().get();
        layout();
        for (int tab = 0; tab < 3; tab++) {
            // The empty view sits beside the list in the same parent.
            View empty = ((View) list(tab).getParent()).findViewById(R.id.ll_nocontent);
            TestSupport.waitFor("tab " + tab, () -> empty.getVisibility() == View.VISIBLE);
        }
        assertEquals("请检查你的网络连接", TestSupport.toast());

        // The server is back: a tab reloads when chosen, and its records replace the empty view.
        TestSupport.signedIn();
        // Tabs 1 and 2 are selected through the pager; selecting a tab makes it reload.
        for (int tab = 1; tab < 3; tab++) {
            int t = tab;
            ((ViewPager) activity.findViewById(R.id.mvp)).setCurrentItem(tab);
            TestSupport.waitFor("tab " + tab, () -> list(t).getAdapter() != null && list(t).getAdapter().getItemCount() == 2);
            // With records loaded, the empty view is hidden.
            assertEquals(View.GONE, ((View) list(tab).getParent()).findViewById(R.id.ll_nocontent).getVisibility());
        }

        // Leaving the screen before the replies come: they reach the detached tabs, which let them be.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) { // takes requests, answers none
            // ServerSocket(0) binds a free port. Storing that port in interUrl points the next
            // screen's requests there, and commit() writes the value before the screen is built.
            TestSupport.context().getSharedPreferences("data", 0).edit().putString("interUrl", "http://127.0.0.1:" + silent.getLocalPort() + "/").commit();
            ActivityController<RecordActivity> left = Robolectric.buildActivity(RecordActivity.class, new Intent(TestSupport.context(), RecordActivity.class)).setup();
            activity = left.get();
            layout();
            // The screen is paused, stopped and destroyed while its requests are still pending.
            left.pause().stop().destroy();
        }
        // Once the try block ends, the socket is closed. The pause and idle then let the
        // outstanding replies run against the destroyed screen, and the test passes if nothing
        // throws.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
