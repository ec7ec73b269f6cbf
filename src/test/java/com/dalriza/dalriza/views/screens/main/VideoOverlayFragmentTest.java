/*
 * Checks MainActivity's overlay through WatchTestBase, which records every MediaPlayer the app
 * creates. There, playing(id) means the last player was started on that video's stream. Tests open
 * videos, playlists and galleries through MainActivity.open and followIntent. They move the
 * looper's clock with play or playUntil so that playback advances. They read the overlay through
 * activity.overlayFragment, hasOverlay and closeOverlay.
 */
package com.dalriza.dalriza.views.screens.main;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.models.PlayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The overlay of MainActivity: a video card opens it on the video's stream with its description
 * and comments, a playlist goes on from video to video, and the panel minimises, closes and swaps
 * its content.
 */
public class VideoOverlayFragmentTest extends WatchTestBase {

    @Test
    public void videoCardOpensOverlayPlayingTheServerStream() {
        startMain();
        idleUntil(() -> findText("First guitar chords") != null);
        clickText("First guitar chords");
        followIntent();

        idleUntil(() -> playing("v1"));
        idleUntil(() -> "First guitar chords".equals(text(R.id.tvMediaTitle)));
        // The comments are a WebView page, and the last URL it loaded must end in this video's
        // watch path.
        String comments = shadowOf((WebView) activity.findViewById(R.id.wvComments)).getLastLoadedUrl();
        assertTrue(comments.endsWith("/watch/video/v1"));
        // After 1500 ms of playback, tapping the player root shows the controller. Its time reads
        // 00:01, so 1500 ms is shown in whole seconds rounded down.
        play(1500);
        activity.findViewById(R.id.overlay_top).findViewById(R.id.root).performClick();
        assertEquals("00:01", ((TextView) activity.findViewById(R.id.controller_time_current)).getText().toString());
    }

    @Test
    public void playlistGoesOnToItsNextVideoAndStopsAfterTheLast() {
        startMain();
        PlayList playList = new PlayList();
        playList.setPlaylistId("p1");
        playList.setTotalVideos(3);
        // The playlist carries only its id and video count; the app fetches its videos from the
        // server.
        MainActivity.open(activity, playList);
        followIntent();
        idleUntil(() -> playing("v1"));

        // playUntil moves the clock 100 ms at each look, so each 2000 ms stream runs out and the
        // next video's player starts.
        playUntil(() -> playing("v2"));
        idleUntil(() -> "Fingerpicking basics".equals(text(R.id.tvMediaTitle)));
        playUntil(() -> playing("v9"));
        // The third video completes. After a further full stream length there are still only three
        // players, so no fourth video started.
        playUntil(() -> last().getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
        play(STREAM_MS);
        assertEquals(3, players.size());
    }

    @Test
    public void playlistThatCannotLoadClosesTheOverlay() {
        startMain();
        PlayList playList = new PlayList();
        // The server knows no playlist with this id, and a failed playlist load makes the overlay
        // remove itself.
        playList.setPlaylistId("no-such-playlist");
        playList.setTotalVideos(2);
        MainActivity.open(activity, playList);
        followIntent();
        idleUntil(() -> !activity.hasOverlay());
    }

    @Test
    public void backMinimisesAndCloseRemovesTheOverlayAndItsPlayer() {
        startMain();
        openVideo("v2");
        idleUntil(() -> playing("v2"));
        // The first back minimises the overlay and the second leaves it there. Only closeOverlay
        // removes it, which also puts its player in the END state.
        activity.onBackPressed();
        assertTrue(activity.overlayFragment.isMinimaze());
        activity.onBackPressed();
        assertTrue(activity.hasOverlay());

        activity.closeOverlay();
        assertFalse(activity.hasOverlay());
        assertEquals(ShadowMediaPlayer.State.END, last().getState());
    }

    @Test
    public void searchFilterAppliedBeforeTheOverlaysDetailsCameFailsNoScreen() throws Exception {
        startMain();
        MainActivity.openSearch(activity, "standup");
        followIntent();
        // The server goes down after the search screen has opened, so the overlay's details can't
        // arrive before the filter is applied.
        setServerDown(true);
        openVideo("v1");
        applySearchFilterUnderMinimisedOverlay();
        activity.closeOverlay();
        openGallery("g1");
        applySearchFilterUnderMinimisedOverlay();

        // Every ERROR entry logged under the EventBus tag is gathered, and the test needs the list
        // to be empty.
        List<String> failed = new ArrayList<>();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("EventBus")) {
            if (log.type == Log.ERROR) failed.add(log.msg);
        }
        assertEquals(Collections.emptyList(), failed);
    }

    /** Minimises the overlay and applies the search screen's filter as it stands (family filter on). */
    private void applySearchFilterUnderMinimisedOverlay() {
        activity.onBackPressed();
        // Runs the toolbar's filter action by its id, which brings up the filter dialog awaited
        // next.
        activity.getToolbar().getMenu().performIdentifierAction(R.id.action_filter, 0);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles once more so the work started by the positive button runs before the caller goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void relatedVideoOpensInTheSameOverlay() {
        startMain();
        openVideo("v1");
        idleUntil(() -> playing("v1"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.overlay_description).findViewById(R.id.recycler_view);
        // Waits for more than three items in the description panel's list before scrolling 600 px,
        // so the related row can be laid out.
        idleUntil(() -> list.getAdapter().getItemCount() > 3);
        list.scrollBy(0, 600);
        idleUntil(() -> findText("Dog learns guitar") != null);
        // The fragment is kept so the identity check after the click can show the same overlay was
        // reused.
        VideoOverlayFragment overlay = activity.overlayFragment;

        clickText("Dog learns guitar");
        followIntent();
        idleUntil(() -> playing("v9"));
        // The first player has ended because the related video plays on a new player in the same
        // overlay.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertTrue(overlay == activity.overlayFragment);
        idleUntil(() -> "Dog learns guitar".equals(text(R.id.tvMediaTitle)));
    }
}
