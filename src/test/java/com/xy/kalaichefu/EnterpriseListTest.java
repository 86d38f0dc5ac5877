/*
 * Stores a hand-built enterprise JSON with four groups under "enterprisedata", then attaches each
 * of the three list fragments to its own host activity and checks that each lists only the group
 * at its own index. The fourth group belongs to no tab, so it must appear nowhere.
 */
package com.xy.kalaichefu;

import static com.xy.kalaichefu.TestSupport.context;
import static com.xy.kalaichefu.TestSupport.withText;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Fragmentcaiwu / Fragmentjinrong / Fragmentqita each list their own group of the stored enterprise data. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseListTest {

    @Test
    public void eachTabListsItsGroup() {
        String[] groups = {"财务公司", "金融公司", "其他公司", "第四组公司"};
        StringBuilder data = new StringBuilder("{\"data\":[");
        for (String g : groups) {
            data.append("{\"arr\":[{\"companyname\":\"").append(g).append("\",\"info\":[");
            // Each group gets four values named by the group plus 1 to 4, with commas only between
            // them.
            for (int i = 1; i <= 4; i++) data.append(i > 1 ? "," : "").append("{\"value\":\"").append(g).append(i).append("\"}");
            data.append("]}]},");
        }
        // The last group leaves a trailing comma, as in ...]}]},; it becomes the closing ] of
        // data, and the "}" added below closes the object.
        data.setCharAt(data.length() - 1, ']');
        context().getSharedPreferences("enterprise", Context.MODE_PRIVATE).edit().putString("enterprisedata", data + "}").commit();

        Fragment[] tabs = {new Fragmentcaiwu(), new Fragmentjinrong(), new Fragmentqita()};
        for (int t = 0; t < tabs.length; t++) {
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            // commitNow attaches the fragment at once, and idling then runs its posted work before
            // the view is read.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs[t]).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
            View list = tabs[t].getView().findViewById(R.id.cwgs);
            // The list is measured and laid out at 480x800 so that its rows exist as views
            // withText can search.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            for (String g : groups) {
                if (g.equals(groups[t])) {
                    assertNotNull(g, withText(list, g));
                    // Finding the group's fourth value shows the list reaches the last entry, not
                    // just the first.
                    assertNotNull(g + "4", withText(list, g + "4"));
                } else {
                    assertNull(tabs[t].getClass().getSimpleName() + " shows " + g, withText(list, g));
                }
            }
        }
    }
}
