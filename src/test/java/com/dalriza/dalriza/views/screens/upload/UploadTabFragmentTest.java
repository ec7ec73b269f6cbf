/*
 * Checks that a profile without video upload rights, opening the upload screen from its own
 * channel page, lands on the tab at index 1 and has a page that refuses video upload.
 */
package com.dalriza.dalriza.views.screens.upload;

import android.support.v4.app.Fragment;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.ScreenTestBase;
import com.dalriza.dalriza.views.screens.main.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The upload buttons open UploadActivity, whose tabs follow the profile's upload rights.
 */
public class UploadTabFragmentTest extends ScreenTestBase {

    @Test
    public void profileWithoutVideoRightsGetsTheGalleryTabAndNoVideoUpload() {
        loginAs("carol@example.com", "secret3");
        MainActivity main = openMyChannel(1);
        // The test clicks only after the channel page shows the upload button.
        idleUntil(() -> myChannelPage(main).findViewById(R.id.btnUpload).isShown());
        myChannelPage(main).findViewById(R.id.btnUpload).performClick();
        // The click only records the intent, and start builds the upload screen from it.
        UploadActivity upload = start(shadowOf(main).getNextStartedActivity());

        UploadTabFragment tabs = (UploadTabFragment) upload.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(1, tabs.getCurrentPosition());
        boolean noVideoUpload = false;
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            // One NoUploadFragment among the tab pages is enough, and an empty page list leaves
            // the flag false so the test fails.
            noVideoUpload |= page instanceof NoUploadFragment;
        }
        assertTrue(noVideoUpload);
    }
}
