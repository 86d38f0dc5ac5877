/*
 * Runs Robolectric tests for the launcher's first run, login checks and stored login. State lives
 * in the "data" preferences file, and the tests seed or read that file directly. BackendServer
 * records each request so that its body can be matched. The helpers loginScreen and logIn are
 * package-visible so that other tests can reuse them. Each test starts from the preferences it
 * seeds and then launches.
 */
package com.xy.kalaichefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;

import backend.BackendServer;

import cn.jpush.android.api.JPushInterface;

import com.xy.kalaichefu.activity.logIn.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** First run (config, agreement), login and its checks, auto-login. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    /**
     * The file that holds the agreement flag, interUrl and the stored profile.
     */
    private static SharedPreferences data() {
        return TestSupport.context().getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    /** Starts the launcher with the agreement already given and waits for the config reply. */
    static Activity loginScreen() throws Exception {
        // commit writes synchronously, so the launcher reads the flag on its first start.
        data().edit().putBoolean("agreement", true).commit();
        Activity login = TestSupport.launch().get();
        // interUrl appearing marks the config reply as handled.
        TestSupport.waitFor("config", () -> data().contains("interUrl"));
        return login;
    }

    /** Types phone and password, ticks the box as asked, and presses 登录. */
    static void logIn(Activity login, String phone, String password, boolean tick) {
        ((EditText) login.findViewById(R.id.user_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.user_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.check_ischecked)).setChecked(tick);
        // The login button is found by its text, not by an id.
        TestSupport.withText(login.getWindow().getDecorView(), "登录").performClick();
    }

    @Test
    public void firstRunShowsAgreementUntilAgreedAndRefusingCloses() throws Exception {
        TestSupport.server();
        // The flag is cleared so that the check after agreeing shows it was the agreement that set
        // it.
        JPushInterface.initialized = false;
        Activity refused = TestSupport.launch().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof agreementDialog && dialog.isShowing());
        dialog.findViewById(R.id.bt_disagree).performClick();
        // Refusing closes the launcher and stores no agreement.
        assertTrue(refused.isFinishing());
        assertFalse(data().getBoolean("agreement", false));

        Activity login = TestSupport.launch().get();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        dialog.findViewById(R.id.bt_agree).performClick();
        // Agreeing closes the dialog, keeps the launcher open, stores the flag and sets up push
        // with debug mode.
        assertFalse(dialog.isShowing());
        assertFalse(login.isFinishing());
        assertTrue(data().getBoolean("agreement", false));
        assertTrue(JPushInterface.initialized && JPushInterface.debugMode);
        TestSupport.waitFor("config", () -> data().contains("interUrl"));

        // A third launch shows no new dialog: the latest dialog is still the one agreed to.
        TestSupport.launch();
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    @Test
    public void loginStoresProfileAndOpensMainTabs() throws Exception {
        String stored = TestSupport.server().apiUrl();
        JPushInterface.alias = null;
        // A later run with no config reply: the API address that an earlier run stored serves.
        com.xy.kalaichefu.http.Constant.CONFIG_URL = "http://127.0.0.1:1/";
        // The stored API address points at the running test server, so login can succeed without a
        // config reply.
        data().edit().putBoolean("agreement", true).putString("interUrl", stored).commit();
        Activity login = TestSupport.launch().get();
        logIn(login, TestSupport.PHONE, TestSupport.PASSWORD, true);
        TestSupport.waitFor("login", () -> login.isFinishing());
        assertEquals("登录成功", TestSupport.toast());
        assertEquals(TestSupport.PHONE, data().getString("phone", ""));
        assertEquals("张三", data().getString("name", ""));
        assertEquals("上海市上海市浦东新区", data().getString("address", ""));
        assertEquals("1", data().getString("author", ""));
        // The profile is stored without the password.
        assertFalse(data().contains("password"));
        // The "main" flag lives in the default preferences, not in "data".
        assertTrue(PreferenceManager.getDefaultSharedPreferences(login).getBoolean("main", false));
        assertEquals("1", JPushInterface.alias);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(FragmentAndPageSlideActivity.class.getName(), next.getComponent().getClassName());
        // The main tabs activity is built from the same intent, which checks that it can start
        // with it.
        Robolectric.buildActivity(FragmentAndPageSlideActivity.class, next).setup();
    }

    @Test
    public void loginChecksInOrderAndRefusesWrongPassword() throws Exception {
        BackendServer backend = TestSupport.server();
        data().edit().putBoolean("agreement", true).commit();
        Activity login;
        synchronized (backend) { // a first run whose config reply comes only after the login is sent
            login = TestSupport.launch().get();
            // These three presses are refused on the device, in order: missing phone, missing
            // password, unticked box. Each check runs only when the one before it passes.
            logIn(login, "", "", true);
            assertEquals("请输入手机号", TestSupport.toast());
            logIn(login, TestSupport.PHONE, "", true);
            assertEquals("请输入密码", TestSupport.toast());
            logIn(login, TestSupport.PHONE, TestSupport.PASSWORD, false);
            assertEquals("请勾选用户协议", TestSupport.toast());
            logIn(login, TestSupport.PHONE, "000000", true);
        }
        // The wrong-password reply shows a toast and is the only outcome of the fourth press.
        TestSupport.waitFor("reply", () -> "用户名或密码错误！或未注册".equals(TestSupport.toast()));
        assertTrue(backend.requests().stream().anyMatch(r -> r.contains("'password':'000000'")));
        assertFalse(login.isFinishing());
        // A failed login stores no phone.
        assertEquals("", data().getString("phone", ""));
    }

    @Test
    public void storedLoginOpensMainTabsAtOnce() throws Exception {
        TestSupport.signedIn();
        JPushInterface.initialized = false;
        Activity login = TestSupport.launch().get();
        // With a stored login, the launcher finishes at once and opens the main tabs without any
        // press.
        assertTrue(login.isFinishing());
        assertTrue(JPushInterface.initialized);
        assertEquals(FragmentAndPageSlideActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
