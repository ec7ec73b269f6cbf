package com.dalriza.dalriza.views.screens.main;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.ServerTestBase;
import com.dalriza.dalriza.views.screens.categorieslist.CategoriesListFragment;
import com.dalriza.stub.ApiServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: its feed tabs (blocks, chevron paging, pull-to-refresh, empty and retry
 * states, ad rows) and the side menu.
 */
public class MainActivityTest extends ServerTestBase {

    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private MainTabFragment tabs() {
        return (MainTabFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** The view of the feed on the selected tab. */
    private View page() {
        return tabs().getCurrentFragment().getView();
    }

    private RecyclerView list() {
        return (RecyclerView) page().findViewById(R.id.recycler_view);
    }

    /** Scrolls the feed so that the row at the position is laid out. */
    private void scrollTo(int position) {
        list().scrollToPosition(position);
        idleUntil(() -> list().findViewHolderForAdapterPosition(position) != null);
    }

    private View chevron(String blockTitle) {
        return ((View) shownText(page(), blockTitle).getParent()).findViewById(R.id.ivChevron);
    }

    @Test
    public void latestTabPagesWithTheChevronAndPullStartsAgain() throws Exception {
        authorizeDevice();
        MainActivity main = start();
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0);
        strip.getChildAt(MainTabAdapter.TAB_LATEST).performClick();
        idleUntil(() -> shownText(page(), "Sea swim") != null);
        assertEquals(View.VISIBLE, chevron("Latest videos").getVisibility());

        int rows = list().getAdapter().getItemCount();
        chevron("Latest videos").performClick();
        idleUntil(() -> list().getAdapter().getItemCount() > rows);
        assertEquals(View.GONE, chevron("Latest videos").getVisibility());
        // Rows: top ad, header, 10 videos, ad slot, the 11th video, ad slot (the ads never fill).
        scrollTo(13);
        assertNotNull(shownText(list().findViewHolderForAdapterPosition(13).itemView, "Fjord kayak trip"));
        assertEquals(0, list().findViewHolderForAdapterPosition(12).itemView.getHeight());
        assertEquals(View.GONE, main.mAdView.getVisibility());

        // A refresh replaces the pages loaded so far by the first one.
        scrollTo(0);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) page().findViewById(R.id.refreshLayout);
        pull(refresh);
        idleUntil(() -> !refresh.isRefreshing());
        assertEquals(View.VISIBLE, chevron("Latest videos").getVisibility());
    }

    @Test
    public void failedFeedShowsTheRetryRowAndTryAgainLoadsIt() throws Exception {
        authorizeDevice();
        setServerDown(true);
        start();
        idleUntil(() -> page() != null && page().findViewById(R.id.retry_message) != null);
        assertFalse(((TextView) page().findViewById(R.id.retry_message)).getText().toString().isEmpty());

        setServerDown(false);
        page().findViewById(R.id.try_again).performClick();
        idleUntil(() -> shownText(page(), "EDITORIAL PICKS") != null);
    }

    @Test
    public void blocksWithNothingToShowStayHidden() throws Exception {
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        seed.add("videos", new JsonArray());
        seed.add("galleries", new JsonArray());
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.seed", file.getPath());
        try {
            ApiServer.reset();
            authorizeDevice();
            start();
            idleUntil(() -> page() != null && shownText(page(), "RECOMMENDED CHANNEL") != null);
            assertNull(shownText(page(), "EDITORIAL PICKS"));
            assertNull(shownText(page(), "MOST POPULAR VIDEOS"));
        } finally {
            System.clearProperty("stub.seed");
            ApiServer.reset();
        }
    }

    @Test
    public void sideMenuItemsOpenTheirScreens() {
        authorizeDevice();
        MainActivity main = start();
        main.findViewById(R.id.menu_popular).performClick();
        // MainActivity is single-task: its running instance receives the intent it starts.
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        assertEquals(MainTabAdapter.TAB_POPULAR, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());

        main.findViewById(R.id.menu_categories).performClick();
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CategoriesListFragment);
        assertTrue(tabs().isHidden());
    }
}
