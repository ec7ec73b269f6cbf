/*
 * Shows a scrolling home screen of titled content blocks: a banner ad, editorial picks,
 * recommended channels, and popular and latest videos and galleries. All blocks are built on one
 * RecyclerViewAdapter in onCreate, so the adapter and its data outlive the fragment's view. A full
 * load sends one batched request with six named "/block" actions, turns the reply into typed lists
 * on an io thread, then hands them to the blocks on the main thread. Each block's chevron sends
 * its own one-action request carrying the block's current offset and appends that page. The isLoad
 * flag records a finished full load, so a recreated view skips reloading and keeps
 * swipe-to-refresh on.
 */
package com.dalriza.dalriza.views.screens.main.home;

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

import com.google.android.gms.ads.AdSize;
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
import com.dalriza.dalriza.models.FavContentData;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.viewmodels.HomeViewModel;
import com.dalriza.dalriza.views.base.ViewController;
import com.dalriza.dalriza.views.controllers.RecyclerViewAdapter;
import com.dalriza.dalriza.views.controllers.RecyclerViewAdapter.Block;
import com.dalriza.dalriza.views.controllers.realization.EditorialPicksAdapter;
import com.dalriza.dalriza.views.controllers.realization.GalleriesAdapter;
import com.dalriza.dalriza.views.controllers.realization.ReccomendedAdapter;
import com.dalriza.dalriza.views.controllers.realization.VideoAdapter;
import com.dalriza.dalriza.views.helpers.AdsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as the try-again listener, so the adapter's error view leads back to a full reload through
 * tryAgain.
 */
