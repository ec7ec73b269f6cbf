/*
 * Builds the detail screen for a single video: a header adapter for the media itself, followed by
 * blocks of related or playlist videos, related galleries, most popular videos and galleries, and
 * recommended channels, plus a banner ad. The video comes from one of three factory methods, and
 * onCreate turns the arguments into mediaId and creates every block once, so the blocks outlive
 * view recreation. loadData sends one batched request, parses it off the main thread into shared
 * list fields and then fills the blocks on the main thread. Each chevron loads the next page of
 * its block separately. EventBus events received between onStart and onStop switch ads off or
 * apply the media's tags.
 */
package com.dalriza.dalriza.views.screens.media.video;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.BaseResponse;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.api.events.FilterIsChanged;
import com.dalriza.dalriza.api.events.SubscribeEvent;
import com.dalriza.dalriza.api.helpers.ErrorHelper;
import com.dalriza.dalriza.api.request.ReqAction;
import com.dalriza.dalriza.api.request.Request;
import com.dalriza.dalriza.api.request.ResponseHelper;
import com.dalriza.dalriza.api.response.ListResult;
import com.dalriza.dalriza.models.Channel;
import com.dalriza.dalriza.models.DetailMedia;
import com.dalriza.dalriza.models.FavContentData;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.viewmodels.HomeViewModel;
import com.dalriza.dalriza.views.base.ViewController;
import com.dalriza.dalriza.views.controllers.RecyclerViewAdapter;
import com.dalriza.dalriza.views.controllers.media.MediaDescriptionAdapter;
import com.dalriza.dalriza.views.controllers.realization.GalleriesAdapter;
import com.dalriza.dalriza.views.controllers.realization.ReccomendedAdapter;
import com.dalriza.dalriza.views.controllers.realization.VideoAdapter;
import com.dalriza.dalriza.views.helpers.AdsHelper;
import com.dalriza.dalriza.views.screens.base.BaseFragment;
import com.dalriza.dalriza.views.screens.main.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Also serves as the retry target: the adapter's error view and the failure path of loadData both
 * lead back to tryAgain, which reruns the whole batched request.
 */
public class VideoDescriptionFragment extends BaseFragment implements ViewController.ITryAgainListener{
    /**
     * Argument keys shared by the factory methods and onCreate; a bundle holds either the
     * single-video key, the favourite key, or the playlist keys together with POSITION.
     */
    public static final String VIDEO_EXTRA = "video_extra";
    public static final String FAV_CONTENT_EXTRA = "fav_content_extra";
    public static final String VIDEO_LIST_EXTRA = "video_list_extra";
    public static final String VIDEO_LIST_COUNT = "video_list_count";
    public static final String PLAYLIST_NAME_EXTRA = "playlist_name_extra";
    public static final String PLAYLIST_ID_EXTRA = "playlist_id_extra";
    public static final String PLAYLIST_EXTRA = "playlist_extra";
    public static final String POSITION = "position";

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Owns every block and the loading, data and retry states; it is created in onCreate rather
     * than with the view, so loaded data survives a view rebuild.
     */
    RecyclerViewAdapter mRecyclerViewAdapter;
    /**
     * Block handles are kept so loadData and the event handlers can push data or switch ads per
     * block; the playlist block is set only in playlist mode and the related-gallery block only
     * outside it, so both can stay null.
     */
    RecyclerViewAdapter.Block mPlaylistVideoBlockController;
    RecyclerViewAdapter.Block mPopularVideoBlockController;
    RecyclerViewAdapter.Block mRelatedVideoBlockController;
    RecyclerViewAdapter.Block mRelatedGalleryBlockController;
    RecyclerViewAdapter.Block mPopularGalleryBlockController;
    RecyclerViewAdapter.Block mRecommendedBlockController;

