/*
 * Covers the splash screen's hand-off to the paged tab activity and the five bottom-bar tabs in
 * both host activities. The splash starts the tab screen only after a one-second wait. The pager
 * and the bar must then stay in step whichever side changes, and the feed tab lists rows read from
 * the asset file. The plain fragment host shows one tab fragment at a time with a badge on
 * messages, and the channels tab starts the session list with extras that differ per entry.
 */
package com.xy.kalaichefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void splashOpensTabsThatFollowTheBottomBarBothWays() {
        TestSupport.signedIn();
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Nothing has started yet because the splash waits before moving on.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        // Advancing the main looper's clock by one second runs the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FragmentAndPageSlideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Passing the started intent builds the tab screen exactly as the splash asked for it.
        FragmentAndPageSlideActivity tabs = Robolectric.buildActivity(FragmentAndPageSlideActivity.class, next).setup().get();
        NonSwipeableViewPager pager = tabs.findViewById(R.id.viewPager);
        BottomNavigationView bar = tabs.findViewById(R.id.bottomNavigationView);
        assertTrue(pager.isShown());
        int[] items = {R.id.fragment1, R.id.fragment2, R.id.fragment3, R.id.fragment4, R.id.fragment5};
        // Walking from the last item down means each selection changes the current page, and item
        // i maps to page i.
        for (int i = items.length - 1; i >= 0; i--) {
            bar.setSelectedItemId(items[i]);
            assertEquals(i, pager.getCurrentItem());
        }
        // The reverse check: setting the page selects the matching bar item.
        for (int i = 0; i < items.length; i++) {
            pager.setCurrentItem(i);
            assertEquals(items[i], bar.getSelectedItemId());
        }
    }

    @Test
    public void recommendedFeedShowsTheAssetRows() {
        TestSupport.signedIn();
        FragmentAndPageSlideActivity tabs = Robolectric.buildActivity(FragmentAndPageSlideActivity.class).setup().get();
        ((BottomNavigationView) tabs.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.fragment2);
        shadowOf(Looper.getMainLooper()).idle();
        View root = tabs.getWindow().getDecorView();
        assertNotNull(TestSupport.withText(root, "二手车竞拍入门：如何看懂车况报告"));
        assertNotNull(TestSupport.withText(root, "12评论"));
        assertNotNull(TestSupport.withText(root, "356浏览"));
        // Four rows from the feed reach the adapter.
        assertEquals(4, ((RecyclerView) tabs.findViewById(R.id.rc_main)).getAdapter().getItemCount());
    }

    @Test
    public void fragmentActivityShowsTheFiveTabsWithTheBadgeOnMessages() {
        TestSupport.signedIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BottomNavigationView bar = host.findViewById(R.id.bottomNavigationView);
        BadgeDrawable badge = bar.getBadge(R.id.fragment3);
        // The messages item carries a visible badge showing 99.
        assertEquals(99, badge.getNumber());
        assertTrue(badge.isVisible());
        int[] items = {R.id.fragment1, R.id.fragment2, R.id.fragment3, R.id.fragment4, R.id.fragment5};
        Class<?>[] tabs = {Fragment1.class, Fragment2.class, Fragment3.class, Fragment4.class, Fragment5.class};
        for (int i = items.length - 1; i >= 0; i--) {
            bar.setSelectedItemId(items[i]);
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder shown = new StringBuilder();
            for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) shown.append(f.getClass().getSimpleName());
            }
            // Names of every visible fragment are joined, so a second visible tab would make the
            // string differ and fail.
            assertEquals(tabs[i].getSimpleName(), shown.toString());
        }
        assertTrue(host.findViewById(R.id.fl).isShown());
    }

    @Test
    public void channelsTabOpensEachSessionList() {
        TestSupport.signedIn();
        FragmentAndPageSlideActivity tabs = Robolectric.buildActivity(FragmentAndPageSlideActivity.class).setup().get();
        ((BottomNavigationView) tabs.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.fragment4);
        shadowOf(Looper.getMainLooper()).idle();
        int[] ids = {R.id.ll_twocar, R.id.ll_creditor, R.id.ll_bale, R.id.ll_business, R.id.rl_commercial};
        // Pairs of expected title and batchtype extras; the packaged entries reuse the batchtype
        // of the single ones.
        String[][] want = {{"过户车", "过户车"}, {"债权车", "债权车"}, {"打包过户车", "过户车"},
                {"打包债权车", "债权车"}, {"商用车专场", "商"}};
        for (int i = 0; i < ids.length; i++) {
            View entry = tabs.findViewById(ids[i]);
            assertTrue(entry.isShown());
            entry.performClick();
            Intent intent = shadowOf(tabs).getNextStartedActivity();
            assertEquals(AllDespoitResourceActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(want[i][0], intent.getStringExtra("title"));
            assertEquals(want[i][1], intent.getStringExtra("batchtype"));
            // typeid counts from 1 in entry order, so the fifth entry sends 5.
            assertEquals(i + 1, intent.getIntExtra("typeid", 0));
        }
    }
}
