/*
 * Checks a category screen opened through MainActivity. Its two tabs order one set of videos
 * differently, a failed pull-to-refresh keeps pulling on, and the Videos tab pages on with the
 * block's chevron. Searching from its toolbar stays inside the category. Each test starts the main
 * activity, asks MainActivity to open the category and follows the started intent before it reads
 * the page.
 */
package com.dalriza.dalriza.views.screens.categories;

import android.support.v4.widget.SwipeRefreshLayout;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.search.BrowsingTestBase;
import com.dalriza.dalriza.views.screens.main.MainActivity;

import org.junit.Test;

import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CategoriesTabFragmentTest extends BrowsingTestBase {

    @Test
    public void categoryPageListsItsVideosMostLikedOnHomeAndNewestOnVideos() throws Exception {
        startMain();
        MainActivity.openCategories(activity, category("Comedy"));
        followIntent();
        assertTitles("TOP Comedy VIDEOS", "Cat meets cucumber", "Office sketch", "Stand-up at midnight");
        pullFailsAndStaysOn((SwipeRefreshLayout) page().findViewById(R.id.refreshLayout));
        clickTab(activity.getString(R.string.videos));
        // The same three titles as on the first tab but in reverse order, so each tab sorts the
        // category's videos in its own way.
        assertTitles("TOP Comedy VIDEOS", "Stand-up at midnight", "Office sketch", "Cat meets cucumber");
    }

    @Test
    public void chevronAppendsTheNextPage() throws Exception {
        seedWithExtraVideos();
        startMain();
        MainActivity.openCategories(activity, category("Travel"));
        followIntent();
        clickTab(activity.getString(R.string.videos));
        // The first page gives ten titles and the chevron adds four more. The set check below then
        // shows that none of the fourteen repeats.
        idleUntil(() -> titles("TOP Travel VIDEOS").size() == 10);
        clickChevron("TOP Travel VIDEOS");
        idleUntil(() -> titles("TOP Travel VIDEOS").size() == 14);
        assertEquals(14, new HashSet<>(titles("TOP Travel VIDEOS")).size());
    }

    @Test
    public void toolbarSearchLooksOnlyInTheCategory() {
        startMain();
        MainActivity.openCategories(activity, category("Animals"));
        followIntent();
        // A two-letter query only brings up the length message and starts no activity. The longer
        // query that follows does open the search results.
        submitSearch("ab");
        idleUntil(() -> findText(activity.getString(R.string.search_length)) != null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        submitSearch("guitar");
        followIntent();
        assertTitles("SEARCH VIDEOS", "Dog learns guitar");
    }
}
