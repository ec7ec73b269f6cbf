/*
 * Shows the signed-in user's channel page as one vertical list of four content blocks: the user's
 * latest videos, most popular videos, most popular galleries, and a horizontal row of recommended
 * channels, with spacer rows between them. onCreate builds a single RecyclerViewAdapter and
 * registers the blocks, and their order on screen follows the order they are added. onViewCreated
 * attaches that adapter and, if no full load has succeeded yet, calls loadData. loadData sends one
 * batched request with four keyed actions through HomeViewModel.getHomeData, parses the reply off
 * the main thread into four ListResult fields, then feeds each block on the main thread. Chevron
 * clicks on the first three blocks fetch further pages for that block alone, using the block's own
 * offset.
 */
package com.dalriza.dalriza.views.screens.my_channel.my_videos;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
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
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.viewmodels.HomeViewModel;
import com.dalriza.dalriza.views.base.ViewController;
import com.dalriza.dalriza.views.controllers.RecyclerViewAdapter;
import com.dalriza.dalriza.views.controllers.realization.ChannelVideoAdapter;
import com.dalriza.dalriza.views.controllers.realization.GalleriesAdapter;
import com.dalriza.dalriza.views.controllers.realization.ReccomendedAdapter;
import com.dalriza.dalriza.views.controllers.realization.VideoAdapter;
import com.dalriza.dalriza.views.screens.base.BaseFragment;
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
 * Implements ITryAgainListener so that retrying from the adapter's error view can restart the full
 * load through tryAgain.
 */
