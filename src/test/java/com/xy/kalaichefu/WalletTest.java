/*
 * Checks the wallet screens against the seeded local backend. The wallet first shows the amounts
 * from its intent extras, then replaces them with the usercapital reply once it starts. Its
 * buttons start the withdraw, transfer and top-up screens, which next() rebuilds from the recorded
 * intent. Top-up is tested for its input rules in order, and for a valid amount that goes on to
 * the pay host and WeChat's SDK; both are absent here, so the outcome is read from log lines. Fund
 * details and a stopped server make up the rest.
 */
package com.xy.kalaichefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Wallet, withdraw / margin transfer, top up and fund details, started as MineFragment starts them. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric records started intents without starting them; a wrong target fails the
        // class name check before anything is built.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void walletShowsExtrasRefreshesAndOpensWithdrawAndTransfer() {
        TestSupport.signedIn();
        Intent intent = new Intent(TestSupport.context(), MyWalletActivity.class).putExtra("money", "0").putExtra("deposit", "0");
        ActivityController<MyWalletActivity> c = Robolectric.buildActivity(MyWalletActivity.class, intent).create();
        MyWalletActivity wallet = c.get();
        // Only created, not yet started, so the extras show before any request: money 0.
        assertEquals("0", text(wallet, R.id.tv_cash));
        c.start().resume().visible();
        // The request runs once the screen starts; the seeded balance 5000 replaces the 0 from the
        // extras.
        TestSupport.waitFor("usercapital", () -> text(wallet, R.id.tv_cash).equals("5000"));
        assertEquals("2000", text(wallet, R.id.tv_deposit));

        wallet.findViewById(R.id.tv_withdrawal).performClick();
        WithdrawDepositActivity withdraw = next(wallet, WithdrawDepositActivity.class);
        assertEquals("5000", text(withdraw, R.id.tv_money));
        withdraw.findViewById(R.id.iv_finish).performClick();
        assertTrue(withdraw.isFinishing());

        wallet.findViewById(R.id.tv_rollout).performClick();
        MarginTransferActivity transfer = next(wallet, MarginTransferActivity.class);
        transfer.findViewById(R.id.iv_finish).performClick();
        assertTrue(transfer.isFinishing());

        wallet.findViewById(R.id.tv_invest).performClick();
        // Top-up is only checked as the target here; the tests below build it on its own.
        assertEquals(TopUpActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        wallet.findViewById(R.id.iv_finish).performClick();
        assertTrue(wallet.isFinishing());
    }

    private static TopUpActivity topUp() {
        TopUpActivity a = Robolectric.buildActivity(TopUpActivity.class, new Intent(TestSupport.context(), TopUpActivity.class)).setup().get();
        // Top-up's private money field stays null until the usercapital reply sets it, so reading
        // it by reflection tells when loading is over.
        TestSupport.waitFor("usercapital", () -> {
            try {
                java.lang.reflect.Field f = TopUpActivity.class.getDeclaredField("money");
                f.setAccessible(true);
                return f.get(a) != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        return a;
    }

    private static String pay(TopUpActivity a, String amount) {
        EditText et = a.findViewById(R.id.et_money);
        et.setText(amount);
        a.findViewById(R.id.jnid).performClick();
        // Returns the latest toast's text, which can be an earlier toast's unless toasts were
        // reset before.
        return TestSupport.toast();
    }

    @Test
    public void topUpRulesInOrderThenPrepayEndsUnpaid() {
        TestSupport.signedIn();
        TopUpActivity a = topUp();
        assertEquals("输入金额不能为空", pay(a, ""));
        // The rules apply in order: empty, then not a whole thousand, then below 1000, then above
        // 30000; 1500 fails the thousands rule before any range check.
        assertEquals("充值金额只能整千", pay(a, "1500"));
        assertEquals("最少充值1000元", pay(a, "0"));
        // A zero amount is also raised to the 1000 minimum in the field itself.
        assertEquals("1000", text(a, R.id.et_money));
        assertEquals("最高只能充值3万", pay(a, "31000"));
        // Likewise, 31000 is cut to the 30000 maximum in the field.
        assertEquals("30000", text(a, R.id.et_money));

        // A valid amount: the prepay GET goes to the pay host, which is not rebuilt here.
        ShadowLog.clear();
        ShadowToast.reset();
        assertNull(pay(a, "2000"));
        TestSupport.waitFor("prepay GET", () -> ShadowLog.getLogsForTag("HttpUtil").stream()
                .anyMatch(l -> l.msg.startsWith("sendGet https://pay.example/pay/wxpay1.php failed")));
        // The empty reply still reaches WeChat's SDK as a pay request, which it refuses: no WeChat here.
        TestSupport.waitFor("pay request refused", () -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq failed")));
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());

        // A first charge (member: balance 1000 + deposit 1000) under 3000 is raised to what is missing.
        TestSupport.context().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("phone", "13900000001").commit();
        TopUpActivity member = topUp();
        assertEquals("首充最少充值3000元", pay(member, "0"));
        // The raised amount is shown as a double, 1000.0, unlike the whole-number text the other
        // rules write.
        assertEquals("1000.0", text(member, R.id.et_money));
    }

    @Test
    public void fundDetailsListFromTheServer() {
        TestSupport.signedIn();
        FundDetailActivity a = Robolectric.buildActivity(FundDetailActivity.class, new Intent(TestSupport.context(), FundDetailActivity.class)).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_main);
        // The seeded fund details have two rows; the second one is checked below.
        TestSupport.waitFor("funddetail", () -> rv.getAdapter().getItemCount() == 2);
        // Laid out at screen size so that both rows exist as children.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        View row = rv.getChildAt(1);
        assertEquals("充值", ((TextView) row.findViewById(R.id.tv_paytype)).getText().toString());
        assertEquals("2000", ((TextView) row.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("2024-03-01 11:05:00", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.ll_nocontent).getVisibility());
    }

    @Test
    public void unreachableServerShowsTheNetworkToast() {
        // Signing in first points the stored API address at the local port; stopping the server
        // then makes every request fail to connect.
        TestSupport.signedIn().stop();
        Class<?>[] screens = {MyWalletActivity.class, TopUpActivity.class, FundDetailActivity.class, MyTeamActivity.class};
        for (Class<?> type : screens) {
            ShadowToast.reset();
            // Every intent carries the wallet's extras so one loop can build all four screens.
            Intent intent = new Intent(TestSupport.context(), type).putExtra("money", "0").putExtra("deposit", "0");
            Activity a = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
            TestSupport.waitFor(type.getSimpleName(), () -> "请检查你的网络连接".equals(TestSupport.toast()));
            View empty = a.findViewById(R.id.ll_nocontent);
            // A screen without ll_nocontent passes; where it exists, the empty-state view must be
            // visible.
            assertTrue(empty == null || empty.getVisibility() == View.VISIBLE);
        }
    }
}
