package com.dalriza.dalriza.player;

import android.media.MediaPlayer;
import android.view.Surface;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.text.Cue;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays one stream: prepare() gives a new MediaPlayer to the RendererBuilder, which hands it the
 * stream, and the MediaPlayer's callbacks reach the listeners as STATE_* changes. Positions are in
 * ms; a seek made before the stream is prepared is applied once it is.
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnVideoSizeChangedListener {

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    /** Hands the stream to the player's MediaPlayer and starts preparing it. */
    public interface RendererBuilder {
        void buildRenderers(Player player);
    }

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    public interface CaptionListener {
        void onCues(List<Cue> cues);
    }

    public interface Id3MetadataListener {
        void onId3Metadata(List<Id3Frame> id3Frames);
    }

    /** Told the MediaPlayer's info codes, e.g. buffering start and end. */
    public interface InfoListener {
        void onInfo(int what, int extra);
    }

    /** Told the cause of every error the listeners see. */
    public interface InternalErrorListener {
        void onInternalError(Exception e);
    }

    private final RendererBuilder rendererBuilder;
    /**
     * Copy-on-write lets a listener add or remove listeners during a callback without breaking the
     * loops that notify them.
     */
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private InfoListener infoListener;
    private InternalErrorListener internalErrorListener;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    /**
     * True only from onPrepared until the next prepare(), error or release(). seekTo, getDuration
     * and the other MediaPlayer reads are called only while it is true.
     */
    private boolean prepared;
    private boolean playWhenReady;
    private boolean backgrounded;
    private int playbackState = STATE_IDLE;
    /**
     * The last seek target in ms. prepare() resumes from here, and the int cast in seekTo limits
     * it to Integer.MAX_VALUE ms, about 596 hours.
     */
    private long pendingPosition;
    private int bufferedPercentage;

    public Player(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * The MediaPlayer hands over no subtitle cues or ID3 frames of the stream, so the caption and
     * metadata listeners are never called.
     */
    public void setCaptionListener(CaptionListener listener) {
    }

    public void setMetadataListener(Id3MetadataListener listener) {
    }

    public void setInfoListener(InfoListener listener) {
        infoListener = listener;
    }

    public void setInternalErrorListener(InternalErrorListener listener) {
        internalErrorListener = listener;
    }

    /** Starts loading the stream again from the last position, releasing an earlier MediaPlayer. */
    public void prepare() {
        // Releases the earlier MediaPlayer before it is replaced, so its decoder and stream are
        // not held on.
        if (mediaPlayer != null) mediaPlayer.release();
        prepared = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setSurface(backgrounded ? null : surface);
        // Set before buildRenderers because the builder can fail at once. onRenderersError then
        // sets IDLE, and running the steps in the other order would hide that failure behind
        // PREPARING.
        setState(STATE_PREPARING);
        rendererBuilder.buildRenderers(this);
    }

    MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /** The stream could not be handed over or played: the player is idle until prepared again. */
    void onRenderersError(Exception e) {
        // Further seeks only store the position, and the next prepare() starts from it.
        prepared = false;
        setState(STATE_IDLE);
        if (internalErrorListener != null) internalErrorListener.onInternalError(e);
        for (Listener listener : listeners) listener.onError(e);
    }

    private void setState(int state) {
        playbackState = state;
        for (Listener listener : listeners) listener.onStateChanged(playWhenReady, state);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // A target of 0 is skipped because a prepared stream already starts there.
        if (pendingPosition > 0) mp.seekTo((int) pendingPosition);
        // Starts before READY is announced, so listeners that see READY with playWhenReady set
        // find the stream playing.
        if (playWhenReady) mp.start();
        setState(STATE_READY);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_ENDED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error handled, so the MediaPlayer does not also call
        // onCompletion and report ENDED.
        onRenderersError(new IOException("MediaPlayer error " + what + ", " + extra));
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (infoListener != null) infoListener.onInfo(what, extra);
        // Buffering start and end move the state between BUFFERING and READY. Other info codes go
        // only to the info listener.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) setState(STATE_BUFFERING);
        else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) setState(STATE_READY);
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferedPercentage = percent;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The MediaPlayer reports no rotation or pixel ratio, so listeners get 0 degrees and
        // square pixels.
        for (Listener listener : listeners) listener.onVideoSizeChanged(width, height, 0, 1f);
    }

    /** Plays or pauses a prepared stream; an ended one plays again only after a seek. */
    public void setPlayWhenReady(boolean playWhenReady) {
        // An ended stream is not restarted here. A seekTo moves it back to READY first.
        if (prepared && playbackState != STATE_ENDED) {
            if (playWhenReady) mediaPlayer.start();
            else if (mediaPlayer.isPlaying()) mediaPlayer.pause();
        }
        // Listeners hear only a real change of the flag. The state sent to them with it is
        // unchanged.
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            setState(playbackState);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        // Stored even while prepared, so a later prepare() resumes from this target rather than
        // from 0.
        pendingPosition = positionMs;
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
            // Seeking in an ended stream makes it playable again.
            if (playbackState == STATE_ENDED) setState(STATE_READY);
        }
    }

    public long getCurrentPosition() {
        // Before the stream is prepared, this returns the pending seek target.
        return prepared ? mediaPlayer.getCurrentPosition() : pendingPosition;
    }

    /** The duration in ms, or -1 while it is not known. */
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : -1;
    }

    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        // While backgrounded, the surface is only stored. setBackgrounded(false) attaches it.
        if (mediaPlayer != null && !backgrounded) mediaPlayer.setSurface(surface);
    }

    public void blockingClearSurface() {
        surface = null;
        if (mediaPlayer != null) mediaPlayer.setSurface(null);
    }

    /** A backgrounded player keeps playing the sound with no picture. */
    public void setBackgrounded(boolean backgrounded) {
        this.backgrounded = backgrounded;
        if (mediaPlayer != null) mediaPlayer.setSurface(backgrounded ? null : surface);
    }

    public boolean getBackgrounded() {
        return backgrounded;
    }

    public void release() {
        // Listeners are not told of the IDLE state set here. Calling release() twice is harmless
        // because the MediaPlayer is already null.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
        prepared = false;
        surface = null;
        playbackState = STATE_IDLE;
    }

    /**
     * The MediaPlayer picks the stream variant itself, so a prepared stream offers one video track
     * (type 0): the adaptive one, always selected.
     */
    public int getTrackCount(int type) {
        // Every other type, and any type before the stream is prepared, has no tracks.
        return prepared && type == 0 ? 1 : 0;
    }

    public MediaFormat getTrackFormat(int type, int index) {
        // Any index throws when getTrackCount is 0, that is, before prepare or for types other
        // than 0.
        if (index >= getTrackCount(type)) throw new IndexOutOfBoundsException("No track " + index);
        // No MIME type and no size are known for the adaptive track, so its format carries only
        // NO_VALUE.
        return new MediaFormat(null, MediaFormat.NO_VALUE, MediaFormat.NO_VALUE, true);
    }

    public int getSelectedTrack(int type) {
        return getTrackCount(type) > 0 ? 0 : -1;
    }

    public void setSelectedTrack(int type, int index) {
        // Only checks that the track exists. The selection cannot change.
        getTrackFormat(type, index);
    }
}