public class MyChannelVideosFragment extends BaseFragment implements ViewController.ITryAgainListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.btnUpload)
    FloatingActionButton btnUpload;

    /**
     * Stays false until a full load succeeds. It lives on the fragment rather than the view, so
     * when onViewCreated runs again after a success, the automatic load is skipped and
     * swipe-to-refresh starts enabled.
     */
    private boolean isLoad;

    /**
     * Created once in onCreate and reattached to every new RecyclerView, so the loaded blocks
     * outlive the view.
     */
    RecyclerViewAdapter mRecyclerViewAdapter;

    /**
     * Handles returned by addBlock or addHorizontalBlock; loadData uses them to push each block's
     * first page.
     */
    RecyclerViewAdapter.Block mMyVideoBlockController;
    RecyclerViewAdapter.Block mPopularVideoBlockController;
    RecyclerViewAdapter.Block mPopularGalleryBlockController;
    RecyclerViewAdapter.Block mRecommendedBlockController;

    /**
     * Written in the io-thread parsing step of loadData and read back in the main-thread
     * subscriber, which is how the parsed results cross threads.
     */
    ListResult<List<Video>> videoChannelList;
    ListResult<List<Channel>> recommendedChannelList;
    ListResult<List<Video>> mostPopularVideosList;
    ListResult<List<Gallery>> mostPopularGalleriesList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The click listener given to the adapter calls tryAgain, which reloads every block and
        // shows the adapter's loading state again.
        mRecyclerViewAdapter = new RecyclerViewAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain();
            }
        });

        // Own-videos block, sorted by latest, with an upload-video empty state and a no-videos
        // message. Its chevron requests the next page starting at the block's current offset.
        mMyVideoBlockController = mRecyclerViewAdapter.addBlock(
                "MY VIDEOS",
                new ChannelVideoAdapter(getContext()),
                new RecyclerViewAdapter.OnChevronClickListener() {
                    @Override
                    public void onChevronClick(final RecyclerViewAdapter.Block block) {
                        // Loading is set before the request and cleared on both done and fail, so
                        // the block never stays stuck in the loading state.
                        block.setLoading(true);
                        // A single-action request keyed "channel_videos"; the reply map is read
                        // back under that same key.
                        HomeViewModel.getHomeData(new Request.Builder()
                                .add("channel_videos", new ReqAction.Builder()
                                        .action("profile/videos")
                                        .addParams("sort", "latest")
                                        .addParams("offset", block.getOffset())
                                        .build())
                                .build().getJson(), new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                            @Override
                            public void onDone(HashMap<String, BaseResponse<JsonObject>> result) {
                                ResponseHelper responseHelper = new ResponseHelper();
                                ListResult<List<Video>> channelVideosList = responseHelper.toVideoListResult(result.get("channel_videos"));
                                // Gives the block the new page along with the server's total,
                                // which the block can use for its offset and paging.
                                block.addData(channelVideosList.getData(), channelVideosList.getTotal());
                                block.setLoading(false);
                            }
                        }).fail(new FailCallback() {
                            @Override
                            public void onFail(Exception ex, Object o) {
                                block.setLoading(false);
                                // Base fail handling runs only after the block's loading flag has
                                // been cleared.
                                super.onFail(ex, o);
                            }
                        }));
                    }
                }, R.color.white, RecyclerViewAdapter.EMPTY_TYPE_UPLOAD_VIDEO, getString(R.string.no_videos_to_display));

        // Spacer row in mc_whiteF1 that separates this block from the next one.
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        // Popular-videos block, using the "/block" action with the most_popular_videos tag. Its
        // paging follows the same offset and loading pattern as the own-videos block.
        mPopularVideoBlockController = mRecyclerViewAdapter.addBlock(
                "MOST POPULAR VIDEOS",
                new VideoAdapter(getContext()),
                new RecyclerViewAdapter.OnChevronClickListener() {
                    @Override
                    public void onChevronClick(final RecyclerViewAdapter.Block block) {
                        block.setLoading(true);
                        HomeViewModel.getHomeData(new Request.Builder()
                                .add("most_popular_videos", new ReqAction.Builder()
                                        .action("/block")
                                        .addParams("tag", "most_popular_videos")
                                        .addParams("offset", block.getOffset())
                                        .build())
                                .build().getJson(), new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                            @Override
                            public void onDone(HashMap<String, BaseResponse<JsonObject>> result) {
                                ResponseHelper responseHelper = new ResponseHelper();
                                ListResult<List<Video>> mostPopularVideosList = responseHelper.toVideoListResult(result.get("most_popular_videos"));
                                block.addData(mostPopularVideosList.getData(), mostPopularVideosList.getTotal());
                                block.setLoading(false);
                            }
                        }).fail(new FailCallback() {
                            @Override
                            public void onFail(Exception ex, Object o) {
                                block.setLoading(false);
                                super.onFail(ex, o);
                            }
                        }));
                    }
                },R.color.white);

        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        // Popular-galleries block; each page is parsed as galleries rather than videos.
        mPopularGalleryBlockController = mRecyclerViewAdapter.addBlock(
                "MOST POPULAR GALLERIES",
                new GalleriesAdapter(getContext()),
                new RecyclerViewAdapter.OnChevronClickListener() {
                    @Override
                    public void onChevronClick(final RecyclerViewAdapter.Block block) {
                        block.setLoading(true);
                        HomeViewModel.getHomeData(new Request.Builder()
                                .add("most_popular_galleries", new ReqAction.Builder()
                                        .action("/block")
                                        .addParams("tag", "most_popular_albums")
                                        .addParams("offset", block.getOffset())
                                        .build())
                                .build().getJson(), new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                            @Override
                            public void onDone(HashMap<String, BaseResponse<JsonObject>> result) {
                                ResponseHelper responseHelper = new ResponseHelper();
                                // The request tag is most_popular_albums while the map key is
                                // most_popular_galleries.
                                ListResult<List<Gallery>> mostPopularGalleriesList = responseHelper.toGalleryListResult(result.get("most_popular_galleries"));
                                block.addData(mostPopularGalleriesList.getData(), mostPopularGalleriesList.getTotal());
                                block.setLoading(false);

                            }
                        }).fail(new FailCallback() {
                            @Override
                            public void onFail(Exception ex, Object o) {
                                block.setLoading(false);
                                super.onFail(ex, o);
                            }
                        }));
                    }
                },R.color.white);

        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        // Horizontal recommended-channels row with no chevron listener, so it only receives data
        // from full loads.
        mRecommendedBlockController = mRecyclerViewAdapter.addHorizontalBlock(
                "RECOMMENDED CHANNEL",
                new ReccomendedAdapter(getContext()),
                R.color.mc_whiteF1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout holds the list, the refresh layout and the floating upload button bound
        // below.
        View v = inflater.inflate(R.layout.data_home_with_action_button, container, false);
        ButterKnife.bind(this, v);

        // Hidden at first; the load result decides whether it is shown.
        btnUpload.setVisibility(View.GONE);

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the upload screen for a result, using request code 0.
                startActivityForResult(new Intent(getActivity(), UploadActivity.class), 0);
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Swipe-to-refresh stays off until a full load has succeeded, because before that the
        // retry view handles reloading.
        refreshLayout.setEnabled(isLoad);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passing true skips the adapter's loading state, so the current content stays on
                // screen while the refresh runs.
                refreshLayout.setRefreshing(true);
                loadData(true);
            }
        });

        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off for the list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mRecyclerViewAdapter);

        // Loads only when no earlier full load has succeeded, so recreating the view after a
        // success does not refetch.
        if (!isLoad) {
            loadData();
        }
    }

    /**
     * Used for the first load and for retries, both of which show the adapter's loading state.
     */
    private void loadData() {
        loadData(false);
    }

    private void loadData(final boolean isRefresh) {

        // Only a non-refresh load swaps the list to the loading state; a refresh leaves the
        // visible blocks in place.
        if (!isRefresh) {
            mRecyclerViewAdapter.load();
        }

        // Batches all four blocks into one request. None of the actions carries an offset, so each
        // one returns its block's first page.
        Request request = new Request.Builder()
                .add("channel_videos", new ReqAction.Builder()
                        .action("profile/videos")
                        .addParams("sort", "latest")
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
                .build();

        HomeViewModel.getHomeData(
                request.getJson(),
                new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                    @Override
                    public void onDone(final HashMap<String, BaseResponse<JsonObject>> result) {
                        // The first map collects the four responses in a fixed order, which must
                        // match the i++ order in the second map.
                        Observable
                                .just(result)
                                .subscribeOn(Schedulers.io())
                                .map(new Func1<HashMap<String, BaseResponse<JsonObject>>, List<BaseResponse<JsonObject>>>() {
                                    @Override
                                    public List<BaseResponse<JsonObject>> call(final HashMap<String, BaseResponse<JsonObject>> responseHashMap) {
                                        final List<BaseResponse<JsonObject>> list = new ArrayList<>();
                                        list.add(result.get("channel_videos"));
                                        list.add(result.get("recommended_channel"));
                                        list.add(result.get("most_popular_videos"));
                                        list.add(result.get("most_popular_galleries"));

                                        return list;
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .map(new Func1<List<BaseResponse<JsonObject>>, List<ListResult<List<Object>>>>() {
                                    @Override
                                    public List<ListResult<List<Object>>> call(List<BaseResponse<JsonObject>> result) {
                                        ResponseHelper responseHelper = new ResponseHelper();
                                        // The index runs 0 for channel videos, 1 for recommended
                                        // channels, 2 for popular videos and 3 for popular
                                        // galleries, matching how the list was filled.
                                        int i = 0;

                                        videoChannelList = responseHelper.toVideoListResult(result.get(i++));
                                        recommendedChannelList = responseHelper.toChannelListResult(result.get(i++));
                                        mostPopularVideosList = responseHelper.toVideoListResult(result.get(i++));
                                        mostPopularGalleriesList = responseHelper.toGalleryListResult(result.get(i++));

                                        // The stream's value is not used downstream; the four
                                        // fields carry the parsed results to the subscriber.
                                        return null;
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<List<ListResult<List<Object>>>>() {
                                    @Override
                                    public void call(List<ListResult<List<Object>>> listList) {
                                        // Clears the adapter before the four addData calls, so
                                        // each block is filled from this load's first page.
                                        mRecyclerViewAdapter.clearAll();

                                        mRecommendedBlockController.addData(recommendedChannelList.getData(), recommendedChannelList.getTotal());
                                        mMyVideoBlockController.addData(videoChannelList.getData(), videoChannelList.getTotal());
                                        mPopularVideoBlockController.addData(mostPopularVideosList.getData(), mostPopularVideosList.getTotal());
                                        mPopularGalleryBlockController.addData(mostPopularGalleriesList.getData(), mostPopularGalleriesList.getTotal());

                                        // The upload button appears only when the user has at
                                        // least one video; with zero videos it stays GONE and the
                                        // block's own empty state is shown instead.
                                        if (videoChannelList != null && videoChannelList.getData() != null && videoChannelList.getData().size() > 0) {
                                            btnUpload.setVisibility(View.VISIBLE);
                                        } else {
                                            btnUpload.setVisibility(View.GONE);
                                        }

                                        // Guards against the refresh layout field being null when
                                        // the reply arrives.
                                        if (refreshLayout != null) {
                                            refreshLayout.setRefreshing(false);
                                            refreshLayout.setEnabled(true);
                                        }

                                        // Moves the adapter out of the loading state and marks
                                        // that a full load has succeeded, which enables both
                                        // refresh and skipping the automatic load.
                                        mRecyclerViewAdapter.data();
                                        isLoad = true;

                                    }
                                });
                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Exception e, Object o) {
                        super.onFail(e, o);

                        // The retry view replaces the list only when the failed load was not a
                        // refresh.
                        if (!isRefresh) {
                            // ErrorHelper turns the fail payload into the message shown in the
                            // retry view.
                            mRecyclerViewAdapter.retry(ErrorHelper.getError(o));
                        }

                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                            // After a failed refresh swipe stays enabled over the content still
                            // shown; after a failed first load it stays off and the retry view
                            // shows.
                            refreshLayout.setEnabled(isRefresh);
                        }
                    }
                }));
    }

    @Override
    public void tryAgain() {
        loadData();
    }
}