    Video mVideo;
    FavContentData mFavContentData;
    /**
     * Non-null only when the fragment was opened from a playlist, and that null check decides the
     * playlist layout in onCreate and the parsing order in loadData.
     */
    ArrayList<Video> mListVideo;//add playlist
    /**
     * Total number of videos in the playlist, handed to the playlist block as its total; it can be
     * larger than mListVideo.size() when only part of the list was passed in.
     */
    int mListCount;
    /**
     * Index into mListVideo of the video to show; it defaults to 0 when the POSITION argument is
     * missing.
     */
    int position = 0;
    String mPlaylistName;
    String mPlaylistId;

    /**
     * The latest DetailMedia received over EventBus; it stays null until one arrives, which
     * loadAds and the filter handler both allow for.
     */
    private DetailMedia mDetailMedia;

    /**
     * Created anew in each onViewCreated and destroyed in onDestroyView, so it is null before the
     * first view exists.
     */
    private AdView adView;
    /**
     * Filled by the second map step in loadData on an io thread and read by the subscriber on the
     * main thread; the parsed results pass between those steps only through these fields.
     */
    ListResult<List<Video>> relatedVideosList;
    ListResult<List<Gallery>> relatedGalleriesList;
    ListResult<List<Video>> mostPopularVideosList;
    ListResult<List<Gallery>> mostPopularGalleriesList;
    ListResult<List<Channel>> recommendedChannelList;

    MediaDescriptionAdapter adapter;
    /**
     * Set once the first batched load has filled the blocks, so a rebuilt view reuses the data
     * instead of requesting it again.
     */
    private boolean isLoad;
    /**
     * Identifier sent as video_id with every related request and given to the header adapter; it
     * stays null if no argument supplied a video.
     */
    private String mediaId;
    private boolean isFirstStart = true;

