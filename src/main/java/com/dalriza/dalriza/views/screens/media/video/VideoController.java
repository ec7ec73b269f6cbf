/*
 * Overlay of video playback controls that mirrors a Player's state and drives it from taps, seek
 * drags and media keys. It registers itself as the Player's listener in setPlayer. Every state
 * change, click or attach refreshes the play button and the progress views through updateAll. Two
 * self-reposting Runnables on the view's message queue do the timed work: one redraws progress
 * about once per second while playing, the other hides the controls after a timeout. Show and hide
 * depend on the value given to setOrientation: the landscape value hides the whole view, while
 * other values collapse the top, bottom and play rows and leave a progress bar with no thumb.
 */
package com.dalriza.dalriza.views.screens.media.video;

import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.util.MimeTypes;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.player.Player;
import com.dalriza.dalriza.views.widgets.CTextView;

import java.util.Formatter;
import java.util.Locale;

public class VideoController extends FrameLayout implements Player.Listener, View.OnClickListener {

  /**
   * Sentinel meaning no hide deadline is pending in hideAtMs.
   */
  private static final long TIME_UNSET = -9223372036854775807L;

  private static final int MENU_GROUP_TRACKS = 1;
  /**
   * Quality menu item ids are the track index plus this offset, so track 0 gets id 2 and
   * onQualityItemClick subtracts it back.
   */
  private static final int ID_OFFSET = 2;

  /**
   * Told whenever show, hide or the minimize variants change what is displayed; true means the
   * controls are shown.
   */
  interface VisibilityListener {

    void onVisibilityChange(boolean visible);
  }

  interface FullScreenListener {

    void callFullScreen();
  }

  interface BackPressListener {

    void callBackPress();
  }

  /**
   * Receives the tapped menu button view.
   */
  interface ReportPressListener {

    void callReportPress(View view);
  }

  public static final int DEFAULT_SHOW_TIMEOUT_MS = 5000;
  public static final int DEFAULT_REWIND_MS = 5000;
  public static final int DEFAULT_FAST_FORWARD_MS = 15000;
  public static final int ORIENTATION_PORTRAIT = 0;
  public static final int ORIENTATION_LANDSCAPE = 1;

  @BindView(R.id.controller_time_duration) CTextView mEndTimeTextView;
  @BindView(R.id.controller_time_current) CTextView mCurrentTimeTextView;
  @Nullable @BindView(R.id.controller_progress) SeekBar mProgress;
  @BindView(R.id.controller_play) ImageButton mPlayButton;
  @BindView(R.id.controller_back) ImageButton mBackButton;
  @BindView(R.id.controller_menu) ImageButton mMenuButton;
  @BindView(R.id.controller_fullscreen) ImageButton mFullSceenButton;
  @BindView(R.id.controller_quality) ImageButton mQualityButton;
  @BindView(R.id.frameLayout) LinearLayout frameLayout;
  @BindView(R.id.controller_top) LinearLayout controllerTop;
  @BindView(R.id.controller_bottom) LinearLayout controllerBottom;

  private int orientation = ORIENTATION_PORTRAIT;

  private StringBuilder mFormatBuilder;
  private Formatter mFormatter;
  /**
   * Kept as a single instance so removeCallbacks can cancel a pending progress update before a new
   * one is posted.
   */
  private final java.lang.Runnable updateProgressAction = new Runnable() {
    @Override public void run() {
      updateProgress();
    }
  };
  /**
   * Single instance for the same reason; posted by hideAfterTimeout and onAttachedToWindow.
   */
  private final java.lang.Runnable hideAction = new Runnable() {
    @Override public void run() {
      hide();
    }
  };
  /**
   * Absolute SystemClock.uptimeMillis deadline for the pending hide, kept across detach so
   * onAttachedToWindow can re-arm it.
   */
  private long hideAtMs = TIME_UNSET;
  private boolean isAttachedToWindow;


