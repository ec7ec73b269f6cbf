/*
 * Plays one video, passed in as a Video or a FavContentData, through an HLS Player that draws on a
 * TextureView, with IMA video ads over the player and a banner AdView above it. The lifecycle
 * callbacks route into onShown, which builds the stream URI and prepares the player, and onHidden,
 * which pauses and releases it. A shared set of flags (startLoad, mIsPlay, mIsAdLoading,
 * mIsAdDisplayed, mIsAllAdCompelete) decides when content may play: preparePlayer sends an ad
 * request when startLoad is false, and the ad and player callbacks update the flags and resume
 * content. EventBus events for the media details and the family filter choose between unlocking
 * playback, showing a filter dialog, or loading ads, and the end of playback posts a
 * NextVideoEvent.
 */
package com.dalriza.dalriza.views.screens.media.video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.github.pedrovgs.DraggableView;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.metadata.id3.ApicFrame;
import com.google.android.exoplayer.metadata.id3.GeobFrame;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.metadata.id3.PrivFrame;
import com.google.android.exoplayer.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer.metadata.id3.TxxxFrame;
import com.google.android.exoplayer.text.CaptionStyleCompat;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.SubtitleLayout;
import com.google.android.exoplayer.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.events.FilterIsChanged;
import com.dalriza.dalriza.api.events.NextVideoEvent;
import com.dalriza.dalriza.api.events.ResizeEvent;
import com.dalriza.dalriza.models.DetailMedia;
import com.dalriza.dalriza.models.FavContentData;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.player.HlsRendererBuilder;
import com.dalriza.dalriza.player.Player;
import com.dalriza.dalriza.player.VideoEventLogger;
import com.dalriza.dalriza.search.dialog_helper.FamilyFilterDialogFragment;
import com.dalriza.dalriza.utils.DimensHelper;
import com.dalriza.dalriza.views.helpers.AdsHelper;
import com.dalriza.dalriza.views.helpers.PopupMenuHelper;
import com.dalriza.dalriza.views.screens.main.MainActivity;
import com.dalriza.dalriza.views.screens.main.VideoOverlayFragment;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment registers itself as the listener for player state, captions, ID3 metadata, audio
 * capabilities, IMA ad events and errors, the texture surface and the draggable container's
 * position, so every callback below runs on this one instance and shares its fields.
 */