public class HomeFragment extends Fragment implements ViewController.ITryAgainListener {
    /**
     * Bound by ButterKnife in onCreateView, so this and refreshLayout are null before the view is
     * inflated.
     */
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.refreshLayout) SwipeRefreshLayout refreshLayout;

    /**
     * Created in onCreate rather than per view, so blocks and their loaded items survive view
     * recreation.
     */
    RecyclerViewAdapter mRecyclerViewAdapter;
    /**
     * Handles returned by addBlock; loadData fills these on a full load, and the chevron handlers
     * append to them.
     */
    Block mPopularVideos;
    Block mLatestVideos;
    Block mPopularGalleries;
    Block mLatestGalleries;

    Block picksBlock;
    Block recommendedBlock;

    /**
     * Written on an io thread by loadData's second map step and read on the main thread in its
     * subscriber; they hold only the latest full-load results, because chevron pages use local
     * variables of the same names.
     */
    ListResult<List<FavContentData>> editorialPicksList;
    ListResult<List<Channel>> recommendedChannelList;
    ListResult<List<Video>> mostPopularVideosList;
    ListResult<List<Video>> latestVideosList;
    ListResult<List<Gallery>> mostPopularGalleriesList;
    ListResult<List<Gallery>> latestGalleriesList;

    /**
     * Becomes true only after a full load is shown; it decides whether onViewCreated loads and
     * whether swiping is enabled at start.
     */
    private boolean isLoad;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public HomeFragment(){

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter's click listener covers its error state and starts a fresh full load.
        mRecyclerViewAdapter = new RecyclerViewAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain();
            }
        });
        // A leading ad row with no title, a full-width banner 50 high and no chevron.
        mRecyclerViewAdapter.addBlock(null, AdsHelper.createAdsAdapter(getContext(), new AdSize(AdSize.FULL_WIDTH, 50)));
        // Every chevron handler follows the same steps: mark the block loading, request one
        // "/block" action with the block's tag and offset, convert the reply with the matching
        // ResponseHelper method, append the items with the server total, and clear loading whether
        // it succeeds or fails.
        picksBlock = mRecyclerViewAdapter.addBlock("EDITORIAL PICKS", new EditorialPicksAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final Block block) {
                // Set before the request so the block shows progress until onDone or onFail clears
                // it.
                block.setLoading(true);
                // The key given to add is the key read back in onDone; a mismatch would make get
                // return null.
                HomeViewModel.getHomeData(new Request.Builder()
                        .add("editorial_picks", new ReqAction.Builder().action("/block").
                                addParams("tag", "editorial_picks").
                                addParams("offset", block.getOffset()).build())
                        .build().getJson(), new CallbackResult()
                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                            @Override
                            public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                ResponseHelper responseHelper = new ResponseHelper();
                                // A local variable, not the field, so paging leaves the full-load
                                // result in editorialPicksList unchanged.
                                ListResult<List<FavContentData>> editorialPicksList = responseHelper.toFavContentDataListResult(stringBaseResponseHashMap.get("editorial_picks"));
                                // The total from the reply goes in with the items so the block can
                                // track how many are still left to fetch.
                                block.addData(editorialPicksList.getData(), editorialPicksList.getTotal());
                                block.setLoading(false);
                            }
                        })
                        .fail(new FailCallback() {
                            @Override
                            public void onFail(Exception e, Object f) {
                                // Clears loading before the default failure handling so the block
                                // does not stay stuck in its loading state.
                                block.setLoading(false);
                                super.onFail(e, f);
                            }
                        })
                );
            }
        }, R.color.white);

        // A plain grey spacer row between blocks, using the same colour as the recommended block.
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        // Horizontal block with no chevron listener, so it gets no paging and is filled only by
        // loadData.
        recommendedBlock = mRecyclerViewAdapter.addHorizontalBlock("RECOMMENDED CHANNEL", new ReccomendedAdapter(getContext()), R.color.mc_whiteF1);

        // Same paging steps as editorial picks, using the video conversion.
        mPopularVideos = mRecyclerViewAdapter.addBlock("MOST POPULAR VIDEOS", new VideoAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final Block block) {
                block.setLoading(true);

                HomeViewModel.getHomeData(new Request.Builder()
                        .add("most_popular_videos", new ReqAction.Builder().action("/block").
                                addParams("tag", "most_popular_videos").addParams("offset", block.getOffset()).build())
                        .build().getJson(), new CallbackResult()
                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                            @Override
                            public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                ResponseHelper responseHelper = new ResponseHelper();
                                ListResult<List<Video>> mostPopularVideosList = responseHelper.toVideoListResult(stringBaseResponseHashMap.get("most_popular_videos"));

                                block.addData(mostPopularVideosList.getData(), mostPopularVideosList.getTotal());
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
        }, R.color.white);

        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        mPopularGalleries = mRecyclerViewAdapter.addBlock("MOST POPULAR GALLERIES", new GalleriesAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final Block block) {
                block.setLoading(true);

                // The response key "most_popular_galleries" and the server tag
                // "most_popular_albums" differ: the tag picks the server block, and the key must
                // match the get in onDone.
                HomeViewModel.getHomeData(new Request.Builder()
                        .add("most_popular_galleries", new ReqAction.Builder().action("/block").
                                addParams("tag", "most_popular_albums").addParams("offset", block.getOffset()).build())
                        .build().getJson(), new CallbackResult()
                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                            @Override
                            public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                ResponseHelper responseHelper = new ResponseHelper();
                                ListResult<List<Gallery>> mostPopularGalleriesList = responseHelper.toGalleryListResult(stringBaseResponseHashMap.get("most_popular_galleries"));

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
        }, R.color.white);

        // Spacer row, as above.
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        // Same paging steps as popular videos, with the "latest_videos" tag and key.
        mLatestVideos = mRecyclerViewAdapter.addBlock("LATEST VIDEOS", new VideoAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final Block block) {
                block.setLoading(true);

                HomeViewModel.getHomeData(new Request.Builder()
                        .add("latest_videos", new ReqAction.Builder().action("/block").
                                addParams("tag", "latest_videos").addParams("offset", block.getOffset()).build())
                        .build().getJson(), new CallbackResult()
                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                            @Override
                            public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                ResponseHelper responseHelper = new ResponseHelper();
                                ListResult<List<Video>> latestVideosList = responseHelper.toVideoListResult(stringBaseResponseHashMap.get("latest_videos"));

                                block.addData(latestVideosList.getData(), latestVideosList.getTotal());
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
        }, R.color.white);

        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        // Same paging steps as popular galleries; here the key "latest_galleries" pairs with the
        // tag "latest_albums".
        mLatestGalleries = mRecyclerViewAdapter.addBlock("LATEST GALLERIES", new GalleriesAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final Block block) {
                block.setLoading(true);
                HomeViewModel.getHomeData(new Request.Builder()
                        .add("latest_galleries", new ReqAction.Builder().action("/block").
                                addParams("tag", "latest_albums").addParams("offset", block.getOffset()).build())
                        .build().getJson(), new CallbackResult()
                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                            @Override
                            public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                ResponseHelper responseHelper = new ResponseHelper();
                                ListResult<List<Gallery>> latestGalleriesList = responseHelper.toGalleryListResult(stringBaseResponseHashMap.get("latest_galleries"));

                                block.addData(latestGalleriesList.getData(), latestGalleriesList.getTotal());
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
        }, R.color.white);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.data_home, container, false);
        // Binding here gives refreshLayout and recyclerView their values before onViewCreated uses
        // them.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Swiping stays off until a full load has finished; on a view recreated after a successful
        // load it starts enabled.
        refreshLayout.setEnabled(isLoad);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                // Passing true skips adapter.load(), so the current blocks stay visible while the
                // refresh runs.
                loadData(true);
            }
        });


        recyclerView.setHasFixedSize(true);
        // Turns off nested scrolling so the list does not pass scrolls to a scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Attaches the adapter made in onCreate, so a recreated view shows the blocks already
        // loaded.
        recyclerView.setAdapter(mRecyclerViewAdapter);

        setup();

        // Loads only if no full load has finished; after a failed load isLoad is still false, so a
        // recreated view tries again.
        if(!isLoad) loadData();
    }

    private void loadData(){
        loadData(false);
    }

    /**
     * isRefresh decides whether the adapter's loading and retry states are shown; a refresh leaves
     * current content on screen until new data replaces it or the request fails.
     */
    private void loadData(final boolean isRefresh) {
        // A first load or a retry puts the adapter in its loading state, which replaces the blocks
        // with a progress view.
        if (!isRefresh) mRecyclerViewAdapter.load();

        // No offset is sent, so each action asks for its block's first page; the six keys must
        // match the get calls inside onDone.
        Request request = new Request.Builder()
                .add("editorial_picks", new ReqAction.Builder().action("/block").
                        addParams("tag", "editorial_picks").build())
                .add("recommended_channel", new ReqAction.Builder().action("/block").
                        addParams("tag", "recomended_channels").build())
                .add("most_popular_videos", new ReqAction.Builder().action("/block").
                        addParams("tag", "most_popular_videos").build())
                .add("most_popular_galleries", new ReqAction.Builder().action("/block").
                        addParams("tag", "most_popular_albums").build())
                .add("latest_videos", new ReqAction.Builder().action("/block").
                        addParams("tag", "latest_videos").build())
                .add("latest_galleries", new ReqAction.Builder().action("/block").
                        addParams("tag", "latest_albums").build())
                .build();

        HomeViewModel.getHomeData(request.getJson(), new CallbackResult()
                .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                    @Override
                    public void onDone(final HashMap<String, BaseResponse<JsonObject>> result) {

                        // The reply is unpacked on an io thread; only the final step, moved by
                        // observeOn, touches views.
                        Observable.just(result)
                                .subscribeOn(Schedulers.io())
                                .map(new Func1<HashMap<String, BaseResponse<JsonObject>>, List<BaseResponse<JsonObject>>>() {
                                    @Override
                                    public List<BaseResponse<JsonObject>> call(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                        // Fixes the order of the six responses; the indexes in the
                                        // next step depend on it.
                                        List<BaseResponse<JsonObject>> list = new ArrayList<>();
                                        list.add(result.get("editorial_picks"));
                                        list.add(result.get("recommended_channel"));
                                        list.add(result.get("most_popular_videos"));
                                        list.add(result.get("most_popular_galleries"));
                                        list.add(result.get("latest_videos"));
                                        list.add(result.get("latest_galleries"));


                                        return list;
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .map(new Func1<List<BaseResponse<JsonObject>>, List<ListResult<List<Object>>>>() {
                                    @Override
                                    public List<ListResult<List<Object>>> call(List<BaseResponse<JsonObject>> baseResponses) {
                                        ResponseHelper responseHelper = new ResponseHelper();
                                        // Pre-increment walks indexes 0 to 5: i starts at 0 for
                                        // editorial picks, ++i gives 1 for recommended channels,
                                        // and so on up to 5 for latest galleries.
                                        int i = 0;
                                        editorialPicksList = responseHelper.toFavContentDataListResult(baseResponses.get(i));
                                        recommendedChannelList = responseHelper.toChannelListResult(baseResponses.get(++i));
                                        mostPopularVideosList = responseHelper.toVideoListResult(baseResponses.get(++i));
                                        mostPopularGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(++i));
                                        latestVideosList = responseHelper.toVideoListResult(baseResponses.get(++i));
                                        latestGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(++i));

                                        // Results travel through the fields, not the stream value,
                                        // so the subscriber ignores its argument.
                                        return null;
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<List<ListResult<List<Object>>>>() {
                                    @Override
                                    public void call(List<ListResult<List<Object>>> listResults) {
                                        // Empties every block first so a refresh replaces items
                                        // instead of appending to the old pages.
                                        mRecyclerViewAdapter.clearAll();
                                        mPopularVideos.addData(mostPopularVideosList.getData(), mostPopularVideosList.getTotal());
                                        mLatestVideos.addData(latestVideosList.getData(), latestVideosList.getTotal());
                                        mLatestGalleries.addData(latestGalleriesList.getData(), latestGalleriesList.getTotal());
                                        mPopularGalleries.addData(mostPopularGalleriesList.getData(), mostPopularGalleriesList.getTotal());

                                        // Editorial picks are added only when the conversion
                                        // returned a result.
                                        if (editorialPicksList != null)
                                            picksBlock.addData(editorialPicksList.getData(), editorialPicksList.getTotal());

                                        // The check covers a reply that arrives when refreshLayout
                                        // has no bound view; it stops the spinner and turns
                                        // swiping on after any successful load.
                                        if (refreshLayout != null) {
                                            refreshLayout.setRefreshing(false);
                                            refreshLayout.setEnabled(true);
                                        }

                                        // Recommended channels are added after the vertical
                                        // blocks; because all calls run in this one main-thread
                                        // callback, the order is not visible to the user.
                                        recommendedBlock.addData(recommendedChannelList.getData(), recommendedChannelList.getTotal());

                                        // Switches the adapter from its loading state to showing
                                        // the filled blocks.
                                        mRecyclerViewAdapter.data();

                                        // Set last, only after the blocks hold data, so a later
                                        // onViewCreated skips the load.
                                        isLoad = true;
                                    }
                                });
                    }
                })
                .fail(new FailCallback() {
                    @Override
                    public void onFail(Exception e, Object f) {
                        // Runs the default failure handling before updating this screen.
                        super.onFail(e, f);

                        // Only a first load or a retry switches to the retry view; a failed
                        // refresh keeps the content that was already shown.
                        if(!isRefresh) mRecyclerViewAdapter.retry(ErrorHelper.getError(f));

                        if(refreshLayout != null){
                            refreshLayout.setRefreshing(false);
                            // After a failed refresh swiping stays on over the blocks still
                            // shown; after a failed first load it stays off and the retry view
                            // shows.
                            refreshLayout.setEnabled(isRefresh);
                        }
                    }
                })
        );
    }

    /**
     * Runs in onViewCreated after the adapter is attached and before the first load; it holds no
     * steps.
     */
    private void setup() {

    }

    @Override
    public void tryAgain() {
        loadData();
    }
}
