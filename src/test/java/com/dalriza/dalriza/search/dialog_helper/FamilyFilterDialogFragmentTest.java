package com.dalriza.dalriza.search.dialog_helper;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.search.BrowsingTestBase;
import com.dalriza.dalriza.views.screens.main.MainActivity;

import org.junit.Test;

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
        assertEquals(activity.getString(R.string.turn_off), confirm.getButton(BUTTON_POSITIVE).getText().toString());
        press(confirm, BUTTON_POSITIVE);
        press(filter, BUTTON_POSITIVE);
        assertTitles("SEARCH VIDEOS", "After dark special", "Stand-up at midnight");

        back();
        MainActivity.openCategories(activity, category("Comedy"));
        followIntent();
        clickTab(activity.getString(R.string.videos));
        assertTitles("TOP Comedy VIDEOS", "After dark special", "Stand-up at midnight", "Office sketch", "Cat meets cucumber");
    }

    @Test
    public void cancelledConfirmationKeepsTheFilterOn() {
        startMain();
        submitSearch("standup");
        followIntent();
        AlertDialog filter = openFilter();
        press(flipFamilyFilter(filter), BUTTON_NEGATIVE);
        assertTrue(((SwitchCompat) filter.findViewById(R.id.switch_family_control)).isChecked());
        press(filter, BUTTON_POSITIVE);

        assertTitles("SEARCH VIDEOS", "Stand-up at midnight");
        assertTrue(User.getInstance().isLocalFilter());
    }
}
