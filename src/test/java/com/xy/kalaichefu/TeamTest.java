/*
 * Drives the team screen and a member's auction list against a freshly seeded local backend after
 * signedIn. Each screen makes its request on a worker thread that posts back to the main looper,
 * so every check on loaded data follows TestSupport.waitFor. Rows are read after row() forces a
 * RecyclerView layout. The test runs, in order: the team reply, copying the code, a member click,
 * the started record list, the share dialog, a screen destroyed before its reply, row reuse in
 * one's own list, and a stopped server.
 */
package com.xy.kalaichefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** My team and a member's auction list, started as MineFragment starts it. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    private static View row(RecyclerView rv, int i) {
        // A RecyclerView makes child views only when laid out; with nothing scrolled, child i is
        // adapter position i.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.getChildAt(i);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void teamShowsCodeAndMembersCopiesOpensAMemberAndSharingEndsAtWeChat() throws Exception {
        BackendServer backend = TestSupport.signedIn();
        MyTeamActivity team = Robolectric.buildActivity(MyTeamActivity.class, new Intent(TestSupport.context(), MyTeamActivity.class)).setup().get();
        // The push code text changes only when the team reply has arrived, so it marks the end of
        // loading.
        TestSupport.waitFor("team", () -> text(team.getWindow().getDecorView(), R.id.tv_pushcode).equals("推广码：KC000001"));
        RecyclerView rv = team.findViewById(R.id.rv_main);
        assertEquals(1, rv.getAdapter().getItemCount());
        View member = row(rv, 0);
        assertEquals("李四", text(member, R.id.tv_name));
        assertEquals("13900000001", text(member, R.id.tv_phone));
        assertEquals("竞拍1次", text(member, R.id.tv_content));
        assertEquals(View.GONE, team.findViewById(R.id.ll_nocontent).getVisibility());

        team.findViewById(R.id.bt_copy).performClick();
        ClipboardManager cm = (ClipboardManager) team.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("KC000001", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", TestSupport.toast());

        // A member opens that member's auctions (myauction for memberPhone).
        member.performClick();
        // Robolectric records the started intent without starting it; the next line checks it and
        // then builds that screen by hand.
        Intent intent = shadowOf(team).getNextStartedActivity();
        assertEquals(DespoitRecordActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("13900000001", intent.getStringExtra("memberPhone"));
        DespoitRecordActivity records = Robolectric.buildActivity(DespoitRecordActivity.class, intent).setup().get();
        RecyclerView list = records.findViewById(R.id.rv_record);
        TestSupport.waitFor("myauction", () -> list.getAdapter().getItemCount() == 1);
        View car = row(list, 0);
        assertEquals("KL0002", text(car, R.id.tv_vehicle_number));
        assertEquals("61000", text(car, R.id.tv_price));
        assertEquals("卡罗拉 1.2T 双擎", text(car, R.id.tv_title));

        // Sharing: the share sheet, then a choice, ends at WeChat's absence.
        team.findViewById(R.id.iv_right_head).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.ll_wechat_friends).performClick();
        assertEquals("手机上微信版本不支持分享功能", TestSupport.toast());
        share.findViewById(R.id.ll_wechat_moments).performClick();
        assertEquals("手机上微信版本不支持分享功能", TestSupport.toast());
        // Neither share choice starts anything when WeChat is absent.
        assertEquals(null, shadowOf(team).getNextStartedActivity());

        // Closed before the team reply: the reply is dropped.
        TestSupport.replied(Robolectric.buildActivity(MyTeamActivity.class).create().destroy().get(), 1);

        // One's own auctions, scrolled a row at a time: a reused row without photos shows none.
        DespoitRecordActivity own = Robolectric.buildActivity(DespoitRecordActivity.class, new Intent().putExtra("memberPhone", TestSupport.PHONE)).setup().get();
        RecyclerView rows = own.findViewById(R.id.rv_record);
        TestSupport.waitFor("own auctions", () -> rows.getAdapter().getItemCount() == 4);
        // With no view cache, a row scrolled off is reused at once, so a later item gets an
        // earlier item's views, its photo carousel included.
        rows.setItemViewCacheSize(0);
        int h = row(rows, 0).getHeight();
        // Shrinking the list to one row's height h keeps one row in view, so three scrolls of h
        // bring the fourth of the four items on screen.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, h);
        for (int i = 0; i < 3; i++) rows.scrollBy(0, h);
        View noPhotos = rows.getChildAt(rows.getChildCount() - 1);
        assertEquals("KL0008", text(noPhotos, R.id.tv_vehicle_number));
        // The carousel's first child is its ViewPager; a count of 0 shows the reused row kept none
        // of the previous item's photos.
        assertEquals(0, ((ViewPager) ((ViewGroup) noPhotos.findViewById(R.id.carousel)).getChildAt(0)).getAdapter().getCount());

        // With the server gone the list stays empty, and its loading dialog goes.
        backend.stop();
        // The same member intent as before, built now that the server is stopped.
        Robolectric.buildActivity(DespoitRecordActivity.class, intent).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.waitFor("the failure", () -> "请检查你的网络连接".equals(TestSupport.toast()));
        // The loading dialog was captured before the failure, so its dismissal can be checked
        // afterwards.
        assertFalse(loading.isShowing());
    }
}
