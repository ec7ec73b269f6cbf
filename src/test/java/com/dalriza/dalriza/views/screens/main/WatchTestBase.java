package com.dalriza.dalriza.views.screens.main;

import android.os.Looper;
import android.widget.TextView;

import com.dalriza.dalriza.ServerTestBase;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.models.Video;

import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the watch tests: MainActivity against the stand-in server, whose video streams the
 * shadow MediaPlayer knows (each STREAM_MS long); every MediaPlayer the app makes is recorded.
 */
public abstract class WatchTestBase extends ServerTestBase {
    protected static final int STREAM_MS = 2000;

    protected final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void knowStreams() {
        // Streams v1 to v14 are known to the shadow player, each STREAM_MS long with no
        // preparation delay.
        for (int i = 1; i <= 14; i++) {
            ShadowMediaPlayer.addMediaInfo(stream("v" + i), new ShadowMediaPlayer.MediaInfo(STREAM_MS, 0));
        }
        // Players are recorded in the order they are made, so last() is the newest.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** The server's stream of the video, as the player asks for it. */
    protected static DataSource stream(String videoId) {
        // The URL must match the app's request exactly, as playing() compares data sources; its
        // base comes from the dalriza.stream.url property.
        return DataSource.toDataSource(System.getProperty("dalriza.stream.url") + "/video/content?id=" + videoId);
    }

    /** Opens the video as its card does. */
    protected void openVideo(String videoId) {
        Video video = new Video();
        video.setVideo_id(videoId);
        MainActivity.open(activity, video);
        followIntent();
    }

    /** Opens the gallery as its card does. */
    protected void openGallery(String albumId) {
        Gallery gallery = new Gallery();
        gallery.setAlbum_id(albumId);
        MainActivity.open(activity, gallery);
        followIntent();
    }

    /** For tests outside this package, where MainActivity.overlayFragment can't be read. */
    protected boolean overlayMinimised() {
        // hasOverlay() is checked first, before overlayFragment is read.
        return activity.hasOverlay() && activity.overlayFragment.isMinimaze();
    }

    /** The text of the activity's view with the id, or null while there is none. */
    protected String text(int id) {
        TextView view = (TextView) activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** True when the last MediaPlayer made plays the video's stream. */
    protected boolean playing(String videoId) {
        // The isEmpty check comes first, because last() fails on an empty list.
        return !players.isEmpty() && stream(videoId).equals(last().getDataSource())
                && last().getState() == ShadowMediaPlayer.State.STARTED;
    }

    protected ShadowMediaPlayer last() {
        // Throws when no player has been made yet.
        return players.get(players.size() - 1);
    }

    /** Runs the main looper for that much of the app's clock, by which playback moves on. */
    protected static void play(long ms) {
        // Moving the looper's clock runs every task due in that time, including the shadow
        // player's progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** As idleUntil, with the app's clock moving on 100 ms at each look, so playback goes on. */
    protected static void playUntil(BooleanSupplier condition) {
        idleUntil(() -> {
            play(100);
            return condition.getAsBoolean();
        });
    }

    /** Clicks the shown text, or the nearest view around it that takes clicks. */
    protected void clickText(String text) {
        click(findText(text));
    }
}
