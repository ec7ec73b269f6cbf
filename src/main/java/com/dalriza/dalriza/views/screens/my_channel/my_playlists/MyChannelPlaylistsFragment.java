/*
 * Shows the user's channel overview as one vertical list of sections: own playlists, watch-later
 * videos, most popular videos, most popular galleries and a horizontal row of recommended
 * channels. onCreate builds a single RecyclerViewAdapter and registers each section as a block, in
 * display order with divider rows between them. onCreateView binds the views and starts the first
 * load. loadData sends one batched request with five keyed actions through
 * HomeViewModel.getHomeData, parses each keyed response on an io thread into fields, then fills
 * every block on the main thread. Each block's chevron listener pages its own section separately
 * by sending one action with the block's current offset and adding the returned page.
 */
package com.dalriza.dalriza.views.screens.my_channel.my_playlists;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.viewmodels.HomeViewModel;
import com.dalriza.dalriza.views.controllers.RecyclerViewAdapter;
import com.dalriza.dalriza.views.controllers.realization.GalleriesAdapter;
import com.dalriza.dalriza.views.controllers.realization.ReccomendedAdapter;
import com.dalriza.dalriza.views.controllers.realization.VideoAdapter;
import com.dalriza.dalriza.views.controllers.realization.VideoPlayListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The adapter, blocks, parsed results and the isLoad flag live on the fragment instance, so they
 * outlast a destroyed view and let onCreateView skip reloading when the view is rebuilt.
 */
public class MyChannelPlaylistsFragment extends Fragment {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    /**
     * Owns the blocks, the divider rows and the loading, retry and data states of the whole
     * screen; its click listener is the retry action.
     */
    RecyclerViewAdapter mRecyclerViewAdapter;
    /**
     * Parsed results of the batched load: the second map step writes them on an io thread and the
     * main-thread subscriber reads them.
     */
    ListResult<List<Video>> whatchLaterPlayLists;
    ListResult<List<PlayList>> channelPlayLists;
    ListResult<List<Channel>> recommendedChannelList;
    ListResult<List<Video>> mostPopularVideosList;
    ListResult<List<Gallery>> mostPopularGalleriesList;
    /**
     * Handles returned by addBlock and addHorizontalBlock; loadData fills them, while each chevron
     * listener works on the block passed to it.
     */
    RecyclerViewAdapter.Block mMyPlaylists, mPlaylistWatchLater, mMostPopularVideos, mMostPopularGalleries, mRecommended;
    /**
     * Set true only after a full load succeeds; it gates swipe-to-refresh and stops onCreateView
     * from sending the request again.
     */
    private boolean isLoad;


