/*
 * Tests the family filter switch in the search filter dialog: flipping it opens a confirmation
 * dialog, and only that dialog's positive button turns the filter off. Once it is off, adult
 * titles appear in the current search, in a category list opened later and on later pages of both
 * tabs. Cancelling the confirmation leaves the switch checked and User's isLocalFilter true.
 */
package com.dalriza.dalriza.search.dialog_helper;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.search.BrowsingTestBase;
import com.dalriza.dalriza.views.screens.main.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.HashSet;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FamilyFilterDialogFragmentTest extends BrowsingTestBase {

    @Test
    public void turningTheFamilyFilterOffShowsAdultItemsInLaterLists() {
        startMain();
        submitSearch("standup");
        followIntent();
        assertTitles("SEARCH VIDEOS", "Stand-up at midnight");

        AlertDialog filter = openFilter();
        AlertDialog confirm = flipFamilyFilter(filter);
        // The confirmation's positive button reads turn_off. After pressing it, the filter dialog
        // itself still has to be confirmed before the list reloads.
        assertEquals(activity.getString(R.string.turn_off), confirm.getButton(BUTTON_POSITIVE).getText().toString());
        press(confirm, BUTTON_POSITIVE);
        press(filter, BUTTON_POSITIVE);
        assertTitles("SEARCH VIDEOS", "After dark special", "Stand-up at midnight");

        back();
        // A category screen opened after going back also shows the adult title, so the choice is
        // not limited to the search screen that made it.
        MainActivity.openCategories(activity, category("Comedy"));
        followIntent();
        clickTab(activity.getString(R.string.videos));
        assertTitles("TOP Comedy VIDEOS", "After dark special", "Stand-up at midnight", "Office sketch", "Cat meets cucumber");
    }

    @Test
    public void laterPagesKeepTheFamilyFilterTurnedOff() throws Exception {
        // Adds ten copies of the first video and the first gallery, each with a new id, a title
        // from Extra 0 to Extra 9, the standup tag and 10 likes, so that a standup search spans
        // more than one page.
        seedWith(seed -> {
            for (String kind : new String[]{"videos", "galleries"}) {
                JsonArray items = seed.getAsJsonArray(kind);
                for (int i = 0; i < 10; i++) {
                    // Re-parsing the JSON text makes a separate copy, so changing it leaves the
                    // original first item untouched.
                    JsonObject item = new JsonParser().parse(items.get(0).toString()).getAsJsonObject();
                    item.addProperty(kind.equals("videos") ? "video_id" : "album_id", "extra" + i);
                    item.addProperty("title", "Extra " + i);
                    item.add("tags", new JsonParser().parse("[\"standup\"]"));
                    item.addProperty("rating_like", 10);
                    items.add(item);
                }
            }
        });
        startMain();
        submitSearch("standup");
        followIntent();
        // Waits for a full first page of 10 before the filter is changed.
        idleUntil(() -> titles("SEARCH VIDEOS").size() == 10);
        AlertDialog filter = openFilter();
        press(flipFamilyFilter(filter), BUTTON_POSITIVE);
        press(filter, BUTTON_POSITIVE);
        idleUntil(() -> titles("SEARCH VIDEOS").contains("After dark special"));
        clickChevron("SEARCH VIDEOS");
        // Twelve distinct titles after the chevron show that the next page was fetched with the
        // filter still off and without repeating the first page.
        idleUntil(() -> titles("SEARCH VIDEOS").size() == 12);
        assertEquals(12, new HashSet<>(titles("SEARCH VIDEOS")).size());

        clickTab(activity.getString(R.string.menu_title_galleries));
        idleUntil(() -> titles("SEARCH GALLERIES").contains("Backstage after dark"));
        clickChevron("SEARCH GALLERIES");
        // The galleries tab gets the same duplicate check, with 11 expected after its chevron.
        idleUntil(() -> titles("SEARCH GALLERIES").size() == 11);
        assertEquals(11, new HashSet<>(titles("SEARCH GALLERIES")).size());
    }

    @Test
    public void cancelledConfirmationKeepsTheFilterOn() {
        startMain();
        submitSearch("standup");
        followIntent();
        AlertDialog filter = openFilter();
        // Cancelling the confirmation must put the switch back to checked, so the filter is still
        // on after the dialog is confirmed.
        press(flipFamilyFilter(filter), BUTTON_NEGATIVE);
        assertTrue(((SwitchCompat) filter.findViewById(R.id.switch_family_control)).isChecked());
        press(filter, BUTTON_POSITIVE);

        assertTitles("SEARCH VIDEOS", "Stand-up at midnight");
        assertTrue(User.getInstance().isLocalFilter());
    }
}
