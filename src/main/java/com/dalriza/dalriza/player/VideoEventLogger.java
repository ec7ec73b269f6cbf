/*
 * Implements the three Player listener interfaces, so one instance can be registered for state,
 * info and error callbacks and write them all to Logcat under one tag.
 */
package com.dalriza.dalriza.player;

import android.os.SystemClock;
import android.util.Log;

import java.util.Locale;

/**
 * Logs a playback session: state changes, errors, video size and player info, each with the
 * seconds since startSession().
 */
public class VideoEventLogger implements Player.Listener, Player.InfoListener, Player.InternalErrorListener {
    private static final String TAG = "VideoEventLogger";

    /**
     * Zero until startSession runs, so entries logged earlier show seconds since boot.
     */
    private long sessionStartTimeMs;

    public void startSession() {
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
        // session times only move forward.
        sessionStartTimeMs = SystemClock.elapsedRealtime();
        Log.d(TAG, "start [0]");
    }

    public void endSession() {
        Log.d(TAG, "end [" + getSessionTimeString() + "]");
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "state [" + getSessionTimeString() + ", " + playWhenReady + ", " + playbackState + "]");
    }

    @Override
    public void onError(Exception e) {
        Log.e(TAG, "playerFailed [" + getSessionTimeString() + "]", e);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Log.d(TAG, "videoSizeChanged [" + width + ", " + height + "]");
    }

    @Override
    public void onInfo(int what, int extra) {
        Log.d(TAG, "info [" + getSessionTimeString() + ", " + what + ", " + extra + "]");
    }

    @Override
    public void onInternalError(Exception e) {
        Log.e(TAG, "internalError [" + getSessionTimeString() + "]", e);
    }

    private String getSessionTimeString() {
        // Locale.US keeps a dot as the decimal separator; a start at 10000 ms and a current time
        // of 12340 ms log "2.34".
        return String.format(Locale.US, "%.2f", (SystemClock.elapsedRealtime() - sessionStartTimeMs) / 1000f);
    }
}
