/*
 * Tests the session list ChannelActivity opens through AllDespoitResourceActivity and the full
 * list in LnOptionsActivity, and provides helpers that SearchTest also uses. laidOut gives a list
 * a fixed size so its rows have views, row finds a row by its text, and confirmSession checks the
 * session dialog and the page its confirm button starts. NATIVE graphics mode makes Robolectric
 * render real bitmaps, so centrePixel can read the greyed image's colour.
 */
package com.xy.kalaichefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Session lists by category and in full, the session dialog and the session page. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class SessionsTest {

    /** Lays the list out tall enough for every row and returns it. */
    static RecyclerView laidOut(Activity a) {
        // Defaults to the rv_main list, which the session and search screens use.
        return laidOut(a, R.id.rv_main);
    }

    static RecyclerView laidOut(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // A 9000-pixel height is tall enough that every row of these lists gets a bound child
        // view.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 9000);
        return rv;
    }

    /** The row showing this text. */
    static View row(RecyclerView rv, String text) {
        // The first row with the text anywhere in its view tree wins.
        for (int i = 0; i < rv.getChildCount(); i++)
            if (TestSupport.withText(rv.getChildAt(i), text) != null) return rv.getChildAt(i);
        throw new AssertionError("no row shows " + text);
    }

    /** Opens the row's dialog, checks what it shows, confirms it and returns the page started. */
    static Intent confirmSession(Activity a, View row, String title, String batch, String num, int lines) {
        row.performClick();
        // Takes the dialog the row click just opened, as the most recent one.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("场次: " + batch, ((TextView) d.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("台数: " + num, ((TextView) d.findViewById(R.id.tv_num)).getText().toString());
        // lines is the number of child views in ll_content; for example, B2401 shows 3.
        assertEquals(lines, ((LinearLayout) d.findViewById(R.id.ll_content)).getChildCount());
        d.findViewById(R.id.bt_confirm).performClick();
        // Consumes the intent started by the confirm click.
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonWebActivity_one.class.getName(), page.getComponent().getClassName());
        assertEquals(batch, page.getStringExtra("batch"));
        assertEquals(title, page.getStringExtra("title"));
        // The URL is built from the batch, the phone and the intent's own time extra, so the test
        // does not need a fixed time.
        assertEquals("https://app.example/api/view/search.html?batch=" + batch + "&endtime="
                + page.getStringExtra("time") + "&phone=" + TestSupport.PHONE, page.getStringExtra("url"));
        return page;
    }

    private static int centrePixel(ImageView iv) {
        android.graphics.Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        // Returns the centre pixel as ARGB; callers mask off the alpha.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void channelEntryListsTheTypeGreysEndedSessionsAndOpensTheSessionPage() {
        BackendServer backend = TestSupport.signedIn();
        Activity channels = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        // The ll_twocar entry opens the type-1 list, titled 过户车.
        channels.findViewById(R.id.ll_twocar).performClick();
        Intent intent = shadowOf(channels).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(AllDespoitResourceActivity.class, intent).setup().get();
        assertEquals("过户车", ((TextView) list.findViewById(R.id.tv_title_head)).getText().toString());
        TestSupport.waitFor("sessions of type 1", () -> laidOut(list).getChildCount() == 2);
        // The list requests contests with type 1.
        assertTrue(backend.requests().toString().contains("'data':{'type':'1'},'request':'contests'"));

        RecyclerView rv = laidOut(list);
        View running = row(rv, "场次: B2401"), ended = row(rv, "场次: B2406");
        assertNotNull(TestSupport.withText(running, "过户车专场"));
        assertNotNull(TestSupport.withText(running, "2台"));
        // An ended session gets a plain grey ll_examine background; a running session does not.
        assertEquals(Color.GRAY, ((ColorDrawable) ended.findViewById(R.id.ll_examine).getBackground()).getColor());
        assertTrue(Color.GRAY != ((ColorDrawable) running.findViewById(R.id.ll_examine).getBackground()).getColor());
        ImageView endedPhoto = ended.findViewById(R.id.iv_real_photo);
        // The image arrives later, so the poll waits until a bitmap drawable is set.
        TestSupport.waitFor("the greyed image", () -> endedPhoto.getDrawable() instanceof BitmapDrawable);
        // The mask drops the alpha byte so only the RGB value is compared.
        assertEquals(0x999999, centrePixel(endedPhoto) & 0xFFFFFF); // car_info2

        Intent page = confirmSession(list, running, "过户车专场", "B2401", "2台", 3);
        assertEquals(TestSupport.PHONE, page.getStringExtra("phone"));
    }

    @Test
    public void allSessionsListEverySessionAndOpenTheSearch() {
        TestSupport.signedIn();
        Intent intent = new Intent(TestSupport.context(), LnOptionsActivity.class).putExtra("title", "全部场次");
        Activity all = Robolectric.buildActivity(LnOptionsActivity.class, intent).setup().get();
        // instanceof is false for null, so the poll also covers a lookup that finds nothing yet.
        TestSupport.waitFor("all sessions", () -> all.findViewById(R.id.rv_main) instanceof RecyclerView
                && ((RecyclerView) all.findViewById(R.id.rv_main)).getAdapter() != null && laidOut(all).getChildCount() == 6);
        confirmSession(all, row(laidOut(all), "场次: B2405"), "商用车专场", "B2405", "2台", 2);

        // The search bar opens SearchDespoitActivity.
        all.findViewById(R.id.rl_search).performClick();
        assertEquals(SearchDespoitActivity.class.getName(),
                shadowOf(all).getNextStartedActivity().getComponent().getClassName());
    }
}
