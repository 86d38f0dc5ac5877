/*
 * Covers the mine tab (Fragment5): the profile and money filled from backend replies, the screen
 * behind every entry, and the team entry hidden for members without rights. It also covers the
 * logout confirmation, the contract pages and failure handling. mineTab opens the tab and waits
 * until the deposit shows 2000, which marks the money reply as applied, so later asserts see
 * loaded data. data() is the shared preferences file the tab reads and the logout clears.
 */
package com.xy.kalaichefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.xy.kalaichefu.activity.logIn.LoginActivity;
import com.xy.kalaichefu.activity.logIn.UserAgreementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MineTest {

    private static FragmentAndPageSlideActivity mineTab() {
        FragmentAndPageSlideActivity tabs = Robolectric.buildActivity(FragmentAndPageSlideActivity.class).setup().get();
        ((BottomNavigationView) tabs.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.fragment5);
        // The tab is only returned once the deposit text matches, so callers need no wait of their
        // own.
        TestSupport.waitFor("money", () -> "2000".contentEquals(((TextView) tabs.findViewById(R.id.tv_deposit)).getText()));
        return tabs;
    }

    private static SharedPreferences data() {
        return TestSupport.context().getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    /**
     * Asserts the entry is visible, taps it and checks which screen was started, returning the
     * intent so callers can check its extras.
     */
    private static Intent click(FragmentAndPageSlideActivity tabs, int id, Class<?> screen) {
        View v = tabs.findViewById(id);
        assertTrue(v.isShown());
        v.performClick();
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void showsNameAvatarAndMoneyAndEveryEntryOpensItsScreen() {
        TestSupport.signedIn();
        // The avatar index is preset to 4 so the wait below can see the backend's value replace
        // it.
        data().edit().putString("header", "4").commit();
        FragmentAndPageSlideActivity tabs = mineTab();
        assertEquals("张三", ((TextView) tabs.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("5000", ((TextView) tabs.findViewById(R.id.tv_cash)).getText().toString());
        TestSupport.waitFor("avatar", () -> "1".equals(data().getString("header", "")));
        // With index 1 saved, the avatar background is the head7 drawable.
        assertEquals(R.drawable.head7, shadowOf(tabs.findViewById(R.id.iv_header).getBackground()).getCreatedFromResId());

        // Both the avatar and the settings entry pass the saved avatar index as imgIndex.
        assertEquals(1, click(tabs, R.id.iv_header, SystemHeaderActivity.class).getIntExtra("imgIndex", -1));
        assertEquals(1, click(tabs, R.id.ffjl, SystemSettingActivity.class).getIntExtra("imgIndex", -1));
        click(tabs, R.id.ll_myteam, MyTeamActivity.class);
        click(tabs, R.id.ll_about, AboutUsActivity.class);
        Intent wallet = click(tabs, R.id.ll_mywallet, MyWalletActivity.class);
        // The wallet receives the same cash and deposit figures the tab shows.
        assertEquals("5000", wallet.getStringExtra("money"));
        assertEquals("2000", wallet.getStringExtra("deposit"));
        click(tabs, R.id.ll_record, RecordActivity.class);
        click(tabs, R.id.ll_payInfo, FundDetailActivity.class);
        click(tabs, R.id.ll_auction, CollectRecordActivity.class);
        click(tabs, R.id.ll_question, FeedBookActivity.class);
        Intent privacy = click(tabs, R.id.ll_service, CommonWebActivity.class);
        assertEquals("隐私政策", privacy.getStringExtra("title"));
        assertEquals("file:///android_asset/protocol.html", privacy.getStringExtra("url"));
        click(tabs, R.id.ll_user, UserAgreementActivity.class);
    }

    @Test
    public void memberWithoutTeamRightsHasNoTeamEntry() {
        TestSupport.signedIn();
        // An author value of 0 hides both the team entry and view_underline.
        data().edit().putString("author", "0").commit();
        FragmentAndPageSlideActivity tabs = mineTab();
        assertFalse(tabs.findViewById(R.id.ll_myteam).isShown());
        assertFalse(tabs.findViewById(R.id.view_underline).isShown());
    }

    @Test
    public void logoutAsksThenClearsTheDataAndReturnsToLogin() {
        TestSupport.signedIn();
        // An alias is set first so that clearing it on logout can be observed.
        JPushInterface.setAlias(TestSupport.context(), 0, TestSupport.PHONE);
        FragmentAndPageSlideActivity tabs = mineTab();

        tabs.findViewById(R.id.ll_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_negative).performClick();
        // Cancelling keeps the saved phone and starts no screen.
        assertEquals(TestSupport.PHONE, data().getString("phone", ""));
        assertEquals(null, shadowOf(tabs).getNextStartedActivity());

        tabs.findViewById(R.id.ll_exit).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.withText(dialog.getWindow().getDecorView(), "确认退出该账号吗?") != null);
        dialog.findViewById(R.id.bt_positive).performClick();
        assertTrue(data().getAll().isEmpty());
        // Reading with a default of true means the flag must have been written as false, not just
        // removed.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(TestSupport.context()).getBoolean("main", true));
        assertEquals(null, JPushInterface.alias);
        Intent login = shadowOf(tabs).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen opens as a new task that clears the old one, with no other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The fresh login screen starts no other screen, even after idling, with the cleared data.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void contractsOpenTheContractPageOfTheirType() {
        TestSupport.signedIn();
        FragmentAndPageSlideActivity tabs = mineTab();
        int[] ids = {R.id.ll_gerenhetong, R.id.ll_qiyehetong};
        String[] types = {"geren", "qiye"};
        for (int i = 0; i < 2; i++) {
            Intent intent = click(tabs, ids[i], SignTheContractActivity.class);
            SignTheContractActivity screen = Robolectric.buildActivity(SignTheContractActivity.class, intent).setup().get();
            WebView web = screen.findViewById(R.id.wv_contract);
            // Each contract entry loads the contract page with its own type parameter, geren for
            // the first and qiye for the second.
            assertEquals("https://app.example/api/view/contract.html?type=" + types[i], shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void noReplyToastsTheNetworkHint() throws Exception {
        BackendServer backend = TestSupport.signedIn();
        ActivityController<FragmentAndPageSlideActivity> left = Robolectric.buildActivity(FragmentAndPageSlideActivity.class).setup();
        ((BottomNavigationView) left.get().findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.fragment5);
        Fragment mine = left.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Fragment5).findFirst().get();
        left.pause().stop().destroy(); // left before the replies: they are dropped
        TestSupport.replied(mine, 1, 2);

        // With the backend stopped, the second tab's requests fail.
        backend.stop();
        FragmentAndPageSlideActivity tabs = Robolectric.buildActivity(FragmentAndPageSlideActivity.class).setup().get();
        ((BottomNavigationView) tabs.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.fragment5);
        TestSupport.waitFor("toast", () -> "请检查你的网络连接".equals(TestSupport.toast()));
        shadowOf(Looper.getMainLooper()).idle();
        // After the failure the deposit shows 0.00 instead of a loaded value.
        assertEquals("0.00", ((TextView) tabs.findViewById(R.id.tv_deposit)).getText().toString());
    }
}
