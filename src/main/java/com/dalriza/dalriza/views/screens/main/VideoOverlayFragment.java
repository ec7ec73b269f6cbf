/*
 * Binds a fragment's RecyclerView and SwipeRefreshLayout, looked up by id in its view, to the
 * fragment's fields, and clears those fields again on unbind.
 */
package com.dalriza.dalriza.views.screens.main;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.pedrovgs.DraggableView;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.api.events.NextVideoEvent;
import com.dalriza.dalriza.api.response.ListResult;
import com.dalriza.dalriza.api.response.PlayListResult;
import com.dalriza.dalriza.models.FavContentData;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.models.PlayList;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.viewmodels.MediaViewModel;
import com.dalriza.dalriza.views.screens.media.gallery.GalleryFragment;
import com.dalriza.dalriza.views.screens.media.gallery.WatchGalleryDetailFragment;
import com.dalriza.dalriza.views.screens.media.video.VideoDescriptionFragment;
import com.dalriza.dalriza.views.screens.media.video.VideoPlayerFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Draggable overlay of MainActivity showing one content: a video (VideoPlayerFragment over
 * VideoDescriptionFragment), a gallery (GalleryFragment over WatchGalleryDetailFragment), a
 * FavContentData as either (a video when it has a video id), or a playlist, whose info and videos
 * are loaded and whose videos play one after another. The arguments hold the content and the ad
 * height kept free under the minimised panel.
 */
