/*
 * Checks that starting the app without calling signedIn opens the login screen with phone and
 * password fields, a checkbox and a clickable login button.
 */
package com.xy.kalaichefu;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.xy.kalaichefu.activity.logIn.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsTheLoginForm() throws Exception {
        TestSupport.server();
        Activity activity = TestSupport.launch().get();
        assertTrue(activity instanceof LoginActivity);
        assertTrue(activity.findViewById(R.id.user_phone) instanceof EditText);
        assertTrue(activity.findViewById(R.id.user_password) instanceof EditText);
        assertTrue(activity.findViewById(R.id.check_ischecked) instanceof CheckBox);
        // The login button is found by its label text rather than by an id.
        View login = TestSupport.withText(activity.getWindow().getDecorView(), "登录");
        assertTrue(login.isClickable());
    }
}