public class VideoPlayerFragment extends Fragment implements View.OnClickListener, Player.Listener, Player.CaptionListener, Player.Id3MetadataListener,
        AudioCapabilitiesReceiver.Listener, AdErrorEvent.AdErrorListener, AdEvent.AdEventListener, TextureView.SurfaceTextureListener, DraggableView.OnVerticalPositionListener {

    /**
     * Argument keys; a fragment gets exactly one of them from the matching newInstance, and
     * onCreate reads whichever is present.
     */
    private static final String VIDEO_EXTRA = "video_extra";
    private static final String FAV_CONTENT_EXTRA = "fav_content_extra";
    /**
     * Log tag used only by the ID3 metadata logging.
     */
    private static final String TAG = "PlayerActivity";

    private AspectRatioFrameLayout videoFrame;
    private FrameLayout root;
    private View shutterView;
    private TextureView textureView;
    private SubtitleLayout subtitleLayout;
    /**
     * Retry view, shown whenever playerNeedsPrepare is true.
     */
    View mLoadingRetry;

    /**
     * Created from the SurfaceTexture once it becomes available, so it can still be null when
     * preparePlayer first runs; onSurfaceTextureAvailable then attaches it to a player that
     * already exists.
     */
    private Surface surface;

    private AudioCapabilitiesReceiver audioCapabilitiesReceiver;

    private Player player;
    private DetailMedia mDetailMedia;

    private VideoEventLogger eventLogger;
    /**
     * Set for a freshly built player and after any playback error, and cleared once prepare() has
     * been called; while it is true the retry view is visible.
     */
    private boolean playerNeedsPrepare;

    private Uri contentUri;
    /**
     * Saved in releasePlayer and restored with seekTo when the next player is built, so rebuilding
     * the player resumes from the same spot.
     */
    private long playerPosition;
    /**
     * When true, onHidden backgrounds the player instead of releasing it.
     */
    private boolean enableBackgroundAudio;

    /**
     * True from the moment an IMA request is sent until CONTENT_RESUME_REQUESTED, an ad error, or
     * an unlock of adult content.
     */
    private boolean mIsAdLoading;
    /**
     * True between the ad's STARTED and CONTENT_RESUME_REQUESTED events; while it is set, hiding
     * and showing pause and resume the ad instead of the content.
     */
    private boolean mIsAdDisplayed;
    /**
     * Once true, requestAds sends no further requests. It is set by ALL_ADS_COMPLETED, by any ad
     * error, or when adult content is unlocked with no ads.
     */
    private boolean mIsAllAdCompelete;
    /**
     * Mirrors the last playWhenReady reported by onStateChanged.
     */
    private boolean mIsPlay;
    /**
     * Set during the PREPARING and BUFFERING states; it drives the loading spinner.
     */
    private boolean mIsLoadingVideo;
    private boolean mIsIdle;

    private ProgressBar mLoadingProgress;
    private AspectRatioFrameLayout videoBlock;
    private VideoController videoController;

    private AdsLoader mAdsLoader;
    private AdsManager mAdsManager;
    ImaSdkFactory mSdkFactory;

    private AdView adView;

    /**
     * Gates showControls, so taps cannot bring up the controller while ads are loading or showing.
     */
    private boolean mControllerEnable = false;
    /**
     * While true, preparePlayer keeps content paused and sends no ad request. onShown sets it for
     * a new player until the ads are done, and enableVideo or the retry button clears it.
     */
    boolean startLoad;
    /**
     * Ensures the family filter dialog is shown at most once per fragment.
     */
    boolean isFirstStart = true;

    /**
     * Process-wide cookie handler for stream requests; it accepts cookies only from the server
     * that served the response.
     */
    private static final CookieManager defaultCookieManager;
    static {
        defaultCookieManager = new CookieManager();
        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Makes sure only one NextVideoEvent is posted per player instance; each new or released
     * player resets it.
     */
    private boolean opennedNext = false;
    private Video mVideo;
    private FavContentData mFavContentData;

    /**
     * Stores only the video key, so onCreate leaves mFavContentData null.
     */
    public static VideoPlayerFragment newInstance(Video video) {
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        Bundle args = new Bundle();
        args.putParcelable(VIDEO_EXTRA, video);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores only the favourite key, so onCreate leaves mVideo null.
     */
    public static VideoPlayerFragment newInstance(FavContentData video) {
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        Bundle args = new Bundle();
        args.putParcelable(FAV_CONTENT_EXTRA, video);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey(VIDEO_EXTRA)) {
                mVideo = getArguments().getParcelable(VIDEO_EXTRA);
            }
            if (getArguments().containsKey(FAV_CONTENT_EXTRA)) {
                mFavContentData = getArguments().getParcelable(FAV_CONTENT_EXTRA);
            }
        }
        CookieHandler currentHandler = CookieHandler.getDefault();
        // Compared by identity, so a second instance of this fragment does not replace a handler
        // that is already installed.
        if (currentHandler != defaultCookieManager) {
            CookieHandler.setDefault(defaultCookieManager);
        }

        audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(getContext(), this);
        audioCapabilitiesReceiver.register();


        mSdkFactory = ImaSdkFactory.getInstance();
        mAdsLoader = mSdkFactory.createAdsLoader(getContext());
        mAdsLoader.addAdErrorListener(this);
        // Runs once a request from requestAds succeeds. init() leads to a LOADED ad event, and
        // onAdEvent then starts the ad.
        mAdsLoader.addAdsLoadedListener(adsManagerLoadedEvent -> {
            mAdsManager = adsManagerLoadedEvent.getAdsManager();
            mAdsManager.addAdErrorListener(VideoPlayerFragment.this);
            mAdsManager.addAdEventListener(VideoPlayerFragment.this);
            mAdsManager.init();
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View localView = inflater.inflate(R.layout.fragment_video_player, container, false);
        root = localView.findViewById(R.id.root);

        LinearLayout vContainer = localView.findViewById(R.id.vContainer);
        adView = AdsHelper.createAds(getContext(), new AdSize(AdSize.FULL_WIDTH, 50), false);
        vContainer.addView(adView, 0);
        // A landscape start hides the banner, and no banner request is made in landscape (see
        // loadAds).
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adView.setVisibility(View.GONE);

        }
        videoController = localView.findViewById(R.id.controller);

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayerFragment.this.toggleControlsVisibility();
            }
        });
        // Back, Escape and Menu return false so the activity still handles them; every other key
        // goes to the controller.
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE
                        || keyCode == KeyEvent.KEYCODE_MENU) {
                    return false;
                }
                return videoController.dispatchKeyEvent(event);
            }
        });
        shutterView = localView.findViewById(R.id.shutter);
        videoFrame = localView.findViewById(R.id.video_frame);
        // Initial frame ratio until a video size is known; onVideoSizeChanged later sets the ratio
        // on videoBlock, not on this frame.
        videoFrame.setAspectRatio(1.76f);
        videoBlock = localView.findViewById(R.id.videoBlock);
        textureView = localView.findViewById(R.id.textureView);
        textureView.setSurfaceTextureListener(this);
        subtitleLayout = localView.findViewById(R.id.subtitles);
        mLoadingRetry = localView.findViewById(R.id.video_retry);
        mLoadingRetry.setOnClickListener(this);
        mLoadingProgress = localView.findViewById(R.id.video_load_progress);

        // The full-screen and back buttons only act when the parent fragment is a
        // VideoOverlayFragment; otherwise the taps are ignored.
        videoController.setFullScreenListener(new VideoController.FullScreenListener() {
            @Override
            public void callFullScreen() {
                if (VideoPlayerFragment.this.getParentFragment()!=null && VideoPlayerFragment.this.getParentFragment() instanceof VideoOverlayFragment){
                    ((VideoOverlayFragment)VideoPlayerFragment.this.getParentFragment()).toggleFullScreen();
                }
            }
        });
        videoController.setBackPressListener(new VideoController.BackPressListener() {
            @Override
            public void callBackPress() {
                if (VideoPlayerFragment.this.getParentFragment()!=null && VideoPlayerFragment.this.getParentFragment() instanceof VideoOverlayFragment){
                    ((VideoOverlayFragment)VideoPlayerFragment.this.getParentFragment()).callBackPress();
                }
            }
        });
        videoController.setReportPressListener(new VideoController.ReportPressListener() {
            @Override
            public void callReportPress(View v) {
                // A favourite takes precedence over a video. When neither is set, the menu gets
                // empty strings.
                String id = "";
                String url = "";
                String title = "";
                if (mFavContentData != null) {
                    id = mFavContentData.getVideoId();
                    url = mFavContentData.getViewPageUrl();
                    title = mFavContentData.getDisplayName();
                } else if (mVideo != null) {
                    id = mVideo.getVideo_id();
                    url = mVideo.getViewPageUrl();
                    title = mVideo.getDisplay_name();
                }
                PopupMenu popupMenu = PopupMenuHelper.showPopup(((AppCompatActivity) VideoPlayerFragment.this.getContext()), v);
                PopupMenuHelper.setShareReport(((AppCompatActivity) VideoPlayerFragment.this.getActivity()), DetailMedia.VIDEO_TYPE, id, url, title, popupMenu);
                // showPopup only hands the button's later taps to the menu, so this tap shows it.
                popupMenu.show();

            }
        });
        // The controller always starts in portrait layout; onConfigurationChanged switches it
        // later.
        videoController.setOrientation(Configuration.ORIENTATION_PORTRAIT);

        return localView;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);

        // Above API 23 the player is built in onStart and torn down in onStop; at or below it, in
        // onResume and onPause (see the matching checks there).
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            onShown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On newer APIs onStart has normally already built the player, so this branch only runs
        // there when no player exists.
        if (Util.SDK_INT <= Build.VERSION_CODES.M || player == null) {
            onShown();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DetailMedia event) {
        mDetailMedia = event;
        if (event.is18(getContext())) {
            if (!User.getInstance().isLocalFilter()) {
                mIsAdDisplayed = false;
                mIsAllAdCompelete = true;
                mIsAdLoading = false;

                mLoadingProgress.setVisibility(View.GONE);
                enableVideo();
                // enableVideo has just built the player through preparePlayer, so player is set
                // here.
                player.setPlayWhenReady(true);
            } else {
                if (getActivity() != null && isFirstStart) {
                    FamilyFilterDialogFragment dialogFragment = new FamilyFilterDialogFragment();
                    dialogFragment.show(getActivity().getSupportFragmentManager(), "familyFilter");
                    isFirstStart = false;
                }
            }
        } else {
            enableVideo();
            loadAds(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterIsChanged event) {
        // The filter being turned off unlocks adult content without ads. Turning it on closes the
        // overlay only when the current media is adult; before any DetailMedia event nothing is
        // known to be adult.
        if (!event.isFilterTrue) {
            mIsAdDisplayed = false;
            mIsAllAdCompelete = true;
            mIsAdLoading = false;

            mLoadingProgress.setVisibility(View.GONE);
            enableVideo();
            player.setPlayWhenReady(true);
        } else {
            // Closing is only possible from MainActivity; hosted anywhere else, nothing happens.
            if (mDetailMedia != null && mDetailMedia.is18(getContext()) && (getActivity() != null && getActivity() instanceof MainActivity)) {
                ((MainActivity) getActivity()).closeOverlay();
            }
        }
    }

    /**
     * Resetting startLoad lets preparePlayer request ads. Until the ad flow has ended mIsPlay is
     * false, so content does not autoplay, and ad completion or an ad error starts it; after that
     * content keeps its play state.
     */
    void enableVideo() {
        startLoad = false;
        mIsPlay = mIsPlay && mIsAllAdCompelete;
        preparePlayer(mIsPlay);
    }

    /**
     * Requests a banner only in portrait, with the media tags as keywords. The listener posts a
     * ResizeEvent carrying the banner height (50 on success, 0 on failure) so other views can make
     * room, and shows or hides the banner to match.
     */
    private void loadAds(@Nullable DetailMedia event) {
        if (adView != null && event != null && event.getTags() != null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                AdsHelper.loadAds(adView, false, event.getTags().toArray(new String[event.getTags().size()]));
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        EventBus.getDefault().post(new ResizeEvent(0));
                        adView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        EventBus.getDefault().post(new ResizeEvent(50));
                        adView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Builds the stream URI from the dalriza.stream.url system property, or its default base, plus
     * the content id; a video's id wins over a favourite's. The player is built only when none
     * exists; otherwise the existing one is taken out of the background.
     */
    private void onShown() {
        if (mVideo != null) {
            contentUri = Uri.parse(System.getProperty("dalriza.stream.url", "https://api.clipstore.example") + "/video/content?id=" + mVideo.getVideo_id());
        } else if (mFavContentData != null) {
            contentUri = Uri.parse(System.getProperty("dalriza.stream.url", "https://api.clipstore.example") + "/video/content?id=" + mFavContentData.getVideoId());
        }
        configureSubtitleView();

        if (player == null) {
            // On the first show the ads are not yet done, so startLoad holds content until the
            // DetailMedia event arrives. Once ads are complete, a rebuilt player may start
            // straight away.
            startLoad = !mIsAllAdCompelete;
            preparePlayer(mIsPlay);
            updateButtonVisibilities();
        } else {
            player.setBackgrounded(false);
        }

        // Resumes an ad that onHidden paused.
        if (mAdsManager != null && mIsAdDisplayed) {
            mAdsManager.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
            onHidden();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            onHidden();
        }
    }

    /**
     * Pauses whichever is on screen, the ad or the content, then releases the player (saving its
     * position) unless background audio is enabled. The shutter then covers the last frame until a
     * new video size is reported.
     */
    private void onHidden() {
        if (mAdsManager != null && mIsAdDisplayed) {
            mAdsManager.pause();
        } else {
            player.setPlayWhenReady(false);
        }
        if (!enableBackgroundAudio) {
            releasePlayer();
        } else {
            player.setBackgrounded(true);
        }
        super.onPause();
        shutterView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        audioCapabilitiesReceiver.unregister();
        releasePlayer();
        if (mAdsManager != null) {
            mAdsManager.destroy();
            mAdsManager = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);

        }
    }

    @Override
    public void onDetach() {
        if (getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
        }

        super.onDetach();
    }

    private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            videoController.hide();
        }
    };

    // OnClickListener methods

    @Override
    public void onClick(View view) {
        // Retry clears startLoad so preparePlayer prepares again and may request ads, but it does
        // not autoplay.
        switch (view.getId()) {
            case R.id.video_retry: {
                startLoad = false;
                preparePlayer(false);
                break;
            }
        }
    }

    public void hideController() {
        if (videoController != null) {
            videoController.hide();
        }
    }

    public void showController() {
        if (videoController != null) {
            // Shows the controller for 3000 ms before it hides itself.
            videoController.show(3000);
        }
    }

    public void hideControllerIfMinimaze() {
        if (videoController != null) {
            videoController.hideIfMinimaze();
        }
    }

    public void showControllerIfMinimaze() {
        if (videoController != null) {
            videoController.showIfMinimaze();
        }
    }
    // AudioCapabilitiesReceiver.Listener methods

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        if (player != null) {
            boolean backgrounded = player.getBackgrounded();
            player.getPlayWhenReady();
            releasePlayer();
            startLoad = false;
            preparePlayer(mIsPlay);
            player.setBackgrounded(backgrounded);
        }
    }



    // Internal methods



    private Player.RendererBuilder getRendererBuilder() {
        // HLS renderers for the current contentUri. The user agent is built with an empty
        // application name.
        String userAgent = Util.getUserAgent(getContext(), "");
        return new HlsRendererBuilder(getContext(), userAgent, contentUri.toString());
    }

    /**
     * Builds the player once, with its listeners and event logger, and seeks it to the saved
     * position. It then calls prepare if needed, attaches the surface (possibly null) and sets
     * playWhenReady only when startLoad is clear. mControllerEnable becomes true only when
     * requestAds sends no request; for example, after all ads have completed requestAds returns
     * false, so the controller is enabled.
     */
    private void preparePlayer(boolean playWhenReady) {
        if (player == null) {
            // A new player must be able to post its own NextVideoEvent.
            opennedNext = false;
            player = new Player(getRendererBuilder());
            player.addListener(this);
            player.setCaptionListener(this);
            player.setMetadataListener(this);
            player.seekTo(playerPosition);
            // Every new player needs prepare(), which runs in the block just below.
            playerNeedsPrepare = true;
            videoController.setPlayer(player);
            videoController.setEnabled(true);
            eventLogger = new VideoEventLogger();
            eventLogger.startSession();
            player.addListener(eventLogger);
            player.setInfoListener(eventLogger);
            player.setInternalErrorListener(eventLogger);
        }
        if (playerNeedsPrepare) {
            player.prepare();
            playerNeedsPrepare = false;
            updateButtonVisibilities();
        }
        player.setSurface(surface);
        player.setPlayWhenReady(playWhenReady && !startLoad);
        if (!startLoad) {
            mControllerEnable = !requestAds();
        } else {
            mControllerEnable = false;
        }

    }

    /**
     * Does nothing when there is no player. Otherwise it keeps the position for the next player
     * and ends the logging session paired with the one started in preparePlayer.
     */
    private void releasePlayer() {
        if (player != null) {
            opennedNext = false;
            playerPosition = player.getCurrentPosition();
            player.release();
            player = null;
            eventLogger.endSession();
            eventLogger = null;
        }
    }

    @SuppressWarnings("unused")
    private static int inferContentType(Uri uri, String fileExtension) {
        String lastPathSegment = !TextUtils.isEmpty(fileExtension) ? "." + fileExtension : uri.getLastPathSegment();
        return Util.inferContentType(lastPathSegment);
    }

    // Player.Listener implementation

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        Log.d("PlayerState", String.format(Locale.US, "playWhenReady=%b; playbackState=%d", playWhenReady, playbackState));

        if (playbackState == Player.STATE_ENDED) {
            showControls();
        }
        mIsPlay = playWhenReady;
        mIsLoadingVideo = false;
        mIsIdle = false;
        switch (playbackState) {
            case Player.STATE_IDLE:
                mIsIdle = true;
                break;
            case Player.STATE_PREPARING:
                mIsLoadingVideo = true;
                break;
            case Player.STATE_BUFFERING:
                mIsLoadingVideo = true;
                break;
            case Player.STATE_READY:
                if (playWhenReady) {
                    // Reaching READY while playing gives the ad flow another chance. Once ads are
                    // complete, requestAds returns false and the controller becomes usable.
                    mControllerEnable = !requestAds();
                }
                break;
            case Player.STATE_ENDED:
                // ENDED can be reported more than once, also from within the post (the next video
                // stops this player). The flag makes sure the next-video event is posted only once
                // per player.
                if (!opennedNext) {
                    opennedNext = true;
                    EventBus.getDefault().post(new NextVideoEvent());
                }
                break;
        }
        updateButtonVisibilities();
        // While content plays, the controller hides itself after its timeout.
        if (mIsPlay && videoController != null) {
            videoController.hideAfterTimeout();
        }
    }

    @Override
    public void onError(Exception e) {
        String errorString = null;
        if (e instanceof ExoPlaybackException && e.getCause() instanceof MediaCodecTrackRenderer.DecoderInitializationException) {
            MediaCodecTrackRenderer.DecoderInitializationException decoderInitializationException =
                    (MediaCodecTrackRenderer.DecoderInitializationException) e.getCause();
            if (decoderInitializationException.decoderName == null) {
                if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                    errorString = getString(R.string.error_querying_decoders);
                } else if (decoderInitializationException.secureDecoderRequired) {
                    errorString = getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                } else {
                    errorString = getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                }
            } else {
                errorString = getString(R.string.error_instantiating_decoder, decoderInitializationException.decoderName);
            }
        }
        if (errorString != null) {
            Toast.makeText(getContext(), errorString, Toast.LENGTH_LONG).show();
        }
        playerNeedsPrepare = true;
        updateButtonVisibilities();

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthAspectRatio) {
        shutterView.setVisibility(View.GONE);
        videoBlock.setAspectRatio(height == 0 ? 1 : (width * pixelWidthAspectRatio) / height);
    }

    // User controls

    private void updateButtonVisibilities() {
        if (mIsLoadingVideo || mIsAdLoading || mIsAdDisplayed) {
            if (mIsAdDisplayed) {
                mLoadingProgress.setVisibility(View.GONE);
            } else {
                mLoadingProgress.setVisibility(View.VISIBLE);
            }

            if (mIsAdLoading || mIsAdDisplayed) {
                mControllerEnable = false;
                if (videoController != null) {
                    videoController.hide();
                }
            } else {
                mControllerEnable = !startLoad;
            }
        } else {
            mLoadingProgress.setVisibility(View.GONE);
                mControllerEnable = !startLoad;
        }
        mLoadingRetry.setVisibility(playerNeedsPrepare ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides a visible controller; otherwise it shows it, but only when mControllerEnable allows.
     */
    private void toggleControlsVisibility() {
        if (videoController.isVisible()) {
            videoController.hide();
        } else {
            showControls();
        }
    }

    private void showControls() {
        if (mControllerEnable) {
            videoController.show(3000);
        }
    }

    // Player.CaptionListener implementation

    @Override
    public void onCues(List<Cue> cues) {
        // Passes timed caption cues straight to the subtitle view.
        subtitleLayout.setCues(cues);
    }

    // DraggableView.OnVerticalPositionListener implementation

    @Override
    public void onChangePosition(float position) {
        // The position runs from 0 when expanded toward 1 when minimised, so expandedFraction is
        // 1 when expanded. Below 0.99 the view counts as dragging or minimised.
        float expandedFraction = 1 - position;
        if (expandedFraction < 0.99f) {
            hideController();
            videoController.hideIfMinimaze();
        } else {
            // In landscape the minimised-mode controls are not shown again.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                videoController.showIfMinimaze();
            }
        }

        if (adView != null) {
            ViewGroup.LayoutParams lp = adView.getLayoutParams();
            if (expandedFraction < 0.99f) {
                // The 50 dp banner shrinks in proportion while dragging. For example, with
                // expandedFraction = 0.5 and a density of 2, the height is 100 × 0.5 = 50 px.
                lp.height = (int) (DimensHelper.dpToPxFixed(getContext(), 50) * expandedFraction);
            } else {
                // Once expanded, the banner goes back to its natural height.
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            adView.setLayoutParams(lp);

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FrameLayout.LayoutParams params;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params = (FrameLayout.LayoutParams) videoFrame.getLayoutParams();
            params.gravity = Gravity.CENTER;
            videoFrame.setLayoutParams(params);
            root.setBackgroundColor(Color.parseColor("#FF000000"));

            videoController.setOrientation(newConfig.orientation);
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }


        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            params = (FrameLayout.LayoutParams) videoFrame.getLayoutParams();
            params.gravity = Gravity.TOP;
            videoFrame.setLayoutParams(params);
            root.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            videoController.setOrientation(newConfig.orientation);
            if (adView != null) {
                adView.setVisibility(View.GONE);
                if (adView != null && mDetailMedia != null && mDetailMedia.getTags() != null) {
                    loadAds(mDetailMedia);
                }
            }
        }

    }

    /**
     * Returns true only when a request was actually sent. Any ad in progress, loading, or already
     * completed returns false without a request. The ads are laid out inside videoFrame, so they
     * appear over the video area.
     */
    private boolean requestAds() {
        boolean isReq = true;
        if (mIsAdDisplayed || mIsAllAdCompelete || mIsAdLoading) {
            isReq = false;
        } else {
            AdDisplayContainer adDisplayContainer = mSdkFactory.createAdDisplayContainer();
            adDisplayContainer.setAdContainer(videoFrame);

            AdsRequest request = mSdkFactory.createAdsRequest();
            request.setAdTagUrl(getString(R.string.ad_tag_url2));
            request.setAdDisplayContainer(adDisplayContainer);
            request.setContentProgressProvider(new ContentProgressProvider() {
                @Override
                public VideoProgressUpdate getContentProgress() {
                    // IMA reads content progress from this provider. It gets "not ready" while an
                    // ad is showing, before a player exists, or while the duration is still
                    // unknown (zero or less).
                    if (mIsAdDisplayed || player == null || player.getDuration() <= 0) {
                        return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                    }
                    return new VideoProgressUpdate(player.getCurrentPosition(), player.getDuration());
                }
            });

            // Set before the request goes out so that later calls, such as a READY state, return
            // false instead of sending a second request.
            mIsAdLoading = true;
            mAdsLoader.requestAds(request);
        }

        return isReq;
    }

    @Override
    public void onId3Metadata(List<Id3Frame> id3Frames) {
        for (Id3Frame id3Frame : id3Frames) {
            if (id3Frame instanceof TxxxFrame) {
                TxxxFrame txxxFrame = (TxxxFrame) id3Frame;
                Log.i(TAG, String.format("ID3 TimedMetadata %s: description=%s, value=%s", txxxFrame.id, txxxFrame.description, txxxFrame.value));
            } else if (id3Frame instanceof PrivFrame) {
                PrivFrame privFrame = (PrivFrame) id3Frame;
                Log.i(TAG, String.format("ID3 TimedMetadata %s: owner=%s", privFrame.id, privFrame.owner));
            } else if (id3Frame instanceof GeobFrame) {
                GeobFrame geobFrame = (GeobFrame) id3Frame;
                Log.i(TAG, String.format("ID3 TimedMetadata %s: mimeType=%s, filename=%s, description=%s", geobFrame.id,
                        geobFrame.mimeType, geobFrame.filename, geobFrame.description));
            } else if (id3Frame instanceof ApicFrame) {
                ApicFrame apicFrame = (ApicFrame) id3Frame;
                Log.i(TAG, String.format("ID3 TimedMetadata %s: mimeType=%s, description=%s", apicFrame.id,
                        apicFrame.mimeType, apicFrame.description));
            } else if (id3Frame instanceof TextInformationFrame) {
                TextInformationFrame textInformationFrame = (TextInformationFrame) id3Frame;
                Log.i(TAG, String.format("ID3 TimedMetadata %s: description=%s", textInformationFrame.id,
                        textInformationFrame.description));
            } else {
                Log.i(TAG, String.format("ID3 TimedMetadata %s", id3Frame.id));
            }
        }
    }

    // TextureView.SurfaceTextureListener

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The player may not exist yet; in that case preparePlayer attaches this surface when it
        // builds one.
        surface = new Surface(surfaceTexture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The surface is cleared synchronously before the texture goes away, then released;
        // returning true lets the view release the SurfaceTexture.
        if (player != null) {
            player.blockingClearSurface();
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    // Internal methods

    private void configureSubtitleView() {
        // Subtitle text is set to 0.0533 of the view size, multiplied by a scale of 1.0, in the
        // default caption style.
        CaptionStyleCompat captionStyle = CaptionStyleCompat.DEFAULT;
        float captionTextSize = 1.0f;
        subtitleLayout.setStyle(captionStyle);
        subtitleLayout.setFractionalTextSize(0.0533f * captionTextSize);
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        Log.e("VideoAds", "Ad Error: " + adErrorEvent.getError().getMessage());
        mIsAdLoading = false;
        mIsAllAdCompelete = true;
        if (player != null) {
            player.setPlayWhenReady(true);
        }
        updateButtonVisibilities();
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        Log.i("VideoAds", "Event: " + adEvent.getType());

        switch (adEvent.getType()) {
            case LOADED:
                mAdsManager.start();
                mLoadingProgress.bringToFront();
                break;
            case CONTENT_PAUSE_REQUESTED:
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
                mLoadingProgress.bringToFront();
                break;
            case STARTED:
                mIsAdDisplayed = true;
                break;
            case CONTENT_RESUME_REQUESTED:
                mIsAdDisplayed = false;
                mIsAdLoading = false;
                break;
            case ALL_ADS_COMPLETED:
                if (mAdsManager != null) {
                    mAdsManager.destroy();
                    mAdsManager = null;
                }
                mIsAllAdCompelete = true;
                if (player != null) {
                    player.setPlayWhenReady(true);
                }
                break;
        }
        updateButtonVisibilities();
    }


}