public class VideoOverlayFragment extends Fragment implements DraggableView.DraggableListener,
        DraggableView.OnVerticalPositionListener {
    /**
     * Each content type has its own key, so open can tell which type the arguments hold because
     * only that key is non-null.
     */
    private static final String VIDEO_EXTRA = "video_extra";
    private static final String FAV_CONTENT_EXTRA = "fav_content_extra";
    private static final String GALLERY_EXTRA = "gallery_extra";
    private static final String PLAYLIST_EXTRA = "playlist_extra";
    private static final String AD_HEIGHT_EXTRA = "ad_height_extra";
    /**
     * Hides the status and navigation bars while keeping the layout stable; immersive sticky lets
     * a swipe show the bars for a moment without leaving full screen.
     */
    private static final int FULL_SCREEN_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private DraggableView mDraggableView;
    private Video mVideo;
    private FavContentData mFavContentData;
    private Gallery mGallery;
    private PlayList mPlayList;
    /**
     * Title of the playlist, set from its info result.
     */
    private String mPlaylistName;
    /**
     * Video count reported by the playlist info; it caps how far NextVideoEvent can advance, even
     * before every page is loaded.
     */
    private int mPlaylistTotal;
    /**
     * Videos loaded so far, in page order; its size is the offset of the next page request.
     */
    private final ArrayList<Video> mPlaylistVideos = new ArrayList<>();
    /**
     * Index of the playing playlist video in mPlaylistVideos, and it may pass the list's size
     * while the next page is loading.
     */
    private int mPosition;

    public static Bundle BundleVideo(Video video, int adHeight) {
        return bundle(VIDEO_EXTRA, video, adHeight);
    }

    public static Bundle BundleFavContentData(FavContentData favContentData, int adHeight) {
        return bundle(FAV_CONTENT_EXTRA, favContentData, adHeight);
    }

    public static Bundle BundleGallery(Gallery gallery, int adHeight) {
        return bundle(GALLERY_EXTRA, gallery, adHeight);
    }

    public static Bundle BundlePlayList(PlayList playList, int adHeight) {
        return bundle(PLAYLIST_EXTRA, playList, adHeight);
    }

    /**
     * Stores a single content under key; combined with the clearing in updateContent, this keeps
     * one content in the arguments at a time.
     */
    private static Bundle bundle(String key, Parcelable content, int adHeight) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(key, content);
        bundle.putInt(AD_HEIGHT_EXTRA, adHeight);
        return bundle;
    }

    public static VideoOverlayFragment newInstance(Video video, int adHeight) {
        return newInstance(BundleVideo(video, adHeight));
    }

    public static VideoOverlayFragment newInstance(FavContentData favContentData, int adHeight) {
        return newInstance(BundleFavContentData(favContentData, adHeight));
    }

    public static VideoOverlayFragment newInstance(Gallery gallery, int adHeight) {
        return newInstance(BundleGallery(gallery, adHeight));
    }

    public static VideoOverlayFragment newInstance(PlayList playList, int adHeight) {
        return newInstance(BundlePlayList(playList, adHeight));
    }

    private static VideoOverlayFragment newInstance(Bundle bundle) {
        VideoOverlayFragment fragment = new VideoOverlayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the fields are set and a playlist is already loading when
        // the view is built.
        open();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDraggableView = (DraggableView) inflater.inflate(R.layout.fragment_video_overlay, container, false);
        mDraggableView.setDraggableListener(this);
        mDraggableView.setOnVerticalPositionListener(this);
        // Keeps room for the ad under the minimised panel.
        mDraggableView.setMarginBottom(getArguments().getInt(AD_HEIGHT_EXTRA));
        applyOrientation(getResources().getConfiguration().orientation);
        // On recreation the child fragment manager restores the old children, so new ones are
        // placed only on a fresh start.
        if (savedInstanceState == null) {
            updateFragments();
        }
        return mDraggableView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop, so a NextVideoEvent sent while
        // stopped is not handled here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /** Takes the content and ad height of a Bundle made by one of the Bundle* methods. */
    public void updateContent(Bundle bundle) {
        // Clears first so that a key left from earlier content cannot win over the new content.
        // The updateFragments order checks a video before a fav item, a gallery or a playlist. The
        // caller must still call open and updateFragments.
        getArguments().clear();
        getArguments().putAll(bundle);
    }

    /** Reads the content from the arguments; a playlist starts loading its info and videos. */
    public void open() {
        Bundle args = getArguments();
        mVideo = args.getParcelable(VIDEO_EXTRA);
        mFavContentData = args.getParcelable(FAV_CONTENT_EXTRA);
        mGallery = args.getParcelable(GALLERY_EXTRA);
        mPlayList = args.getParcelable(PLAYLIST_EXTRA);
        // A new content starts from its first video with an empty list, so the first page request
        // uses offset 0.
        mPlaylistVideos.clear();
        mPosition = 0;
        if (mPlayList != null) {
            loadPlaylistInfo();
        }
    }

    /**
     * Puts the fragments of the content in the top and bottom parts. A playlist whose video is
     * not loaded yet keeps the fragments there; they are put when it comes.
     */
    public void updateFragments() {
        // Playlist callbacks can arrive after the fragment is detached, and a child transaction
        // then must not run.
        if (!isAdded()) {
            return;
        }
        Fragment top;
        Fragment bottom;
        // Priority: video, then a fav item with a video id, then any other fav item as a gallery,
        // then a gallery, then the loaded playlist video.
        if (mVideo != null) {
            top = VideoPlayerFragment.newInstance(mVideo);
            bottom = VideoDescriptionFragment.newInstance(mVideo);
        } else if (mFavContentData != null && mFavContentData.getVideoId() != null) {
            top = VideoPlayerFragment.newInstance(mFavContentData);
            bottom = VideoDescriptionFragment.newInstance(mFavContentData);
        } else if (mFavContentData != null) {
            top = GalleryFragment.newInstance(mFavContentData);
            bottom = WatchGalleryDetailFragment.getInstance(mFavContentData);
        } else if (mGallery != null) {
            top = GalleryFragment.newInstance(mGallery);
            bottom = WatchGalleryDetailFragment.getInstance(mGallery);
        } else if (mPosition < mPlaylistVideos.size()) {
            top = VideoPlayerFragment.newInstance(mPlaylistVideos.get(mPosition));
            // The description receives a copy, so later pages added to mPlaylistVideos do not
            // change the list it already holds.
            bottom = VideoDescriptionFragment.newInstance(new ArrayList<>(mPlaylistVideos), mPlaylistName,
                    mPosition, mPlaylistTotal, mPlayList.getPlaylistId());
        } else {
            return;
        }
        // Commits at once, even after state is saved, so the children are in place when the method
        // returns or a callback finishes.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.overlay_top, top)
                .replace(R.id.overlay_description, bottom)
                .commitNowAllowingStateLoss();
    }

    /** Keeps the current ad height of MainActivity free under the minimised panel. */
    public void setupDraggablePanel() {
        if (getActivity() instanceof MainActivity) {
            // Stored in the arguments so that a view rebuilt later by onCreateView uses this
            // height too.
            getArguments().putInt(AD_HEIGHT_EXTRA, ((MainActivity) getActivity()).getAdHeight());
        }
        // Before onCreateView there is no panel yet; the stored height is then applied when it is
        // created.
        if (mDraggableView != null) {
            mDraggableView.setMarginBottom(getArguments().getInt(AD_HEIGHT_EXTRA));
        }
    }

    public void setMaximize() {
        // Requires the view from onCreateView; mDraggableView is null before that.
        mDraggableView.maximize();
    }

    public void setMinimaze() {
        mDraggableView.minimize();
    }

    public boolean isMinimaze() {
        return mDraggableView.isMinimized();
    }

    public void closeToRight() {
        mDraggableView.closeToRight();
    }

    /** Turns the screen to landscape, where the player fills it, or back to portrait. */
    public void toggleFullScreen() {
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Sensor landscape follows the device to either landscape side. The orientation change
        // then reaches onConfigurationChanged, which applies the layout.
        getActivity().setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /** The player's back button acts as the device's. */
    public void callBackPress() {
        getActivity().onBackPressed();
    }

    /** In landscape the system bars are hidden whenever the window has the focus. */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && isAdded()) {
            // Reapplied on every focus gain because the system can show the bars again while the
            // window is unfocused.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                            ? FULL_SCREEN_FLAGS : View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig.orientation);
    }

    /** In landscape the maximised top part fills the screen and the bottom part is gone. */
    private void applyOrientation(int orientation) {
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        View top = mDraggableView.findViewById(R.id.overlay_top);
        // A full-height top slot lets the player fill the screen in landscape, and wrap content in
        // portrait leaves room for the description.
        top.getLayoutParams().height = landscape ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        top.requestLayout();
        mDraggableView.findViewById(R.id.overlay_bottom).setVisibility(landscape ? View.GONE : View.VISIBLE);
        if (landscape) {
            // A minimised panel would hide the player, so landscape always maximises it.
            mDraggableView.maximize();
        }
        // Applies the full-screen flags at once instead of waiting for the next focus change.
        onWindowFocusChanged(true);
    }

    /** In a playlist the next video follows the one that ended, its page loaded first if needed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NextVideoEvent event) {
        // Stops at the last video: with a total of 5, position 4 gives 4 + 1 >= 5, so nothing
        // happens. This also covers content that is not a playlist.
        if (mPlayList == null || mPosition + 1 >= mPlaylistTotal) {
            return;
        }
        mPosition++;
        // With 20 videos loaded, moving from position 19 to 20 is not within the list, so the next
        // page is loaded starting at offset 20, and updateFragments shows it when the page
        // arrives.
        if (mPosition < mPlaylistVideos.size()) {
            updateFragments();
        } else {
            loadPlaylistVideos();
        }
    }

    private void loadPlaylistInfo() {
        // Captured so the callback can tell whether this playlist is still the open content; open
        // may have replaced mPlayList since.
        final PlayList playList = mPlayList;
        MediaViewModel.playlistInfo(playList.getPlaylistId(), new CallbackResult()
                .done(new DoneCallback<PlayListResult>() {
                    @Override
                    public void onDone(PlayListResult result) {
                        // Identity check: a result for a playlist that is no longer shown is
                        // dropped.
                        if (playList == mPlayList) {
                            mPlaylistName = result.getTitle();
                            mPlaylistTotal = result.getNumVideos();
                            // The videos are requested only after the total is known, because
                            // NextVideoEvent checks against that total.
                            loadPlaylistVideos();
                        }
                    }
                })
                .fail(closeOnFail(playList)));
    }

    /** Loads the page after the videos loaded so far, then shows the video at mPosition. */
    private void loadPlaylistVideos() {
        final PlayList playList = mPlayList;
        HashMap<String, String> query = new HashMap<>();
        query.put("id", playList.getPlaylistId());
        query.put("sort", "latest");
        query.put("ffilter", User.getInstance().isAdultFilterApply());
        // The offset equals the number of videos already loaded, so pages are appended in order
        // without a gap.
        query.put("offset", String.valueOf(mPlaylistVideos.size()));
        MediaViewModel.playlistVideos(query, new CallbackResult()
                .done(new DoneCallback<ListResult<List<Video>>>() {
                    @Override
                    public void onDone(ListResult<List<Video>> result) {
                        if (playList == mPlayList) {
                            // Appended whatever its size; if the page adds nothing at mPosition,
                            // updateFragments returns without changing the children.
                            mPlaylistVideos.addAll(result.getData());
                            updateFragments();
                        }
                    }
                })
                .fail(closeOnFail(playList)));
    }

    /** A playlist that cannot be loaded closes the overlay, unless other content took its place. */
    private FailCallback closeOnFail(final PlayList playList) {
        return new FailCallback() {
            @Override
            public void onFail(Exception ex, Object data) {
                // Both checks are needed: the failure must belong to the playlist still open, and
                // closing the panel needs the fragment to be attached.
                if (playList == mPlayList && isAdded()) {
                    closeToRight();
                }
            }
        };
    }

    @Override
    public void onMaximized() {
        Fragment top = getChildFragmentManager().findFragmentById(R.id.overlay_top);
        // A top fragment without a view cannot show its controls yet, so it is skipped.
        if (top instanceof VideoPlayerFragment && top.getView() != null) {
            ((VideoPlayerFragment) top).showController();
        }
    }

    @Override
    public void onMinimized() {
        Fragment top = getChildFragmentManager().findFragmentById(R.id.overlay_top);
        // Only a video player has controls to hide; a gallery in the top slot is left as it is.
        if (top instanceof VideoPlayerFragment && top.getView() != null) {
            ((VideoPlayerFragment) top).hideControllerIfMinimaze();
        }
    }

    @Override
    public void onClosed() {
        // The activity removes the overlay once the panel has been swiped closed.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).destroyOverlay();
        }
    }

    /** Hands the panel's position on to the top fragment once it has its views. */
    @Override
    public void onChangePosition(float position) {
        Fragment top = getChildFragmentManager().findFragmentById(R.id.overlay_top);
        if (top instanceof DraggableView.OnVerticalPositionListener && top.getView() != null) {
            ((DraggableView.OnVerticalPositionListener) top).onChangePosition(position);
        }
    }
}
