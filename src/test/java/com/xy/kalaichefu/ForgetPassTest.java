/*
 * Runs the password-reset screen from both of its entry points against the test backend, typing
 * into fields and pressing buttons with RegisterTest's helpers. One test completes a reset with
 * the real SMS code and shows the old password refused and the new one accepted. The other walks
 * through the checks in the order the screen applies them, with each confirm() expecting the toast
 * of the first check that fails.
 */
package com.xy.kalaichefu;

import static com.xy.kalaichefu.RegisterTest.press;
import static com.xy.kalaichefu.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import backend.BackendServer;

import com.xy.kalaichefu.denglu.ForgetPassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reset the password with an SMS code, from login and as "change password" in settings. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPassTest {

    private static void passwords(Activity a, String pass, String again) {
        type(a, R.id.et_sure_pass, pass);
        type(a, R.id.et_sure_pass2, again);
    }

    /**
     * Finds the confirm button by its text and waits for exactly this toast, so any other message
     * makes the wait fail.
     */
    private static void confirm(Activity a, String toast) {
        TestSupport.withText(a.getWindow().getDecorView(), "确定").performClick();
        TestSupport.waitFor(toast, () -> toast.equals(TestSupport.toast()));
    }

    @Test
    public void resetFromLoginThenNewPasswordLogsIn() throws Exception {
        BackendServer backend = TestSupport.server();
        Activity login = AccountLoginTest.loginScreen();
        login.findViewById(R.id.forget_psw).performClick();
        Activity reset = Robolectric.buildActivity(ForgetPassActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        type(reset, R.id.et_phone, TestSupport.PHONE);
        press(reset, R.id.tv_get_valite, "验证码已发送");
        // After sending, the code button counts down in the form N秒后获取.
        assertTrue(RegisterTest.text(reset, R.id.tv_get_valite).matches("\\d+秒后获取"));
        // This is the code the backend generated for this phone.
        type(reset, R.id.et_valite, RegisterTest.smsCode(backend, TestSupport.PHONE));
        passwords(reset, "abc1234", "abc1234");
        confirm(reset, "密码修改成功");
        assertTrue(reset.isFinishing());

        AccountLoginTest.logIn(login, TestSupport.PHONE, TestSupport.PASSWORD, true);
        // The old password no longer works.
        TestSupport.waitFor("old password refused", () -> "用户名或密码错误！或未注册".equals(TestSupport.toast()));
        AccountLoginTest.logIn(login, TestSupport.PHONE, "abc1234", true);
        TestSupport.waitFor("login", login::isFinishing);
        assertEquals("登录成功", TestSupport.toast());
    }

    @Test
    public void changePasswordFromSettingsChecksInOrder() throws Exception {
        TestSupport.signedIn();
        Activity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_changePwd).performClick();
        Activity reset = Robolectric.buildActivity(ForgetPassActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();

        // Fields are filled one at a time so that each press fails on the next unmet rule: phone,
        // its format, code requested, code entered, password, its length, the two passwords
        // matching, and only then the code itself.
        press(reset, R.id.tv_get_valite, "请输入手机号");
        type(reset, R.id.et_phone, "12345678901");
        press(reset, R.id.tv_get_valite, "手机号格式错误");
        type(reset, R.id.et_phone, "");
        confirm(reset, "请输入手机号");
        type(reset, R.id.et_phone, "12345678901");
        confirm(reset, "手机号格式错误");
        type(reset, R.id.et_phone, TestSupport.PHONE);
        // Confirming before a code has been requested is refused, even with a valid phone.
        confirm(reset, "请选获取验证码");
        press(reset, R.id.tv_get_valite, "验证码已发送");
        confirm(reset, "请输入短信验证码");
        type(reset, R.id.et_valite, "000000");
        confirm(reset, "请输入密码");
        passwords(reset, "12345", "12345");
        // Five characters are too short; the six-character password below passes this check and
        // fails on the mismatch instead.
        confirm(reset, "密码过于简单");
        passwords(reset, "123456", "1234567");
        confirm(reset, "密码不一致");
        passwords(reset, "1234567", "1234567");
        // A wrong code is reported only after every other rule passes, and the screen stays open.
        confirm(reset, "验证码错误");
        assertTrue(!reset.isFinishing());
    }
}
