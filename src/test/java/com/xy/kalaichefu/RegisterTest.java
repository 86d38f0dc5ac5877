/*
 * Drives RegisterActivity from the login screen's register link. One test fills the invitation
 * code by scanning in QRCodeActivity, requests an SMS code, reads that code from the backend's
 * log, registers and then logs in with the new account. The other test walks through each
 * validation toast in the order the form checks them. type, text, press and smsCode are
 * package-visible statics.
 */
package com.xy.kalaichefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.xy.kalaichefu.activity.logIn.RegisterActivity;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Register with an SMS code and a scanned invitation code, and the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private static Activity registerScreen() throws Exception {
        // Reaches the register screen by the login screen's register link, then builds the
        // activity from the intent that click started.
        Activity login = AccountLoginTest.loginScreen();
        login.findViewById(R.id.ll_register).performClick();
        return Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Presses a view and, when a worker replies, waits for the toast it shows. */
    static void press(Activity a, int id, String toast) {
        a.findViewById(id).performClick();
        // Polls until the named toast is current, so it covers toasts shown at once and toasts
        // shown later after a reply.
        TestSupport.waitFor(toast, () -> toast.equals(TestSupport.toast()));
    }

    /** The SMS code the stand-in sent last to this phone. */
    static String smsCode(BackendServer backend, String phone) {
        // The phone is placed into the pattern unescaped, which suits a phone made only of digits.
        Matcher m = Pattern.compile("sendcode " + phone + " (\\d+)").matcher(backend.log());
        String code = null;
        while (m.find()) code = m.group(1);
        // The last match is kept, so after repeated requests this returns the newest code. It
        // returns null if no code was sent to this phone.
        return code;
    }

    private static void form(Activity reg, String phone, String name, String pass, String again) {
        type(reg, R.id.et_phone, phone);
        // The second argument, name, goes into et_phone1.
        type(reg, R.id.et_phone1, name);
        type(reg, R.id.et_oldPassword, pass);
        type(reg, R.id.et_sure_pass, again);
    }

    @Test
    public void registerWithScannedInvitationThenLogIn() throws Exception {
        BackendServer backend = TestSupport.server();
        Activity reg = registerScreen();
        reg.findViewById(R.id.iv_scanning).performClick();
        // The scan icon starts an activity for a result; the intent is kept so the result can be
        // delivered back to it.
        ShadowActivity.IntentForResult scan = shadowOf(reg).getNextStartedActivityForResult();
        // Camera and storage permissions are granted before the QR screen is built.
        shadowOf(reg.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity qr = Robolectric.buildActivity(QRCodeActivity.class, scan.intent).setup().get();
        ((ZXingView) qr.findViewById(R.id.zxingview)).onDecoded("https://app.example/api/view/registerTeam.html?,KC000001");
        // A decoded code finishes the QR screen.
        assertTrue(qr.isFinishing());
        // Hands the QR screen's result back to the register screen, which puts the text after the
        // comma into the invitation field.
        shadowOf(reg).receiveResult(scan.intent, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        assertEquals("KC000001", text(reg, R.id.et_visitecode));

        form(reg, "13700000001", "王五", "abc123", "abc123");
        press(reg, R.id.tv_get_valite, "验证码已发送");
        // After a code is sent, the button shows a countdown made of a number and a fixed suffix.
        assertTrue(text(reg, R.id.tv_get_valite).matches("\\d+秒后获取"));
        type(reg, R.id.et_valite, smsCode(backend, "13700000001"));
        reg.findViewById(R.id.tv_register).performClick();
        // The register screen finishing marks a successful registration.
        TestSupport.waitFor("register", reg::isFinishing);
        assertEquals("注册成功", TestSupport.toast());
        assertEquals(FragmentAndPageSlideActivity.class.getName(),
                shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        // The scanned code is sent to the server as the promotion field.
        assertTrue(backend.requests().stream().anyMatch(r -> r.contains("'promotion':'KC000001'")));

        Activity login = TestSupport.launch().get();
        // Logs in with the new account from a freshly launched login screen.
        AccountLoginTest.logIn(login, "13700000001", "abc123", true);
        TestSupport.waitFor("login", login::isFinishing);
        assertEquals("登录成功", TestSupport.toast());
    }

    @Test
    public void codeRequestAndFormChecksInOrder() throws Exception {
        TestSupport.server();
        Activity reg = registerScreen();
        press(reg, R.id.tv_get_valite, "请输入手机号");
        type(reg, R.id.et_phone, "1380000");
        press(reg, R.id.tv_get_valite, "手机号错误");

        // Each row holds phone, name, password, repeated password and the expected toast. Each row
        // fixes the previous row's error, so the rows follow the order of the checks. Passwords of
        // 5 and 17 characters are refused, while 6 characters passes the length check.
        String[][] checks = {
            {"", "", "", "", "请输入手机号"},
            {"1380000", "", "", "", "手机号长度有误"},
            {"13800000000", "", "", "", "请输入真实姓名"},
            {"13800000000", "张三", "", "123456", "请输入密码"},
            {"13800000000", "张三", "123456", "", "请再次输入密码"},
            {"13800000000", "张三", "12345", "12345", "密码长度必须大于6位并且小于16位"},
            {"13800000000", "张三", "12345678901234567", "12345678901234567", "密码长度必须大于6位并且小于16位"},
            {"13800000000", "张三", "123456", "1234567", "两次输入密码不一致"},
            {"13800000000", "张三", "123456", "123456", "请获取验证码"},
        };
        for (String[] c : checks) {
            form(reg, c[0], c[1], c[2], c[3]);
            press(reg, R.id.tv_register, c[4]);
        }

        // A 12-digit phone is sent and the server refuses it.
        type(reg, R.id.et_phone, "138000000001");
        press(reg, R.id.tv_get_valite, "手机号输入错误或已被注册");
        // Advances the main looper's clock by 61 seconds, past the countdown, so the button's
        // label resets.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", text(reg, R.id.tv_get_valite));
        form(reg, "13800000000", "张三", "123456", "123456");
        // A refused code request does not count as having got a code.
        press(reg, R.id.tv_register, "请获取验证码");

        type(reg, R.id.et_phone, "13700000002");
        press(reg, R.id.tv_get_valite, "验证码已发送");
        press(reg, R.id.tv_register, "验证码不能为空");
        type(reg, R.id.et_valite, "000000");
        press(reg, R.id.tv_register, "验证码错误");
        // With a code field now filled, switching to the signed-in test account's phone gets the
        // already-registered refusal.
        type(reg, R.id.et_phone, TestSupport.PHONE);
        press(reg, R.id.tv_register, "该手机号已注册");
    }
}
