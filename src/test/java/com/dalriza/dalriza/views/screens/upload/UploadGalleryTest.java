/*
 * Before each test, Alice logs in, categories are loaded, and the upload screen is opened on its
 * gallery tab with the file chooser tapped, so each test starts by answering a pick. Tests pick
 * generated PNGs and drive the edit screen's rows of images: adding, moving, describing, starring,
 * selecting and removing them. Uploads are then checked by reading back the newest of Alice's
 * galleries from the server. Other tests check which picks are refused: a name without an
 * extension, and images under the 400 by 400 minimum.
 */
package com.dalriza.dalriza.views.screens.upload;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalriza.dalriza.PickedFiles;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.ScreenTestBase;
import com.dalriza.dalriza.api.response.ListResult;
import com.dalriza.dalriza.models.DetailMedia;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.models.Image;
import com.dalriza.dalriza.viewmodels.ChannelViewModel;
import com.dalriza.dalriza.viewmodels.MediaViewModel;
import com.dalriza.dalriza.views.screens.upload.gallery.GalleryEditActivity;
import com.dalriza.dalriza.views.screens.upload.gallery.GalleryImagesAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Upload gallery: the gallery tab picks the first image, GalleryEditActivity adds more, uploads
 * each, takes descriptions and the cover and sends /gallery/create.
 */
public class UploadGalleryTest extends ScreenTestBase {

    /**
     * The screen opened before each test; after a valid pick, its next started activity is the
     * gallery edit screen.
     */
    private UploadActivity upload;

