package com.dalriza.dalriza.search;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Spinner;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.viewmodels.HomeViewModel;
import com.dalriza.dalriza.api.BaseResponse;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.request.ReqAction;
import com.dalriza.dalriza.api.request.Request;
import com.dalriza.dalriza.api.request.ResponseHelper;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.views.screens.main.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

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
        assertTitles("SEARCH VIDEOS", "Dog learns guitar", "First guitar chords", "Fingerpicking basics");

        AlertDialog filter = openFilter();
        select(filter, R.id.categories, "Animals");
        press(filter, BUTTON_POSITIVE);
        assertTitles("SEARCH VIDEOS", "Dog learns guitar");
    }

    @Test
    public void queryOutsideThreeTo255CharactersShowsTheMessageAndKeepsTheResults() {
        startMain();
        submitSearch("ab");
        idleUntil(() -> findText(activity.getString(R.string.search_length)) != null);
        submitSearch(new String(new char[256]).replace('\0', 'a'));
        assertNull(shadowOf(activity).getNextStartedActivity());

        submitSearch("guitar");
        followIntent();
        clickTab(activity.getString(R.string.menu_title_galleries));
        assertTitles("SEARCH GALLERIES", "Guitars I have played");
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
        assertTitles("SEARCH VIDEOS", "Dog learns guitar", "Fingerpicking basics", "First guitar chords");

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
        MainActivity.openSearchWithCategoriy(activity, "standup", category("Comedy").getId());
        followIntent();
        assertTitles("SEARCH VIDEOS", "Stand-up at midnight");

        AlertDialog filter = openFilter();
        assertEquals("Comedy", ((Spinner) filter.findViewById(R.id.categories)).getSelectedItem());
        select(filter, R.id.categories, activity.getString(R.string.all_categories));
        press(filter, BUTTON_POSITIVE);
        idleUntil(() -> titles("SEARCH VIDEOS").size() == 10);
        clickChevron("SEARCH VIDEOS");
        idleUntil(() -> titles("SEARCH VIDEOS").size() == 12);
        assertEquals(12, new HashSet<>(titles("SEARCH VIDEOS")).size());
    }

    @Test
    public void tagBubbleOfAGallerySearchesForTheTag() {
        startMain();
        final AtomicReference<Gallery> gallery = new AtomicReference<>();
        HomeViewModel.getHomeData(new Request.Builder().add("g", new ReqAction.Builder().action("/block")
                .addParams("tag", "latest_albums").build()).build().getJson(), new CallbackResult()
                .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                    @Override
                    public void onDone(HashMap<String, BaseResponse<JsonObject>> data) {
                        for (Gallery g : new ResponseHelper().toGalleryListResult(data.get("g")).getData()) {
                            if (g.getTitle().equals("Fjord at dawn")) gallery.set(g);
                        }
                    }
                }));
        idleUntil(() -> gallery.get() != null);
        MainActivity.open(activity, gallery.get());
        followIntent();
        idleUntil(() -> activity.findViewById(R.id.show_hidden_layout) != null && activity.findViewById(R.id.show_hidden_layout).isShown());
        activity.findViewById(R.id.show_hidden_layout).performClick();
        idleUntil(() -> findText("kayak") != null);
        findText("kayak").performClick();
        followIntent();
        assertTitles("SEARCH VIDEOS", "Fjord kayak trip");
    }
}
