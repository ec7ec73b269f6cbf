/*
 * Drives the search screen through helpers inherited from BrowsingTestBase: most tests start the
 * main screen, submit a query, follow the started intent and assert the titles listed under a
 * block header such as SEARCH VIDEOS. The filter dialog is opened, changed with select and
 * confirmed with BUTTON_POSITIVE, and then the block is checked again. The expected titles and
 * their order come from the seeded data, so a change to the seed changes these assertions.
 */
package com.dalriza.dalriza.search;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.widget.Spinner;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.views.screens.main.MainActivity;

import org.junit.Test;

import java.util.HashSet;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SearchTabFragmentTest extends BrowsingTestBase {

    @Test
    public void toolbarSearchThenCategoryFilterNarrowsTheResults() {
        startMain();
        submitSearch("guitar");
        followIntent();
        // Three guitar titles appear in their seeded order, and the category filter below must cut
        // them to the one in Animals.
        assertTitles("SEARCH VIDEOS", "Dog learns guitar", "First guitar chords", "Fingerpicking basics");

        AlertDialog filter = openFilter();
        select(filter, R.id.categories, "Animals");
        press(filter, BUTTON_POSITIVE);
        assertTitles("SEARCH VIDEOS", "Dog learns guitar");
    }

    @Test
    public void failedPullToRefreshLeavesPullingOnInBothTabs() throws Exception {
        startMain();
        submitSearch("guitar");
        followIntent();
        // Both tabs are looped because each page has its own refresh layout; the tab names come
        // from string resources so they match the labels on screen.
        for (String tab : new String[]{activity.getString(R.string.menu_title_videos), activity.getString(R.string.menu_title_galleries)}) {
            clickTab(tab);
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) page().findViewById(R.id.refreshLayout);
            // Waits until isEnabled is true so that the pull is made on a layout that accepts it.
            idleUntil(refreshLayout::isEnabled);
            pullFailsAndStaysOn(refreshLayout);
        }
    }

    @Test
    public void queryOutsideThreeTo255CharactersShowsTheMessageAndKeepsTheResults() {
        startMain();
        submitSearch("ab");
        // Two characters is below the three-character minimum, so a length message is expected
        // instead of a search.
        idleUntil(() -> findText(activity.getString(R.string.search_length)) != null);
        // new char[256] starts as NUL characters and replace turns each one into 'a', giving 256
        // characters, one past 255. A null next-started activity shows that neither out-of-range
        // query opened a screen, because nothing was popped after the first.
        submitSearch(new String(new char[256]).replace('\0', 'a'));
        assertNull(shadowOf(activity).getNextStartedActivity());

        submitSearch("guitar");
        followIntent();
        clickTab(activity.getString(R.string.menu_title_galleries));
        assertTitles("SEARCH GALLERIES", "Guitars I have played");
        // A too-short query made from the results screen must leave the galleries list as it was;
        // idling the main looper lets any reaction run before the check.
        submitSearch("ab");
        shadowOf(Looper.getMainLooper()).idle();
        assertTitles("SEARCH GALLERIES", "Guitars I have played");
    }

    @Test
    public void filterIsKeptForLaterSearches() {
        startMain();
        submitSearch("guitar");
        followIntent();
        AlertDialog filter = openFilter();
        select(filter, R.id.related, activity.getString(R.string.newest));
        press(filter, BUTTON_POSITIVE);
        // Choosing newest reorders the same three titles instead of filtering them.
        assertTitles("SEARCH VIDEOS", "Dog learns guitar", "Fingerpicking basics", "First guitar chords");

        // Going back and searching again checks that the sort choice carries into a new search
        // screen and is still selected in the dialog.
        back();
        submitSearch("guitar");
        followIntent();
        assertTitles("SEARCH VIDEOS", "Dog learns guitar", "Fingerpicking basics", "First guitar chords");
        assertEquals(activity.getString(R.string.newest), ((Spinner) openFilter().findViewById(R.id.related)).getSelectedItem());
    }

    @Test
    public void categorySearchWidenedToAllCategoriesPagesOnByOffset() throws Exception {
        seedWithExtraVideos();
        startMain();
        // Opens search with a category already set, which the dialog's category spinner must then
        // show.
        MainActivity.openSearchWithCategoriy(activity, "standup", category("Comedy").getId());
        followIntent();
        assertTitles("SEARCH VIDEOS", "Stand-up at midnight");

        AlertDialog filter = openFilter();
        assertEquals("Comedy", ((Spinner) filter.findViewById(R.id.categories)).getSelectedItem());
        select(filter, R.id.categories, activity.getString(R.string.all_categories));
        press(filter, BUTTON_POSITIVE);
        // With all categories the first page holds 10 titles. The chevron loads more, and 12
        // distinct titles show that the next page did not repeat the first one.
        idleUntil(() -> titles("SEARCH VIDEOS").size() == 10);
        clickChevron("SEARCH VIDEOS");
        idleUntil(() -> titles("SEARCH VIDEOS").size() == 12);
        assertEquals(12, new HashSet<>(titles("SEARCH VIDEOS")).size());
    }
}
