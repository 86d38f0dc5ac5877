/*
 * Covers the messages tab (Fragment3): the category list with unread dots filled from the backend,
 * opening a category and marking it read, and clearing the list. It also covers what happens on
 * logout, on rotation, with a dead backend and when the screen is left before a reply. Each test
 * signs in, opens the tab with messagesTab and waits for rows, since the list fills from a backend
 * reply. row and dot locate a category's item view by its title text.
 */
package com.xy.kalaichefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.xy.kalaichefu.Util.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MessagesTest {

    private static ActivityController<FragmentAndPageSlideActivity> messagesTab() {
        ActivityController<FragmentAndPageSlideActivity> c = Robolectric.buildActivity(FragmentAndPageSlideActivity.class).setup();
        ((BottomNavigationView) c.get().findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.fragment3);
        return c;
    }

    private static Fragment messages(ActivityController<FragmentAndPageSlideActivity> c) {
        // get() throws if no Fragment3 has been added, so a missing tab fails here.
        return c.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Fragment3).findFirst().get();
    }

    private static View row(View root, String title) {
        View v = TestSupport.withText(root, title);
        while (v != null && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static TextView dot(View root, String title) {
        // Assumes the row exists; callers wait for it first.
        return row(root, title).findViewById(R.id.tv_dot);
    }

    @Test
    public void listShowsUnreadCountsAndACategoryOpensAndIsRead() throws Exception {
        BackendServer backend = TestSupport.signedIn();
        ActivityController<FragmentAndPageSlideActivity> c = messagesTab();
        View root = c.get().getWindow().getDecorView();
        // Rows come from a backend reply, so the test polls for them before asserting.
        TestSupport.waitFor("message rows", () -> row(root, "系统消息") != null);
        RecyclerView list = c.get().findViewById(R.id.rv_message);
        assertEquals(6, list.getAdapter().getItemCount());
        assertTrue(dot(root, "系统消息").isShown());
        assertEquals("1", dot(root, "系统消息").getText().toString());
        assertEquals("2", dot(root, "收集报价").getText().toString());
        assertTrue(dot(root, "收集报价").isShown());
        // Not every category shows a dot; this one is hidden.
        assertFalse(dot(root, "截止提醒").isShown());
        assertNotNull(TestSupport.withText(root, "过户车专场已发拍"));

        row(root, "发拍更新").performClick();
        Intent intent = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        // The category is passed to NewsActivity as a string index extra.
        assertEquals("1", intent.getStringExtra("index"));
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        assertEquals("发拍更新", ((TextView) news.findViewById(R.id.title_text)).getText().toString());
        assertNotNull(TestSupport.withText(news.getWindow().getDecorView(), "2024-06-02 09:00"));
        // Opening the news screen is expected to tell the backend the category was read, with the
        // same index and the signed-in phone.
        TestSupport.waitFor("messageread2", () -> backend.requests().stream()
                .anyMatch(r -> r.contains("messageread2") && r.contains("\"index\":\"1\"") && r.contains(TestSupport.PHONE)));

        // Pausing and resuming reloads the list, after which the read category loses its dot while
        // others keep theirs.
        c.pause().resume();
        TestSupport.waitFor("category read", () -> row(root, "发拍更新") != null && !dot(root, "发拍更新").isShown());
        assertTrue(dot(root, "竞拍动态").isShown());

        // The account ends elsewhere: the reload's refusal leaves no stale row to tap.
        HttpUtil.sendPost(backend.apiUrl(), "{'request':'logout','data':{'phone':'" + TestSupport.PHONE + "'}}");
        c.pause().resume();
        TestSupport.replied(messages(c), 1);
        assertNull(row(root, "系统消息"));

        c.recreate(); // turned: the list's view is made again and listens once
        // Exactly one receiver for the CCB action after recreate means registrations do not pile
        // up.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("CCB")).size());
    }

    @Test
    public void clearAllEmptiesTheListAndAnEmptyListSendsNothing() throws Exception {
        BackendServer backend = TestSupport.signedIn();
        ActivityController<FragmentAndPageSlideActivity> c = messagesTab();
        View root = c.get().getWindow().getDecorView();
        TestSupport.waitFor("message rows", () -> row(root, "系统消息") != null);
        RecyclerView list = c.get().findViewById(R.id.rv_message);

        c.get().findViewById(R.id.ffjl).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(TestSupport.withText(dialog.getWindow().getDecorView(), "确认要清空消息列表吗?"));
        // Cancelling dismisses the dialog and leaves all six rows.
        dialog.findViewById(R.id.bt_negative).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(6, list.getAdapter().getItemCount());

        c.get().findViewById(R.id.ffjl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_positive).performClick();
        // The success toast marks the delete reply as handled.
        TestSupport.waitFor("clear reply", () -> "消息已清空".equals(TestSupport.toast()));
        assertEquals(0, list.getAdapter().getItemCount());
        assertNull(row(root, "系统消息"));
        long deletes = backend.requests().stream().filter(r -> r.contains("messagedelete")).count();
        // One messagedelete request for one confirmed clear.
        assertEquals(1, deletes);

        c.get().findViewById(R.id.ffjl).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Confirming on an empty list closes the dialog; the unchanged count of delete requests
        // below shows no request went out.
        dialog.findViewById(R.id.bt_positive).performClick();
        assertFalse(dialog.isShowing());
        // Keeping the old adapter lets the wait detect the reload, which installs a new one.
        RecyclerView.Adapter<?> before = list.getAdapter();
        c.pause().resume();
        TestSupport.waitFor("reload", () -> list.getAdapter() != before);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(1, backend.requests().stream().filter(r -> r.contains("messagedelete")).count());

        Fragment messages = messages(c);
        c.pause().resume().pause().stop().destroy(); // left before the reload's reply: it is dropped
        TestSupport.replied(messages, 1);
    }

    @Test
    public void noReplyToastsTheNetworkHint() {
        // Stopping the backend before opening the tab makes the load fail, which should show the
        // network hint toast.
        TestSupport.signedIn().stop();
        messagesTab();
        TestSupport.waitFor("toast", () -> "请检查你的网络连接".equals(TestSupport.toast()));
    }
}
