/*
 * Checks the settings screen opened from the Mine tab's ffjl, the profile editor behind tv_person,
 * and the avatar screen behind iv_header, each against a signed-in backend. Each test opens its
 * screens through TestSupport.open, acts on them, then checks the toast, the "data" preferences,
 * the backend's request log and sometimes the server's answer fetched with HttpUtil. The data
 * field reads the preferences the app writes, so stored values can be checked or seeded before a
 * screen opens.
 */
package com.xy.kalaichefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import backend.BackendServer;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.xy.kalaichefu.Util.HttpUtil;
import com.xy.kalaichefu.activity.logIn.LoginActivity;
import com.xy.kalaichefu.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Settings, the profile and the avatar, reached from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsProfileTest {

    /**
     * JUnit builds a new instance for each test, so this handle is fetched again for each test.
     */
    private final SharedPreferences data = TestSupport.context().getSharedPreferences("data", Context.MODE_PRIVATE);

    @Test
    public void cancelAccountPostsLogoutAndReturnsToLoginWithDataCleared() throws Exception {
        BackendServer backend = TestSupport.signedIn();
        Activity settings = TestSupport.open(TestSupport.mine(), R.id.ffjl);
        settings.findViewById(R.id.tv_cancellation).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(TestSupport.withText(dialog.getWindow().getDecorView(), "是否注销账号?"));
        dialog.findViewById(R.id.bt_negative).performClick(); // cancel: nothing happens
        assertFalse(dialog.isShowing());
        settings.findViewById(R.id.tv_cancellation).performClick();
        // The positive button confirms cancelling the account.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_positive).performClick();
        // peek leaves the intent in place for the next line to consume.
        TestSupport.waitFor("the login screen", () -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Every key under "data" has been removed.
        assertTrue(data.getAll().isEmpty());
        // The default read is true, so a missing "main" key would fail this check; it must be
        // stored as false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(TestSupport.context()).getBoolean("main", true));
        // Exactly one logout request was sent for the account's phone.
        assertEquals(1, backend.requests().stream().filter(r -> r.contains("logout") && r.contains(TestSupport.PHONE)).count());
        String login = HttpUtil.sendPost(backend.apiUrl(), "{'request':'login','data':{'phone':'13800000000','password':'123456','version':'1'}}");
        // A direct login with the old credentials must get a reply without 1000; the reply is used
        // as the failure message.
        assertFalse(login, login.contains("1000"));
    }

    @Test
    public void profileShowsTheStoredDataAndSaveReadsBackChanged() throws Exception {
        BackendServer backend = TestSupport.signedIn();
        Activity settings = TestSupport.open(TestSupport.mine(), R.id.ffjl);
        Activity person;
        synchronized (backend) { // the profile fetch's reply comes once the screen is up
            person = TestSupport.open(settings, R.id.tv_person);
        }
        EditText name = person.findViewById(R.id.et_name);
        TextView city = person.findViewById(R.id.tv_citycontent), business = person.findViewById(R.id.tv_maincontent);
        // Checked before TestSupport.replied, so the name and phone are already shown before the
        // profile reply is handled.
        assertEquals("张三", name.getText().toString());
        assertEquals(TestSupport.PHONE, ((TextView) person.findViewById(R.id.tv_phone)).getText().toString());
        TestSupport.replied(person, 2); // before editing: the reply overwrites the fields
        // Business and city come from the profile reply.
        assertEquals("过户车、债权车", business.getText().toString());
        assertEquals("上海市上海市浦东新区", city.getText().toString());

        name.setText("王五");
        person.findViewById(R.id.ll_cityselect).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        firstPicker(picker.getWindow().getDecorView()).setValue(2); // 广东省, its first city and area
        // The picker is confirmed by its button text.
        TestSupport.withText(picker.getWindow().getDecorView(), "确定").performClick();
        assertEquals("广东省广州市天河区", city.getText().toString());
        person.findViewById(R.id.ll_main).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(1);
        // Items 1 and 4 of the multiple-choice list are clicked before confirming.
        shadowOf(choice).clickOnItem(4);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor("the choice", () -> "债权车、商用车".contentEquals(business.getText()));
        person.findViewById(R.id.tv_sure).performClick();
        // The screen finishing marks an accepted save.
        TestSupport.waitFor("the save", person::isFinishing);
        assertEquals("保存成功", TestSupport.toast());
        assertTrue(backend.requests().stream().anyMatch(r -> r.contains("personupdate") && r.contains("王五")));

        // Opening the profile again shows the saved values read back from the server.
        Activity again = TestSupport.open(settings, R.id.tv_person);
        TextView city2 = again.findViewById(R.id.tv_citycontent);
        TestSupport.waitFor("the new profile", () -> "广东省广州市天河区".contentEquals(city2.getText()));
        assertEquals("王五", ((EditText) again.findViewById(R.id.et_name)).getText().toString());
        assertEquals("债权车、商用车", ((TextView) again.findViewById(R.id.tv_maincontent)).getText().toString());
    }

    /** Saving only a new name keeps the city and business on the server and in the stored copy. */
    @Test
    public void saveKeepsWhatWasNotChanged() throws Exception {
        BackendServer backend = TestSupport.signedIn();
        Activity person = TestSupport.open(TestSupport.open(TestSupport.mine(), R.id.ffjl), R.id.tv_person);
        // The stored mainList shows the profile reply has been handled.
        TestSupport.waitFor("the profile", () -> data.contains("mainList"));
        person.findViewById(R.id.ll_main).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // nothing ticked
        // Runs the pending main-looper work left by the empty choice before the name is edited.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) person.findViewById(R.id.et_name)).setText("王五");
        person.findViewById(R.id.tv_sure).performClick();
        TestSupport.waitFor("the save", person::isFinishing);
        String sent = backend.requests().stream().filter(r -> r.contains("personupdate")).findFirst().get();
        // The sent update still carries the server's area and a business entry under a "name" key.
        assertTrue(sent, sent.contains("\"area\":\"浦东新区\"") && sent.contains("\"name\":\"债权车\""));
        // The stored business list is unchanged.
        assertEquals("[\"过户车\",\"债权车\"]", data.getString("mainList", ""));
    }

    @Test
    public void chosenAvatarIsStoredAndSentAndTheProfileStays() throws Exception {
        BackendServer backend = TestSupport.signedIn();
        Activity head = TestSupport.open(TestSupport.mine(), R.id.iv_header);
        ((ViewGroup) head.findViewById(R.id.gl_header)).getChildAt(3).performClick();
        head.findViewById(R.id.tv_save).performClick();
        TestSupport.waitFor("the save", head::isFinishing);
        assertEquals("头像已保存", TestSupport.toast());
        // The chosen index is stored as the string "3".
        assertEquals("3", data.getString("header", ""));
        // Reads the profile back directly; the new avatar is set while the area and business
        // remain.
        String person = HttpUtil.sendPost(backend.apiUrl(), "{'request':'person','data':{'phone':'13800000000'}}");
        assertTrue(person, person.contains("\"imgUrl\":\"3\"") && person.contains("\"area\":\"浦东新区\"") && person.contains("债权车"));
    }

    @Test
    public void savingWithoutChoosingKeepsTheCurrentAvatar() throws Exception {
        BackendServer backend = TestSupport.signedIn();
        data.edit().putString("header", "5").commit();
        Activity head = TestSupport.open(TestSupport.mine(), R.id.iv_header); // Mine's fetch brings the server's "1"
        head.findViewById(R.id.tv_save).performClick();
        TestSupport.waitFor("the save", head::isFinishing);
        // The value saved is the server's "1", not the locally seeded "5".
        assertEquals("1", data.getString("header", ""));
        assertTrue(backend.requests().stream().anyMatch(r -> r.contains("personupdate") && r.contains("'imgUrl':'1'")));
    }

    /** A refused save (here: an unknown account) leaves the save button working. */
    @Test
    public void refusedAvatarSaveCanBeTriedAgain() throws Exception {
        BackendServer backend = TestSupport.signedIn();
        // An unknown phone makes the server refuse the save.
        data.edit().putString("phone", "13000000000").putString("header", "1").commit();
        Activity head = TestSupport.open(TestSupport.mine(), R.id.iv_header);
        View save = head.findViewById(R.id.tv_save);
        save.performClick();
        // Waits until the first update request has arrived.
        TestSupport.waitFor("the first save", () -> backend.requests().stream().anyMatch(r -> r.contains("personupdate")));
        // once the refusal has come back, save sends again
        TestSupport.waitFor("the second save", () -> {
            // Clicking again on each poll keeps the test independent of when the refusal arrives;
            // the wait ends once exactly two update requests are logged.
            if (backend.requests().stream().filter(r -> r.contains("personupdate")).count() == 2) return true;
            save.performClick();
            return false;
        });
        // A refused save leaves the screen open.
        assertFalse(head.isFinishing());
    }

    /**
     * A depth-first search in child order that returns the first NumberPicker found, or null if
     * the tree has none.
     */
    private NumberPicker firstPicker(View v) {
        if (v instanceof NumberPicker) return (NumberPicker) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NumberPicker p = firstPicker(((ViewGroup) v).getChildAt(i));
            if (p != null) return p;
        }
        return null;
    }
}