  private Player mPlayer;
  private VisibilityListener mVisibilityListener;
  private PopupMenu mQualityPopup;
  private FullScreenListener mFullScreenListener;
  private VideoController.BackPressListener mBackPressListener;
  private ReportPressListener mReportPressListener;
  /**
   * True while the user drags the seek bar; setProgress then leaves the bar and time labels alone
   * so the drag is not overwritten.
   */
  private boolean mDragging;
  private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
    @Override public void onStartTrackingTouch(SeekBar bar) {
      // Any positive value only starts the standard 3000 ms hide timer in show; the number itself
      // is not used as a delay.
      show(3600000);
      mDragging = true;
      // Stops the periodic refresh so it cannot move the thumb under the finger.
      removeCallbacks(updateProgressAction);
    }

    @Override public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
      if (fromuser) {
        long duration = mPlayer.getDuration();
        // The bar runs 0 to 1000, so progress is a per-mille of the duration: progress 250 with
        // duration 200000 ms seeks to 50000 ms. A seek is issued for every change during the drag.
        long newposition = (progress * duration) / 1000L;
        mPlayer.seekTo(newposition);
        if (mCurrentTimeTextView != null) mCurrentTimeTextView.setText(
            stringForTime(newposition));
      }
    }

    @Override public void onStopTrackingTouch(SeekBar bar) {
      // Cleared before setProgress, which does nothing while dragging, so the bar snaps to the
      // real player position.
      mDragging = false;
      setProgress();
      show(3000);
      // Restarts the refresh loop stopped in onStartTrackingTouch.
      post(updateProgressAction);
    }
  };

  public VideoController(Context context) {
    this(context, null);
  }

  public VideoController(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VideoController(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The layout must be inflated into this view before binding, since the bindings look up views
    // among its children.
    LayoutInflater.from(context).inflate(R.layout.video_controler, this);
    mFormatBuilder = new StringBuilder();
    mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    ButterKnife.bind(this);
    if (mProgress != null) {
      mProgress.setOnSeekBarChangeListener(mSeekListener);
      // Matches the per-mille scale used by setProgress and the seek listener.
      mProgress.setMax(1000);
      // The thumb starts transparent, as in the collapsed state.
      hideProgress();
    }
    if (mBackButton != null) mBackButton.setOnClickListener(this);
    if (mFullSceenButton != null) mFullSceenButton.setOnClickListener(this);
    if (mPlayButton != null) mPlayButton.setOnClickListener(this);
    if (mQualityButton != null) mQualityButton.setOnClickListener(this);
    if (mMenuButton != null) mMenuButton.setOnClickListener(this);
  }

  public boolean isVisible() {
    // Outside landscape, visibility is judged by the top bar because hide() there leaves the view
    // itself visible.
    if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
      return controllerTop.getVisibility() == View.VISIBLE;
    }
    return getVisibility() == View.VISIBLE;
  }

  @Override public void onAttachedToWindow() {
    super.onAttachedToWindow();
    isAttachedToWindow = true;
    if (hideAtMs != TIME_UNSET) {
      // Remaining time to the stored deadline: a deadline 1200 ms ahead reposts the hide with 1200
      // ms, and an overdue one hides at once.
      long delayMs = hideAtMs - SystemClock.uptimeMillis();
      if (delayMs <= 0) {
        hide();
      } else {
        postDelayed(hideAction, delayMs);
      }
    }
    updateAll();
  }

  @Override public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    isAttachedToWindow = false;
    // Pending callbacks are dropped on detach, but hideAtMs is kept so the timer can resume on
    // reattach.
    removeCallbacks(updateProgressAction);
    removeCallbacks(hideAction);
  }

  /**
   * Shows without scheduling an automatic hide.
   */
  public void show() {
    show(0);
  }

  /**
   * Listeners are notified and views refreshed only when the controls were hidden; a call while
   * already shown only restarts the hide timer when ms is positive. The thumb is made opaque in
   * every case.
   */
  public void show(int ms) {
    // Landscape hides the whole view, while other values keep the view and toggle only the top,
    // bottom and play-button rows. This class's own ORIENTATION_ constants are 0 and 1, so neither
    // selects this branch.
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      if (!isVisible()) {
        controllerBottom.setVisibility(View.VISIBLE);
        controllerTop.setVisibility(View.VISIBLE);
        mPlayButton.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        if (mVisibilityListener != null) mVisibilityListener.onVisibilityChange(true);
        updateAll();
        requestPlayPauseFocus();
      }
      // hideAfterTimeout always uses 3000 ms, whatever ms is.
      if (ms > 0) hideAfterTimeout();
    } else {
      if (!isVisible()) {
        controllerBottom.setVisibility(View.VISIBLE);
        controllerTop.setVisibility(View.VISIBLE);
        mPlayButton.setVisibility(View.VISIBLE);
        if (mVisibilityListener != null) mVisibilityListener.onVisibilityChange(true);
        updateAll();
        requestPlayPauseFocus();
      }
      if (ms > 0) hideAfterTimeout();
    }

    showProgress();
  }

  public void hide() {
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      if (isVisible()) {
        setVisibility(View.GONE);
        if (mVisibilityListener != null) mVisibilityListener.onVisibilityChange(false);
        // In landscape both loops stop; the collapsed mode below keeps the progress refresh
        // running.
        removeCallbacks(updateProgressAction);
        removeCallbacks(hideAction);
        hideAtMs = TIME_UNSET;
      }
    } else {
      if (isVisible()) {
        // Keeps the view itself visible, since the collapsed mode still shows a progress bar.
        setVisibility(View.VISIBLE);
        controllerBottom.setVisibility(View.GONE);
        controllerTop.setVisibility(View.GONE);
        mPlayButton.setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);
        if (mVisibilityListener != null) mVisibilityListener.onVisibilityChange(false);
        removeCallbacks(hideAction);
        hideAtMs = TIME_UNSET;
      }

      if (mProgress != null) {
        // Reshows the bar without its thumb as a bare playback indicator; this runs even when the
        // controls were already hidden.
        mProgress.setVisibility(View.VISIBLE);
        hideProgress();
      }
    }
  }

  /**
   * Hides the whole view regardless of orientation or current state and stops both loops.
   */
  public void hideIfMinimaze() {
    setVisibility(View.GONE);
    if (mVisibilityListener != null) mVisibilityListener.onVisibilityChange(false);
    removeCallbacks(updateProgressAction);
    removeCallbacks(hideAction);
    hideAtMs = TIME_UNSET;
  }

  /**
   * Unlike show, makes the whole view visible regardless of orientation and schedules no hide.
   */
  public void showIfMinimaze() {
    setVisibility(View.VISIBLE);
    if (mVisibilityListener != null) mVisibilityListener.onVisibilityChange(true);
    updateAll();
    requestPlayPauseFocus();
  }

  public void hideAfterTimeout() {
    hideAfterTimeout(3000);
  }

  /**
   * A hide is scheduled only while the player is set to play; when paused or without a player the
   * pending hide is cancelled and the controls stay up. Any earlier pending hide is removed first,
   * so each call restarts the countdown.
   */
  private void hideAfterTimeout(int ms) {
    removeCallbacks(hideAction);
    if (mPlayer != null && mPlayer.getPlayWhenReady()) {
      if (ms > 0) {
        hideAtMs = SystemClock.uptimeMillis() + ms;
        // When detached, only the deadline is recorded; onAttachedToWindow posts it later.
        if (isAttachedToWindow) {
          postDelayed(hideAction, ms);
        }
      } else {
        hideAtMs = TIME_UNSET;
      }
    }
  }

  void hideProgress() {
    // mutate gives this seek bar its own thumb drawable state, so the alpha change does not reach
    // other views sharing the drawable.
    if (mProgress != null) mProgress.getThumb().mutate().setAlpha(0);
  }

  void showProgress() {
    if (mProgress != null) mProgress.getThumb().mutate().setAlpha(255);
  }

  void hideProgressBar() {
    if (mProgress != null) {
      mProgress.setVisibility(View.GONE);
    }
    // updateProgress would stop rescheduling once the bar is gone anyway; removing the callback
    // stops the loop at once.
    removeCallbacks(updateProgressAction);
  }

  void showProgressBar() {
    if (mProgress != null) {
      mProgress.setVisibility(View.VISIBLE);
    }
    // Visibility must be set first, because updateProgress only reschedules while the bar is
    // visible.
    updateProgress();
  }

  /**
   * Returns true for every key in isHandledMediaKey when a player is set, on both down and up, so
   * those keys are consumed even though fast-forward, rewind, next and previous change nothing
   * here. Other keys, or no player, return false.
   */
  public boolean dispatchMediaKeyEvent(KeyEvent event) {
    int keyCode = event.getKeyCode();
    boolean result = true;
    if (mPlayer != null && isHandledMediaKey(keyCode)) {
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        switch (keyCode) {
          case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
            mPlayer.setPlayWhenReady(!mPlayer.getPlayWhenReady());
            break;
          }
          case KeyEvent.KEYCODE_MEDIA_PLAY: {
            mPlayer.setPlayWhenReady(true);
            break;
          }
          case KeyEvent.KEYCODE_MEDIA_PAUSE: {
            mPlayer.setPlayWhenReady(false);
            break;
          }
        }
      }
    } else {
      result = false;
    }

    return result;
  }

  /**
   * Only play/pause, play and pause among these keys change the player in dispatchMediaKeyEvent.
   */
  private boolean isHandledMediaKey(int keyCode) {
    return keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
        || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND
        || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
        || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE
        || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS;
  }

  public void setPlayer(Player player) {

    // The same player returns early so the listener is not registered twice.
    if (mPlayer == player) {
      return;
    }
    if (mPlayer != null) {
      mPlayer.removeListener(this);
    }
    this.mPlayer = player;
    if (player != null) {
      player.addListener(this);
    }
    updateAll();
  }

  /**
   * Disabled views are also drawn at 30 % opacity.
   */
  private void setButtonEnabled(boolean enabled, View view) {
    if (view == null) {
      return;
    }
    view.setEnabled(enabled);
    view.setAlpha(enabled ? 1f : 0.3f);
  }

  private void updateAll() {
    updatePlayPauseButton();
    updateProgress();
  }

  private void requestPlayPauseFocus() {
    mPlayButton.requestFocus();
  }

  private void updatePlayPauseButton() {
    // Skipped while hidden or detached; show and onAttachedToWindow call it again through
    // updateAll.
    if (!isVisible()
        || !isAttachedToWindow) {
      return;
    }
    boolean requestPlayPauseFocus = false;
    // No play button without a player or while it is preparing or buffering.
    if (mPlayer == null || (mPlayer.getPlaybackState() == Player.STATE_BUFFERING
        || mPlayer.getPlaybackState() == Player.STATE_PREPARING || mPlayer.getPlaybackState()
        == Player.STATE_IDLE)) {
      if (mPlayButton != null) {
        mPlayButton.setVisibility(View.GONE);
      }
      return;
    }
    boolean playing = (mPlayer != null && mPlayer.getPlayWhenReady());
    if (mPlayButton != null) {
      // Focus is re-requested only when it was already on the button while playing, so swapping
      // the drawable keeps it there.
      requestPlayPauseFocus |= playing && mPlayButton.isFocused();
      mPlayButton.setVisibility(View.VISIBLE);
      // Ended shows a replay icon; onClick treats a tap in that state as a restart.
      if (mPlayer.getPlaybackState() == Player.STATE_ENDED) {
        mPlayButton.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.ic_replay));
      } else {
        mPlayButton.setImageDrawable(playing ? ContextCompat.getDrawable(getContext(),R.drawable.ic_pause_white) : ContextCompat
            .getDrawable(getContext(),
                R.drawable.ic_play_arrow_white));
      }
    }
    if (requestPlayPauseFocus) {
      requestPlayPauseFocus();
    }
  }

  /**
   * Returns the position used, or 0 with no player or during a drag.
   */
  private long setProgress() {
    if (mPlayer == null || mDragging) {
      return 0;
    }
    long position = mPlayer.getCurrentPosition();
    long duration = mPlayer.getDuration();
    if (mProgress != null) {
      if (duration > 0) {
        // Per-mille of duration: position 30000 ms of 120000 ms gives 250. Skipped when the
        // duration is not positive.
        long pos = (1000L * position) / duration;
        mProgress.setProgress((int) pos);
      }
      int percent = mPlayer.getBufferedPercentage();
      // Buffered percent 0 to 100 times 10 fits the 0 to 1000 bar.
      mProgress.setSecondaryProgress(percent * 10);
    }
    if (mEndTimeTextView != null) mEndTimeTextView.setText(stringForTime(duration));
    if (mCurrentTimeTextView != null) {
      mCurrentTimeTextView.setText(stringForTime(position));
    }
    return position;
  }

  private void updateProgress() {
    long pos = setProgress();
    if (mPlayer != null && !mDragging && mProgress != null
        && mProgress.getVisibility() == View.VISIBLE) {
      // The loop reposts itself only while playback is requested, the bar is visible and no drag
      // is running; otherwise it stops until something calls updateProgress again.
      if (mPlayer.getPlayWhenReady()) {
        // Schedule an update if necessary.
        long delayMs = 1000 - (pos % 1000);
        // The delay reaches the next whole second of media time: position 12345 ms waits 655 ms,
        // so the labels tick on second boundaries.
        postDelayed(updateProgressAction, delayMs);
      }
    }
  }

  /**
   * Whole seconds, truncated: 3725000 ms gives "1:02:05" and 65000 ms gives "01:05".
   */
  private String stringForTime(long timeMs) {
    long totalSeconds = timeMs / 1000;
    long seconds = totalSeconds % 60;
    long minutes = (totalSeconds / 60) % 60;
    long hours = totalSeconds / 3600;
    // The Formatter appends to the shared builder, so it is emptied before each use.
    mFormatBuilder.setLength(0);
    return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        : mFormatter.format("%02d:%02d", minutes, seconds).toString();
  }

  /**
   * Player callback; refreshes the button icon and restarts the progress loop for the new state.
   */
  @Override public void onStateChanged(boolean playWhenReady, int playbackState) {
    updatePlayPauseButton();
    updateProgress();
  }

  @Override public void onError(Exception e) {

  }

  @Override public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
      float pixelWidthHeightRatio) {

  }

  /**
   * Each tap is followed by a refresh and a restart of the 3000 ms hide timer.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.controller_back: {
        if (mBackPressListener != null) {
          mBackPressListener.callBackPress();
        }
        break;
      }
      case R.id.controller_menu: {
        if (mReportPressListener != null) {
          mReportPressListener.callReportPress(v);
        }
        break;
      }
      case R.id.controller_quality: {
        // A new popup is built on each tap, so the menu reflects the player's current tracks.
        mQualityPopup = new PopupMenu(getContext(), v, Gravity.TOP);
        popupQualityTracks(mQualityPopup);
        mQualityPopup.show();
        break;
      }
      case R.id.controller_fullscreen: {
        if (mFullScreenListener != null) {
          mFullScreenListener.callFullScreen();
        }
        break;
      }
      case R.id.controller_play: {
        // The ended state turns the button into replay: restart from 0 and play.
        if (mPlayer.getPlaybackState() == Player.STATE_ENDED) {
          mPlayer.seekTo(0);
          mPlayer.setPlayWhenReady(true);
        } else {
          mPlayer.setPlayWhenReady(!mPlayer.getPlayWhenReady());
        }
        break;
      }
    }
    updateAll();
    hideAfterTimeout();
  }

  private void popupQualityTracks(PopupMenu popup) {
    if (mPlayer == null) {
      return;
    }
    // Track lists are read from renderer index 0 throughout this menu.
    int trackCount = mPlayer.getTrackCount(0);
    if (trackCount == 0) {
      return;
    }
    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override public boolean onMenuItemClick(MenuItem item) {
        return VideoController.this.onQualityItemClick(item);
      }
    });
    Menu menu = popup.getMenu();
    for (int i = 0; i < trackCount; i++) {
      // Track 0 always gets an item; each later track gets one only when its height differs from
      // the previous track's, so heights 360, 360, 720 produce items for tracks 0 and 2.
      if (i > 0 && !buildResolutionString(mPlayer.getTrackFormat(0, i))
          .equals(buildResolutionString(
              mPlayer.getTrackFormat(0, i - 1)))) {
        menu.add(MENU_GROUP_TRACKS, i + ID_OFFSET, Menu.NONE,
            buildTrackName(mPlayer.getTrackFormat(0, i)));
      } else {
        if (i == 0) {
          menu.add(MENU_GROUP_TRACKS, i + ID_OFFSET, Menu.NONE,
              buildTrackName(mPlayer.getTrackFormat(0, i)));
        }
      }
    }
    // Exclusive checkable group, so one item shows as selected.
    menu.setGroupCheckable(MENU_GROUP_TRACKS, true, true);
    // A selection merged into an earlier track of the same height checks that track's item.
    int selected = mPlayer.getSelectedTrack(0);
    while (selected > 0 && menu.findItem(selected + ID_OFFSET) == null) selected--;
    menu.findItem(selected + ID_OFFSET).setChecked(true);
  }

  private boolean onQualityItemClick(MenuItem item) {
    if (mPlayer == null) {
      return false;
    }
    // Item id minus the offset is the track index the item was built from.
    mPlayer.setSelectedTrack(0, item.getItemId() - ID_OFFSET);
    return true;
  }

  /**
   * Adaptive formats read "auto", video with a known size gives the height plus "p" such as
   * "720p", and non-video formats read "unknown".
   */
  private static String buildTrackName(MediaFormat format) {
    String trackName;
    if (format.adaptive) {
      trackName = "auto";
    } else {
      trackName = MimeTypes.isVideo(format.mimeType)
          ? buildResolutionString(format)
          + "p" : "";
      if (trackName.length() == 0) {
        trackName = "unknown";
      }
    }
    return trackName;
  }

  private static String buildResolutionString(MediaFormat format) {
    // Only the height is used, and Locale.US keeps the digits ASCII; the result is empty when
    // either dimension is unknown.
    return format.width == MediaFormat.NO_VALUE || format.height == MediaFormat.NO_VALUE
        ? "" : String.format(Locale.US, "%d", format.height);
  }

  public void setVisibilityListener(VisibilityListener mVisibilityListener) {
    this.mVisibilityListener = mVisibilityListener;
  }

  public void setFullScreenListener(FullScreenListener mFullScreenListener) {
    this.mFullScreenListener = mFullScreenListener;
  }

  public void setBackPressListener(VideoController.BackPressListener mBackPressListener) {
    this.mBackPressListener = mBackPressListener;
  }

  public void setReportPressListener(ReportPressListener mReportPressListener) {
    this.mReportPressListener = mReportPressListener;
  }

  /**
   * Landscape puts the shared background on the outer row container; other values put it on the
   * bottom row.
   */
  public void setOrientation(int orientation) {
    this.orientation = orientation;
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      frameLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_detail_media_bottom));
      controllerBottom.setBackground(null);
    } else {
      frameLayout.setBackground(null);
      controllerBottom.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_detail_media_bottom));
    }
    // show then hide brings the controls into the hidden state of the new mode; in non-landscape,
    // hide also makes the view visible again after a landscape hide left it gone.
    show();
    hide();
  }
}
