/*
 * Launches the app the way a device would and prints what it shows, for manual runs rather than
 * assertions. start() gets a fresh backend server from TestSupport and launches the launcher
 * activity. It then pumps the main looper until the config reply has stored a non-empty interUrl
 * in the "data" preferences. After that it walks the window's view tree, and the latest dialog if
 * one is still showing, printing visible text. Last, it prints the stored API address next to
 * Constant.BASE_URL so the two can be compared.
 */
package com.xy.kalaichefu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.xy.kalaichefu.http.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (mvn test -Dtest=StartApp): starts the backend stand-in, points the
 * app's config setting at it, launches the manifest's launcher under Robolectric and prints what
 * the screen shows. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        backend.BackendServer server = TestSupport.server();
        System.out.println("backend stand-in: " + server.apiUrl());
        Activity activity = TestSupport.launch().get();
        // Blocks for up to 15 s; the empty default means the config fetch has stored nothing yet,
        // so a fetch that never stores one ends in a timeout AssertionError.
        TestSupport.waitFor("the config reply", () -> !activity.getSharedPreferences("data", Context.MODE_PRIVATE)
                .getString("interUrl", "").isEmpty());
        System.out.println("screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
        // Robolectric keeps the most recently shown dialog; null or dismissed means nothing covers
        // the screen.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog over it:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        System.out.println("stored API address (prefs data/interUrl): "
                + activity.getSharedPreferences("data", Context.MODE_PRIVATE).getString("interUrl", ""));
        System.out.println("Constant.BASE_URL: " + Constant.BASE_URL);
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree, so only what a person
        // could see is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().toString();
            // An empty EditText prints its hint in brackets instead; an empty TextView with no
            // hint prints nothing at all.
            if (shown.isEmpty() && view instanceof EditText && text.getHint() != null) shown = "[" + text.getHint() + "]";
            if (!shown.isEmpty()) System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children get the same indent, so the output is a flat depth-first list rather than
            // an indented tree.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
