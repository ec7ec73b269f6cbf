/*
 * Logs in as a channel owner before each test, opens My channel at a tab, taps the ⋮ of a card
 * found by its title and picks edit or delete from the popup. Edits are made in VideoEditActivity
 * or GalleryEditActivity and are checked twice: by the snackbar on the edit screen and by reading
 * the item back from the server through MediaViewModel. Deletes are confirmed in the latest
 * dialog; then the card must leave the list and info must return null.
 */
package com.dalriza.dalriza.views.helpers;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.ScreenTestBase;
import com.dalriza.dalriza.models.DetailMedia;
import com.dalriza.dalriza.viewmodels.MediaViewModel;
import com.dalriza.dalriza.views.screens.main.MainActivity;
import com.dalriza.dalriza.views.screens.upload.gallery.GalleryEditActivity;
import com.dalriza.dalriza.views.screens.upload.video.VideoEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Edit and delete own media: the ⋮ menu of own cards in My channel opens the edit screens or
 * deletes after confirming.
 */
public class OwnMediaMenuTest extends ScreenTestBase {

    @Before
    public void logIn() {
        loginAs("alice@example.com", "secret1");
        // Categories are loaded after login and before any screen opens.
        loadCategories();
    }

    /** Opens My channel at the given tab and waits for the card with this title. */
    private static MainActivity myChannel(int tab, String title) {
        MainActivity main = openMyChannel(tab);
        // Waiting for the card's menu lets callers tap it right away.
        idleUntil(() -> menuOf(myChannelPage(main), title) != null);
        return main;
    }

    /** Taps the ⋮ of the card with this title, then the menu row. */
    private static void menu(MainActivity main, String title, int row) {
        menuOf(myChannelPage(main), title).performClick();
        tapPopupRow(main.getString(row));
    }

    /** Confirms the delete dialog and waits for the message. */
    private static void confirmDelete(MainActivity main, int message) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the snackbar text to match ends the wait only after the delete's reply has
        // been handled.
        idleUntil(() -> main.getString(message).equals(snackbar(main)));
    }

    /** /video/info or /gallery/info of the id, or null when the server has no such item. */
    private static DetailMedia info(String id, boolean gallery) {
        // answer turns the callback-style call into a returned value, so the lookup can be used
        // inline in assertions.
        Object info = answer(callback -> {
            if (gallery) MediaViewModel.galleryInfo(id, callback);
            else MediaViewModel.videoInfo(id, callback);
        });
        // Any result that is not a DetailMedia maps to null, which the delete checks rely on.
        return info instanceof DetailMedia ? (DetailMedia) info : null;
    }

    @Test
    public void ownVideoIsEditedAndDeleted() {
        // The card titled Lisbon by tram on tab 1 has the server id v3, which is read back below.
        MainActivity main = myChannel(1, "Lisbon by tram");
        menu(main, "Lisbon by tram", R.string.menu_edit);
        VideoEditActivity edit = start(shadowOf(main).getNextStartedActivity());
        EditText title = (EditText) edit.findViewById(R.id.videoTitle);
        idleUntil(() -> title.getText().toString().equals("Lisbon by tram"));
        // An empty title must show tvTitleError. The second save, with a title, must succeed and
        // hide that error.
        title.setText("");
        edit.findViewById(R.id.btnSave).performClick();
        View titleError = edit.findViewById(R.id.tvTitleError);
        idleUntil(titleError::isShown);
        title.setText("Lisbon by night tram");
        edit.findViewById(R.id.btnSave).performClick();
        idleUntil(() -> edit.getString(R.string.changes_successfully_saved).equals(snackbar(edit)));
        assertFalse(titleError.isShown());
        // Reading v3 from the server confirms the new title was stored and not only shown.
        assertEquals("Lisbon by night tram", info("v3", false).getTitle());

        menu(main, "First guitar chords", R.string.delete);
        confirmDelete(main, R.string.video_successfully_delete);
        assertNull(menuOf(myChannelPage(main), "First guitar chords"));
        // v1 is the id of First guitar chords; null means the server no longer has it.
        assertNull(info("v1", false));
    }

    @Test
    public void secondDeleteConfirmedBeforeTheFirstIsDoneRemovesItsOwnRow() {
        MainActivity main = myChannel(0, "Fingerpicking basics");
        // The first delete is confirmed without waiting for its result, so both deletes can be in
        // flight at once.
        menu(main, "First guitar chords", R.string.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second delete must remove its own row, Fingerpicking basics, while Lisbon by tram
        // must stay.
        menu(main, "Fingerpicking basics", R.string.delete);
        confirmDelete(main, R.string.video_successfully_delete);
        idleUntil(() -> menuOf(myChannelPage(main), "Fingerpicking basics") == null);
        assertNotNull(menuOf(myChannelPage(main), "Lisbon by tram"));
    }

    @Test
    public void ownGalleryIsEditedWithItsImagesAndDeleted() {
        MainActivity main = myChannel(2, "Guitars I have played");
        menu(main, "Guitars I have played", R.string.menu_edit);
        GalleryEditActivity edit = start(shadowOf(main).getNextStartedActivity());
        // 2 / 2 shows that both stored images have loaded before saving.
        idleUntil(() -> ((TextView) edit.findViewById(R.id.tvUploaded)).getText().toString().equals("2 / 2"));
        ((EditText) edit.findViewById(R.id.etGalleryDescription)).setText("Old, new and borrowed.");
        edit.findViewById(R.id.btnSave).performClick();
        idleUntil(() -> edit.getString(R.string.changes_successfully_saved).equals(snackbar(edit)));
        DetailMedia gallery = info("g3", true);
        assertEquals("Old, new and borrowed.", gallery.getDescription());
        // The first image keeps its description Classical, so saving the gallery text did not drop
        // the image data.
        assertEquals("Classical", gallery.getListImages().get(0).getDescription());

        menu(main, "Guitars I have played", R.string.delete);
        confirmDelete(main, R.string.gallery_successfully_delete);
        // After the gallery is deleted, the server lookup for g3 comes back empty.
        assertNull(info("g3", true));
    }
}
