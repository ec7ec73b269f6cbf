package com.dalriza.dalriza.search;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.ServerTestBase;
import com.dalriza.dalriza.models.Categories;
import com.dalriza.dalriza.views.helpers.CategoriesPrefHelper;
import com.dalriza.dalriza.views.screens.main.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the main screen as a user does, for the categories and search tests. The screen is tall so
 * that a whole page of results is laid out at once.
 */
@Config(qualifiers = "w360dp-h2600dp")
public abstract class BrowsingTestBase extends ServerTestBase {

    /** Reloads the server with the seed plus 11 "standup" videos of dave's in Travel, so lists have two pages. */
    protected static void seedWithExtraVideos() throws Exception {
        seedWith(seed -> {
            JsonArray videos = seed.getAsJsonArray("videos");
            for (int i = 0; i < 11; i++) {
                // Parsing its text again gives an independent copy, so the edits below change
                // neither the source video nor the other copies.
                JsonObject video = new JsonParser().parse(videos.get(9).toString()).getAsJsonObject();
                video.addProperty("video_id", "extra" + i);
                video.addProperty("title", "Extra standup " + i);
                // Replaces the copy's categories with that single id.
                video.add("categories", new JsonParser().parse("[\"7\"]"));
                // Dates rise by one second with i, so date order among the copies is fixed.
                video.addProperty("post_date", 1400000000L + i);
                videos.add(video);
            }
        });
    }

    /** Opens the main screen as the splash does and waits for the category cache. */
    @Override
    protected MainActivity startMain() {
        super.startMain();
        // Waits for all six categories the seed yields, not merely a non-empty cache.
        idleUntil(() -> CategoriesPrefHelper.load().getCategories().size() == 6);
        return activity;
    }

    /** Presses back and lets the screen below rebuild its toolbar. */
    protected void back() {
        activity.onBackPressed();
        // Lets the screen below run what the back press posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Categories category(String title) {
        for (Categories c : CategoriesPrefHelper.load().getCategories()) {
            if (c.getTitle().equals(title)) return c;
        }
        throw new AssertionError("no category " + title);
    }

    /** Types the query into the toolbar's search field and submits it. */
    protected void submitSearch(String query) {
        // The toolbar's menu is built after the screen shows, so the item may not exist yet.
        idleUntil(() -> activity.getToolbar().getMenu().findItem(R.id.action_search) != null);
        // Expands the search action first; setQuery with true then submits.
        activity.getToolbar().getMenu().performIdentifierAction(R.id.action_search, 0);
        ((SearchView) activity.getToolbar().getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, true);
    }

    /** The list of blocks on the pager's current page. */
    private RecyclerView currentList() {
        return (RecyclerView) page().findViewById(R.id.recycler_view);
    }

    /** Titles of the rows of the block with this header, on the pager's current page. */
    protected List<String> titles(String header) {
        RecyclerView list = currentList();
        List<String> titles = new ArrayList<>();
        boolean inBlock = false;
        // Only laid-out rows are counted, hence the tall screen; rows after a header belong to it
        // until the next header.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView head = (TextView) list.getChildAt(i).findViewById(R.id.header);
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tvName);
            if (head != null) inBlock = header.equals(head.getText().toString());
            else if (inBlock && name != null) titles.add(name.getText().toString());
        }
        return titles;
    }

    /** Waits until the block lists these titles, in this order. */
    protected void assertTitles(String header, String... expected) {
        try {
            // Fails with a bare timeout message; the catch reads the rows once more so the failure
            // shows expected and actual lists.
            idleUntil(() -> Arrays.asList(expected).equals(titles(header)));
        } catch (AssertionError e) {
            assertEquals(header, Arrays.asList(expected), titles(header));
        }
    }

    /**
     * Clicks the chevron of every laid-out block with this header; does nothing when none is laid
     * out.
     */
    protected void clickChevron(String header) {
        RecyclerView list = currentList();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView head = (TextView) list.getChildAt(i).findViewById(R.id.header);
            if (head != null && header.equals(head.getText().toString())) {
                list.getChildAt(i).findViewById(R.id.ivChevron).performClick();
            }
        }
    }

    /** Opens the search screen's filter dialog. */
    protected AlertDialog openFilter() {
        idleUntil(() -> activity.getToolbar().getMenu().findItem(R.id.action_filter) != null);
        activity.getToolbar().getMenu().performIdentifierAction(R.id.action_filter, 0);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void select(AlertDialog dialog, int spinnerId, String value) {
        Spinner spinner = (Spinner) dialog.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are compared with equals against the string; the last match wins, and no match
            // leaves the selection unchanged.
            if (value.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        }
    }

    /** Touches and flips the family-filter switch, then waits for the confirmation it opens. */
    protected static AlertDialog flipFamilyFilter(AlertDialog filter) {
        View sw = filter.findViewById(R.id.switch_family_control);
        sw.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        sw.performClick();
        // Waits for a dialog newer than the filter, the confirmation.
        idleUntil(() -> ShadowDialog.getLatestDialog() != filter);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks a dialog button; the dialog hands the click on through the main looper. */
    protected static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the click the dialog passed on through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
