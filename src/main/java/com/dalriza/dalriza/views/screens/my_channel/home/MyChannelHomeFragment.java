/*
 * Builds one vertical list of titled blocks for the profile: a header, the profile's videos,
 * galleries, watch-later videos and playlists, most popular videos and galleries, and recommended
 * channels, with colored dividers between them. onCreate creates the adapter and all blocks once.
 * onViewCreated attaches the adapter and, if nothing has loaded yet, starts loadData. loadData
 * sends one batched request with seven keyed actions, parses the replies on an io thread into
 * fields, and then refills every block on the main thread. Each block's chevron fetches only that
 * block's next page and appends it. The shared isLoad flag decides whether swipe-to-refresh is
 * enabled and whether a new view loads again.
 */
package com.dalriza.dalriza.views.screens.my_channel.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.BaseResponse;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.api.helpers.ErrorHelper;
import com.dalriza.dalriza.api.request.ReqAction;
import com.dalriza.dalriza.api.request.Request;
import com.dalriza.dalriza.api.request.ResponseHelper;
import com.dalriza.dalriza.api.response.ListResult;
import com.dalriza.dalriza.models.Channel;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.models.PlayList;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.viewmodels.HomeViewModel;
import com.dalriza.dalriza.views.base.ViewController;
import com.dalriza.dalriza.views.controllers.RecyclerViewAdapter;
import com.dalriza.dalriza.views.controllers.channel.ChannelHeaderHomeAdapter;
import com.dalriza.dalriza.views.controllers.realization.FullGalleriesAdapter;
import com.dalriza.dalriza.views.controllers.realization.FullVideoAdapter;
import com.dalriza.dalriza.views.controllers.realization.GalleriesAdapter;
import com.dalriza.dalriza.views.controllers.realization.ReccomendedAdapter;
import com.dalriza.dalriza.views.controllers.realization.VideoAdapter;
import com.dalriza.dalriza.views.controllers.realization.VideoPlayListAdapter;
import com.dalriza.dalriza.views.screens.upload.UploadActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The adapter and its block handles are made in onCreate, not onCreateView, so they outlive a
 * recreated view. Only the ButterKnife-bound views are replaced each time onCreateView runs.
 */
public class MyChannelHomeFragment extends Fragment implements ViewController.ITryAgainListener {
    /**
     * Bound in onCreateView, so it is null before that call and must not be used from onCreate.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Enabled only once a full load has succeeded. The reply handlers in loadData check it for
     * null before touching it.
     */
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Opens the upload screen. Its click listener is set in onCreateView after binding.
     */
    @BindView(R.id.btnUpload)
    FloatingActionButton btnUpload;

    /**
     * Parsed results of the full load. They are written on an io thread inside loadData's second
     * map step and read by the main-thread subscriber right after. The chevron paging listeners
     * use same-named locals instead and never write these fields.
     */
    ListResult<List<Video>> channelVideosList;
    ListResult<List<Gallery>> channelGalleriesList;

    /**
     * The single adapter that holds every block. It is built once, so blocks keep their data
     * across view recreation.
     */
    RecyclerViewAdapter mRecyclerViewAdapter;
    /**
     * Handles returned by addBlock. loadData feeds each one its parsed list by name, while paging
     * writes through the block passed into the chevron listener.
     */
    RecyclerViewAdapter.Block mFullVideoBlockController;
    RecyclerViewAdapter.Block mFullGalleryBlockController;
    RecyclerViewAdapter.Block mWatchLaterVideoBlockController;
    /**
     * Watch-later results from the full load, parsed as videos, not playlists, and shown in a
     * VideoAdapter block.
     */
    ListResult<List<Video>> whatchLaterPlayLists;
    RecyclerViewAdapter.Block mPopularVideoBlockController;
    RecyclerViewAdapter.Block mPopularGalleryBlockController;
    RecyclerViewAdapter.Block mVideoPlayListBlockController;
    ListResult<List<PlayList>> channelPlayLists;
    RecyclerViewAdapter.Block mRecommendedBlockController;
    /**
     * Filled only by the full load. The recommended block has no chevron listener, so nothing
     * pages it.
     */
    ListResult<List<Channel>> recommendedChannelList;


