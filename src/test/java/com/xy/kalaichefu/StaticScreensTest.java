/*
 * Covers screens and services that are reached without in-app navigation, each one built directly
 * with Robolectric. Static pages pass if their title is among the visible views and clicking their
 * back view finishes them. The calendar and QR screens are driven by synthetic taps and decode
 * callbacks, then checked through the result code and intent they set. The payment detail screens
 * show the signed-in profile from the data preferences plus Fragment1.remarkText; they differ in
 * whether they store the success flag and in where their close button leads. The push services are
 * checked only for being declared in the manifest.
 */
package com.xy.kalaichefu;

import static com.xy.kalaichefu.TestSupport.context;
import static com.xy.kalaichefu.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.xy.kalaichefu.jpush.DemoHmsMessageService;
import com.xy.kalaichefu.jpush.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The screens nothing in the app starts yet: static pages, date picker, scanner, payment detail; the push services. */
@RunWith(RobolectricTestRunner.class)
public class StaticScreensTest {

    @Test
    public void staticScreensShowTheirTitlesAndCloseOnBack() {
        // closesOnBack takes the back view's id because the screens differ: most use iv_left_head,
        // while the rule page uses iv_finish.
        closesOnBack(CarResourceActivity.class, "商务合作", R.id.iv_left_head);
        closesOnBack(LogisticsCheckedActivity.class, "物流托运", R.id.iv_left_head);
        closesOnBack(RuleActivity.class, "规则说明", R.id.iv_finish);
        closesOnBack(ServiceProtocolActivity.class, "服务协议：请在使用本服务前仔细阅读各项条款。", R.id.iv_left_head);
        Activity advisory = Robolectric.buildActivity(AdvisoryDetailsActivity.class).setup().get();
        assertNotNull(withText(advisory.getWindow().getDecorView(), "资讯详情"));
        advisory.onBackPressed(); // no back icon of its own: the system back
        assertTrue(advisory.isFinishing());
    }

    @Test
    public void pushServicesAreRegistered() throws Exception {
        PackageManager pm = context().getPackageManager();
        for (Class<?> service : new Class<?>[] {PushService.class, DemoHmsMessageService.class}) {
            // getServiceInfo throws NameNotFoundException when the manifest lacks the service, so
            // a missing declaration fails the test before the name comparison.
            assertEquals(service.getName(), pm.getServiceInfo(new ComponentName(context(), service), 0).name);
        }
    }

