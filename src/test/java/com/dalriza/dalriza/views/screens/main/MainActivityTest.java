/*
 * Drives MainActivity's feed tabs through the MainTabFragment in main_container. tabs() fetches
 * that fragment, feed() the view of its selected page and list() that page's RecyclerView. Each
 * helper looks again at what is shown now, rather than holding views that a tab switch or a
 * recreation replaces. Tests click children of the tab strip by MainTabAdapter's tab indexes and
 * wait with idleUntil for the server's rows. They cover chevron paging, refresh, retry, empty
 * blocks, recreation and the side menu.
 */
package com.dalriza.dalriza.views.screens.main;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.ServerTestBase;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: its feed tabs (blocks, chevron paging, pull-to-refresh, empty and retry
 * states, ad rows) and the side menu.
 */
public class MainActivityTest extends ServerTestBase {

    private MainTabFragment tabs() {
        return (MainTabFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** The view of the feed on the selected tab. */
    private View feed() {
        // Goes through getCurrentFragment on each call, so it follows whichever tab is selected;
        // it is null while that fragment has no view yet.
        return tabs().getCurrentFragment().getView();
    }

    private RecyclerView list() {
        return (RecyclerView) feed().findViewById(R.id.recycler_view);
    }

    /** Scrolls the feed so that the row at the position is laid out. */
    private void scrollTo(int position) {
        list().scrollToPosition(position);
        // scrollToPosition only requests a layout; the wait lasts until the row at that position
        // has a bound view holder.
        idleUntil(() -> list().findViewHolderForAdapterPosition(position) != null);
    }

    private View chevron(String blockTitle) {
        // The chevron shares a parent with the block's title, so it is found from the shown title
        // text. If the title isn't shown, this throws a NullPointerException.
        return ((View) shownText(feed(), blockTitle).getParent()).findViewById(R.id.ivChevron);
    }

    @Test
    public void latestTabPagesWithTheChevronAndPullStartsAgain() throws Exception {
        MainActivity main = startMain();
        // The TabLayout's first child is its tab strip, whose children are the tab views in
        // MainTabAdapter's order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0);
        strip.getChildAt(MainTabAdapter.TAB_LATEST).performClick();
        idleUntil(() -> shownText(feed(), "Sea swim") != null);
        assertEquals(View.VISIBLE, chevron("Latest videos").getVisibility());

        // Taking the row count before the click lets the wait below pass only once the next page's
        // rows have been added.
        int rows = list().getAdapter().getItemCount();
        chevron("Latest videos").performClick();
        idleUntil(() -> list().getAdapter().getItemCount() > rows);
        // After one extra page the chevron is gone, so this feed has no further page.
        assertEquals(View.GONE, chevron("Latest videos").getVisibility());
        // Rows: top ad, header, 10 videos, ad slot, the 11th video, ad slot (the ads never fill).
        scrollTo(13);
        // By the row list above, position 13 is the 11th video: top ad 0, header 1, ten videos 2
        // to 11, ad slot 12, video 13.
        assertNotNull(shownText(list().findViewHolderForAdapterPosition(13).itemView, "Fjord kayak trip"));
        idleUntil(() -> ((ImageView) list().findViewHolderForAdapterPosition(13).itemView.findViewById(R.id.ivVideoScreen)).getDrawable() != null);
        // The unfilled ad slot at position 12 takes no height, and the activity's banner stays
        // gone as well.
        assertEquals(0, list().findViewHolderForAdapterPosition(12).itemView.getHeight());
        assertEquals(View.GONE, main.mAdView.getVisibility());

        // A refresh replaces the pages loaded so far by the first one.
        scrollTo(0);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) feed().findViewById(R.id.refreshLayout);
        pull(refresh);
        idleUntil(() -> !refresh.isRefreshing());
        // The chevron coming back shows that the paging state was reset along with the rows.
        assertEquals(View.VISIBLE, chevron("Latest videos").getVisibility());
    }

    @Test
    public void failedPullLeavesPullingOnInTheFeeds() throws Exception {
        MainActivity main = startMain();
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0);
        for (int tab : new int[]{MainTabAdapter.TAB_HOME, MainTabAdapter.TAB_POPULAR, MainTabAdapter.TAB_TRENDING}) {
            strip.getChildAt(tab).performClick();
            // The null check matters because a newly selected tab's fragment may not have its view
            // yet.
            idleUntil(() -> feed() != null && feed().findViewById(R.id.refreshLayout).isEnabled());
            pullFailsAndStaysOn((SwipeRefreshLayout) feed().findViewById(R.id.refreshLayout));
        }
    }

    @Test
    public void recreationKeepsTheOpenedScreenOnceAndTheFeeds() {
        authorizeDevice();
        // MainActivity is built from the intent that openCategoriesList started, so it begins with
        // the categories list already open rather than reaching it by a click.
        MainActivity.openCategoriesList(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        activity = controller.get();
        idleUntil(() -> screen() != null);
        // recreate replaces the activity instance, so activity has to be read from the controller
        // again.
        controller.recreate();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A single back stack entry after recreation shows that the opened screen was restored,
        // not added a second time.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        // Back pops the list, and the feed underneath must still load its editorial picks.
        activity.onBackPressed();
        idleUntil(() -> feed() != null && shownText(feed(), "EDITORIAL PICKS") != null);
    }

    @Test
    public void failedFeedShowsTheRetryRowAndTryAgainLoadsIt() throws Exception {
        authorizeDevice();
        // With the server down, the first feed load fails and the feed shows its retry row with a
        // non-empty message.
        setServerDown(true);
        startMain();
        idleUntil(() -> feed() != null && feed().findViewById(R.id.retry_message) != null);
        assertFalse(((TextView) feed().findViewById(R.id.retry_message)).getText().toString().isEmpty());

        setServerDown(false);
        feed().findViewById(R.id.try_again).performClick();
        idleUntil(() -> shownText(feed(), "EDITORIAL PICKS") != null);
    }

    @Test
    public void blocksWithNothingToShowStayHidden() throws Exception {
        // Empty video and gallery lists leave those blocks with nothing to show, while the
        // recommended channel block still has data. Waiting for that block proves the feed has
        // loaded before the hidden blocks are checked.
        seedWith(seed -> {
            seed.add("videos", new JsonArray());
            seed.add("galleries", new JsonArray());
        });
        startMain();
        idleUntil(() -> feed() != null && shownText(feed(), "RECOMMENDED CHANNEL") != null);
        assertNull(shownText(feed(), "EDITORIAL PICKS"));
        assertNull(shownText(feed(), "MOST POPULAR VIDEOS"));
    }

    @Test
    public void sideMenuItemsOpenTheirScreens() {
        MainActivity main = startMain();
        main.findViewById(R.id.menu_popular).performClick();
        followIntent();
        // The menu item moves the pager of the same MainActivity, the one held in main, to the
        // Popular tab.
        assertEquals(MainTabAdapter.TAB_POPULAR, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }
}