    ListResult<List<Video>> mostPopularVideosList;
    ListResult<List<Gallery>> mostPopularGalleriesList;
    /**
     * False until the first full load succeeds. It gates swipe-to-refresh in onViewCreated and
     * stops a recreated view from loading again; no code shown here resets it.
     */
    private boolean isLoad;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The click listener passed here is how the adapter's error view reaches tryAgain, which
        // repeats the full first-load path with its loading state.
        mRecyclerViewAdapter = new RecyclerViewAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain();
            }
        });

        // Added first so the channel header sits at the top of the list. It takes no chevron
        // listener and has no paging.
        mFullVideoBlockController = mRecyclerViewAdapter.addBlock(
                null,
                new ChannelHeaderHomeAdapter(getContext(), null, true));

        // Blocks are laid out in the order they are added, with an addHorisontalView divider after
        // each, so moving a block means moving its divider call with it.
        mFullVideoBlockController = mRecyclerViewAdapter.addBlock("MY VIDEOS",
                new FullVideoAdapter(getContext()),
                new RecyclerViewAdapter.OnChevronClickListener() {
                    @Override
                    public void onChevronClick(final RecyclerViewAdapter.Block block) {
                        // Loading is switched on before the request and switched off in both done
                        // and fail, so the block never stays in its loading state after a reply.
                        block.setLoading(true);
                        // The paging request repeats the first load's sort=popular and adds the
                        // block's current offset, so the next page continues the same ordering the
                        // first page used.
                        HomeViewModel.getHomeData(new Request.Builder()
                                        .add("channel_videos", new ReqAction.Builder()
                                                .action("profile/videos")
                                                .addParams("sort", "popular")
                                                .addParams("offset", block.getOffset())
                                                .build()
                                        )
                                        .build()
                                        .getJson(),
                                new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                                    @Override
                                    public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                        // A new helper is made per reply, as in loadData; nothing
                                        // is shared between calls.
                                        ResponseHelper responseHelper = new ResponseHelper();
                                        // The map key read here must match the key given to add
                                        // above, or get returns null for this block's reply.
                                        ListResult<List<Video>> channelVideosList = responseHelper.toVideoListResult(stringBaseResponseHashMap.get("channel_videos"));
                                        // Appends the new page and passes the server total along
                                        // with it, which the block can compare with what it
                                        // already holds.
                                        block.addData(
                                                channelVideosList.getData(),
                                                channelVideosList.getTotal());
                                        block.setLoading(false);
                                    }
                                })
                                        .fail(new FailCallback() {
                                            @Override
                                            public void onFail(Exception e, Object f) {
                                                // Clearing loading before the base failure handling
                                                // lets the block leave its loading state even when
                                                // the request fails.
                                                block.setLoading(false);
                                                super.onFail(e, f);
                                            }
                                        })
                        );
                    }
                },
                R.color.white);

        mFullVideoBlockController.setIsMy(true);

        // Divider row between blocks, drawn in the light grey-white background color rather than
        // white.
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        // Same paging pattern as the videos block, with the galleries action and parser. The
        // offset and sort params are added in the other order, which does not change the request's
        // meaning.
        mFullGalleryBlockController = mRecyclerViewAdapter.addBlock("MY GALLERIES",
                new FullGalleriesAdapter(getContext()),
                new RecyclerViewAdapter.OnChevronClickListener() {
                    @Override
                    public void onChevronClick(RecyclerViewAdapter.Block block) {
                        // Set before the request, cleared by whichever of done or fail runs.
                        block.setLoading(true);
                        HomeViewModel.getHomeData(new Request.Builder()
                                        .add("channel_galleries", new ReqAction.Builder()
                                                .action("profile/galleries")
                                                .addParams("offset", block.getOffset())
                                                .addParams("sort", "popular")
                                                .build()
                                        )
                                        .build()
                                        .getJson(),
                                new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                                            @Override
                                            public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                                ResponseHelper responseHelper = new ResponseHelper();
                                                // The key channel_galleries must stay the same here
                                                // and in the request built just above.
                                                ListResult<List<Gallery>> channelGalleriesList = responseHelper.toGalleryListResult(stringBaseResponseHashMap.get("channel_galleries"));
                                                block.addData(
                                                        channelGalleriesList.getData(),
                                                        channelGalleriesList.getTotal());
                                                block.setLoading(false);
                                            }
                                        })
                                        .fail(new FailCallback() {
                                            @Override
                                            public void onFail(Exception e, Object f) {
                                                // Ends the loading state on failure, then hands over
                                                // to the base handler.
                                                block.setLoading(false);
                                                super.onFail(e, f);
                                            }
                                        })
                        );
                    }
                },
                R.color.white);
        mFullGalleryBlockController.setIsMy(true);
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        // Watch-later has no sort param in the first load or in paging, so pages follow the
        // server's default order for both.
        mWatchLaterVideoBlockController = mRecyclerViewAdapter.addBlock("PLAYLISTS WATCH LATER",
                new VideoAdapter(getContext()),
                new RecyclerViewAdapter.OnChevronClickListener() {
                    @Override
                    public void onChevronClick(RecyclerViewAdapter.Block block) {
                        // Loading is set before the request so the block shows progress until a
                        // reply or failure comes.
                        block.setLoading(true);
                        HomeViewModel.getHomeData(new Request.Builder()
                                        .add("channel_playlists_watch_later", new ReqAction.Builder()
                                                .action("profile/watchlater")
                                                .addParams("offset", block.getOffset())
                                                .build()
                                        )
                                        .build()
                                        .getJson(),
                                new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                                            @Override
                                            public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                                ResponseHelper responseHelper = new ResponseHelper();
                                                // Watch-later replies are parsed as a video list,
                                                // matching the VideoAdapter this block uses.
                                                ListResult<List<Video>> watchLaterVideosList = responseHelper.toVideoListResult(stringBaseResponseHashMap.get("channel_playlists_watch_later"));
                                                block.addData(
                                                        watchLaterVideosList.getData(),
                                                        watchLaterVideosList.getTotal());
                                                block.setLoading(false);
                                            }
                                        })
                                        .fail(new FailCallback() {
                                            @Override
                                            public void onFail(Exception e, Object f) {
                                                // Same failure handling as the other blocks: clear
                                                // loading, then run the base handler.
                                                block.setLoading(false);
                                                super.onFail(e, f);
                                            }
                                        })
                        );
                    }
                },
                R.color.white);

        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        // The profile's playlists are parsed with toPlayListListResult, which produces the
        // PlayList items this block's VideoPlayListAdapter is given.
        mVideoPlayListBlockController = mRecyclerViewAdapter.addBlock("MY PLAYLISTS",
                new VideoPlayListAdapter(getContext()),
                new RecyclerViewAdapter.OnChevronClickListener() {
                    @Override
                    public void onChevronClick(RecyclerViewAdapter.Block block) {
                        // Loading stays on until done or fail below clears it.
                        block.setLoading(true);
                        HomeViewModel.getHomeData(new Request.Builder()
                                        .add("channel_playlists", new ReqAction.Builder()
                                                .action("profile/playlists")
                                                .addParams("offset", block.getOffset())
                                                .build()
                                        )
                                        .build()
                                        .getJson(),
                                new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                                            @Override
                                            public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                                ResponseHelper responseHelper = new ResponseHelper();
                                                // The key must match the channel_playlists key used
                                                // in the request above and in loadData.
                                                ListResult<List<PlayList>> channelPlayLists = responseHelper.toPlayListListResult(stringBaseResponseHashMap.get("channel_playlists"));
                                                block.addData(
                                                        channelPlayLists.getData(),
                                                        channelPlayLists.getTotal());
                                                block.setLoading(false);
                                            }
                                        })
                                        .fail(new FailCallback() {
                                            @Override
                                            public void onFail(Exception e, Object f) {
                                                // Clears loading before the base failure handling.
                                                block.setLoading(false);
                                                super.onFail(e, f);
                                            }
                                        })
                        );
                    }
                },
                R.color.white);

        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        // The popular blocks use the shared /block action and pick their content by tag. The tag
        // and offset are the only params.
        mPopularVideoBlockController = mRecyclerViewAdapter.addBlock("MOST POPULAR VIDEOS",
                new VideoAdapter(getContext()),
                new RecyclerViewAdapter.OnChevronClickListener() {
                    @Override
                    public void onChevronClick(RecyclerViewAdapter.Block block) {
                        // Loading is set first and cleared in both callbacks, as in the other
                        // blocks.
                        block.setLoading(true);
                        HomeViewModel.getHomeData(new Request.Builder()
                                        .add("most_popular_videos", new ReqAction.Builder()
                                                .action("/block")
                                                .addParams("tag", "most_popular_videos")
                                                .addParams("offset", block.getOffset())
                                                .build()
                                        )
                                        .build()
                                        .getJson(),
                                new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                                            @Override
                                            public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                                ResponseHelper responseHelper = new ResponseHelper();
                                                // Reads the same most_popular_videos key that
                                                // loadData uses for this block's first page.
                                                ListResult<List<Video>> mostPopularVideosList = responseHelper.toVideoListResult(stringBaseResponseHashMap.get("most_popular_videos"));
                                                block.addData(
                                                        mostPopularVideosList.getData(),
                                                        mostPopularVideosList.getTotal());
                                                block.setLoading(false);
                                            }
                                        })
                                        .fail(new FailCallback() {
                                            @Override
                                            public void onFail(Exception e, Object f) {
                                                // Clears loading on failure before the base handler
                                                // runs.
                                                block.setLoading(false);
                                                super.onFail(e, f);
                                            }
                                        })
                        );
                    }
                },
                R.color.white);
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        // The local key most_popular_galleries differs from the server tag most_popular_albums.
        // The key only pairs the request with its reply, while the tag selects the content, so the
        // two are changed independently.
        mPopularGalleryBlockController = mRecyclerViewAdapter.addBlock("MOST POPULAR GALLERIES",
                new GalleriesAdapter(getContext()),
                new RecyclerViewAdapter.OnChevronClickListener() {
                    @Override
                    public void onChevronClick(RecyclerViewAdapter.Block block) {
                        // Loading is set before the request and cleared by done or fail.
                        block.setLoading(true);
                        HomeViewModel.getHomeData(new Request.Builder()
                                        .add("most_popular_galleries", new ReqAction.Builder()
                                                .action("/block")
                                                .addParams("tag", "most_popular_albums")
                                                .addParams("offset", block.getOffset())
                                                .build()
                                        )
                                        .build()
                                        .getJson(),
                                new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                                            @Override
                                            public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                                ResponseHelper responseHelper = new ResponseHelper();
                                                // The gallery parser is used here, matching the
                                                // GalleriesAdapter this block was built with.
                                                ListResult<List<Gallery>> mostPopularGalleriesList = responseHelper.toGalleryListResult(stringBaseResponseHashMap.get("most_popular_galleries"));
                                                block.addData(
                                                        mostPopularGalleriesList.getData(),
                                                        mostPopularGalleriesList.getTotal());
                                                block.setLoading(false);
                                            }
                                        })
                                        .fail(new FailCallback() {
                                            @Override
                                            public void onFail(Exception e, Object f) {
                                                // Same failure handling as every other paging
                                                // listener.
                                                block.setLoading(false);
                                                super.onFail(e, f);
                                            }
                                        })
                        );
                    }
                },
                R.color.white);

        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);
        // A horizontal block with no chevron listener, so it only ever holds the first page that
        // loadData gives it.
        mRecommendedBlockController = mRecyclerViewAdapter.addHorizontalBlock(
                "RECOMMENDED CHANNEL",
                new ReccomendedAdapter(getContext()),
                R.color.mc_whiteF1
        );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager attaches the returned
        // view.
        View v = inflater.inflate(R.layout.data_home_with_action_button, container, false);
        // Binding must come before any bound field is used, including btnUpload on the next line.
        ButterKnife.bind(this, v);
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result with request code 0.
                startActivityForResult(new Intent(getActivity(), UploadActivity.class), 0);
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With isLoad false the swipe is off, so no refresh can begin before the first full load
        // has finished.
        refreshLayout.setEnabled(isLoad);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh calls loadData(true), which skips adapter.load, so the current blocks
                // stay visible while the spinner runs.
                refreshLayout.setRefreshing(true);
                loadData(true);
            }
        });

        // Fixed size tells the RecyclerView that its own size does not depend on the adapter's
        // content.
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off here, so the RecyclerView does not pass its scrolls on to
        // a nested-scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter from onCreate is reattached. After a view is recreated it still holds the
        // blocks and data it had.
        recyclerView.setAdapter(mRecyclerViewAdapter);
        // Only loads when no full load has succeeded yet. A recreated view with isLoad true shows
        // the data already held.
        if (!isLoad) loadData();
    }


    /**
     * The entry used by first load and tryAgain. It passes false, so the adapter shows its loading
     * state.
     */
    private void loadData() {
        loadData(false);
    }

    private void loadData(final boolean isRefresh) {
        // Only a first load or a retry replaces the list with the adapter's loading state. A
        // refresh keeps the content on screen.
        if (!isRefresh) mRecyclerViewAdapter.load();
        User.getProfileInfo(false);

        // One batched request with seven keyed actions. These first-page actions carry no offset.
        // Each key here must match a key read in the done handler, and the sort params must match
        // the ones the chevron listeners send.
        Request request = new Request.Builder()
                .add("channel_playlists", new ReqAction.Builder()
                        .action("profile/playlists")
                        .build()
                )
                .add("channel_playlists_watch_later", new ReqAction.Builder()
                        .action("profile/watchlater")
                        .build()
                )
                .add("recommended_channel", new ReqAction.Builder()
                        .action("/block")
                        .addParams("tag", "recomended_channels")
                        .build()
                )
                .add("most_popular_videos", new ReqAction.Builder()
                        .action("/block")
                        .addParams("tag", "most_popular_videos")
                        .build()
                )
                .add("most_popular_galleries", new ReqAction.Builder()
                        .action("/block")
                        .addParams("tag", "most_popular_albums")
                        .build()
                )
                .add("channel_videos", new ReqAction.Builder()
                        .action("profile/videos")
                        .addParams("sort", "popular")
                        .build()
                )
                .add("channel_galleries", new ReqAction.Builder()
                        .action("profile/galleries")
                        .addParams("sort", "popular")
                        .build()
                )

                .build();
        // The done callback passes the raw keyed replies on to an Rx chain. Parsing happens off
        // the main thread there, and a parse error goes to the chain's error handler rather than
        // to fail.
        HomeViewModel.getHomeData(request.getJson(), new CallbackResult()
                .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                    @Override
                    public void onDone(final HashMap<String, BaseResponse<JsonObject>> result) {
                        // Wraps the reply map in an Observable so the mapping steps can run on an
                        // io thread.
                        Observable.just(result)
                                .subscribeOn(Schedulers.io())
                                .map(new Func1<HashMap<String, BaseResponse<JsonObject>>, List<BaseResponse<JsonObject>>>() {
                                    @Override
                                    public List<BaseResponse<JsonObject>> call(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                        // The list order set here is the order the next step reads
                                        // by index: playlists, watch later, recommended, popular
                                        // videos, popular galleries, channel videos, channel
                                        // galleries.
                                        List<BaseResponse<JsonObject>> list = new ArrayList<>();
                                        list.add(result.get("channel_playlists"));
                                        list.add(result.get("channel_playlists_watch_later"));
                                        list.add(result.get("recommended_channel"));
                                        list.add(result.get("most_popular_videos"));
                                        list.add(result.get("most_popular_galleries"));
                                        list.add(result.get("channel_videos"));
                                        list.add(result.get("channel_galleries"));
                                        return list;
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .map(new Func1<List<BaseResponse<JsonObject>>, List<ListResult<List<Object>>>>() {
                                    @Override
                                    public List<ListResult<List<Object>>> call(List<BaseResponse<JsonObject>> baseResponses) {
                                        ResponseHelper responseHelper = new ResponseHelper();
                                        // Parsing reads the list by position. i starts at 0 and
                                        // each ++i increments before the read, so the seven gets
                                        // read indexes 0 through 6, and index 6 is
                                        // channel_galleries. Adding or reordering an entry above
                                        // means changing this sequence in the same way.
                                        int i = 0;
                                        channelPlayLists = responseHelper.toPlayListListResult(baseResponses.get(i));
                                        whatchLaterPlayLists = responseHelper.toVideoListResult(baseResponses.get(++i));
                                        recommendedChannelList = responseHelper.toChannelListResult(baseResponses.get(++i));
                                        mostPopularVideosList = responseHelper.toVideoListResult(baseResponses.get(++i));
                                        mostPopularGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(++i));
                                        channelVideosList = responseHelper.toVideoListResult(baseResponses.get(++i));
                                        channelGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(++i));
                                        // Results go into the fields, not the emitted value, so
                                        // the subscriber receives null and reads the fields
                                        // instead.
                                        return null;
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<List<ListResult<List<Object>>>>() {
                                               @Override
                                               public void call(List<ListResult<List<Object>>> listResults) {
                                                   // Clearing first makes a refresh replace each
                                                   // block's items instead of appending the first page
                                                   // again after the pages already held.
                                                   mRecyclerViewAdapter.clearAll();
                                                   // Each block gets its field from the parse step
                                                   // above. The order of these calls does not matter,
                                                   // because each block is filled independently.
                                                   mFullGalleryBlockController.addData(
                                                           channelGalleriesList.getData(),
                                                           channelGalleriesList.getTotal());

                                                   mFullVideoBlockController.addData(
                                                           channelVideosList.getData(),
                                                           channelVideosList.getTotal());

                                                   // This is the only place the recommended block gets
                                                   // data.
                                                   mRecommendedBlockController.addData(
                                                           recommendedChannelList.getData(),
                                                           recommendedChannelList.getTotal()
                                                   );

                                                   mPopularVideoBlockController.addData(
                                                           mostPopularVideosList.getData(),
                                                           mostPopularVideosList.getTotal()
                                                   );

                                                   mPopularGalleryBlockController.addData(
                                                           mostPopularGalleriesList.getData(),
                                                           mostPopularGalleriesList.getTotal()
                                                   );

                                                   mVideoPlayListBlockController.addData(
                                                           channelPlayLists.getData(),
                                                           channelPlayLists.getTotal()
                                                   );

                                                   mWatchLaterVideoBlockController.addData(
                                                           whatchLaterPlayLists.getData(),
                                                           whatchLaterPlayLists.getTotal()
                                                   );
                                                   // The null check keeps the handler from touching an
                                                   // unbound refresh view when the reply arrives.
                                                   if (refreshLayout != null) {
                                                       refreshLayout.setRefreshing(false);
                                                       // Enabling the swipe here is what first turns
                                                       // refresh on, since onViewCreated left it off while
                                                       // isLoad was false.
                                                       refreshLayout.setEnabled(true);
                                                   }
                                                   // Moves the adapter out of its loading or retry
                                                   // state to show the filled blocks.
                                                   mRecyclerViewAdapter.data();
                                                   // Set last, only after every block has been filled,
                                                   // so a failure earlier in this handler leaves isLoad
                                                   // false and a new view loads again.
                                                   isLoad = true;
                                               }
                                           },
                                        new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                // A reply that can't be parsed or shown fails as
                                                // the request does.
                                                if (!isRefresh) mRecyclerViewAdapter.retry(ErrorHelper.getError(throwable));
                                                // The swipe handling matches the request-failure
                                                // path below: a failed refresh leaves the swipe
                                                // enabled, and a failed first load leaves it
                                                // disabled.
                                                if (refreshLayout != null) {
                                                    refreshLayout.setRefreshing(false);
                                                    refreshLayout.setEnabled(isRefresh);
                                                }
                                            }
                                        });
                    }
                })
                .fail(new FailCallback() {
                    @Override
                    public void onFail(Exception e, Object f) {
                        // The base failure handling runs first, then this fragment's own view
                        // updates.
                        super.onFail(e, f);
                        // Only a first load or retry shows the retry view, which is built from
                        // ErrorHelper.getError applied to f. A failed refresh leaves the earlier
                        // content in place.
                        if (!isRefresh) mRecyclerViewAdapter.retry(ErrorHelper.getError(f));
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                            // After a failed refresh the swipe stays on over the content still
                            // shown. After a failed first load it stays off and the retry view
                            // shows.
                            refreshLayout.setEnabled(isRefresh);
                        }
                    }
                }));
    }


    /**
     * Called from the adapter's retry view through the listener set in onCreate.
     */
    @Override
    public void tryAgain() {
        // Repeats the full first load with the adapter's loading state, not a refresh.
        loadData();
    }

}