    @Before
    public void openGalleryTab() {
        loginAs("alice@example.com", "secret1");
        loadCategories();
        // Tab index 1 opens the gallery tab. Its fragment sits in R.id.container, and tapping its
        // chooser readies the screen for a pick.
        upload = start(new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class).putExtra(UploadTabFragment.TAB_EXTRA, 1));
        UploadTabFragment tabs = (UploadTabFragment) upload.getSupportFragmentManager().findFragmentById(R.id.container);
        tabs.getCurrentFragment().getView().findViewById(R.id.choose_file).performClick();
    }

    /** The newest of my galleries, as /gallery/info gives it. */
    private static DetailMedia myNewestGallery() {
        // The first entry of page 0 of Alice's galleries is taken as the newest; its album id then
        // fetches the full gallery detail.
        String id = ((ListResult<List<Gallery>>) answer(callback -> ChannelViewModel.myGalleries(0, callback))).getData().get(0).getAlbum_id();
        return (DetailMedia) answer(callback -> MediaViewModel.galleryInfo(id, callback));
    }

    /** Picks one.png on the gallery tab and starts the edit screen it opens. */
    private GalleryEditActivity editOneImage() throws Exception {
        // 500 by 450 is larger than the 400 by 400 minimum, so the pick is accepted and the edit
        // screen is queued.
        pick(upload, PickedFiles.png("one.png", 500, 450));
        return start(shadowOf(upload).getNextStartedActivity());
    }

    @Test
    public void galleryOfTwoImagesIsCreated() throws Exception {
        GalleryEditActivity edit = editOneImage();
        edit.findViewById(R.id.ivAdd).performClick();
        pick(edit, PickedFiles.png("two.png", 600, 600));
        // The counter reads uploaded over added images; waiting for 2 / 2 ensures both uploads are
        // done before any row is edited.
        idleUntil(() -> ((TextView) edit.findViewById(R.id.tvUploaded)).getText().toString().equals("2 / 2"));
        RecyclerView images = (RecyclerView) edit.findViewById(R.id.images_recycler_view);
        ((EditText) images.getChildAt(1).findViewById(R.id.etImageDescription)).setText("Blue square");
        // Starring the second row makes it the cover, which shows up as isPreview on the second
        // uploaded image.
        images.getChildAt(1).findViewById(R.id.ivStar).performClick();
        ((EditText) edit.findViewById(R.id.etGalleryTitle)).setText("Two blues");
        choose((AutoCompleteTextView) edit.findViewById(R.id.categories), "Tra", "Travel");
        edit.findViewById(R.id.btnUploadGallery).performClick();

        idleUntil(edit::isFinishing);
        DetailMedia gallery = myNewestGallery();
        assertEquals("Two blues", gallery.getTitle());
        List<Image> uploaded = gallery.getListImages();
        assertEquals(2, uploaded.size());
        // The images come back in the order they were added, and only the starred second one is
        // the preview.
        assertFalse(uploaded.get(0).isPreview());
        assertTrue(uploaded.get(1).isPreview());
        assertEquals("Blue square", uploaded.get(1).getDescription());
    }

    /** The edit screen with three uploaded images picked, one after another. */
    private GalleryEditActivity editThreeImages() throws Exception {
        GalleryEditActivity edit = editOneImage();
        for (String name : new String[]{"two.png", "three.png"}) {
            edit.findViewById(R.id.ivAdd).performClick();
            pick(edit, PickedFiles.png(name, 600, 600));
        }
        // Each pick adds one row; 3 / 3 means all three images have been uploaded.
        idleUntil(() -> ((TextView) edit.findViewById(R.id.tvUploaded)).getText().toString().equals("3 / 3"));
        return edit;
    }

    @Test
    public void allRowsOfImagesShowInTheScreensScroll() throws Exception {
        RecyclerView images = (RecyclerView) editThreeImages().findViewById(R.id.images_recycler_view);
        // All three rows are laid out as children, and the list cannot scroll further down, so no
        // row is cut off.
        assertEquals(3, images.getChildCount());
        assertFalse(images.canScrollVertically(1));
    }

    @Test
    public void descriptionsAndCoverStayWithTheirImagesAfterAMove() throws Exception {
        GalleryEditActivity edit = editThreeImages();
        RecyclerView images = (RecyclerView) edit.findViewById(R.id.images_recycler_view);
        // As ItemTouchHelper's onMove does when the second image is dragged before the first.
        ((GalleryImagesAdapter) images.getAdapter()).onItemMove(1, 0);
        // Idling lets the list rebind its rows to their new positions before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        String[] typed = {"Moved first", "Moved second", "Stayed third"};
        // Descriptions are typed by adapter position after the move, so the server must receive
        // them in that new order.
        for (int i = 0; i < typed.length; i++) {
            ((EditText) images.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.etImageDescription)).setText(typed[i]);
        }
        // Stars the image now at position 0, the one that was moved to the top.
        images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivStar).performClick();
        ((EditText) edit.findViewById(R.id.etGalleryTitle)).setText("Three blues");
        choose((AutoCompleteTextView) edit.findViewById(R.id.categories), "Tra", "Travel");
        edit.findViewById(R.id.btnUploadGallery).performClick();

        idleUntil(edit::isFinishing);
        List<Image> uploaded = myNewestGallery().getListImages();
        // Each image must keep the description typed at its position, and only position 0 may be
        // the cover.
        for (int i = 0; i < typed.length; i++) {
            assertEquals(typed[i], uploaded.get(i).getDescription());
            assertEquals(i == 0, uploaded.get(i).isPreview());
        }
    }

    @Test
    public void imageOfUnknownSizeOrUpperCaseExtensionIsTakenAndNameWithoutOneRefused() throws Exception {
        // A file named just png has no extension, so it is refused with the list of allowed
        // extensions.
        pick(upload, PickedFiles.png("png", 500, 450));
        assertEquals("The file must have one of the following extensions: jpeg, jpg, png, gif.", snackbar(upload));
        // An image whose size is not given and one whose name is in capitals must both be accepted
        // and open the edit screen.
        for (Uri image : new Uri[]{PickedFiles.withoutSize(PickedFiles.png("remote.png", 500, 450)), PickedFiles.png("CAPS.PNG", 500, 450)}) {
            // Each pick follows a tap of the chooser of its own.
            upload.findViewById(R.id.choose_file).performClick();
            pick(upload, image);
            assertEquals(GalleryEditActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void rowsShowTheirOwnDescriptionsAndSelectionAfterARemovalOrADeselect() throws Exception {
        GalleryEditActivity edit = editThreeImages();
        RecyclerView images = (RecyclerView) edit.findViewById(R.id.images_recycler_view);
        ((EditText) images.getChildAt(1).findViewById(R.id.etImageDescription)).setText("Second");
        // Selecting the first row and removing it leaves the former second and third images at
        // positions 0 and 1.
        images.getChildAt(0).findViewById(R.id.rlItem).performClick();
        edit.findViewById(R.id.ivRemove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The former second image must keep Second, while the former third row keeps its own empty
        // description and does not take another row's text.
        assertEquals("Second", ((EditText) images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.etImageDescription)).getText().toString());
        assertEquals("", ((EditText) images.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.etImageDescription)).getText().toString());

        // Selects row 0, checks select-all, then taps row 1 to deselect it; starring row 0
        // afterwards must not bring back row 1's selection border.
        images.getChildAt(0).findViewById(R.id.rlItem).performClick();
        ((CheckBox) edit.findViewById(R.id.ivSelectAll)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        images.getChildAt(1).findViewById(R.id.rlItem).performClick();
        images.getChildAt(0).findViewById(R.id.ivStar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, images.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.flSelectBorder).getVisibility());
    }

    @Test
    public void tooSmallImagesAreRefused() throws Exception {
        // A 400 by 600 image is refused with the minimum-size message, and no edit screen is
        // started.
        pick(upload, PickedFiles.png("small.png", 400, 600));
        assertEquals("The uploaded file is too small. 400 x 400 is the minimum allowed.", snackbar(upload));
        assertNull(shadowOf(upload).getNextStartedActivity());

        // The chooser is tapped again so editOneImage's pick follows a fresh tap.
        upload.findViewById(R.id.choose_file).performClick();
        GalleryEditActivity edit = editOneImage();
        edit.findViewById(R.id.ivAdd).performClick();
        // Inside the edit screen a too-small image is not refused outright. It gets a row whose
        // text is its Uri followed by the too-small message, and the gallery cannot be sent while
        // that row is there.
        pick(edit, PickedFiles.png("tiny.png", 300, 300));
        RecyclerView images = (RecyclerView) edit.findViewById(R.id.images_recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownText(images, "content://picked/tiny.png" + edit.getString(R.string.image_size_too_small)) != null);
        edit.findViewById(R.id.btnUploadGallery).performClick();
        assertEquals(edit.getString(R.string.gallery_images_not_uploaded), snackbar(edit));

        // Removing the too-small row at index 1 leaves the one uploaded image, so the counter
        // reads 1 / 1.
        images.getChildAt(1).findViewById(R.id.ivRemove).performClick();
        idleUntil(() -> ((TextView) edit.findViewById(R.id.tvUploaded)).getText().toString().equals("1 / 1"));
    }
}