    /**
     * Single-video entry point; the related videos and galleries layout is used because no
     * playlist list is stored.
     */
    public static VideoDescriptionFragment newInstance(Video video) {
        VideoDescriptionFragment fragment = new VideoDescriptionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(VIDEO_EXTRA, video);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Playlist entry point; position picks the current video out of videoList, and listCount is
     * the total shown for the playlist block.
     */
    public static VideoDescriptionFragment newInstance(ArrayList<Video> videoList,
            String playlistName, int position, int listCount, String playlistId) {
        VideoDescriptionFragment fragment = new VideoDescriptionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(VIDEO_LIST_EXTRA, videoList);
        bundle.putInt(VIDEO_LIST_COUNT, listCount);
        bundle.putString(PLAYLIST_NAME_EXTRA, playlistName);
        bundle.putString(PLAYLIST_ID_EXTRA, playlistId);
        bundle.putInt(POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Entry point for a favourite item, whose video id becomes mediaId when no Video argument is
     * present.
     */
    public static VideoDescriptionFragment newInstance(FavContentData favContentData) {
        VideoDescriptionFragment fragment = new VideoDescriptionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(FAV_CONTENT_EXTRA, favContentData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain R.id.recycler_view for the binding below and R.id.root for the
        // ad view added in onViewCreated.
        View v = inflater.inflate(R.layout.data_home_with_ads, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key is read only if present, so a bundle from any of the three factory methods
        // leaves the unrelated fields at null or zero.
        if (getArguments() != null) {
            if (getArguments().containsKey(VIDEO_EXTRA))
                mVideo = getArguments().getParcelable(VIDEO_EXTRA);
            if (getArguments().containsKey(FAV_CONTENT_EXTRA))
                mFavContentData = getArguments().getParcelable(FAV_CONTENT_EXTRA);
            if (getArguments().containsKey(VIDEO_LIST_EXTRA)) {
                mListVideo = getArguments().getParcelableArrayList(VIDEO_LIST_EXTRA);
                mListCount = getArguments().getInt(VIDEO_LIST_COUNT, 0);
                mPlaylistName = getArguments().getString(PLAYLIST_NAME_EXTRA);
                mPlaylistId = getArguments().getString(PLAYLIST_ID_EXTRA);
            }
            if (getArguments().containsKey(POSITION)) {
                position = getArguments().getInt(POSITION);
            }
        }

        // A click on the adapter's error view reruns the full load through tryAgain.
        mRecyclerViewAdapter = new RecyclerViewAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryAgain();
            }
        });

        // Has to run before the header adapter is built, because the adapter takes mediaId at
        // construction.
        setupMediaDescription();
        adapter = new MediaDescriptionAdapter(getContext(), DetailMedia.VIDEO_TYPE, mediaId);
        adapter.setupMedia(null);
        //add media content info to header
        isFirstStart = true;
        // The header block is stored in mRelatedVideoBlockController; outside playlist mode the
        // next assignment replaces it with the related videos block, while in playlist mode it
        // keeps pointing at the header block, which the event handlers then call setAds on.
        mRelatedVideoBlockController = mRecyclerViewAdapter.addBlock(null, adapter);
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        // The layout branches on whether a playlist was supplied: without one, related video and
        // gallery blocks follow the header; with one, a single playlist block does.
        if (mListVideo == null) {//if not playlist
            mRelatedVideoBlockController = mRecyclerViewAdapter.addBlock("RELATED VIDEOS", new VideoAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
                @Override
                public void onChevronClick(final RecyclerViewAdapter.Block block) {
                    // Each chevron handler follows the same pattern: mark the block as loading,
                    // request the next page from the block's current offset, append the page with
                    // its total, and clear the loading flag on success and on failure alike so the
                    // block never stays stuck.
                    block.setLoading(true);
                    HomeViewModel.getHomeData(new Request.Builder()
                                    .add("related_videos", new ReqAction.Builder()
                                            .action("video/related")
                                            .addParams("sort", "latest")
                                            .addParams("offset", block.getOffset())
                                            .addParams("ffilter", User.getInstance().isAdultFilterApply())//set 18+/0
                                            .addParams("video_id", mediaId)//set id
                                            .build())
                                    .build().getJson(),
                            new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                                @Override
                                public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                    ResponseHelper responseHelper = new ResponseHelper();
                                    // The response map is keyed by the name given to
                                    // Request.Builder.add, so this lookup key must match the one
                                    // used in the request above.
                                    ListResult<List<Video>> relatedVideosList = responseHelper.toVideoListResult(stringBaseResponseHashMap.get("related_videos"));
                                    block.addData(relatedVideosList.getData(), relatedVideosList.getTotal());
                                    block.setLoading(false);
                                }
                            }).fail(new FailCallback() {
                                @Override
                                public void onFail(Exception e, Object f) {
                                    block.setLoading(false);
                                    // After the loading flag is cleared, the failure still goes to
                                    // the base FailCallback handling.
                                    super.onFail(e, f);
                                }
                            }));
                }
            }, R.color.white, true);
            mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

