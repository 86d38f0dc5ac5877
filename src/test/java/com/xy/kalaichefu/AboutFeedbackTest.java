/*
 * Runs Robolectric tests for the about, agreement, privacy and feedback screens. Each test first
 * uses the TestSupport helpers to start signed in or with a server. It then opens a screen by
 * clicking a view id on a host activity and checks views, toasts and the request strings that
 * BackendServer records.
 */
package com.xy.kalaichefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import backend.BackendServer;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.xy.kalaichefu.activity.logIn.UserAgreementActivity;
import com.xy.kalaichefu.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About us, the agreement and privacy screens and feedback. */
@RunWith(RobolectricTestRunner.class)
public class AboutFeedbackTest {

    @Test
    public void aboutShowsTheVersionAndTheAgreementsOpenFromMine() throws Exception {
        TestSupport.signedIn();
        Activity main = TestSupport.mine();
        Activity about = TestSupport.open(main, R.id.ll_about);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.version_number)).getText().toString());
        assertEquals("", ((TextView) about.findViewById(R.id.service_phone)).getText().toString()); // "servicePhone" is stored nowhere
        about.findViewById(R.id.iv_return).performClick();
        // The return arrow finishes the screen itself.
        assertTrue(about.isFinishing());
        Activity agreement = TestSupport.open(main, R.id.ll_user);
        assertTrue(agreement instanceof UserAgreementActivity);
        agreement.findViewById(R.id.iv_return).performClick();
        assertTrue(agreement.isFinishing());
        // From the mine tab, the service entry opens the same privacy page that the login screen
        // opens.
        assertPrivacyPolicy(TestSupport.open(main, R.id.ll_service));
    }

    @Test
    public void loginOpensTheAgreementAndThePrivacyPolicy() throws Exception {
        TestSupport.server();
        Activity login = TestSupport.launch().get();
        // On the login screen, the view with id text leads to the agreement screen.
        assertTrue(TestSupport.open(login, R.id.text) instanceof UserAgreementActivity);
        assertPrivacyPolicy(TestSupport.open(login, R.id.ll_protocol));
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsText() throws Exception {
        BackendServer backend = TestSupport.signedIn();
        Activity feedback = TestSupport.open(TestSupport.mine(), R.id.ll_question);
        feedback.findViewById(R.id.jnid).performClick();
        // The empty submit only shows a toast. The count check at the end of the test shows that
        // it sent no request.
        assertEquals("请输入你的宝贵意见和建议", TestSupport.toast());
        ((EditText) feedback.findViewById(R.id.content)).setText("出价页面太慢");
        // The counter counts characters, not bytes: 出价页面太慢 is six characters, so it reads 6/200.
        assertEquals("6/200", ((TextView) feedback.findViewById(R.id.tv_textsize)).getText().toString());
        feedback.findViewById(R.id.jnid).performClick();
        // The screen finishes only after the reply, so the wait covers the round trip.
        TestSupport.waitFor("the reply", feedback::isFinishing);
        assertEquals("提交成功", TestSupport.toast());
        // Exactly one advise request was sent, which shows the earlier empty press sent none.
        assertEquals(1, backend.requests().stream().filter(r -> r.contains("'advise'")).count());
        // Recorded requests use single quotes, and the content is sent together with the phone
        // stored at sign-in.
        assertTrue(backend.requests().stream().anyMatch(r -> r.contains("'content':'出价页面太慢','phone':'13800000000'")));
    }

    @Test
    public void feedbackWithoutTheServerSaysSoAndStays() throws Exception {
        BackendServer backend = TestSupport.signedIn();
        Activity feedback = TestSupport.open(TestSupport.mine(), R.id.ll_question);
        // The server is stopped after the screen opens, so only the submit itself fails.
        backend.stop();
        ((EditText) feedback.findViewById(R.id.content)).setText("出价页面太慢");
        feedback.findViewById(R.id.jnid).performClick();
        TestSupport.waitFor("the failure", () -> "请检查你的网络连接".equals(TestSupport.toast()));
        // On failure the screen stays open, so the text can be sent again.
        assertFalse(feedback.isFinishing());
    }

    /**
     * Checks the screen class, the local asset URL and the title together.
     */
    private void assertPrivacyPolicy(Activity web) {
        assertTrue(web instanceof CommonWebActivity);
        assertEquals("file:///android_asset/protocol.html", web.getIntent().getStringExtra("url"));
        assertEquals("隐私政策", ((TextView) web.findViewById(R.id.tv_title_head)).getText().toString());
    }
}
