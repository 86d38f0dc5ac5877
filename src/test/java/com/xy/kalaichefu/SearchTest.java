/*
 * Exercises SearchDespoitActivity and SearchActivity, both of which send the search request with
 * the text as searchstr. search() types the text, taps search, waits for a toast other than the
 * in-progress one, and returns the list laid out through SessionsTest.laidOut. The tests cover
 * found rows, the empty views, opening a car or a session, a refusal after the account is logged
 * out directly through HttpUtil, and an unreachable server.
 */
package com.xy.kalaichefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import com.xy.kalaichefu.Util.HttpUtil;

/** The two search screens over the one `search` request. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private static RecyclerView search(Activity a, String text) {
        // Clears earlier toasts so that shownToastCount counts only this search.
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.et_search)).setText(text);
        a.findViewById(R.id.tv_search).performClick();
        // Ends on the first toast that is not the in-progress one, whether it reports completion
        // or a network error.
        TestSupport.waitFor("search " + text, () -> ShadowToast.shownToastCount() > 0 && !"搜索中...".equals(TestSupport.toast()));
        return SessionsTest.laidOut(a);
    }

    @Test
    public void searchDespoitShowsResultsOrTheEmptyViewAndOpensThem() {
        BackendServer backend = TestSupport.signedIn();
        Activity a = Robolectric.buildActivity(SearchDespoitActivity.class).setup().get();
        // The two empty views are read once and checked after each search.
        View noData = a.findViewById(R.id.iv_no_data), noText = a.findViewById(R.id.tv_no_data);

        RecyclerView rv = search(a, "没有的车");
        assertEquals("搜索完成", TestSupport.toast());
        assertEquals(0, rv.getChildCount());
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.VISIBLE, noText.getVisibility());

        rv = search(a, "朗逸"); // a car: type 1
        assertEquals(1, rv.getChildCount());
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals(View.GONE, noText.getVisibility());
        // Request bodies are logged as JSON, so the search text appears as a quoted searchstr
        // field.
        assertTrue(backend.requests().toString().contains("\"searchstr\":\"朗逸\""));
        SessionsTest.row(rv, "过户车专场").performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonWebActivity_one.class.getName(), web.getComponent().getClassName());
        assertEquals(TestSupport.PHONE, web.getStringExtra("phone"));
        // The time extra uses the yyyy-MM-ddTHH:mm form.
        assertTrue(web.getStringExtra("time").matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d"));
        assertTrue(web.getStringExtra("url").contains("details1.html?carnumber="));
        assertTrue(web.getStringExtra("url").contains("serialnumber=KL0001"));

        rv = search(a, "商用车"); // the session (type 2) and its two cars
        // Three rows: the session and its two cars.
        assertEquals(3, rv.getChildCount());
        View session = SessionsTest.row(rv, "台数: 2");
        assertEquals("货车客车专场\n需具备相应资质", ((TextView) session.findViewById(R.id.tv_content)).getText().toString());
        // The session row shows its time with a space, unlike the T in the time extra.
        assertTrue(((TextView) session.findViewById(R.id.tv_time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        SessionsTest.confirmSession(a, SessionsTest.row(rv, "台数: 2"), "商用车专场", "B2405", "2", 2);

        // Logs the account out straight to the server, while the app keeps its stored phone.
        HttpUtil.sendPost(backend.apiUrl(), "{'request':'logout','data':{'phone':'" + TestSupport.PHONE + "'}}");
        rv = search(a, "朗逸"); // the account ended elsewhere: a refusal without data
        assertEquals(0, rv.getChildCount());
        assertEquals(View.VISIBLE, noData.getVisibility());

        // Stopping the server makes the next search fail with the network toast.
        backend.stop();
        search(a, "朗逸");
        assertEquals("请检查你的网络连接", TestSupport.toast());
    }

    @Test
    public void searchActivityListsTheSessionsWhoseTitleHasTheText() {
        BackendServer backend = TestSupport.signedIn();
        Activity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // SearchActivity lists 15 rows before any search is made.
        TestSupport.waitFor("everything", () -> SessionsTest.laidOut(a).getChildCount() == 15);

        RecyclerView rv = search(a, "专场");
        assertEquals("搜索完成", TestSupport.toast());
        assertTrue(backend.requests().toString().contains("\"searchstr\":\"专场\""));
        assertEquals(5, rv.getChildCount());
        // Every result's tv_carmodel contains the searched text.
        for (int i = 0; i < 5; i++)
            assertTrue(((TextView) rv.getChildAt(i).findViewById(R.id.tv_carmodel)).getText().toString().contains("专场"));
        // This list's count carries the 台 suffix, which the SearchDespoit check passes as the bare
        // number.
        SessionsTest.confirmSession(a, SessionsTest.row(rv, "场次: B2402"), "债权车专场", "B2402", "2台", 2);

        HttpUtil.sendPost(backend.apiUrl(), "{'request':'logout','data':{'phone':'" + TestSupport.PHONE + "'}}");
        // A refusal after logout still ends with the completion toast, and no rows are shown.
        assertEquals(0, search(a, "专场").getChildCount()); // the account ended elsewhere: a refusal without data
        assertEquals("搜索完成", TestSupport.toast());
    }
}