            mRelatedGalleryBlockController = mRecyclerViewAdapter.addBlock("RELATED GALLERIES", new GalleriesAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
                @Override
                public void onChevronClick(final RecyclerViewAdapter.Block block) {
                    // Asks gallery/related for the next page, passing the current video's id as
                    // video_id and the user's adult filter as ffilter.
                    block.setLoading(true);
                    HomeViewModel.getHomeData(new Request.Builder()
                                    .add("related_galleries", new ReqAction.Builder()
                                            .action("gallery/related")
                                            .addParams("sort", "latest")
                                            .addParams("ffilter", User.getInstance().isAdultFilterApply())//set 18+/0
                                            .addParams("offset", block.getOffset())
                                            .addParams("video_id", mediaId)//set id
                                            .build())
                                    .build().getJson(),
                            new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                                @Override
                                public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                    ResponseHelper responseHelper = new ResponseHelper();
                                    ListResult<List<Gallery>> relatedGalleriesList = responseHelper.toGalleryListResult(stringBaseResponseHashMap.get("related_galleries"));
                                    block.addData(relatedGalleriesList.getData(), relatedGalleriesList.getTotal());
                                    block.setLoading(false);
                                }
                            }).fail(new FailCallback() {
                                @Override
                                public void onFail(Exception e, Object f) {
                                    block.setLoading(false);
                                    super.onFail(e, f);
                                }
                            }));
                }
            }, R.color.white);
            mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);
        } else {//if playlist
            // The block title is the playlist name appended to the prefix; more pages come from
            // playlist/videos, keyed by mPlaylistId rather than mediaId.
            mPlaylistVideoBlockController = mRecyclerViewAdapter.addBlock("PLAYLIST " + mPlaylistName, new VideoAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
                @Override
                public void onChevronClick(final RecyclerViewAdapter.Block block) {
                    block.setLoading(true);
                    HomeViewModel.getHomeData(new Request.Builder()
                                    .add("channel_playlists", new ReqAction.Builder()
                                            .action("playlist/videos")
                                            .addParams("sort", "latest")
                                            .addParams("id", mPlaylistId)//set id
                                            .addParams("ffilter", User.getInstance().isAdultFilterApply())//set 18+/0
                                            .addParams("offset", block.getOffset())//set next offset
                                            .build())
                                    .build().getJson(),
                            new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                                @Override
                                public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                    ResponseHelper responseHelper = new ResponseHelper();
                                    ListResult<List<Video>> playlistVideosList = responseHelper.toVideoListResult(stringBaseResponseHashMap.get("channel_playlists"));
                                    // A null parse result is skipped, so the block only has its
                                    // loading flag cleared and keeps its current items.
                                    if (playlistVideosList != null) {
                                        block.addData(playlistVideosList.getData(), playlistVideosList.getTotal());
                                    }
                                    block.setLoading(false);
                                }
                            }).fail(new FailCallback() {
                                @Override
                                public void onFail(Exception e, Object f) {
                                    block.setLoading(false);
                                    super.onFail(e, f);
                                }
                            }));
                }
            }, R.color.white, true);
            mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);
        }

        mPopularVideoBlockController = mRecyclerViewAdapter.addBlock("MOST POPULAR VIDEOS", new VideoAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                block.setLoading(true);
                // The popular blocks request the shared /block action with a tag and an offset,
                // with no video id and no ffilter parameter.
                HomeViewModel.getHomeData(new Request.Builder()
                                .add("most_popular_videos", new ReqAction.Builder()
                                        .action("/block")
                                        .addParams("tag", "most_popular_videos")
                                        .addParams("offset", block.getOffset())
                                        .build())
                                .build().getJson(),
                        new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                            @Override
                            public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                ResponseHelper responseHelper = new ResponseHelper();
                                ListResult<List<Video>> mostPopularVideosList = responseHelper.toVideoListResult(stringBaseResponseHashMap.get("most_popular_videos"));
                                block.addData(mostPopularVideosList.getData(), mostPopularVideosList.getTotal());
                                block.setLoading(false);
                            }
                        }).fail(new FailCallback() {
                            @Override
                            public void onFail(Exception e, Object f) {
                                block.setLoading(false);
                                super.onFail(e, f);
                            }
                        }));
            }
        }, R.color.white, true);
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        mPopularGalleryBlockController = mRecyclerViewAdapter.addBlock("MOST POPULAR GALLERIES", new GalleriesAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                block.setLoading(true);
                HomeViewModel.getHomeData(new Request.Builder()
                                .add("most_popular_galleries", new ReqAction.Builder()
                                        .action("/block")
                                        .addParams("tag", "most_popular_albums")
                                        .addParams("offset", block.getOffset())
                                        .build())
                                .build().getJson(),
                        new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                            @Override
                            public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                ResponseHelper responseHelper = new ResponseHelper();
                                ListResult<List<Gallery>> mostPopularGalleriesList = responseHelper.toGalleryListResult(stringBaseResponseHashMap.get("most_popular_galleries"));
                                block.addData(mostPopularGalleriesList.getData(), mostPopularGalleriesList.getTotal());
                                block.setLoading(false);
                            }
                        }).fail(new FailCallback() {
                            @Override
                            public void onFail(Exception e, Object f) {
                                block.setLoading(false);
                                super.onFail(e, f);
                            }
                        }));
            }
        }, R.color.white, true);
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        // Horizontal block with no chevron listener, so recommended channels are filled only by
        // the batched load and never paged.
        mRecommendedBlockController = mRecyclerViewAdapter.addHorizontalBlock("RECOMMENDED CHANNEL", new ReccomendedAdapter(getContext()), R.color.mc_whiteF1);

    }

    /**
     * Runs on every view creation, so the ad view is created and added to the root each time, and
     * destroyed with the view.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The RecyclerView uses the fragment-owned adapter, so the blocks built in onCreate show
        // up again when the view is rebuilt.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.VERTICAL, false));
        recyclerView.setAdapter(mRecyclerViewAdapter);
        LinearLayout linearLayout = view.findViewById(R.id.root);
        adView = AdsHelper.createAds(getContext(), AdSize.SMART_BANNER);
        linearLayout.addView(adView);
        // The banner is hidden in landscape; loadAds also does nothing in landscape, so no ad is
        // requested there.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adView.setVisibility(View.GONE);
        }
        // On a view rebuild after a finished load (for example, returning from the back stack), no
        // new request is made.
        if (!isLoad) {
            loadData();
        }
    }

    /**
     * The ad view made for this view goes with it.
     */
    @Override
    public void onDestroyView() {
        // adView is always set by onViewCreated before the view can be destroyed.
        adView.destroy();
        super.onDestroyView();
    }

    /**
     * Picks the media id with priority Video, then favourite, then the playlist entry at position;
     * for a playlist of 5 with position 2 the id comes from the third video.
     */
    private void setupMediaDescription() {
        if (mVideo != null) {
            mediaId = mVideo.getVideo_id();
        } else if (mFavContentData != null) {
            mediaId = mFavContentData.getVideoId();
        } else if (mListVideo != null) {
            mediaId = mListVideo.get(position).getVideo_id();
        }
    }

    private void loadData() {
        // Puts the adapter in its loading state before the request; success ends with data() and
        // failure with retry().
        mRecyclerViewAdapter.load();
        // All five actions go out in every mode; in playlist mode the related results arrive but
        // are never read, because the first map step leaves them out.
        HomeViewModel.getHomeData(new Request.Builder()
                        .add("related_galleries", new ReqAction.Builder()
                                .action("gallery/related")
                                .addParams("sort", "latest")
                                .addParams("ffilter", User.getInstance().isAdultFilterApply())//set 18+/0
                                .addParams("video_id", mediaId)//set id
                                .build())
                        .add("related_videos", new ReqAction.Builder()
                                .action("video/related")
                                .addParams("sort", "latest")
                                .addParams("ffilter", User.getInstance().isAdultFilterApply())//set 18+/0
                                .addParams("video_id", mediaId)//set id
                                .build())
                        .add("recommended_channel", new ReqAction.Builder()
                                .action("/block")
                                .addParams("tag", "recomended_channels")
                                .build())
                        .add("most_popular_videos", new ReqAction.Builder()
                                .action("/block")
                                .addParams("tag", "most_popular_videos")
                                .build())
                        .add("most_popular_galleries", new ReqAction.Builder()
                                .action("/block")
                                .addParams("tag", "most_popular_albums")
                                .build())
                        .build().getJson(),
                new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                            @Override
                            public void onDone(final HashMap<String, BaseResponse<JsonObject>> result) {

                                // Parsing is moved onto an io thread; RxJava uses the subscribeOn
                                // closest to the source, so both map steps run on Schedulers.io.
                                Observable.just(result)
                                        .subscribeOn(Schedulers.io())
                                        .map(new Func1<HashMap<String, BaseResponse<JsonObject>>, List<BaseResponse<JsonObject>>>() {
                                            @Override
                                            public List<BaseResponse<JsonObject>> call(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                                List<BaseResponse<JsonObject>> list = new ArrayList<BaseResponse<JsonObject>>();
                                                // The order of responses added here is a contract
                                                // with the next step, which reads them back by
                                                // position: outside playlist mode index 0 is
                                                // related_galleries, 1 related_videos, 2
                                                // recommended_channel, 3 most_popular_videos and 4
                                                // most_popular_galleries.
                                                if (mListVideo != null) {
                                                    list.add(result.get("most_popular_videos"));
                                                    list.add(result.get("most_popular_galleries"));
                                                    list.add(result.get("recommended_channel"));
                                                } else {
                                                    list.add(result.get("related_galleries"));
                                                    list.add(result.get("related_videos"));
                                                    list.add(result.get("recommended_channel"));
                                                    list.add(result.get("most_popular_videos"));
                                                    list.add(result.get("most_popular_galleries"));
                                                }
                                                return list;
                                            }
                                        })
                                        .subscribeOn(Schedulers.io())
                                        .map(new Func1<List<BaseResponse<JsonObject>>, List<ListResult<List<Object>>>>() {
                                            @Override
                                            public List<ListResult<List<Object>>> call(List<BaseResponse<JsonObject>> baseResponses) {
                                                ResponseHelper responseHelper = new ResponseHelper();
                                                // i walks the list in the same order it was filled;
                                                // reordering either step without the other would
                                                // feed a response to the wrong parser.
                                                int i = 0;
                                                if (mListVideo != null) {
                                                    mostPopularVideosList = responseHelper.toVideoListResult(baseResponses.get(i++));
                                                    mostPopularGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(i++));
                                                    recommendedChannelList = responseHelper.toChannelListResult(baseResponses.get(i++));

                                                } else {
                                                    relatedGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(i++));
                                                    relatedVideosList = responseHelper.toVideoListResult(baseResponses.get(i++));
                                                    recommendedChannelList = responseHelper.toChannelListResult(baseResponses.get(i++));
                                                    mostPopularVideosList = responseHelper.toVideoListResult(baseResponses.get(i++));
                                                    mostPopularGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(i++));
                                                }
                                                // The parsed lists are stored in fields rather than
                                                // returned, so the subscriber ignores its argument
                                                // and reads those fields instead.
                                                return null;
                                            }
                                        })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<List<ListResult<List<Object>>>>() {
                                            @Override
                                            public void call(List<ListResult<List<Object>>> listResults) {
                                                // Runs on the main thread, where touching the blocks
                                                // is allowed.
                                                if (mListVideo != null) {
                                                    // The playlist block gets the videos passed in at
                                                    // creation, with mListCount as its total, so only
                                                    // later chevron pages come from the server.
                                                    ListResult<List<Video>> playlistVideo = new ListResult<>();
                                                    playlistVideo.setData(mListVideo);
                                                    mPlaylistVideoBlockController.addData(playlistVideo.getData(), mListCount);
                                                    mPopularVideoBlockController.addData(mostPopularVideosList.getData(), mostPopularVideosList.getTotal());
                                                    mPopularGalleryBlockController.addData(mostPopularGalleriesList.getData(), mostPopularGalleriesList.getTotal());
                                                    mRecommendedBlockController.addData(recommendedChannelList.getData(), recommendedChannelList.getTotal());
                                                } else {
                                                    mPopularVideoBlockController.addData(mostPopularVideosList.getData(), mostPopularVideosList.getTotal());
                                                    mPopularGalleryBlockController.addData(mostPopularGalleriesList.getData(), mostPopularGalleriesList.getTotal());
                                                    mRecommendedBlockController.addData(recommendedChannelList.getData(), recommendedChannelList.getTotal());
                                                    mRelatedVideoBlockController.addData(relatedVideosList.getData(), relatedVideosList.getTotal());
                                                    mRelatedGalleryBlockController.addData(relatedGalleriesList.getData(), relatedGalleriesList.getTotal());
                                                }
                                                mRecyclerViewAdapter.data();
                                                // Set only after every block has data, so a failed
                                                // or unfinished load leaves isLoad false and the
                                                // next onViewCreated tries again.
                                                isLoad = true;
                                            }
                                        });

                            }
                        }
                ).fail(new FailCallback() {
                           @Override
                           public void onFail(Exception e, Object f) {
                               super.onFail(e, f);
                               // Shows the adapter's error state with a message derived from the
                               // failure payload; its retry click leads back here through
                               // tryAgain.
                               mRecyclerViewAdapter.retry(ErrorHelper.getError(f));
                           }
                       }
                ));
    }

    @Override
    public void tryAgain() {
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are only received while the fragment is started, which matches the unregister in
        // onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SubscribeEvent event) {
        // A subscription change only needs the adapter redrawn, not a new request.
        mRecyclerViewAdapter.data();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DetailMedia detailMedia) {
        mDetailMedia = detailMedia;
        // Ads are switched off only when the content is adult and the user's local filter is off;
        // adult content with the filter on changes nothing here.
        if (detailMedia.is18(getContext())) {
            if (!User.getInstance().isLocalFilter()) {
                mPopularVideoBlockController.setAds(false);
                mRelatedVideoBlockController.setAds(false);
                // These two blocks exist in only one of the two layouts, so they are null-checked;
                // the others are created in every mode.
                if (mPlaylistVideoBlockController != null) {
                    mPlaylistVideoBlockController.setAds(false);
                }
                if (mRelatedGalleryBlockController != null) {
                    mRelatedGalleryBlockController.setAds(false);
                }
                mPopularGalleryBlockController.setAds(false);
                // Only the header adapter is told to redraw after the block flags change.
                adapter.notifyDataSetChanged();
            }
        } else {
            loadAds(detailMedia);
        }
    }

    /**
     * Turning the filter off removes ads from every block. Turning it on while adult content is
     * shown closes the overlay in MainActivity; before any DetailMedia event nothing is known to
     * be adult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterIsChanged event) {
        if (!event.isFilterTrue) {
            mPopularVideoBlockController.setAds(false);
            mRelatedVideoBlockController.setAds(false);
            if (mPlaylistVideoBlockController != null) {
                mPlaylistVideoBlockController.setAds(false);
            }
            if (mRelatedGalleryBlockController != null) {
                mRelatedGalleryBlockController.setAds(false);
            }
            mPopularGalleryBlockController.setAds(false);
            adapter.notifyDataSetChanged();
        } else {
            if (mDetailMedia != null && mDetailMedia.is18(getContext())) {
                // The fragment may already be detached when the event arrives, and only
                // MainActivity provides closeOverlay.
                if (getActivity() != null) {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).closeOverlay();
                    }
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Returning to portrait reapplies the tags of the last DetailMedia, since loadAds does
        // nothing in landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            loadAds(mDetailMedia);
        }
    }

    // ads and list tags are only applied in portrait orientation
    private void loadAds(@Nullable DetailMedia detailMedia) {
        // All three conditions must hold: a DetailMedia has arrived, it has tags, and the screen
        // is in portrait; otherwise neither the banner nor the list tags change.
        if (detailMedia != null && detailMedia.getTags() != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The banner exists only after onViewCreated, so an event arriving earlier sets only
            // the list tags.
            if (adView != null) {
                // The tag list is copied into an array of equal size, so three tags become a
                // three-element String array for the ad request.
                AdsHelper.loadAds(adView, false, detailMedia.getTags().toArray(new String[detailMedia.getTags().size()]));
            }
            if (mRecyclerViewAdapter != null) {
                mRecyclerViewAdapter.setTags(detailMedia.getTags().toArray(new String[detailMedia.getTags().size()]));
            }
        }
    }
}
