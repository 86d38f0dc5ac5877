package com.xy.kalaichefu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

import com.xy.kalaichefu.activity.logIn.LoginActivity;
import com.xy.kalaichefu.http.Constant;

/** What the tests share: the backend stand-in, the app's launch, and waiting for its worker threads. */
final class TestSupport {
    private static BackendServer server;

    /** A fresh backend stand-in of stubs/server (seed state); the app's config setting points at it. */
    static synchronized BackendServer server() {
        if (server != null) server.stop();
        try {
            server = BackendServer.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("kalaichefu.config", server.configUrl());
        Constant.CONFIG_URL = server.configUrl(); // read once, when Constant is first loaded in this sandbox
        return server;
    }

    /**
     * A fresh stand-in, and the state that a login of the seeded user leaves (LoginActivity's
     * config fetch and login): the stored API address, the profile and the "main" flag.
     */
    static BackendServer signedIn() {
        BackendServer backend = server();
        LoginActivity.interUrl = backend.apiUrl();
        Constant.BASE_URL = backend.apiUrl();
        context().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putString("interUrl", backend.apiUrl()).putString("phone", PHONE).putString("name", "张三")
                .putString("address", "上海市上海市浦东新区").putString("author", "1").putBoolean("agreement", true).commit();
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("main", true).commit();
        return backend;
    }

    /** The seeded user of stubs/server/backend/seed.json. */
    static final String PHONE = "13800000000";
    static final String PASSWORD = "123456";

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity that the manifest's launcher intent resolves to, as Android does. */
    static ActivityController<Activity> launch() throws ClassNotFoundException {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Runs the main looper until the condition holds (worker threads post to it), or fails after 15 s. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the worker threads have posted these messages to the screen's handler, then runs them. */
    static void replied(Object screen, int... what) throws InterruptedException {
        android.os.Handler handler = org.robolectric.util.ReflectionHelpers.getField(screen, "handler");
        for (long end = System.currentTimeMillis() + 15000; !java.util.Arrays.stream(what).allMatch(handler::hasMessages); Thread.sleep(20))
            if (System.currentTimeMillis() > end) throw new AssertionError("no reply");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible view showing this text, as a person would find it, or null. */
    static android.view.View withText(android.view.View root, String text) {
        if (root.getVisibility() != android.view.View.VISIBLE) return null;
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The main tabs on "Mine", once its profile fetch has stored the avatar; returns the host. */
    static Activity mine() {
        androidx.appcompat.app.AppCompatActivity main = Robolectric.buildActivity(FragmentAndPageSlideActivity.class).setup().get();
        main.<com.google.android.material.bottomnavigation.BottomNavigationView>findViewById(R.id.bottomNavigationView)
                .setSelectedItemId(R.id.fragment5);
        waitFor("the Mine tab", () -> context().getSharedPreferences("data", Context.MODE_PRIVATE).contains("header"));
        return main;
    }

    /** Clicks the view (in the Mine tab when the activity hosts it) and starts the screen it asks for. */
    static Activity open(Activity from, int id) throws Exception {
        android.view.View root = from.getWindow().getDecorView();
        if (from instanceof androidx.appcompat.app.AppCompatActivity)
            for (androidx.fragment.app.Fragment f : ((androidx.appcompat.app.AppCompatActivity) from).getSupportFragmentManager().getFragments())
                if (f instanceof com.xy.kalaichefu.fragment.MineFragment) root = f.getView();
        root.findViewById(id).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** The latest toast's text, also for utilcodex ToastUtils, which shows it in its own view. */
    static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        android.view.View v = t == null || t.getView() == null ? null : t.getView().findViewById(android.R.id.message);
        return v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private TestSupport() {
    }
}