    @Test
    public void calendarReturnsPickedDateWithCalendarMonth() {
        Activity a = Robolectric.buildActivity(CalendarShowActivity.class).setup().get();
        CalendarView calendar = a.findViewById(R.id.calenderView);
        // Setting the date first puts January 2024 on screen, so tapDay can find a SimpleMonthView
        // for year 2024, month 0.
        calendar.setDate(new java.util.GregorianCalendar(2024, java.util.Calendar.JANUARY, 10).getTimeInMillis());
        tapDay(calendar, 2024, 0, 15);
        // The result code is 1, not RESULT_OK (which is -1), and the date comes back as year,
        // unpadded month and day, e.g. 2024年1月15日.
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals("2024年1月15日", shadowOf(a).getResultIntent().getStringExtra("data"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void qrCodeScansOnlyWithAllPermissionsAndReturnsText() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        QRCodeActivity a = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        // Without granted permissions, setup already requests them, with CAMERA first in the
        // array.
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        ZXingView scanner = a.findViewById(R.id.zxingview);
        // Request code 1 with one of the two permissions denied; the decode that follows must
        // leave the screen open.
        a.onRequestPermissionsResult(1, perms, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        scanner.onDecoded("ignored"); // camera stays off with a permission refused
        assertFalse(a.isFinishing());
        a.onRequestPermissionsResult(1, perms, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The decoded text is returned as it is, commas and question marks included.
        scanner.onDecoded("https://app.example/invite?,A1B2C3");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("https://app.example/invite?,A1B2C3", shadowOf(a).getResultIntent().getStringExtra("extra_data"));
        assertTrue(a.isFinishing());

        // Permissions are granted on the application before the next build, so that screen scans
        // with no permission result at all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms); // granted before: scans at once
        QRCodeActivity granted = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        ((ZXingView) granted.findViewById(R.id.zxingview)).onDecoded("13800000000");
        assertEquals("13800000000", shadowOf(granted).getResultIntent().getStringExtra("extra_data"));
    }

    @Test
    public void paymentDetailsShowPaymentStoreFlagAndLeave() {
        // Fills the data preferences with the seeded user's name and phone, which both detail
        // screens display.
        TestSupport.signedIn();
        SharedPreferences data = context().getSharedPreferences("data", Context.MODE_PRIVATE);
        // A static field, so its value carries over between screens and tests in the same sandbox;
        // both detail screens show it as the remark.
        Fragment1.remarkText = "检测服务费";
        // With payment_success_1 set to true, this screen writes success=true into the data
        // preferences.
        Intent paid = new Intent(context(), PaymentDetailActivity.class).putExtra("payment_success_1", true);
        Activity a = Robolectric.buildActivity(PaymentDetailActivity.class, paid).setup().get();
        showsPayment(a);
        assertTrue(data.getBoolean("success", false));
        a.findViewById(R.id.iv_finish).performClick();
        assertTrue(a.isFinishing());
        // Closing only finishes this screen and starts nothing, whereas
        // PaymentDetail_one_Activity's close starts the main tabs.
        assertNull(shadowOf(a).getNextStartedActivity());

        // Removing the flag first lets the next check show that the second screen stores nothing.
        data.edit().remove("success").commit();
        Activity one = Robolectric.buildActivity(PaymentDetail_one_Activity.class).setup().get();
        showsPayment(one);
        assertFalse(data.contains("success"));
        one.findViewById(R.id.iv_finish).performClick();
        assertEquals(FragmentAndPageSlideActivity.class.getName(), shadowOf(one).getNextStartedActivity().getComponent().getClassName());
        assertTrue(one.isFinishing());
    }

    private static void showsPayment(Activity a) {
        assertEquals("张三", text(a, R.id.tv_name));
        assertEquals(TestSupport.PHONE, text(a, R.id.tv_phone));
        assertEquals("检测服务费", text(a, R.id.tv_remark));
        // The time is the current timestamp, so only its shape is checked, e.g. 2024-01-15
        // 09:30:00.
        assertTrue(text(a, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    /** Taps a day of the shown month as a finger would (CalendarView's month pages are SimpleMonthViews). */
    private static void tapDay(View view, int year, int month, int day) {
        // Idling first lets the calendar lay out its month pages before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) tapDay(((ViewGroup) view).getChildAt(i), year, month, day);
        } else if (view.getClass().getSimpleName().equals("SimpleMonthView")
                && (int) ReflectionHelpers.getField(view, "mYear") == year && (int) ReflectionHelpers.getField(view, "mMonth") == month) {
            Rect r = new Rect();
            // getBoundsForDay fills r with the day cell's rectangle in the view's own coordinates;
            // it is not public API, hence reflection.
            ReflectionHelpers.callInstanceMethod(view, "getBoundsForDay", ClassParameter.from(int.class, day), ClassParameter.from(Rect.class, r));
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // A down and an up at the cell's centre make one tap; both events carry time 0.
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, r.exactCenterX(), r.exactCenterY(), 0));
            }
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void closesOnBack(Class<? extends Activity> type, String title, int back) {
        Activity a = Robolectric.buildActivity(type).setup().get();
        // withText skips invisible views, so a title that exists but is hidden fails here.
        assertNotNull(type.getSimpleName() + " title", withText(a.getWindow().getDecorView(), title));
        a.findViewById(back).performClick();
        assertTrue(type.getSimpleName() + " closes", a.isFinishing());
    }
}
