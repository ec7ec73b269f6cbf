/*
 * Builds a feed screen from one RecyclerViewAdapter: a small ad strip, four sections (latest and
 * most popular videos and galleries), a horizontal recommended-channels row and a larger ad, with
 * spacer rows between the sections. One batched request fetches all five lists. Its reply is split
 * and parsed off the main thread into fields, which a main-thread subscriber then pushes into the
 * section blocks. Each section's chevron fetches more items for that block alone, passing the
 * block's offset. The isLoad flag is set only after a full load succeeds; it gates pull-to-refresh
 * and stops a recreated view from fetching again.
 */
package com.dalriza.dalriza.views.screens.main.latest;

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
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.viewmodels.HomeViewModel;
import com.dalriza.dalriza.views.controllers.RecyclerViewAdapter;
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

public class LatestFragment extends Fragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    /**
     * The one adapter behind the whole list. The Block fields below are handles returned when
     * sections are added, and loadData fills each section through them, so they must be kept.
     */
    RecyclerViewAdapter mRecyclerViewAdapter;
    RecyclerViewAdapter.Block mPopularVideos;
    RecyclerViewAdapter.Block mPopularGalleries;
    RecyclerViewAdapter.Block mLatestVideos;
    RecyclerViewAdapter.Block mLatestGalleries;
    RecyclerViewAdapter.Block recommendedBlock;

    /**
     * False until the first full load succeeds. It lives on the fragment, not the view, so it
     * keeps its value when the view is rebuilt while the same fragment instance is reused.
     */
    private boolean isLoad;

    /**
     * The background parsing stage in loadData writes these and its main-thread subscriber reads
     * them. They carry the parsed lists between the two stages in place of the stream's own value,
     * which is null. The chevron handlers use locals of the same names and leave these fields
     * untouched.
     */
    ListResult<List<Video>> mostPopularVideosList;
    ListResult<List<Gallery>> mostPopularGalleriesList;
    ListResult<List<Channel>> recommendedChannelList;
    ListResult<List<Video>> latestVideosList;
    ListResult<List<Gallery>> latestGalleriesList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clicking whatever view the adapter attaches this listener to reruns a full non-refresh
        // load, so the adapter's loading state is shown again.
        mRecyclerViewAdapter = new RecyclerViewAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        // Rows appear in the order they are added: the 50-high full-width ad first, then the four
        // sections with spacers, then the recommended row, and the 250-high ad last.
        mRecyclerViewAdapter.addBlock(null, AdsHelper.createAdsAdapter(getContext(), new AdSize(AdSize.FULL_WIDTH, 50)));
        // The chevron handler fetches one more batch for this block only, starting at
        // block.getOffset(). The colour and the boolean are passed through to addBlock unchanged.
        mLatestVideos = mRecyclerViewAdapter.addBlock("Latest videos", new VideoAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                // Loading is switched on before the request and reset on both the done and the
                // fail path, so the block leaves its loading state whichever way the reply ends.
                block.setLoading(true);
                // The key given to Request.Builder.add must match the key read back from the reply
                // map in onDone. The tag parameter is the separate value sent to the server.
                HomeViewModel.getHomeData(new Request.Builder().add("latest_videos",
                        new ReqAction.Builder().action("/block").addParams("tag", "latest_videos")
                                .addParams("offset", block.getOffset()).build()
                ).build().getJson(), new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                    @Override
                    public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                        ResponseHelper responseHelper = new ResponseHelper();

                        // This local shadows the field of the same name, so paging one section
                        // does not overwrite the results held from the full load.
                        ListResult<List<Video>> latestVideosList = responseHelper.toVideoListResult(stringBaseResponseHashMap.get("latest_videos"));

                        // addData receives the new items together with the total that the server
                        // reported for this tag.
                        block.addData(latestVideosList.getData(), latestVideosList.getTotal());
                        block.setLoading(false);
                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Exception e, Object f) {
                        block.setLoading(false);
                        // super.onFail runs after the block has been reset, so the base callback's
                        // own failure handling still happens.
                        super.onFail(e, f);
                    }
                }));
            }
        }, R.color.white, true);
        // A spacer row in mc_whiteF1 that separates this section from the next.
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);
        mLatestGalleries = mRecyclerViewAdapter.addBlock("Latest galleries", new GalleriesAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                block.setLoading(true);
                // The request key here is 'latest_galleries' while the tag is 'latest_albums'.
                // onDone looks the reply up by the key, not by the tag.
                HomeViewModel.getHomeData(new Request.Builder().add("latest_galleries",
                        new ReqAction.Builder().action("/block").addParams("tag", "latest_albums")
                                .addParams("offset", block.getOffset()).build()
                ).build().getJson(), new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                    @Override
                    public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                        ResponseHelper responseHelper = new ResponseHelper();

                        ListResult<List<Gallery>> latestGalleriesList = responseHelper.toGalleryListResult(stringBaseResponseHashMap.get("latest_galleries"));

                        block.addData(latestGalleriesList.getData(), latestGalleriesList.getTotal());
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
        mPopularVideos = mRecyclerViewAdapter.addBlock("Most popular videos", new VideoAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                block.setLoading(true);
                // Same paging pattern as the sections above. The key and the tag are both
                // 'most_popular_videos'.
                HomeViewModel.getHomeData(new Request.Builder().add("most_popular_videos",
                        new ReqAction.Builder().action("/block").addParams("tag", "most_popular_videos")
                                .addParams("offset", block.getOffset()).build()
                ).build().getJson(), new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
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
        mPopularGalleries = mRecyclerViewAdapter.addBlock("Most popular galleries", new GalleriesAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                block.setLoading(true);
                // Key 'most_popular_galleries', tag 'most_popular_albums'. onDone must read the
                // reply by the key.
                HomeViewModel.getHomeData(new Request.Builder().add("most_popular_galleries",
                        new ReqAction.Builder().action("/block").addParams("tag", "most_popular_albums")
                                .addParams("offset", block.getOffset()).build()
                ).build().getJson(), new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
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
        // The horizontal row gets no chevron handler, so its content comes only from the full load
        // in loadData.
        recommendedBlock = mRecyclerViewAdapter.addHorizontalBlock("RECOMMENDED CHANNEL", new ReccomendedAdapter(getContext()), R.color.mc_whiteF1);
        mRecyclerViewAdapter.addBlock(null, AdsHelper.createAdsAdapter(getContext(), new AdSize(AdSize.FULL_WIDTH, 250)));


    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.data_home, container, false);
        ButterKnife.bind(this, v);
        // Swipe-to-refresh stays disabled until a full load has succeeded, so a swipe cannot start
        // a refresh while the first load is still running or has failed.
        refreshLayout.setEnabled(isLoad);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned on here, and loadData turns it off on each path that
                // reaches its subscriber or its fail callback.
                refreshLayout.setRefreshing(true);
                // A refresh skips mRecyclerViewAdapter.load(), so the current content stays
                // visible under the spinner instead of switching to the loading state.
                loadData(true);
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mRecyclerViewAdapter);
        setup();

        // When the view is rebuilt for the same fragment after a successful load, the adapter
        // already holds the data, so no fetch is made.
        if (!isLoad) {
            loadData();
        }
        return v;
    }

    private void setup() {

    }

    /**
     * The plain load used on first display and from the adapter's click listener. It shows the
     * adapter's loading and retry states.
     */
    private void loadData() {
        loadData(false);
    }

    private void loadData(final boolean isRefresh) {
        // Only a first or retried load puts the adapter into its loading state. A refresh leaves
        // the content in place.
        if(!isRefresh) {
            mRecyclerViewAdapter.load();
        }
        // Five keyed actions in one request. Each reply is later picked out of the result map by
        // these keys, so the keys here and the get calls below must match.
        Request request = new Request.Builder()
                .add("recommended_channel", new ReqAction.Builder().action("/block").addParams("tag", "recomended_channels")
                        .build())
                .add("most_popular_videos", new ReqAction.Builder().action("/block").addParams("tag", "most_popular_videos")
                        .build())
                .add("most_popular_galleries", new ReqAction.Builder().action("/block").addParams("tag", "most_popular_albums")
                        .build())
                .add("latest_videos", new ReqAction.Builder().action("/block").addParams("tag", "latest_videos")
                        .build())
                .add("latest_galleries", new ReqAction.Builder().action("/block").addParams("tag", "latest_albums")
                        .build())
                .build();

        HomeViewModel.getHomeData(request.getJson(), new CallbackResult()
                .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                    @Override
                    public void onDone(final HashMap<String, BaseResponse<JsonObject>> result) {
                        // Parsing runs on the io scheduler. The final observeOn brings the result
                        // back to the main thread before any block or view is touched.
                        Observable.just(result)
                                .subscribeOn(Schedulers.io())
                                .map(new Func1<HashMap<String, BaseResponse<JsonObject>>, List<BaseResponse<JsonObject>>>() {
                                    @Override
                                    public List<BaseResponse<JsonObject>> call(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                        // The order of this list is fixed, and the next stage
                                        // reads it by position, so both must change together. A
                                        // key missing from the reply adds a null element.
                                        List<BaseResponse<JsonObject>> list = new ArrayList<>();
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
                                        // The index walks the list in the order it was built: 0 is
                                        // recommended channels, ++i gives 1 for popular videos,
                                        // then 2 for popular galleries, 3 for latest videos and 4
                                        // for latest galleries.
                                        int i = 0;
                                        recommendedChannelList = responseHelper.toChannelListResult(baseResponses.get(i));
                                        mostPopularVideosList = responseHelper.toVideoListResult(baseResponses.get(++i));
                                        mostPopularGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(++i));
                                        latestVideosList = responseHelper.toVideoListResult(baseResponses.get(++i));
                                        latestGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(++i));
                                        // The parsed lists travel through the fields set just
                                        // above; this null is the value the subscriber receives
                                        // and ignores.
                                        return null;
                                    }
                                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<ListResult<List<Object>>>>() {
                            @Override
                            public void call(List<ListResult<List<Object>>> listResults) {
                                // clearAll runs before the five addData calls, so each block is
                                // filled from this reply rather than added to earlier pages.
                                mRecyclerViewAdapter.clearAll();
                                mPopularVideos.addData(mostPopularVideosList.getData(), mostPopularVideosList.getTotal());
                                mLatestVideos.addData(latestVideosList.getData(), latestVideosList.getTotal());
                                mLatestGalleries.addData(latestGalleriesList.getData(), latestGalleriesList.getTotal());
                                mPopularGalleries.addData(mostPopularGalleriesList.getData(), mostPopularGalleriesList.getTotal());
                                recommendedBlock.addData(recommendedChannelList.getData(), recommendedChannelList.getTotal());
                                // The null check keeps the subscriber from calling into the
                                // refresh layout when no view is bound.
                                if (refreshLayout != null) {
                                    refreshLayout.setRefreshing(false);
                                    refreshLayout.setEnabled(true);
                                }
                                // data() is called after the blocks are filled, on both the first
                                // load and a refresh. It follows the load() call or the earlier
                                // retry state.
                                mRecyclerViewAdapter.data();
                                // This is the only place isLoad is set. It unlocks
                                // swipe-to-refresh and skips fetching when the view is rebuilt.
                                isLoad = true;
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A reply that fails to parse ends as a failed request does.
                                if(!isRefresh) mRecyclerViewAdapter.retry(ErrorHelper.getError(throwable));
                                // Swipe follows the same rule as the request-failure path below:
                                // it is re-enabled only when a refresh failed.
                                if (refreshLayout != null) {
                                    refreshLayout.setRefreshing(false);
                                    refreshLayout.setEnabled(isRefresh);
                                }
                            }
                        });
                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Exception e, Object f) {
                        super.onFail(e, f);
                        // Only a non-refresh load swaps the content for the retry view. Here
                        // ErrorHelper receives the callback's second argument, while the parse
                        // path above passes it the throwable.
                        if(!isRefresh) mRecyclerViewAdapter.retry(ErrorHelper.getError(f));
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                            // After a failed refresh swipe stays enabled over the content still
                            // shown. After a failed first load it stays off and the retry view
                            // shows.
                            refreshLayout.setEnabled(isRefresh);
                        }
                    }
                }));
    }

}