    public MyChannelPlaylistsFragment() {
        // Required empty public constructor

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener runs when the retry view is clicked and reruns the full load, including the
        // adapter's loading state.
        mRecyclerViewAdapter = new RecyclerViewAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        // The block gets the no-playlists message resource, and its trailing numeric arguments are
        // passed to addBlock as they stand.
        mMyPlaylists = mRecyclerViewAdapter.addBlock("My Playlists", new VideoPlayListAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                // Marks the block busy before the request; the done and fail callbacks both clear
                // the flag again.
                block.setLoading(true);
                // Uses the same key and action as the batched load plus the block's offset, so the
                // next page returns under "channel_playlists"; repeating sort=popular keeps paging
                // in the same order as the first page.
                HomeViewModel.getHomeData(new Request.Builder()
                                .add("channel_playlists", new ReqAction.Builder().action("profile/playlists").addParams("sort", "popular").addParams("offset", block.getOffset()).build())
                                .build().getJson(),
                        new CallbackResult()
                                .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                                    @Override
                                    public void onDone(HashMap<String, BaseResponse<JsonObject>> responseMap) {
                                        ResponseHelper responseHelper = new ResponseHelper();
                                        // The response is looked up by the key the request was
                                        // built with; a mismatched key would hand null to the
                                        // parser.
                                        ListResult<List<PlayList>> result = responseHelper.toPlayListListResult(responseMap.get("channel_playlists"));
                                        // Adds this page to the block along with the server's
                                        // total for the section.
                                        block.addData(result.getData(), result.getTotal());
                                        block.setLoading(false);

                                    }
                                })
                                .fail(new FailCallback() {
                                    @Override
                                    public void onFail(Exception e, Object f) {
                                        // Clears the loading flag before the base FailCallback
                                        // handling runs.
                                        block.setLoading(false);
                                        super.onFail(e, f);
                                    }
                                })
                );

            }
        }, 0, -103, getString(R.string.no_playlists_to_display));
        // Divider row; blocks and dividers appear in the order they are added here.
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);
        mPlaylistWatchLater = mRecyclerViewAdapter.addBlock("Playlist Watch Later", new VideoAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                block.setLoading(true);
                // Same paging pattern as My Playlists, but against profile/watchlater with no sort
                // parameter, and the page is parsed as videos.
                HomeViewModel.getHomeData(new Request.Builder()
                                .add("channel_playlists_watch_later", new ReqAction.Builder().action("profile/watchlater").addParams("offset", block.getOffset()).build())
                                .build().getJson(),
                        new CallbackResult()
                                .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                                    @Override
                                    public void onDone(HashMap<String, BaseResponse<JsonObject>> responseMap) {
                                        ResponseHelper responseHelper = new ResponseHelper();
                                        ListResult<List<Video>> result = responseHelper.toVideoListResult(responseMap.get("channel_playlists_watch_later"));
                                        block.addData(result.getData(), result.getTotal());
                                        block.setLoading(false);
                                    }
                                })
                                .fail(new FailCallback() {
                                    @Override
                                    public void onFail(Exception e, Object f) {
                                        block.setLoading(false);
                                        super.onFail(e, f);
                                    }
                                })
                );

            }
        }, 0, -103, getString(R.string.no_playlists_to_display));
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);
        // Popular videos and galleries both use the generic /block action, chosen by the "tag"
        // parameter.
        mMostPopularVideos = mRecyclerViewAdapter.addBlock("Most Popular Videos", new VideoAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                block.setLoading(true);
                HomeViewModel.getHomeData(new Request.Builder()
                                .add("most_popular_videos", new ReqAction.Builder()
                                        .action("/block")
                                        .addParams("tag", "most_popular_videos")
                                        .addParams("offset", block.getOffset())
                                        .build())
                                .build().getJson(),
                        new CallbackResult()
                                .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                                    @Override
                                    public void onDone(HashMap<String, BaseResponse<JsonObject>> responseMap) {
                                        ResponseHelper responseHelper = new ResponseHelper();
                                        // This local shadows the field of the same name, so a
                                        // paged result does not replace the one kept from the
                                        // batched load.
                                        ListResult<List<Video>> mostPopularVideosList = responseHelper.toVideoListResult(responseMap.get("most_popular_videos"));
                                        block.addData(mostPopularVideosList.getData(), mostPopularVideosList.getTotal()
                                        );
                                        block.setLoading(false);

                                    }
                                })
                                .fail(new FailCallback() {
                                    @Override
                                    public void onFail(Exception e, Object f) {
                                        block.setLoading(false);
                                        super.onFail(e, f);
                                    }
                                })
                );

            }
        });
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);
        mMostPopularGalleries = mRecyclerViewAdapter.addBlock("Most Popular Galleries", new GalleriesAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                block.setLoading(true);
                // The tag is "most_popular_albums" while the response key is
                // "most_popular_galleries"; onDone must look up the key, not the tag.
                HomeViewModel.getHomeData(new Request.Builder()
                                .add("most_popular_galleries", new ReqAction.Builder()
                                        .action("/block")
                                        .addParams("tag", "most_popular_albums")
                                        .addParams("offset", block.getOffset())
                                        .build())
                                .build().getJson(),
                        new CallbackResult()
                                .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                                    @Override
                                    public void onDone(HashMap<String, BaseResponse<JsonObject>> responseMap) {
                                        ResponseHelper responseHelper = new ResponseHelper();
                                        ListResult<List<Gallery>> mostPopularGalleriesList = responseHelper.toGalleryListResult(responseMap.get("most_popular_galleries"));
                                        block.addData(mostPopularGalleriesList.getData(), mostPopularGalleriesList.getTotal());
                                        block.setLoading(false);
                                    }
                                })
                                .fail(new FailCallback() {
                                    @Override
                                    public void onFail(Exception e, Object f) {
                                        block.setLoading(false);
                                        super.onFail(e, f);
                                    }
                                })
                );
            }
        });
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);
        // The horizontal block gets no chevron listener, so recommended channels are only filled
        // by the batched load.
        mRecommended = mRecyclerViewAdapter.addHorizontalBlock("Recommended channels", new ReccomendedAdapter(getContext()), R.color.mc_whiteF1);
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.data_home, container, false);
        ButterKnife.bind(this, v);
        // Swipe-to-refresh stays off until a full load has succeeded, so it is not available while
        // the loading or retry view is showing.
        refreshLayout.setEnabled(isLoad);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passing true skips the adapter's loading state, so the current blocks stay
                // visible under the spinner.
                refreshLayout.setRefreshing(true);
                loadData(true);
            }
        });
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off, and the fixed-size hint tells the RecyclerView that
        // adapter changes will not alter its own size.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mRecyclerViewAdapter);
        // When the view is rebuilt after a successful load, the adapter already holds the data, so
        // no request is sent.
        if (!isLoad) {
            loadData();
        }
        return v;
    }


    /**
     * Loading data and add data on block
     */
    private void loadData() {
        // Full load used for the first view and the retry click; it puts the adapter into its
        // loading state before the request.
        loadData(false);
    }

    /**
     * With isRefresh true, the adapter's loading state is left alone on the way in and the retry
     * view is not shown on failure.
     */
    private void loadData(final boolean isRefresh) {
        if (!isRefresh) {
            mRecyclerViewAdapter.load();
        }
        // Batches all five sections into one request; every key added here must match a key read
        // back in onDone.
        Request request = new Request.Builder()
                .add("channel_playlists_watch_later", new ReqAction.Builder().action("profile/watchlater").build())
                .add("channel_playlists", new ReqAction.Builder().action("profile/playlists").addParams("sort", "popular").build())
                .add("recommended_channel", new ReqAction.Builder().action("/block").addParams("tag", "recomended_channels").build())
                .add("most_popular_videos", new ReqAction.Builder().action("/block").addParams("tag", "most_popular_videos").build())
                .add("most_popular_galleries", new ReqAction.Builder().action("/block").addParams("tag", "most_popular_albums").build())
                .build();
        HomeViewModel.getHomeData(request.getJson(),
                new CallbackResult()
                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                            @Override
                            public void onDone(final HashMap<String, BaseResponse<JsonObject>> result) {
                                // In RxJava only the first subscribeOn in a chain selects the
                                // thread, so both map steps run on an io scheduler and parsing
                                // stays off the main thread.
                                Observable.just(result)
                                        .subscribeOn(Schedulers.io())
                                        .map(new Func1<HashMap<String, BaseResponse<JsonObject>>, List<BaseResponse<JsonObject>>>() {
                                            @Override
                                            public List<BaseResponse<JsonObject>> call(HashMap<String, BaseResponse<JsonObject>> responseMap) {
                                                // Fixed order: watch later, playlists, recommended,
                                                // popular videos, popular galleries. The next step
                                                // reads by position, so this order and that one must
                                                // stay in step.
                                                List<BaseResponse<JsonObject>> list = new ArrayList<>();
                                                list.add(result.get("channel_playlists_watch_later"));
                                                list.add(result.get("channel_playlists"));
                                                list.add(result.get("recommended_channel"));
                                                list.add(result.get("most_popular_videos"));
                                                list.add(result.get("most_popular_galleries"));
                                                return list;
                                            }
                                        })
                                        .subscribeOn(Schedulers.io())
                                        .map(new Func1<List<BaseResponse<JsonObject>>, List<ListResult<List<Object>>>>() {
                                            @Override
                                            public List<ListResult<List<Object>>> call(List<BaseResponse<JsonObject>> baseResponses) {
                                                ResponseHelper responseHelper = new ResponseHelper();
                                                int i = 0;
                                                // i advances once per parse, so index 0 is watch
                                                // later, 1 playlists, 2 recommended, 3 popular
                                                // videos and 4 galleries; swapping entries in either
                                                // step would hand a response to the wrong parser.
                                                whatchLaterPlayLists = responseHelper.toVideoListResult(baseResponses.get(i++));
                                                channelPlayLists = responseHelper.toPlayListListResult(baseResponses.get(i++));
                                                recommendedChannelList = responseHelper.toChannelListResult(baseResponses.get(i++));
                                                mostPopularVideosList = responseHelper.toVideoListResult(baseResponses.get(i++));
                                                mostPopularGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(i++));
                                                // The parsed lists travel through the fields, not
                                                // through the stream; RxJava 1 lets a null item
                                                // reach the subscriber, which ignores its argument.
                                                return null;
                                            }
                                        })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<List<ListResult<List<Object>>>>() {
                                            @Override
                                            public void call(List<ListResult<List<Object>>> listResults) {
                                                // Clearing first makes a refresh replace the pages
                                                // shown instead of appending to them.
                                                mRecyclerViewAdapter.clearAll();
                                                // Fills each block from the fields set on the io
                                                // thread, after clearAll has emptied every block.
                                                mMyPlaylists.addData(channelPlayLists.getData(), channelPlayLists.getTotal());
                                                mPlaylistWatchLater.addData(whatchLaterPlayLists.getData(), whatchLaterPlayLists.getTotal());
                                                mMostPopularVideos.addData(mostPopularVideosList.getData(), mostPopularVideosList.getTotal());
                                                mMostPopularGalleries.addData(mostPopularGalleriesList.getData(), mostPopularGalleriesList.getTotal());
                                                mRecommended.addData(recommendedChannelList.getData(), recommendedChannelList.getTotal());
                                                // Guarded against a null refreshLayout; then the
                                                // spinner stops and swipe-to-refresh is turned on
                                                // now that data is shown.
                                                if (refreshLayout != null) {
                                                    refreshLayout.setRefreshing(false);
                                                    refreshLayout.setEnabled(true);
                                                }
                                                // Switches the adapter from its loading state to the
                                                // blocks, then records the success so later view
                                                // rebuilds and refresh gating see it.
                                                mRecyclerViewAdapter.data();
                                                isLoad = true;
                                            }
                                        });

                            }
                        })

                        .fail(new FailCallback() {


                            @Override
                            public void onFail(Exception e, Object f) {
                                super.onFail(e, f);
                                // A failed refresh keeps the content already shown; only a failed
                                // full load replaces it with the retry view, which carries the
                                // message ErrorHelper builds from f.
                                if (!isRefresh) {
                                    mRecyclerViewAdapter.retry(ErrorHelper.getError(f));
                                }
                                if (refreshLayout != null) {
                                    refreshLayout.setRefreshing(false);
                                    // After a failed refresh the swipe stays on. After a failed
                                    // full load it stays off and the retry view shows.
                                    refreshLayout.setEnabled(isRefresh);
                                }
                            }
                        })
        );

    }


}
