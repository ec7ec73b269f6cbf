/*
 * Checks the video player in MainActivity's overlay against the MediaPlayers WatchTestBase
 * records. An adult video stays PREPARED until the family filter dialog's positive button is
 * pressed. A scheduled player error shows a retry that makes a new player. The controller pauses,
 * seeks by a tap on its bar, replays after completion and lists the stream's resolutions, and its
 * menu reports and shares. A click on the player root brings up the controller before its views
 * are used. menuItem picks entries from the shown popup by title.
 */
package com.dalriza.dalriza.views.screens.media.video;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.views.screens.main.MainActivity;
import com.dalriza.dalriza.views.screens.main.WatchTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player in the overlay: the family filter holding back adult videos, errors and retry, the
 * controller's play/pause, seek, replay and resolution, and its menu's report and share.
 */
public class VideoPlayerFragmentTest extends WatchTestBase {

    @Test
    public void adultVideoWaitsForTheFamilyFilterToBeTurnedOff() {
        startMain();
        openVideo("v11");
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("familyFilter") != null);
        // Half a stream's time later the player is still only PREPARED, so playback is held back
        // while the filter dialog is up.
        play(STREAM_MS / 2);
        assertEquals(ShadowMediaPlayer.State.PREPARED, last().getState());

        DialogFragment filter = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("familyFilter");
        ((AlertDialog) filter.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> playing("v11"));
    }

    @Test
    public void playerErrorShowsRetryWhichPreparesTheStreamAgain() {
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(STREAM_MS, 0);
        // v3 gets its own media info, with an error 500 ms into playback, in place of the one
        // knowStreams set up for every stream.
        failing.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(stream("v3"), failing);
        startMain();
        openVideo("v3");
        idleUntil(() -> playing("v3"));
        View retry = activity.findViewById(R.id.video_retry);

        playUntil(retry::isShown);
        retry.performClick();
        // Retry makes a second player rather than reusing the failed one, and the retry view is
        // gone once that player is prepared.
        assertEquals(2, players.size());
        idleUntil(() -> last().getState() == ShadowMediaPlayer.State.PREPARED);
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void controllerPausesSeeksReplaysAndOffersTheStreamResolution() {
        startMain();
        openVideo("v1");
        idleUntil(() -> playing("v1"));
        activity.findViewById(R.id.overlay_top).findViewById(R.id.root).performClick();
        View playPause = activity.findViewById(R.id.controller_play);

        playPause.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, last().getState());
        View bar = activity.findViewById(R.id.controller_progress);
        play(100);
        // A tap at half the bar's width seeks to about half the stream: 2000 / 2 = 1000 ms,
        // checked within STREAM_MS / 10 = 200 ms.
        tap(bar, bar.getWidth() / 2f);
        // play(0) runs the tasks already due without moving the clock, so the seek is applied
        // before the position is read.
        play(0);
        assertEquals(STREAM_MS / 2, last().getCurrentPositionRaw(), STREAM_MS / 10);

        playPause.performClick();
        playUntil(() -> last().getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
        // After completion the play button is still shown, and pressing it starts again from under
        // 200 ms.
        assertTrue(playPause.isShown());
        playPause.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, last().getState());
        assertTrue(last().getCurrentPositionRaw() < STREAM_MS / 10);

        activity.findViewById(R.id.controller_quality).performClick();
        // The popup for this stream offers only the "auto" resolution.
        assertEquals(Collections.singletonList("auto"), popupTitles());
    }

    @Test
    public void menuReportsOnceAndSharesThePage() {
        startMain();
        Video video = new Video();
        video.setVideo_id("v4");
        // The page URL set here is the text that Share must pass on.
        video.setViewPageUrl("http://example.com/watch/video/v4");
        MainActivity.open(activity, video);
        followIntent();
        idleUntil(() -> playing("v4"));
        activity.findViewById(R.id.overlay_top).findViewById(R.id.root).performClick();

        menuItem("Report");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> findText("Report sent") != null);
        // Reporting the same video again is answered with the already-reported message instead of
        // a second confirmation.
        menuItem("Report");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> findText("You have already reported this video") != null);

        menuItem("Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share starts a chooser, and the share intent travels inside it as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://example.com/watch/video/v4", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Taps the controller's menu button and the item with the title in the menu it shows. */
    private void menuItem(String title) {
        activity.findViewById(R.id.controller_menu).performClick();
        // The item is chosen by its index in popupTitles, so the title must match exactly.
        popupList().performItemClick(null, popupTitles().indexOf(title), 0);
    }

    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        // Down and up come at the same instant and x, at the view's vertical middle, so the bar
        // reads a single tap at that x.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
    }
}
